/*
 * Record of one scanned object; it is Serializable, so it can be passed whole wherever Java
 * serialization is used.
 */
package com.jalmezo.jianwei.modle;

import java.io.Serializable;

public class ScanRecordInfo implements Serializable {

    public String object_id;
    public String type;
    public String title;
    public String intro;
    public String pic_url;
    public String live_id;


    /**
     * Builds a readable string of object_id through pic_url; live_id is not included.
     */
    @Override
    public String toString() {
        return "ScanRecordInfo{" +
                "object_id='" + object_id + '\'' +
                ", type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", intro='" + intro + '\'' +
                ", pic_url='" + pic_url + '\'' +
                '}';
    }
}

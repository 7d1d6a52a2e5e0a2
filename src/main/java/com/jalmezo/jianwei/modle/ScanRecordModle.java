/*
 * Envelope pairing resultCode and message with the list of ScanRecordInfo records.
 */
package com.jalmezo.jianwei.modle;

import java.util.ArrayList;

public class ScanRecordModle {
    public int resultCode;
    public String message;
    public ArrayList<ScanRecordInfo> data;
}

/*
 * Holds a result code, a message and a list of ReporterModle users.
 */
package com.jalmezo.jianwei.modle;

import java.util.ArrayList;

public class ReporterModleList {
    public int resultCode;
    public String message;
    public ArrayList<ReporterModle> userList;
}

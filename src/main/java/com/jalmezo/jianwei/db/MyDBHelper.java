/*
 * Opens the jianwei.db SQLite file at schema version 3 for DBUtils. A new install gets the full
 * drafts table from onCreate. A file left at version 1 or 2 is brought up to the same columns by
 * onUpgrade, which SQLiteOpenHelper calls when the stored version is lower.
 */
package com.jalmezo.jianwei.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalmezo.jianwei.util.Logger;

public class MyDBHelper extends SQLiteOpenHelper {

    private static final String name = "jianwei.db";//名称
    private static int version = 3;//版本
    public static String TABLE_NAME = "drafts";

    public MyDBHelper(Context context) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.e("SQLiteDatabase______________________","----");
        // Column order here does not matter to DBUtils, which names every column in its
        // statements; SQLite fills _id, since no insert supplies it.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(_id INTEGER PRIMARY KEY," +
                "draftsID TEXT,imgState TEXT,netFileID TEXT," +
                "netID TEXT,netThumbPaths TEXT,netPaths TEXT,state TEXT,time TEXT,userID TEXT,reporterName TEXT," +
                "reporterID TEXT,imgURLs TEXT," +
                "video TEXT,title TEXT,content TEXT,"+"isGrade INTEGER DEFAULT 0,"+
                "audio TEXT);";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.e("oldVersion>>>>>>>>>>>>>" , oldVersion+"");
        Logger.e("newVersion>>>>>>>>>>>>>" , newVersion+"");
        // Cases end in break rather than falling through, so each one adds every column its
        // version lacks: version 1 gets audio and isGrade, version 2 only isGrade.
        switch (oldVersion) {
            case 1:
                String sql = "ALTER TABLE drafts ADD COLUMN audio TEXT;";//往表中增加一列
                db.execSQL(sql);
                String sql1 = "ALTER TABLE drafts ADD COLUMN isGrade INTEGER DEFAULT 0;";//往表中增加一列
                db.execSQL(sql1);
                break;
            case 2:
                String sql2 = "ALTER TABLE drafts ADD COLUMN isGrade INTEGER DEFAULT 0;";//往表中增加一列
                db.execSQL(sql2);
                break;
        }
    }

}

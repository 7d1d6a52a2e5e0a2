/*
 * Saves shown push notifications as rows of one table in a separate SQLite file. A single lazily
 * created instance owns the open helper; each save opens the writable database, inserts one row
 * and closes the database again.
 */
package com.jalmezo.jianwei.receiver;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalmezo.jianwei.util.Logger;

/**
 * Keeps the push notifications that were shown, in their own table of their own database
 * ("xgnotification.db"), so the drafts database keeps its version.
 */
public class NotificationService {
    private static NotificationService instance;
    private final DBHelper helper;

    private NotificationService(Context context) {
        // Keeps the application context rather than the caller's, because the singleton outlives
        // any activity passed in.
        helper = new DBHelper(context.getApplicationContext());
    }

    /**
     * Synchronized so concurrent first calls still create only one instance; later calls ignore
     * their context.
     */
    public static synchronized NotificationService getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationService(context);
        }
        return instance;
    }

    /*
     * 保存一条通知
     */
    public void save(XGNotification notification) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The ? placeholders bind the values in args in order, so titles and contents need no
        // escaping.
        String sql = "insert into " + DBHelper.TABLE_NAME
                + "(msg_id,title,content,activity,notificationActionType,update_time) values (?,?,?,?,?,?)";
        Object[] args = new Object[]{notification.getMsg_id(), notification.getTitle(),
                notification.getContent(), notification.getActivity(),
                notification.getNotificationActionType(), notification.getUpdate_time()};
        try {
            // A failed insert is only logged, and the caller is not told.
            db.execSQL(sql, args);
        } catch (SQLException e) {
            Logger.e("NotificationService", e.toString());
        } finally {
            // Closes the database after each save, whether or not the insert worked.
            db.close();
        }
    }

    private static class DBHelper extends SQLiteOpenHelper {
        private static final String TABLE_NAME = "notification";

        DBHelper(Context context) {
            // Version 1, so onCreate runs when the file is first made and onUpgrade never runs
            // yet.
            super(context, "xgnotification.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // _id is the rowid alias and is assigned by SQLite, while msg_id is not unique, so the
            // same message can be stored twice.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(_id INTEGER PRIMARY KEY,"
                    + "msg_id INTEGER,title TEXT,content TEXT,activity TEXT,"
                    + "notificationActionType INTEGER,update_time TEXT);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // 只有版本1，没有要升级的表
        }
    }
}

/*
 * Stores draft records (DraftsModle) in the drafts table of the database opened through
 * MyDBHelper, turning each model field into a column and back. Callers create rows with Insert and
 * change them by draftsID with either Update. They remove rows by draftsID or netID, and read them
 * back either as a list filtered by state and user or as one model found by draftsID or netID.
 * Each method asks the helper for a database at the start of the call. The audio column holds the
 * model's record value in both directions.
 */
package com.jalmezo.jianwei.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jalmezo.jianwei.modle.DraftsModle;
import com.jalmezo.jianwei.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class DBUtils {

    /**
     * One helper per DBUtils instance; it opens the database file and, on first use, creates or
     * upgrades it.
     */
    private com.jalmezo.jianwei.db.MyDBHelper helper;

    public DBUtils(Context context) {
        helper = new com.jalmezo.jianwei.db.MyDBHelper(context);
    }

    /*
    * 新增
    */
    public boolean Insert(DraftsModle model) {
        // Stays true unless execSQL throws SQLException, so a false return means the row was not
        // written; the database is closed in finally either way.
        boolean boo = true;
        SQLiteDatabase db = helper.getWritableDatabase();
        // The column list and the args array share one order, with the record value going to
        // audio. draftsID has no unique constraint, so inserting the same draftsID twice gives two
        // rows, and later Update and Delete calls touch both.
        String sql = "insert into " + MyDBHelper.TABLE_NAME + "(draftsID,imgState,state,time,netFileID,netID,netThumbPaths,netPaths,userID,reporterName,reporterID,imgURLs,video,title,content,audio,isGrade) values " +
                "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        // 以文本形式绑定各字段值（null 存为 "null"）
        Object[] args = new Object[]{
                "" + model.getDraftsID(), "" + model.getImgState(), "" + model.getState(),
                "" + model.getTime(), "" + model.getNetFileID(), "" + model.getNetID(),
                "" + model.getNetThumbPaths(), "" + model.getNetPaths(), "" + model.getUserID(),
                "" + model.getReporterName(), "" + model.getReporterID(), "" + model.getImgURLs(),
                "" + model.getVideo(), "" + model.getTitle(), "" + model.getContent(),
                "" + model.getRecord(), "" + model.getIsGrade()};
        try {
            Logger.e("DBU------------------------", sql);
            // Binding isGrade as text still stores an integer, because the INTEGER column's
            // affinity converts "1" to 1.
            db.execSQL(sql, args);

        } catch (SQLException e) {
            Logger.e("DBU------------------------err", e.toString());
            boo = false;
        } finally {
            db.close();
        }
        return boo;
    }

    /*
     * 修改
     */
    public void Update(DraftsModle model, String Id) {
        // Overwrites all seventeen data columns, draftsID included, in every row whose draftsID
        // equals Id. If the model's draftsID differs from Id, the matched rows take the new ID and
        // later lookups must use it.
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("draftsID", model.getDraftsID());
        values.put("imgState", model.getImgState());
        values.put("state", model.getState());
        values.put("netID", model.getNetID());
        values.put("netFileID", model.getNetFileID());
        values.put("netPaths", model.getNetPaths());
        values.put("netThumbPaths", model.getNetThumbPaths());
        values.put("time", model.getTime());
        values.put("userID", model.getUserID());
        values.put("reporterName", model.getReporterName());
        values.put("reporterID", model.getReporterID());
        values.put("imgURLs", model.getImgURLs());
        values.put("video", model.getVideo());
        values.put("title", model.getTitle());
        values.put("content", model.getContent());
        values.put("audio", model.getRecord());
        values.put("isGrade", model.getIsGrade());

        // num is the count of rows changed; 0 means no row had that draftsID, and nothing is
        // inserted in that case.
        int num = db.update(MyDBHelper.TABLE_NAME, values, "draftsID=?", new String[]{"" + Id});
        Logger.e("DBU___________", num + "________________");
        db.close();
    }

    /*
     * 修改
     */
    public void Update(String Id, String editCol, String val) {
        // Sets the single column named by editCol to val, as text, in the rows matching Id;
        // editCol goes into the statement as a column name, so it must be one of the columns
        // created in MyDBHelper.
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(editCol, val);
        db.update(MyDBHelper.TABLE_NAME, values, "draftsID=?", new String[]{"" + Id});
    }

    /*
     * 删除
     */
    public void Delete(String contactId) {
        // Removes every row with that draftsID. The expression "" + contactId turns null into the
        // text "null", which matches only rows whose draftsID Insert stored as "null".
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(MyDBHelper.TABLE_NAME, "draftsID=?", new String[]{"" + contactId});
        db.close();
    }

    /*
     * 删除
     */
    public void DeleteNotID(String contactId) {
        // Works like Delete but matches the netID column, so every row sharing that netID is
        // removed, whatever its draftsID.
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(MyDBHelper.TABLE_NAME, "netID=?", new String[]{"" + contactId});
        db.close();
    }

    /*
     * 查询,根据传过来的类型进行查询
     */
    public List<DraftsModle> queryAll(String state, String userId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<DraftsModle> list = new ArrayList<>();
        // state and userID are compared as text, and time is a TEXT column, so the descending sort
        // goes character by character: "9" comes before "10", while times of equal length sort as
        // numbers would.
        String sql = "select * from drafts where state=? and userID=? order by time desc";
        Cursor cursor = db.rawQuery(sql, new String[]{"" + state, "" + userId});
        // Each row becomes a new model; an empty result gives an empty list, not null.
        while (cursor.moveToNext()) {
            DraftsModle model = new DraftsModle();
            model.setDraftsID(cursor.getString(cursor.getColumnIndex("draftsID")));
            model.setImgState(cursor.getString(cursor.getColumnIndex("imgState")));

            model.setNetID(cursor.getString(cursor.getColumnIndex("netID")));
            model.setNetThumbPaths(cursor.getString(cursor.getColumnIndex("netThumbPaths")));
            model.setNetFileID(cursor.getString(cursor.getColumnIndex("netFileID")));
            model.setNetPaths(cursor.getString(cursor.getColumnIndex("netPaths")));

            model.setState(cursor.getString(cursor.getColumnIndex("state")));

            model.setUserID(cursor.getString(cursor.getColumnIndex("userID")));
            model.setTime(cursor.getString(cursor.getColumnIndex("time")));
            model.setReporterName(cursor.getString(cursor.getColumnIndex("reporterName")));
            model.setReporterID(cursor.getString(cursor.getColumnIndex("reporterID")));
            model.setImgURLs(cursor.getString(cursor.getColumnIndex("imgURLs")));
            model.setVideo(cursor.getString(cursor.getColumnIndex("video")));
            model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            model.setContent(cursor.getString(cursor.getColumnIndex("content")));
            model.setRecord(cursor.getString(cursor.getColumnIndex("audio")));
            // isGrade is read as an int to match its INTEGER column; rows in upgraded databases
            // got the default 0 when the column was added.
            model.setIsGrade(cursor.getInt(cursor.getColumnIndex("isGrade")));

            list.add(model);
        }
        db.close();
        return list;
    }

    /**
     * 查询,根据草稿ID查询
     */
    public DraftsModle queryDraft(String id) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // The model is created before the query, so a miss returns an empty DraftsModle rather
        // than null, and a null check cannot detect it.
        DraftsModle model = new DraftsModle();
        String sql = "select * from drafts where draftsID=?";
        Cursor cursor = db.rawQuery(sql, new String[]{"" + id});
        // If several rows share the draftsID, each pass overwrites the same model, so the last row
        // the cursor returns wins.
        while (cursor.moveToNext()) {
            model.setDraftsID(cursor.getString(cursor.getColumnIndex("draftsID")));
            model.setImgState(cursor.getString(cursor.getColumnIndex("imgState")));

            model.setNetID(cursor.getString(cursor.getColumnIndex("netID")));
            model.setNetThumbPaths(cursor.getString(cursor.getColumnIndex("netThumbPaths")));
            model.setNetFileID(cursor.getString(cursor.getColumnIndex("netFileID")));
            model.setNetPaths(cursor.getString(cursor.getColumnIndex("netPaths")));

            model.setState(cursor.getString(cursor.getColumnIndex("state")));

            model.setUserID(cursor.getString(cursor.getColumnIndex("userID")));
            model.setTime(cursor.getString(cursor.getColumnIndex("time")));
            model.setReporterName(cursor.getString(cursor.getColumnIndex("reporterName")));
            model.setReporterID(cursor.getString(cursor.getColumnIndex("reporterID")));
            model.setImgURLs(cursor.getString(cursor.getColumnIndex("imgURLs")));
            model.setVideo(cursor.getString(cursor.getColumnIndex("video")));
            model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            model.setContent(cursor.getString(cursor.getColumnIndex("content")));
            model.setRecord(cursor.getString(cursor.getColumnIndex("audio")));
            model.setIsGrade(cursor.getInt(cursor.getColumnIndex("isGrade")));

        }
        db.close();
        Logger.e("queryDraft____________","");
        return model;
    }

    /**
     * Finds a draft by netID the way queryDraft finds one by draftsID: no match gives an empty
     * model, and with several matches the last row read wins.
     */
    public DraftsModle queryDraftByNetID(String id) {
        SQLiteDatabase db = helper.getReadableDatabase();
        DraftsModle model = new DraftsModle();
        String sql = "select * from drafts where netID=?";
        Cursor cursor = db.rawQuery(sql, new String[]{"" + id});
        while (cursor.moveToNext()) {
            model.setDraftsID(cursor.getString(cursor.getColumnIndex("draftsID")));
            model.setImgState(cursor.getString(cursor.getColumnIndex("imgState")));

            model.setNetID(cursor.getString(cursor.getColumnIndex("netID")));
            model.setNetThumbPaths(cursor.getString(cursor.getColumnIndex("netThumbPaths")));
            model.setNetFileID(cursor.getString(cursor.getColumnIndex("netFileID")));
            model.setNetPaths(cursor.getString(cursor.getColumnIndex("netPaths")));

            model.setState(cursor.getString(cursor.getColumnIndex("state")));

            model.setUserID(cursor.getString(cursor.getColumnIndex("userID")));
            model.setTime(cursor.getString(cursor.getColumnIndex("time")));
            model.setReporterName(cursor.getString(cursor.getColumnIndex("reporterName")));
            model.setReporterID(cursor.getString(cursor.getColumnIndex("reporterID")));
            model.setImgURLs(cursor.getString(cursor.getColumnIndex("imgURLs")));
            model.setVideo(cursor.getString(cursor.getColumnIndex("video")));
            model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            model.setContent(cursor.getString(cursor.getColumnIndex("content")));
            model.setRecord(cursor.getString(cursor.getColumnIndex("audio")));
            model.setIsGrade(cursor.getInt(cursor.getColumnIndex("isGrade")));

        }
        db.close();
        Logger.e("queryDraft____________","");
        return model;
    }


}

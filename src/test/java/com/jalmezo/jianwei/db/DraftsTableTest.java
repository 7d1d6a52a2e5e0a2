/*
 * Checks the drafts table that DBUtils keeps under Robolectric. The first test inserts, lists,
 * updates and deletes drafts. The second builds a version 1 database by hand, then opens it
 * through DBUtils, so its upgrade path runs before any read.
 */
package com.jalmezo.jianwei.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalmezo.jianwei.modle.DraftsModle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DraftsTableTest {

    /**
     * Every draft belongs to user u1 and has isGrade 1, so only the id, state, time and title
     * differ between rows.
     */
    private DraftsModle draft(String id, String state, String time, String title) {
        DraftsModle m = new DraftsModle();
        m.setDraftsID(id);
        m.setState(state);
        m.setTime(time);
        m.setUserID("u1");
        m.setTitle(title);
        m.setIsGrade(1);
        return m;
    }

    @Test
    public void draftsAreListedPerStateAndUserNewestFirstAndUpdatedByDraftId() {
        DBUtils db = new DBUtils(RuntimeEnvironment.getApplication());
        db.Insert(draft("d1", "draft", "2026-12-01 10:00", "一"));
        db.Insert(draft("d2", "draft", "2026-12-02 10:00", "二"));
        db.Insert(draft("d3", "publish", "2026-12-03 10:00", "三"));

        // d3 has state publish and is left out; of d1 (12-01) and d2 (12-02), d2 is expected first
        // because its time is later.
        List<DraftsModle> list = db.queryAll("draft", "u1");
        assertEquals(2, list.size());
        assertEquals("d2", list.get(0).getDraftsID());
        assertEquals(1, list.get(0).getIsGrade());
        // No draft was stored for u2, so the same state gives an empty list.
        assertEquals(0, db.queryAll("draft", "u2").size());

        DraftsModle changed = draft("d1", "draft", "2026-12-04 10:00", "改");
        // The update is keyed by "d1" and moves its time to 12-04, so d1 is now expected ahead of
        // d2.
        db.Update(changed, "d1");
        assertEquals("改", db.queryDraft("d1").getTitle());
        assertEquals("d1", db.queryAll("draft", "u1").get(0).getDraftsID());

        // After the delete, d2 is the only draft left.
        db.Delete("d1");
        assertEquals(1, db.queryAll("draft", "u1").size());
    }

    @Test
    public void upgradeFromVersionOneAddsAudioAndIsGrade() {
        Context context = RuntimeEnvironment.getApplication();
        // Opens the file name that DBUtils is expected to use and creates the table without the
        // record and isGrade columns.
        SQLiteDatabase old = context.openOrCreateDatabase("jianwei.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE drafts(_id INTEGER PRIMARY KEY,draftsID TEXT,imgState TEXT,netFileID TEXT,"
                + "netID TEXT,netThumbPaths TEXT,netPaths TEXT,state TEXT,time TEXT,userID TEXT,reporterName TEXT,"
                + "reporterID TEXT,imgURLs TEXT,video TEXT,title TEXT,content TEXT)");
        ContentValues values = new ContentValues();
        values.put("draftsID", "old");
        values.put("state", "draft");
        values.put("userID", "u1");
        old.insert("drafts", null, values);
        // Version 1 makes DBUtils' helper see an older database and upgrade it on first open.
        old.setVersion(1);
        old.close();

        DBUtils db = new DBUtils(context);
        List<DraftsModle> list = db.queryAll("draft", "u1");
        assertEquals(1, list.size());
        // The old row never had an isGrade value, so 0 is expected after the upgrade.
        assertEquals(0, list.get(0).getIsGrade());
        DraftsModle withAudio = draft("new", "draft", "t", "录音");
        // The insert and read-back only work if the upgrade added the record column.
        withAudio.setRecord("/sdcard/a.mp3");
        db.Insert(withAudio);
        assertEquals("/sdcard/a.mp3", db.queryDraft("new").getRecord());
    }
}

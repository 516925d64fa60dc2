/*
 * Queues offer-wall events in SQLite and returns them in insert order. getAll gives each event its
 * rowid as id, and delete removes rows up to a given rowid, so a caller can drop exactly the batch
 * it read while newer rows stay. Every method brackets its work with DbHelper's counted
 * openDatabase and closeDatabase, closing in finally so the shared connection is released even
 * when a query throws.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.DbHelper;
import app.entity.AdEvent;

import java.util.ArrayList;

/**
 * The local event queue, table youmi_event_record, keyed by the event's sdkUid.
 */
public class EventRecordStore {
    public static final String TAG = "youmi_event_record";

    public ArrayList<AdEvent> getAll(String sdkUid) {
        ArrayList<AdEvent> events = new ArrayList<>();
        SQLiteDatabase db = DbHelper.getInstance().openDatabase();
        // Selects rowid as column 0 ahead of all columns and orders by it, so c.getLong(0) is the
        // row id and the oldest insert comes first; a null sdkUid is matched as the text "null".
        try (Cursor c = db.query(TAG, new String[]{"rowid", "*"}, "sdkUid=?", new String[]{String.valueOf(sdkUid)}, null, null, "rowid")) {
            while (c.moveToNext()) {
                AdEvent e = new AdEvent();
                e.id = c.getLong(0);
                // Taken from the argument rather than the row, since the query filtered on it.
                e.sdkUid = sdkUid;
                e.aid = c.getLong(c.getColumnIndexOrThrow("aid"));
                e.oid = c.getLong(c.getColumnIndexOrThrow("oid"));
                // The column is fromType while the field is from; save writes the same mapping.
                e.from = c.getInt(c.getColumnIndexOrThrow("fromType"));
                e.event = c.getInt(c.getColumnIndexOrThrow("event"));
                e.pkg = c.getString(c.getColumnIndexOrThrow("pkg"));
                e.eventTime = c.getString(c.getColumnIndexOrThrow("eventTime"));
                events.add(e);
            }
        } finally {
            DbHelper.getInstance().closeDatabase();
        }
        return events;
    }

    public void save(AdEvent e) {
        // id isn't written; SQLite assigns the rowid that getAll later returns as id.
        ContentValues values = new ContentValues();
        values.put("sdkUid", e.sdkUid);
        values.put("aid", e.aid);
        values.put("oid", e.oid);
        values.put("fromType", e.from);
        values.put("event", e.event);
        values.put("pkg", e.pkg);
        values.put("eventTime", e.eventTime);
        SQLiteDatabase db = DbHelper.getInstance().openDatabase();
        try {
            db.insert(TAG, null, values);
        } finally {
            DbHelper.getInstance().closeDatabase();
        }
    }

    /** Deletes sdkUid's events up to row lastId, so later ones stay. */
    public void delete(String sdkUid, long lastId) {
        SQLiteDatabase db = DbHelper.getInstance().openDatabase();
        try {
            // Example: rows 3, 5 and 9 for one sdkUid with lastId 5 delete 3 and 5 and keep 9;
            // rows of other sdkUids are untouched.
            db.delete(TAG, "sdkUid=? AND rowid<=?", new String[]{sdkUid, String.valueOf(lastId)});
        } finally {
            DbHelper.getInstance().closeDatabase();
        }
    }
}

/*
 * Keeps per-user, per-package run-time counters in youmi_run_time. All reads go through select,
 * which builds a RunTimeRecord from every matching row, so find, queryByUserId and getRowCount
 * share one column mapping. Writes share values(), which holds the four counter columns; insert
 * adds the key columns, while update uses them only in its where clause.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.DbHelper;
import app.entity.RunTimeRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes youmi_run_time.
 */
public class RunTimeDao {
    public static final String TAG = "youmi_run_time";

    /** Null when there is no row, or no package (the monitor's first tick). */
    public RunTimeRecord find(String userId, String pkg) {
        if (pkg == null) return null;
        // If several rows share user and package, the first one SQLite returns wins.
        List<RunTimeRecord> rows = select("userId=? AND packageName=?", userId, pkg);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public List<RunTimeRecord> queryByUserId(String userId) {
        return select("userId=?", userId);
    }

    public int getRowCount(String userId) {
        // Counts by reading and mapping every row of the user; an unknown user gives 0.
        return queryByUserId(userId).size();
    }

    public void insert(RunTimeRecord r) {
        ContentValues values = values(r);
        values.put("userId", r.userId);
        values.put("packageName", r.packageName);
        SQLiteDatabase db = DbHelper.getInstance().openDatabase();
        try {
            // Inserts without checking for an existing row, so a second insert for the same pair
            // leaves two rows and find returns one of them.
            db.insert(TAG, null, values);
        } finally {
            DbHelper.getInstance().closeDatabase();
        }
    }

    public void update(RunTimeRecord r) {
        SQLiteDatabase db = DbHelper.getInstance().openDatabase();
        try {
            // Key columns are left as they are; with no matching row nothing is written.
            db.update(TAG, values(r), "userId=? AND packageName=?", new String[]{r.userId, r.packageName});
        } finally {
            DbHelper.getInstance().closeDatabase();
        }
    }

    private static ContentValues values(RunTimeRecord r) {
        ContentValues values = new ContentValues();
        values.put("runTime", r.runTime);
        values.put("targetTime", r.targetTime);
        // The fields count and limit go to columns runCount and runLimit; select maps them back
        // the same way.
        values.put("runCount", r.count);
        values.put("runLimit", r.limit);
        return values;
    }

    private List<RunTimeRecord> select(String where, String... args) {
        List<RunTimeRecord> rows = new ArrayList<>();
        SQLiteDatabase db = DbHelper.getInstance().openDatabase();
        // No order is given, so rows come back in whatever order SQLite picks.
        try (Cursor c = db.query(TAG, null, where, args, null, null, null)) {
            while (c.moveToNext()) {
                RunTimeRecord r = new RunTimeRecord();
                r.userId = c.getString(c.getColumnIndexOrThrow("userId"));
                r.packageName = c.getString(c.getColumnIndexOrThrow("packageName"));
                r.runTime = c.getLong(c.getColumnIndexOrThrow("runTime"));
                r.targetTime = c.getLong(c.getColumnIndexOrThrow("targetTime"));
                r.count = c.getInt(c.getColumnIndexOrThrow("runCount"));
                r.limit = c.getInt(c.getColumnIndexOrThrow("runLimit"));
                rows.add(r);
            }
        } finally {
            // The cursor closes before this finally runs, so the connection is released only after
            // all rows are read.
            DbHelper.getInstance().closeDatabase();
        }
        return rows;
    }
}

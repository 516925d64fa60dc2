/*
 * Looks up, rewrites and removes the install task row of one user and package in
 * youmi_install_task_info, where userId and packageName together pick the row. Nothing here
 * inserts rows, so update only changes a row that already exists. Each call opens DbHelper's
 * counted connection and closes it in finally, also on the early null return.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.DbHelper;
import app.entity.InstallRecord;

/**
 * Reads and writes youmi_install_task_info.
 */
public class InstallDao {
    public static final String TAG = "youmi_install_task_info";

    /** Null when there is no row, or no package (the monitor's first tick). */
    public InstallRecord find(String userId, String pkg) {
        if (pkg == null) return null;
        SQLiteDatabase db = DbHelper.getInstance().openDatabase();
        // Only the first matching row is read; further rows with the same userId and packageName
        // are ignored.
        try (Cursor c = db.query(TAG, null, "userId=? AND packageName=?", new String[]{userId, pkg}, null, null, null)) {
            if (!c.moveToFirst()) return null;
            InstallRecord r = new InstallRecord();
            // userId and packageName come from the arguments rather than the cursor, since the
            // query matched on them.
            r.userId = userId;
            r.packageName = pkg;
            r.reportId = c.getString(c.getColumnIndexOrThrow("reportId"));
            r.taskId = c.getLong(c.getColumnIndexOrThrow("taskId"));
            r.adId = c.getLong(c.getColumnIndexOrThrow("adId"));
            r.stepId = c.getLong(c.getColumnIndexOrThrow("stepId"));
            r.step = c.getInt(c.getColumnIndexOrThrow("step"));
            return r;
        } finally {
            DbHelper.getInstance().closeDatabase();
        }
    }

    public void update(InstallRecord r) {
        ContentValues values = new ContentValues();
        values.put("reportId", r.reportId);
        values.put("taskId", r.taskId);
        values.put("adId", r.adId);
        values.put("stepId", r.stepId);
        values.put("step", r.step);
        SQLiteDatabase db = DbHelper.getInstance().openDatabase();
        try {
            // The key columns aren't in values, so they stay as they are; a pair with no row
            // changes nothing.
            db.update(TAG, values, "userId=? AND packageName=?", new String[]{r.userId, r.packageName});
        } finally {
            DbHelper.getInstance().closeDatabase();
        }
    }

    public void delete(String userId, String pkg) {
        SQLiteDatabase db = DbHelper.getInstance().openDatabase();
        try {
            db.delete(TAG, "userId=? AND packageName=?", new String[]{userId, pkg});
        } finally {
            DbHelper.getInstance().closeDatabase();
        }
    }

    public int getRowCount(String userId) {
        SQLiteDatabase db = DbHelper.getInstance().openDatabase();
        try (Cursor c = db.query(TAG, null, "userId=?", new String[]{userId}, null, null, null)) {
            // Counts every row of the user by loading the result into a cursor; a user with no
            // rows gives 0.
            return c.getCount();
        } finally {
            DbHelper.getInstance().closeDatabase();
        }
    }
}

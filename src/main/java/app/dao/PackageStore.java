/*
 * Returns a user's raw packages JSON text, or null when the user has no row; turning it into
 * PackageEntry objects is left to the caller.
 */
package app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.DbHelper;

/**
 * Reads the JSON list of reported packages stored per user in youmi_installed_packages.
 */
public class PackageStore {
    public static final String TAG = "youmi_installed_packages";

    public String getPackages(String userId) {
        SQLiteDatabase db = DbHelper.getInstance().openDatabase();
        try (Cursor c = db.query(TAG, new String[]{"packages"}, "userId=?", new String[]{userId}, null, null, null)) {
            // Only the first row counts if a user has more than one.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            DbHelper.getInstance().closeDatabase();
        }
    }
}

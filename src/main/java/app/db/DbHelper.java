/*
 * Single SQLiteOpenHelper behind every DAO, made lazily from the SDK's app context on the first
 * getInstance. onCreate builds all four tables when the file is first created; none declares a
 * key, so the DAOs address rows by rowid or by userId and packageName. openDatabase and
 * closeDatabase share openCount under the instance lock: the first open fetches the writable
 * database, and the close that brings the count back to zero closes it.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.youmi.overseas.android.YoumiOffersWallSdk;

/**
 * The offer wall's SQLite database. openDatabase and closeDatabase are counted, so the database
 * stays open while any caller still uses it.
 */
public class DbHelper extends SQLiteOpenHelper {
    private static DbHelper instance;
    private SQLiteDatabase database;
    private int openCount;

    private DbHelper(Context context) {
        super(context, "youmi_offers_wall.db", null, 1);
    }

    /**
     * synchronized, so two threads can't each build an instance.
     */
    public static synchronized DbHelper getInstance() {
        if (instance == null) {
            instance = new DbHelper(YoumiOffersWallSdk.getApp());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE youmi_install_task_info (userId TEXT, packageName TEXT, reportId TEXT,"
                + " taskId INTEGER, adId INTEGER, stepId INTEGER, step INTEGER)");
        db.execSQL("CREATE TABLE youmi_installed_packages (userId TEXT, packages TEXT)");
        db.execSQL("CREATE TABLE youmi_event_record (sdkUid TEXT, aid INTEGER, oid INTEGER, fromType INTEGER,"
                + " event INTEGER, pkg TEXT, eventTime TEXT)");
        db.execSQL("CREATE TABLE youmi_run_time (userId TEXT, packageName TEXT, runTime INTEGER,"
                + " targetTime INTEGER, runCount INTEGER, runLimit INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized SQLiteDatabase openDatabase() {
        // Example: two callers open (count 0 to 1 to 2, database fetched once); the first close
        // leaves 1 and keeps it open, the second reaches 0 and closes it.
        if (openCount++ == 0) {
            database = getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if (--openCount == 0) {
            database.close();
        }
    }
}

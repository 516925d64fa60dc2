/*
 * Supplies the concrete database class that Room instantiates. createOpenHelper wires a
 * RoomOpenHelper whose delegate creates or drops the single table and starts invalidation tracking
 * when the database opens. batchDao hands out one EventDaoImpl, created lazily on first use.
 * clearAllTables empties the table inside a transaction.
 */
package com.alvarel.caterpillar.analytics.implementation.room

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import com.alvarel.caterpillar.analytics.BatchDao
import com.alvarel.caterpillar.analytics.EventDaoImpl

/**
 * The database implementation written as Room's generated code would be: it creates the
 * batched_events table of [com.alvarel.caterpillar.analytics.BatchedEventRecord].
 */
class BatchedEventDatabase_Impl : BatchedEventDatabase() {
    private val _batchDao: BatchDao by lazy { EventDaoImpl(this) }

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // Delegate(1) must match the @Database version. RoomOpenHelper compares the identity hash
        // passed below with the one stored in an existing file to check that the schema matches.
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(1) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                // The AUTOINCREMENT id works with the insert adapter's nullif(?, 0): a record with
                // id 0 is stored with a newly assigned id.
                db.execSQL("CREATE TABLE IF NOT EXISTS `batched_events` (`app_key` TEXT, `payload` TEXT NOT NULL, `status` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `retry_count` INTEGER NOT NULL DEFAULT 0, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `batched_events`")
            }

            override fun onCreate(db: SupportSQLiteDatabase) {}

            override fun onOpen(db: SupportSQLiteDatabase) {
                // mDatabase is set before the invalidation tracker is initialized with the same
                // connection.
                mDatabase = db
                internalInitInvalidationTracker(db)
            }
        }, "b7f1c0de5a1e4c39a7b2d3e4f5a6b7c8")
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(callback)
                .build())
    }

    override fun createInvalidationTracker() =
        InvalidationTracker(this, HashMap(), HashMap(), "batched_events")

    override fun clearAllTables() {
        runInTransaction { openHelper.writableDatabase.execSQL("DELETE FROM `batched_events`") }
    }

    override fun batchDao(): BatchDao = _batchDao
}

/*
 * A Room database holding only BatchedEventRecord rows, at version 1, without an exported schema.
 * create opens it through the application context under the fixed name NAME, so every call reaches
 * the same database file.
 */
package com.alvarel.caterpillar.analytics.implementation.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.alvarel.caterpillar.analytics.BatchDao
import com.alvarel.caterpillar.analytics.BatchedEventRecord

@Database(entities = [BatchedEventRecord::class], version = 1, exportSchema = false)
abstract class BatchedEventDatabase : RoomDatabase() {
    abstract fun batchDao(): BatchDao

    companion object {
        const val NAME = "batched_events.db"

        /** Room finds [BatchedEventDatabase_Impl] by its name. */
        fun create(context: Context): BatchedEventDatabase =
            Room.databaseBuilder(context.applicationContext, BatchedEventDatabase::class.java, NAME).build()
    }
}

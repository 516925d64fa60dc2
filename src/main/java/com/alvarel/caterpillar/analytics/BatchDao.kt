/*
 * Declares the suspend Room operations on batched_events: insert and update of whole records,
 * delete by id, and a full read ordered by id.
 */
package com.alvarel.caterpillar.analytics

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

/**
 * Room DAO of the batched_events table; its implementation is [EventDaoImpl].
 */
@Dao
interface BatchDao {
    @Insert
    suspend fun insert(event: BatchedEventRecord)

    @Update
    suspend fun update(event: BatchedEventRecord)

    /**
     * id is the table's primary key, so at most one row matches, and a limit of 0 deletes nothing.
     */
    @Query("DELETE FROM batched_events WHERE id IN (SELECT id FROM batched_events WHERE id = :id LIMIT :limit)")
    suspend fun deleteByID(id: Int, limit: Int = 1)

    /** The rows still to be uploaded, oldest first. */
    @Query("SELECT * FROM batched_events ORDER BY id")
    suspend fun getPending(): List<BatchedEventRecord>
}

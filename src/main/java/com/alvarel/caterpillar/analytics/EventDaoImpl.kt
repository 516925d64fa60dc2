/*
 * Implements BatchDao by hand in the shape Room generates. The insert and update adapters and
 * three shared delete statements are built once per DAO. The companion exposes them so that
 * InsertEventCallable, HandleEventCallable and DeleteByIdCallable can run them against this
 * database. Every suspend method switches to Dispatchers.IO first. getPending reads the rows with
 * a cursor and maps them back using the same columns that bindRecord writes.
 */
package com.alvarel.caterpillar.analytics

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement
import app.analytics.DeleteByIdCallable
import app.analytics.HandleEventCallable
import app.analytics.InsertEventCallable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * [BatchDao] implementation written as Room's generated code would be: shared statements and
 * adapters that the *Callable classes run inside a transaction.
 */
class EventDaoImpl(private val __db: RoomDatabase) : BatchDao {

    private val __insertionAdapter = object : EntityInsertionAdapter<BatchedEventRecord>(__db) {
        // nullif(?, 0) binds an id of 0 as NULL, so SQLite assigns the next AUTOINCREMENT id. Any
        // other id is inserted as given, and INSERT OR ABORT fails the statement if that id
        // already exists.
        override fun createQuery() =
            "INSERT OR ABORT INTO `batched_events` (`app_key`,`payload`,`status`,`created_at`,`updated_at`,`retry_count`,`id`) VALUES (?,?,?,?,?,?,nullif(?, 0))"

        override fun bind(statement: SupportSQLiteStatement, entity: BatchedEventRecord) =
            bindRecord(statement, entity)
    }

    private val __updateAdapter = object : EntityDeletionOrUpdateAdapter<BatchedEventRecord>(__db) {
        // Positions 1 to 7 come from bindRecord and include the new id. Position 8 binds the same
        // id again for the WHERE clause, so a record with id 5 updates the row whose id is 5.
        override fun createQuery() =
            "UPDATE OR ABORT `batched_events` SET `app_key` = ?,`payload` = ?,`status` = ?,`created_at` = ?,`updated_at` = ?,`retry_count` = ?,`id` = ? WHERE `id` = ?"

        override fun bind(statement: SupportSQLiteStatement, entity: BatchedEventRecord) {
            bindRecord(statement, entity)
            statement.bindLong(8, entity.id.toLong())
        }
    }

    /**
     * The subquery with LIMIT bounds how many rows a delete can touch, because SQLite's DELETE
     * accepts no LIMIT in its default build.
     */
    private val __deleteById = statement(
        "DELETE FROM batched_events WHERE id IN (SELECT id FROM batched_events WHERE id = ? LIMIT ?)")
    /**
     * Binds the status, then the created_at cutoff, then the row limit.
     */
    private val __deleteByType = statement(
        "DELETE FROM batched_events WHERE id IN (SELECT id FROM batched_events WHERE status = ? AND created_at < ? LIMIT ?)")
    private val __deleteOlderThan = statement(
        "DELETE FROM batched_events WHERE id IN (SELECT id FROM batched_events WHERE created_at < ? LIMIT ?)")

    /**
     * Wraps fixed SQL in a SharedSQLiteStatement on this database; the delete callables acquire
     * and release it.
     */
    private fun statement(sql: String) = object : SharedSQLiteStatement(__db) {
        override fun createQuery() = sql
    }

    /**
     * The binding order follows the column lists in both adapters' SQL. A change to the columns
     * must change this method and getPending's mapping together.
     */
    private fun bindRecord(statement: SupportSQLiteStatement, entity: BatchedEventRecord) {
        val appKey = entity.appKey
        if (appKey == null) statement.bindNull(1) else statement.bindString(1, appKey)
        statement.bindString(2, entity.payload)
        // status is stored as the integer from StatusConverter, and getPending reads it back with
        // fromDbValue.
        statement.bindLong(3, BatchedEventRecord.StatusConverter.toDbValue(entity.status).toLong())
        statement.bindLong(4, entity.createdAt)
        statement.bindLong(5, entity.updatedAt)
        statement.bindLong(6, entity.retryCount.toLong())
        statement.bindLong(7, entity.id.toLong())
    }

    override suspend fun insert(event: BatchedEventRecord) {
        withContext(Dispatchers.IO) { InsertEventCallable(this@EventDaoImpl, event).call() }
    }

    override suspend fun update(event: BatchedEventRecord) {
        withContext(Dispatchers.IO) { HandleEventCallable(this@EventDaoImpl, event).call() }
    }

    /**
     * When a caller omits limit, it keeps BatchDao's default of 1. id is widened to Long for
     * binding.
     */
    override suspend fun deleteByID(id: Int, limit: Int) {
        withContext(Dispatchers.IO) { DeleteByIdCallable(this@EventDaoImpl, id.toLong(), limit).call() }
    }

    override suspend fun getPending(): List<BatchedEventRecord> = withContext(Dispatchers.IO) {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM batched_events ORDER BY id", 0)
        val cursor = __db.query(query)
        try {
            // The indexes are looked up once by name, before the loop. getColumnIndexOrThrow
            // throws if a column is missing.
            val appKey = cursor.getColumnIndexOrThrow("app_key")
            val payload = cursor.getColumnIndexOrThrow("payload")
            val status = cursor.getColumnIndexOrThrow("status")
            val createdAt = cursor.getColumnIndexOrThrow("created_at")
            val updatedAt = cursor.getColumnIndexOrThrow("updated_at")
            val retryCount = cursor.getColumnIndexOrThrow("retry_count")
            val id = cursor.getColumnIndexOrThrow("id")
            val rows = ArrayList<BatchedEventRecord>(cursor.count)
            while (cursor.moveToNext()) {
                rows.add(BatchedEventRecord(
                    if (cursor.isNull(appKey)) null else cursor.getString(appKey),
                    cursor.getString(payload),
                    BatchedEventRecord.StatusConverter.fromDbValue(cursor.getInt(status)),
                    cursor.getLong(createdAt),
                    cursor.getLong(updatedAt),
                    cursor.getInt(retryCount),
                    cursor.getInt(id)))
            }
            rows
        } finally {
            // Closes the cursor and returns the pooled query whether the mapping succeeds or
            // throws.
            cursor.close()
            query.release()
        }
    }

    companion object {
        @JvmStatic
        fun getDatabase(dao: EventDaoImpl): RoomDatabase = dao.__db

        @JvmStatic
        fun getInsertAdapter(dao: EventDaoImpl): EntityInsertionAdapter<BatchedEventRecord> = dao.__insertionAdapter

        @JvmStatic
        fun getUpdateAdapter(dao: EventDaoImpl): EntityDeletionOrUpdateAdapter<BatchedEventRecord> = dao.__updateAdapter

        @JvmStatic
        fun getDeleteByIdStatement(dao: EventDaoImpl): SharedSQLiteStatement = dao.__deleteById

        @JvmStatic
        fun getDeleteByTypeStatement(dao: EventDaoImpl): SharedSQLiteStatement = dao.__deleteByType

        @JvmStatic
        fun getDeleteOlderThanStatement(dao: EventDaoImpl): SharedSQLiteStatement = dao.__deleteOlderThan
    }
}

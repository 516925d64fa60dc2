/*
 * Defines the Room row for one queued analytics batch: its payload, optional app key, status,
 * timestamps and retry count. The status is saved as its enum ordinal through the nested
 * converter.
 */
package com.alvarel.caterpillar.analytics

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import androidx.room.TypeConverters

@Entity(
    tableName = "batched_events"
)
@TypeConverters(BatchedEventRecord.StatusConverter::class)
data class BatchedEventRecord(
    @ColumnInfo("app_key")
    val appKey: String?,
    val payload: String,
    val status: BatchedEventStatus,
    @ColumnInfo("created_at")
    val createdAt: Long,
    @ColumnInfo("updated_at")
    val updatedAt: Long,
    @ColumnInfo(name ="retry_count", defaultValue = "0")
    val retryCount: Int,
    @PrimaryKey(autoGenerate = true)
    val id: Int
) {
    /**
     * Builds a new row with status CREATED, both timestamps read from the clock at construction,
     * no retries, and id 0 so Room generates the key on insert.
     */
    constructor(appKey: String?, payload: String) : this(
        appKey,
        payload,
        BatchedEventStatus.CREATED,
        System.currentTimeMillis(),
        System.currentTimeMillis(),
        0,
        0
    )

    /**
     * Rows store these by ordinal, so reordering the constants changes how existing rows read
     * back.
     */
    enum class BatchedEventStatus  {
        CREATED,
        FAILED,
        CLAIMED
    }
    object StatusConverter{
        @TypeConverter
        @JvmStatic
        fun toDbValue(status: BatchedEventStatus) = status.ordinal
        /**
         * A stored value outside 0 to 2 makes the values() indexing throw.
         */
        @TypeConverter
        @JvmStatic
        fun fromDbValue(status: Int) = BatchedEventStatus.values()[status]
    }
}

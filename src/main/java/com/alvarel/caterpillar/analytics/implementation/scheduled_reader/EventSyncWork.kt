/*
 * Uploads the pending batches. It parses SessionInfo from the session_details input, opens the
 * database, and turns each pending record into an upload job. Each executed job is timed and
 * reported through HealthReportJob. A null result skips its record without a report.
 */
package com.alvarel.caterpillar.analytics.implementation.scheduled_reader

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.analytics.HealthReportJob
import com.alvarel.caterpillar.analytics.EventApiRepository
import com.alvarel.caterpillar.analytics.SessionInfo
import com.alvarel.caterpillar.analytics.WorkJob
import com.alvarel.caterpillar.analytics.toUploadJob
import com.alvarel.caterpillar.analytics.implementation.room.BatchedEventDatabase
import com.google.gson.Gson

/**
 * Uploads the stored batches with the session's details and reports each upload's duration and
 * result. A failed upload keeps its row and has the work retried.
 */
class EventSyncWork(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        // Gson returns null for a null string, so a missing session_details input yields a null
        // sessionInfo.
        val sessionInfo = Gson().fromJson(inputData.getString("session_details"), SessionInfo::class.java)
        val database = BatchedEventDatabase.create(applicationContext)
        try {
            val dao = database.batchDao()
            var failed = false
            for (record in dao.getPending()) {
                val started = System.currentTimeMillis()
                val result = record.toUploadJob(dao, sessionInfo).execute() ?: continue
                // One failure is enough to ask for a retry, but the later records are still
                // attempted.
                failed = failed || result is WorkJob.Failed
                HealthReportJob(EventApiRepository.EventApiRepositoryProvider.getInstance(), result.jobId,
                    System.currentTimeMillis() - started, result).execute()
            }
            return if (failed) Result.retry() else Result.success()
        } finally {
            // Closes the database even when an upload throws.
            database.close()
        }
    }
}

package com.alvarel.caterpillar.analytics

import app.analytics.AppendBatchRequest
import app.analytics.AppendBatchRequestV0
import app.analytics.EventRepository
import app.analytics.HoneycombSignal
import app.analytics.AnalyticsJob
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import java.util.UUID

class BatchedEventJob(private val record: BatchedEventRecord,
                      private val dao: BatchDao,
                      private val sessionInfo: SessionInfo,
                      repo: EventRepository) : AnalyticsJob {
    private val repo: EventRepository = repo
    /**
     * Generated once per job instance, so the request body and the send call always carry the same
     * job id.
     */
    val jobId = UUID.randomUUID().toString()
    /**
     * The anonymous subclass keeps the List<HoneycombSignal> type argument at runtime, so Gson can
     * build typed elements despite erasure.
     */
    class BatchSignalListType : TypeToken<List<HoneycombSignal>>()
    override suspend fun execute(): WorkJob? {
        val ret: WorkJob?
        // Records with an app key carry a list of signals; the others are sent as a raw payload
        if (record.appKey != null) {
            // The payload must be a JSON array of signals; malformed JSON throws out of execute
            // and leaves the row unchanged.
            val signals : List<HoneycombSignal> = Gson().fromJson<List<HoneycombSignal>>(record.payload, BatchSignalListType().type)
            val request = AppendBatchRequest(jobId = jobId,
                payload = signals,
                device = sessionInfo.deviceLog,
                geoLog = sessionInfo.geoLog,
                appInfo = sessionInfo.appInfo)
            ret = repo.sendEvents(record.appKey ,jobId, request)

        } else {
            val request = AppendBatchRequestV0(jobId = jobId,
                payload = record.payload)
            ret = repo.collectBatch(jobId, request)
        }
        // Succeeded (delivered) removes the row, and Failed keeps it and updates
        // it, so it is sent again. For null or any other result the row stays as it is.
        if(ret is WorkJob.Succeeded) {
            // deleted
            dao.deleteByID(record.id)
        } else if(ret is WorkJob.Failed) {
            dao.update(record)
        }
        return ret
    }
}

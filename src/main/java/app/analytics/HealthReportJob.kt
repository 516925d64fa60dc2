/*
 * Reports the outcome of one job as an analytics event. The duration and result become a single
 * HoneycombSignal, which is serialized with Gson into a batch request and sent through the
 * repository.
 */
package app.analytics

import com.google.gson.Gson
import com.alvarel.caterpillar.analytics.EventApiRepository
import com.alvarel.caterpillar.analytics.WorkJob

internal class HealthReportJob(
    repo: EventApiRepository,
    private val jobId: String,
    private val durationMs: Long,
    private val result: WorkJob
) : AnalyticsJob {
    private val repository: EventRepository = repo

    /**
     * Any WorkJob other than Succeeded counts as failure. The duration is sent as a decimal
     * string, so 1500 ms becomes 1500.
     */
    override suspend fun execute(): WorkJob {
        val payload = mapOf(
            "duration" to durationMs.toString(),
            "result" to if (result is WorkJob.Succeeded) "success" else "failure"
        )

        val honeyCombSignal = HoneycombSignal(
            event = "event_health_report",
            sid = "",
            params = payload
        )
        val json = Gson().toJson(listOf(honeyCombSignal))

        val request = AppendBatchRequestV0(
            jobId = jobId,
            payload = json
        )

        // The request body carries the constructor's jobId, while collectBatch always receives the
        // fixed id event_health_report_job.
        return repository.collectBatch(jobId = "event_health_report_job", request = request)
    }
}

package app.analytics

import com.google.gson.Gson
import com.alvarel.caterpillar.analytics.EventApiRepository
import com.alvarel.caterpillar.analytics.WorkJob

internal class HealthReportJob(
    repo: EventApiRepository,
    private val jobId: String,
    private val durationMs: Long,
    private val result: WorkJob
) : JobOperation {
    private val repository: EventRepository = repo

    override suspend fun execute(): WorkJob {
        val payload = mapOf(
            "duration" to durationMs.toString(),
            "result" to if (result is WorkJob.ReaderJob) "success" else "failure"
        )

        val honeyCombSignal = HoneycombSignal(
            type = "event_health_report",
            event = "",
            data = payload
        )
        val json = Gson().toJson(listOf(honeyCombSignal))

        val request = AppendBatchRequestV0(
            batchId = jobId,
            data = json
        )

        return repository.fetchConfig(type = "event_health_report_job", data = request)
    }
}

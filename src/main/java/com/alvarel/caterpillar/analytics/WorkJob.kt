package com.alvarel.caterpillar.analytics

/**
 * Sealed, so a when over WorkJob must cover both WriterJob and ReaderJob.
 */
sealed class WorkJob(val jobId:String){
    class WriterJob(jobId: String):WorkJob(jobId)
    class ReaderJob(jobId: String):WorkJob(jobId)
}

package com.alvarel.caterpillar.analytics

/**
 * Sealed, so a when over WorkJob must cover both Failed and Succeeded.
 */
sealed class WorkJob(val jobId:String){
    class Failed(jobId: String):WorkJob(jobId)
    class Succeeded(jobId: String):WorkJob(jobId)
}

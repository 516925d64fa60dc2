/*
 * Turns a batched event record into an upload job that carries the DAO, session info and the
 * provider's repository.
 */
package com.alvarel.caterpillar.analytics

internal fun BatchedEventRecord.toUploadJob(dao:BatchDao, sessionInfo: SessionInfo):BatchedEventJob =
    BatchedEventJob(
        record = this,
        dao = dao,
        repo = EventApiRepository.EventApiRepositoryProvider.getInstance(),
        sessionInfo = sessionInfo
    )

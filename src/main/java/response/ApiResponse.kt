package response

import api.ResultStatus

/** Reply of api.ApiClient.postJson: status, trimmed body, and on failure the HTTP message and code. */
class ApiResponse<T>(val status: ResultStatus, val body: String, val message: String?, val code: Int?)

package app.model

/** One buffered ad: its format, click URL, expiry (ISO UTC with milliseconds) and HTML. */
data class AdContent(val spec: AdSpec, val url: String, val expiresAt: String, val html: String)

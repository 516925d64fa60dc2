package interval

import com.fentavio.appsprize.data.entity.UsageEventType
import kotlinx.serialization.Serializable

/** One foreground change of an app, at a time in ms. */
@Serializable
data class UsageEventRecord(val type: UsageEventType, val timestamp: Long)

package com.alvarel.caterpillar.analytics

import android.os.Bundle

/** Hands a named event and its params on to the logger (AnalyticsImpl.onNamedBundle). */
typealias EventForwarder = (String, Bundle) -> Unit

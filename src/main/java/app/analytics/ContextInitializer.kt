/*
 * Declares a class constructed from an application Context, with no members.
 */
package app.analytics

import android.content.Context

internal class ContextInitializer(applicationContext: Context)

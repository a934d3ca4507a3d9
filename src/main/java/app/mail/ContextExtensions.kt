/*
 * Context helpers that walk wrapper chains up to the hosting Activity and fetch date formatting
 * for the context's resources.
 */
package app.mail

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

fun Context.getDateUtils() = DateFormatter.get(this.resources)

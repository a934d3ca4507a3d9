/*
 * Discards the result string that evaluated JavaScript hands back.
 */
package app.ui.editor

import android.webkit.ValueCallback

internal object NoOpValueCallback : ValueCallback<String> {
   override fun onReceiveValue(value: String?) = Unit
}

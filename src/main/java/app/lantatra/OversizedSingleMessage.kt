/*
 * Builds the single-attachment size error only when given a Context, inserting a 10,000,000-byte
 * limit formatted for the device locale.
 */
package app.lantatra

import android.content.Context
import android.text.format.Formatter
import com.welvelia.android.lordatia.R

object OversizedSingleMessage : (Context) -> String {
    override fun invoke(context: Context) = context.resources.getString(
        R.string.error_attachment_oversized_single,
        Formatter.formatFileSize(
            context,
            10000000L
        )
    )
}

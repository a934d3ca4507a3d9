/*
 * No-argument handler that passes ConsentValue.YES to onValueChanged every time it runs.
 */
package app.settings.consent

import com.welvelia.android.lordatia.model.ConsentValue

internal class YesConsentAction(private val onValueChanged: (ConsentValue) -> Unit) : () -> Unit {
    override fun invoke() {
        onValueChanged(ConsentValue.YES)
    }
}

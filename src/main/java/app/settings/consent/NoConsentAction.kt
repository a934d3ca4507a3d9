/*
 * No-argument click handler that reports ConsentValue.NO to the callback on each call.
 */
package app.settings.consent

import com.welvelia.android.lordatia.model.ConsentValue

internal class NoConsentAction(private val onValueChanged: (ConsentValue) -> Unit) : () -> Unit {
    override fun invoke() {
        onValueChanged(ConsentValue.NO)
    }
}

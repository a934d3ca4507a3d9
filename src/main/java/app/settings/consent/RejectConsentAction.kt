/*
 * A no-argument callable that reports a NO consent through the injected onConsentChanged callback.
 */
package app.settings.consent

import com.welvelia.android.lordatia.model.ConsentValue

internal class RejectConsentAction(
    private val onConsentChanged: (ConsentValue) -> Unit,
) : () -> Unit {

    override fun invoke() {
        onConsentChanged(ConsentValue.NO)
    }
}

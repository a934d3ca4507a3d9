package app.settings.consent

/**
 * Selects ConsentStep.VENDORS on every call, usable as a no-argument click handler.
 */
internal class VendorsTabAction(private val onTabSelected: (ConsentStep) -> Unit) : () -> Unit {
    override fun invoke() {
        onTabSelected(ConsentStep.VENDORS)
    }
}

package app.settings.consent

/**
 * Selects ConsentStep.GLOBALS on every call, usable as a no-argument click handler.
 */
internal class GlobalsTabAction(private val onTabSelected: (ConsentStep) -> Unit) : () -> Unit {
    override fun invoke() {
        onTabSelected(ConsentStep.GLOBALS)
    }
}

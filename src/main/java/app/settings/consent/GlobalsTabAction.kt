package app.settings.consent

/**
 * Selects ContactItem.GLOBALS on every call, usable as a no-argument click handler.
 */
internal class GlobalsTabAction(private val onTabSelected: (ContactItem) -> Unit) : () -> Unit {
    override fun invoke() {
        onTabSelected(ContactItem.GLOBALS)
    }
}

package app.settings.consent

/**
 * Selects ContactItem.VENDORS on every call, usable as a no-argument click handler.
 */
internal class VendorsTabAction(private val onTabSelected: (ContactItem) -> Unit) : () -> Unit {
    override fun invoke() {
        onTabSelected(ContactItem.VENDORS)
    }
}

/*
 * Turns a click callback and one contact key into a no-argument action.
 */
package app.contacts

internal class ContactClickAction(
    private val onClick: (ContactKey) -> Unit,
    private val contact: ContactKey
) : () -> Unit {
    public override fun invoke() {
        onClick(contact)
    }
}

/*
 * Adapts a selector that takes an index and a contact to the per-index key function the lazy list
 * expects.
 */
package app.contacts

public class ContactItemKeyFn(
    private val selectKey: (Int, ContactKey) -> Any,
    private val contacts: List<ContactKey>
) : (Int) -> Any {
    public override fun invoke(index: Int): Any {
        return selectKey(index, contacts[index])
    }
}

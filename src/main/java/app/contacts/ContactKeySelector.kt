/*
 * Uses the contact's own key as the list key and ignores the index.
 */
package app.contacts

internal object ContactKeySelector {
    public fun keyOf(index: Int, contact: ContactKey): Any {
        return contact.key
    }
}

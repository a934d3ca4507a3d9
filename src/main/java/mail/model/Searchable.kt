/*
 * Contract for items searched through one text, as ContactGroup supplies.
 */
package mail.model

interface Searchable {
    val searchText: String
}

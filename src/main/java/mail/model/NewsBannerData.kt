/*
 * Pairs a count with a list of simple contacts.
 */
package mail.model

data class NewsBannerData(
        val count: Int,
        val contacts: List<SimpleContact>
)

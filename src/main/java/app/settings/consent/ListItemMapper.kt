/*
 * Turns an index into the mapped list item, so a list plus a mapper act as a lookup.
 */
package app.settings.consent

class ListItemMapper<P, out T : Any?>(
    private val mapper: (P?) -> T?,
    private val items: List<P?>
) : (Int) -> T? {
    override fun invoke(index: Int): T? {
        return mapper(items[index])
    }
}

/*
 * Wraps LantaTraViewModel as a (String) -> Unit function that passes each body text to
 * changeMailBodyContent.
 */
package app.lantatra

private class MailBodyContentChanger(
    receiver: LantaTraViewModel,
) : (String) -> Unit {
    private val receiver: LantaTraViewModel = receiver

    override fun invoke(p1: String) = changeMailBodyContent2(p1)
    fun changeMailBodyContent2(s: String) = receiver.changeMailBodyContent(s)
}

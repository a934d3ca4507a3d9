/*
 * Wraps LantaTraViewModel as a (Boolean) -> Unit function that forwards each focus change to
 * onMailBodyFocusChanged.
 */
package app.lantatra

private class MailBodyFocusListener(
    receiver: LantaTraViewModel,
) : (Boolean) -> Unit {
    private val receiver: LantaTraViewModel = receiver

    override fun invoke(p1: Boolean) = onMailBodyFocusChanged2(p1)
    fun onMailBodyFocusChanged2(isFocused: Boolean) = receiver.onMailBodyFocusChanged(isFocused)
}

/*
 * Adapts a LantaTraViewModel to a plain (Boolean) -> Unit function, forwarding each call to
 * setAutoCompletionVisibility.
 */
package app.lantatra

private class AutoCompletionVisibilitySetter(
    receiver: LantaTraViewModel,
) : (Boolean) -> Unit {
    private val receiver: LantaTraViewModel = receiver

    override fun invoke(p1: Boolean) = setAutoCompletionVisibility2(p1)
    fun setAutoCompletionVisibility2(dialogVisible: Boolean) =
        receiver.setAutoCompletionVisibility(dialogVisible)
}

/*
 * Function object that passes each auto-completion visibility change to the view model.
 */
package app.lantatra

internal class AutoCompletionVisibilityRef(
    private val viewModel: LantaTraViewModel,
) : (Boolean) -> Unit {
    override fun invoke(isVisible: Boolean) {
        viewModel.onAutoCompletionVisibilityChanged(isVisible)
    }
}

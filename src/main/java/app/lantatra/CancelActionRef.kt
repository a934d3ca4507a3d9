/*
 * Function object that runs the view model's cancel action.
 */
package app.lantatra

internal class CancelActionRef(
    private val viewModel: LantaTraViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.doCancelAction()
    }
}

/*
 * Function object that runs the view model's retry action.
 */
package app.lantatra

internal class RetryActionRef(
    private val viewModel: LantaTraViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.doRetryAction()
    }
}

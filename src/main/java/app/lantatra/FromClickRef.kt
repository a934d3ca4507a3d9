/*
 * Function object that reports a click on the From field in the header.
 */
package app.lantatra

internal class FromClickRef(
    private val viewModel: LantaTraViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onFromClickInHeader()
    }
}

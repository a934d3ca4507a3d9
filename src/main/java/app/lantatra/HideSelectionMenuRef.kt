/*
 * Function object that hides the From selection menu.
 */
package app.lantatra

internal class HideSelectionMenuRef(
    private val viewModel: LantaTraViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.hideFromSelectionMenu()
    }
}

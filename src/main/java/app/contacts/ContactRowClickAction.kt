/*
 * Turns a click callback and one contact model into a no-argument action.
 */
package app.contacts

internal class ContactRowClickAction(
    private val onClick: (OneContactUiModel) -> Unit,
    private val model: OneContactUiModel
) : () -> Unit {
    public override fun invoke() {
        onClick(model)
    }
}

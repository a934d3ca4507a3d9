/*
 * Function object that passes the chosen sender address to the view model.
 */
package app.lantatra

import mail.model.FromAddress

internal class FromValueChangeRef(
    private val viewModel: LantaTraViewModel,
) : (FromAddress) -> Unit {
    override fun invoke(from: FromAddress) {
        viewModel.changeFromValue(from)
    }
}

/*
 * Adapts the view model's clearDialog to a no-argument function that callers can pass around.
 */
package com.welvelia.android.lordatia.app.maildetail

class DismissGenericDialogAction(
    private val viewModel: MailDetailPagerViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.clearDialog()
    }
}

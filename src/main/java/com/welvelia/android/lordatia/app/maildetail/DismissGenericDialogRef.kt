package com.welvelia.android.lordatia.app.maildetail

class DismissGenericDialogRef(
    private val viewModel: MailDetailPagerViewModel
) : () -> Unit {
    /**
     * Same effect as DismissGenericDialogAction; both call clearDialog.
     */
    override fun invoke() {
        viewModel.clearDialog()
    }
}

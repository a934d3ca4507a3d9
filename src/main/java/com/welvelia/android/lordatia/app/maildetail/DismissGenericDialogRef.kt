package com.welvelia.android.lordatia.app.maildetail

class DismissGenericDialogRef(
    private val viewModel: MailDetailPagerViewModel
) : () -> Unit {
    /**
     * Same effect as DismissGenericDialogAction; both call dismissGenericDialog.
     */
    override fun invoke() {
        viewModel.dismissGenericDialog()
    }
}

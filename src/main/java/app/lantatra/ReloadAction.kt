package app.lantatra

internal class ReloadAction(
    private val viewModel: LantaTraViewModel
) : Function0<Unit> {
    /**
     * Only dismisses the dialog; nothing is reloaded here.
     */
    override fun invoke() {
        viewModel.hideDialog()
    }
}

/*
 * A callable that turns sending on in the draft store each time it is invoked.
 */
package app.lantatra

class EnableSendAction(val viewModel: LantaTraViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.draftStore.setSendEnabled(true)
    }
}

/*
 * Function object that opens the attachment actions dialog for the given attachment id.
 */
package app.lantatra

internal class AttachmentActionsRef(
    private val viewModel: LantaTraViewModel,
) : (Long) -> Unit {
    override fun invoke(attachId: Long) {
        viewModel.showAttachmentActionsDialog(attachId = attachId)
    }
}

/*
 * Function object that starts the download of the attachment with the given id.
 */
package app.lantatra

internal class DownloadAttachmentRef(
    private val viewModel: LantaTraViewModel,
) : (Long) -> Unit {
    override fun invoke(attachId: Long) {
        viewModel.downloadAttachment(attachId = attachId)
    }
}

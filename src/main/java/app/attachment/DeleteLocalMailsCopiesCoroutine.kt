/*
 * Saves all given folder entities through the mail repository, then deletes the listed mail ids in
 * folderName from the queue repository, one after the other.
 */
package app.attachment

import app.database.entity.FolderEntity

public class DeleteLocalMailsCopiesCoroutine(
    private val folderName :String,
    private val mailIds    :List<Long>,
    private val folders    :Map<String, FolderEntity>,
    private val service    :MailActionDataServiceImpl)
{
    public suspend operator fun invoke() {
        service.mailRepository.updateAll(folders.values.toList())
        service.queueRepository.deleteMailsInFolderByIds(folderName, mailIds)
    }
}

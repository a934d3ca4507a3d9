package app.attachment

import androidx.room.withTransaction
import app.database.entity.FolderEntity
import app.database.entity.MailEntity
import com.welvelia.android.lordatia.model.SendMailError
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import mail.model.Mail

class MailActionDataServiceImpl  {
    private suspend fun syncPendingEmailList(mails: List<Mail>): Boolean {
        var hasBeenHibernated = false
        val syncChannel = Channel<Long>()
        for (mail in mails) {
            val mailPkId = mail.pkId
            val tickHandler: () -> Unit = {
                scope.launch { syncChannel.send(mail.timestamp) }
            }
            val networkErrorCallback: (SendMailError) -> Unit = { networkError: SendMailError ->
                scope.launch {
                    handlePendingMailError(mail, networkError)
                }
                if (networkError is SendMailError.NetworkError) {
                    // Only a network error marks hibernation. Other send errors still count as a
                    // result.
                    hasBeenHibernated = true
                }
                scope.launch { syncChannel.send(mail.timestamp) }
            }
            processMail(mailPkId, tickHandler, networkErrorCallback)
        }
        // Wait for one result per pending mail
        for (index in 0 until mails.size) {
            // Counts messages rather than matching mails, so it returns only after as many sends
            // as there are mails. An empty list returns false at once.
            syncChannel.receive()
        }
        return hasBeenHibernated
    }

    private class MailFolderRemapper(
        private val map: Map<Long, Long>,
        private val ids: MutableList<Long>,
        private val folder: String,
    ) : (MailEntity) -> MailEntity? {
        override fun invoke(mail: MailEntity): MailEntity? {
            val newFolderId = map[mail.id]
            return if (newFolderId != null) {
                // Records which mails were remapped, as a side effect on the caller's list.
                ids.add(mail.mailPkId)
                mail.copy(id = newFolderId, originalFolder = folder)
            } else {
                // A null result drops this mail from the update and leaves its counters untouched.
                null
            }
        }
    }

    private suspend fun updateMailList(
        folder: String,
        ids: List<Long>,
        transform: (MailEntity) -> MailEntity?
    ) {
        // The transaction keeps the mail rows and the folder counters consistent: both updates
        // commit together or neither does.
        mailDatabase.withTransaction {
            val folders = mutableMapOf<String, FolderEntity>()
            // Folder names cached per (folder, polled email, newsletter) key
            val folderMailKeys = mutableMapOf<String, List<String>>()

            val mails = mailDao.findMailEntitiesByIdsInFolder(ids, folder).mapNotNull { old: MailEntity ->
                val new: MailEntity? = transform(old)
                if (new != null) {
                    val oldKey = "${old.originalFolder}#&nrvnqsr&#${old.polledEmail}#&nrvnqsr&#${old.isNewsletter}"
                    val newKey = "${new.originalFolder}#&nrvnqsr&#${new.polledEmail}#&nrvnqsr&#${new.isNewsletter}"
                    val oldFolderMails = folderMailKeys[oldKey] ?: folderDao
                        .getInboxMessages(old.originalFolder, old.polledEmail, old.isNewsletter).map { folder ->
                            if (!folders.containsKey(folder.functionalName)) {
                                // Only the first copy per functional name is kept, so every mail
                                // in this batch adjusts the same instance and the deltas add up.
                                folders[folder.functionalName] = folder.copy()
                            }
                            folder.functionalName
                        }.also { folderMailKeys[oldKey] = it }
                    val newFolderMails = folderMailKeys[newKey] ?: folderDao
                        .getInboxMessages(new.originalFolder, new.polledEmail, new.isNewsletter).map { folder ->
                            if (!folders.containsKey(folder.functionalName)) {
                                folders[folder.functionalName] = folder.copy()
                            }
                            folder.functionalName
                        }.also { folderMailKeys[newKey] = it }
                    // Moving an unread mail of size 10 from A to B gives A unread -1, count -1,
                    // size -10 and B +1, +1, +10. When both keys list the same folders, the net
                    // change is zero.
                    oldFolderMails.forEach { functionalName ->
                        folders[functionalName]?.let {
                            if (old.isUnread) {
                                it.unreadMessagesCount--
                            }
                            it.messagesCount--
                            it.size -= old.size
                        }
                    }
                    newFolderMails.forEach { functionalName ->
                        folders[functionalName]?.let {
                            if (new.isUnread) {
                                it.unreadMessagesCount++
                            }
                            it.messagesCount++
                            it.size += new.size
                        }
                    }
                    new
                } else {
                    null
                }
            }

            mailDao.updateMails(mails)
            folderDao.updateAll(folders.values.toList())
        }
    }


}

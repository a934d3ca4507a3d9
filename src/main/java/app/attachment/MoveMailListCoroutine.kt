/*
 * Maps each successfully moved mail's old uid to its new one and passes the old uids to the folder
 * bridge, recording mails that no longer carry the label so deleteMails can remove them after the
 * bridge call returns.
 */
package app.attachment

import com.welvelia.android.lordatia.ws.mails.MessageOperationInfosDTO
import app.mail.convert.ApiErrorCode

class MoveMailListCoroutine(private val uid: String, private val label:String, private val dto: MessageOperationInfosDTO?, private val mailActionDataService: MailActionDataServiceImpl) {

    // Moves the successfully processed mails to their new uids and deletes the ones no longer in the label
    suspend operator fun invoke() = run {
        // A null dto or null inner list gives an empty map; an entry is kept only if its status is
        // OK and its newUid is non-null.
        val successfulUidMap:Map<Long, Long> =
            dto?.msgsInfos?.flatMap { it.msgList.msg }?.filter { it.status==ApiErrorCode.OK }?.filter { it.newUid != null }?.associate {
                Pair(it.uid.toLong(), it.newUid!!.toLong())
            } ?: emptyMap<Long, Long>()
        val deletedMailUids = mutableListOf<Long>()
        mailActionDataService.applyChangesToFolderBridge(uid, successfulUidMap.keys.toList()){_, mailToUpdate ->

            successfulUidMap[mailToUpdate.uid]?.let {uid ->
                if (mailToUpdate.label.contains(label)) {
                    mailToUpdate.copy(uid = uid)
                } else {
                    deletedMailUids.add(mailToUpdate.uid)
                    null
                }

            }
        }

        mailActionDataService.injector.attachmentRepository.deleteMails(*deletedMailUids.toLongArray())
    }
}

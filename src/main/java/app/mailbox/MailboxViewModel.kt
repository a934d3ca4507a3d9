package app.mailbox

import androidx.annotation.UiThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import app.mail.repository.AccountRepository
import app.mail.repository.ActionQueue
import app.mail.repository.DraftRepository
import app.mail.repository.FolderListRepository
import app.mail.repository.FolderStateRepository
import app.mail.repository.MailRepository
import app.mail.injection.MailInjector
import app.mail.search.FolderMailboxData
import app.database.entity.FolderRefreshDate
import data.FolderProperties
import app.list.SearchViewModel
import analytics.Analytics
import com.dalrera.android.services.common.api.data.Event
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.app.inbox.AdmaxBidderAdapter
import com.welvelia.android.lordatia.model.ExternalAccountModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mail.model.CommercialNativeAdData
import mail.model.Folder
import mail.model.Mail
import mail.model.MailFilter
import mail.model.DraftState
import mail.model.MailError
import mail.model.NewsBannerData
import mail.model.ResultCode
import mail.model.SimpleContact
import org.slf4j.LoggerFactory
import bh.AdUnit
import bh.OnCompleteListener

class MailboxViewModel(private val injector: MailInjector) : ViewModel()
{
    /**
     * Utilisation d'un Mediator Live Data pour fusionner la NewsBannerInfo en provenance de la base de données
     * et la map de contacts
     */

    val newsBannerInfoLiveData: LiveData<NewsBannerData>
        get() = liveData {
            val data: MediatorLiveData<NewsBannerData> = MediatorLiveData()
            val source2 = injector.contactRepository.liveContactMap()
            val source1 = mailRepository.observeListState()

            // Remplace chaque contact de la bannière par sa version à jour lorsqu'elle est connue
            fun mergeContacts(bannerInfo: MutableLiveData<NewsBannerData>, contacts: LiveData<Map<String, SimpleContact>>): NewsBannerData? =
                bannerInfo.value?.let { info ->
                    info.copy(contacts = info.contacts.map { contact -> contact.email?.let { contacts.value?.get(it) } ?: contact })
                }

            // Nothing is published until the banner source has a value. A contact missing from the
            // contact map keeps its banner version.
            data.addSource(source1) { mergeContacts(source1, source2)?.let { data.value = it } }
            data.addSource(source2) { mergeContacts(source1, source2)?.let { data.value = it } }
            emitSource(data)
        }

    private val folderRepository: FolderListRepository by lazy {
        injector.folderListRepository
    }

    private val mailRepository: MailRepository by lazy {
        injector.mailRepository
    }

    private val accountRepository: AccountRepository by lazy {
        injector.accountRepository
    }

    private val actionQueue: ActionQueue by lazy {
        injector.actionQueue
    }

    private val draftRepository: DraftRepository by lazy {
        injector.draftRepository
    }

    private val folderStateRepository: FolderStateRepository by lazy {
        injector.folderStateRepository
    }
    /**
     * Filtre envoyé par la vue
     */
    private val _filter = MutableLiveData(FolderMailboxData())

    private var visibleFolderCount = 0
    private var deferredFolderUpdate = false

    companion object {

        private val LOGGER = LoggerFactory.getLogger(MailboxViewModel::class.java)

    }

    internal val filterLiveData: MutableLiveData<FolderMailboxData>
        get() = _filter

    val folderPropertiesLiveData: LiveData<List<FolderRefreshDate>>
        @UiThread get() = folderRepository.liveFolderCounts()


    /**
     * Fusionne les dossiers, les mails et les comptes externes pour calculer les compteurs et l'état de chaque dossier
     */

    val inboxFoldersLiveData: LiveData<List<Folder>>
        /**
         * Each read of this property builds a new LiveData and new source subscriptions, so
         * callers should keep the returned instance rather than read the property again.
         */
        @UiThread get() = liveData {

            val data: MediatorLiveData<List<Folder>> = MediatorLiveData()
            var folders: List<Folder>? = null
            var mails: List<Mail>? = null
            var telreDor: List<ExternalAccountModel>? = null

            fun mergeFolders(): List<Folder> = folders!!.map { folder ->
                if (folder.isPertinentVirtual() || folder.isClientOrPolled()) {
                    val linkedName = folders!!.firstOrNull { it.functionalName == folder.stripVirtualSuffix() }?.name
                    // An alias or virtual folder shows the display name of the folder whose
                    // functionalName matches its linkedFolderName, and keeps its own name when
                    // that match is missing or empty.
                    val displayName = if (linkedName.isNullOrEmpty()) folder.name else linkedName
                    // Counts add the folder's stored value to each mail's contribution for it. For
                    // example, a stored unreadCount of 3 plus two mails contributing 1 each gives
                    // 5.
                    val unreadCount = folder.unreadMessagesCount + mails!!.sumOf { it.getFolderOrder(folder) }
                    val mailCount = folder.messagesCount + mails!!.sumOf { it.getMoveOrder(folder) }
                    // The status comes from the external account with the same accountId, and is
                    // OK when no account matches.
                    val account = telreDor!!.firstOrNull { folder.extfId == it.externalId }
                    folder.copy(
                        unreadMessagesCount = unreadCount,
                        name = displayName,
                        messagesCount = mailCount,
                        lastErrorType = account?.lastErrorType ?: ResultCode.OK
                    )
                } else {
                    val unreadCount = folder.unreadMessagesCount + mails!!.sumOf { it.getFolderOrder(folder) }
                    val mailCount = folder.messagesCount + mails!!.sumOf { it.getMoveOrder(folder) }
                    // Un dossier d'envoi contenant un mail en échec d'envoi est signalé
                    val status = if (folder.isOutbox()) {
                        // An outbox is flagged OUTGOING_NOT_SENT as soon as one mail resolved to
                        // it has status FAIL_SEND.
                        if (mails!!.any { folder.functionalName == it.getDisplayFolder(accountRepository.isNewsletterFilterEnabled()) && it.state == DraftState.FAIL_SEND }) {
                            ResultCode.OUTGOING_NOT_SENT
                        } else {
                            ResultCode.OK
                        }
                    } else {
                        ResultCode.OK
                    }
                    folder.copy(
                        unreadMessagesCount = unreadCount,
                        messagesCount = mailCount,
                        lastErrorType = status
                    )
                }
            }

            val folderList = folderRepository
                .observeUnreadFolders()
                .asLiveData()
            // Every emission from any of the three sources recomputes the whole folder list from
            // the latest values of all three.
            data.addSource(folderList) {
                folders = it
                // No list is published until folders, mails and external accounts have each
                // emitted once, which is what keeps the non-null assertions in mergeFolders from
                // failing.
                if (mails != null && telreDor != null) {
                    data.value = mergeFolders()
                }
            }

            val mailList = mailRepository
                .observeMailList()
                .asLiveData()
            data.addSource(mailList) {
                mails = it
                if (folders != null && telreDor != null) {
                    data.value = mergeFolders()
                }
            }

            val accountList = accountRepository.observeTelreDor().asLiveData()
            data.addSource(accountList) {
                telreDor = it
                if (folders != null && mails != null) {
                    data.value = mergeFolders()
                }
            }

            emitSource(data)

        }

    fun isNewsletterFilterEnabled() = accountRepository.isNewsletterFilterEnabled()

    fun fetchDemand(adUnit: AdUnit, bidderAdapter: AdmaxBidderAdapter, onCompleteListener: OnCompleteListener) {
        // The bidding call runs on the IO dispatcher of the injected scope, never on the caller's
        // thread.
        injector.ioScope.launch(injector.appExecutors.diskScope) {
            adUnit.fetchDemand(bidderAdapter, onCompleteListener)
        }
    }

    fun deleteMail(mail: Mail) = draftRepository.deleteDraft(mail)

    /**
     * A mail of the outbox (opened from it) goes back to the drafts, to be edited and sent again.
     */
    fun prepareForEdit(mail: Mail) = draftRepository.cancelSendMailAndKeepEditing(mail)

    /**
     * The analytics event is logged first. The folder is deleted only after the pending actions
     * job has completed, so queued actions run before the deletion. The returned Job lets the
     * caller wait for both steps.
     */
    @UiThread
    fun emptyFolder(folder: Folder) = injector.ioScope.launch(Dispatchers.Default) {
        val event = Event.a().u().i(injector.applicationContext.getString(R.string.mail_user_action_empty_folder)).x(folder.functionalName).h()
        Analytics.getInstance().track(event)
        actionQueue.syncActionsJob().join()
        folderRepository.emptyingFolder(folder)
    }

    fun getMailById(mailId: Long) = mailRepository.observeMailById(mailId)

    /**
     * Idle when the mail's content is stored, a Failure when it is missing.
     */
    fun loadMailAsync(mailPkId: Long) = mailRepository.fetchMailBody(mailPkId)

    /**
     * What the folder info row shows for the folder: the error of its last refresh.
     */
    @UiThread
    fun getFolderProperties(folder: Folder): LiveData<FolderProperties>? =
        folderRepository.observeFolder(folder.functionalName).asLiveData().map { FolderProperties(it.functionalName, it.lastErrorType) }

    /**
     * A click on the folder info row refreshes the folder shown again.
     */
    fun onFolderInfoClicked() {
        _filter.value?.folder?.let { mailRepository.refreshFolderMails(it.functionalName) }
    }

    @UiThread
    fun getMailsForFolder(folder: Folder, filterType: MailFilter, isHeaderOnly: Boolean) = mailRepository.pageMails(folder, filterType, isHeaderOnly)

    fun getContactEmailsLiveData(): LiveData<List<MailError>> = mailRepository.observeMailPreviews()

    fun getCommercialDataLiveData(currentFolder: Folder) : LiveData<CommercialNativeAdData?> = folderStateRepository.observeFolderState(currentFolder).map {
				data -> data
	}


    /**
     * Correspond à la méthode qui détermine si une sync d'un mail est encours
     * @return true si une sync est encours, false sinon
     */
    fun isSyncInProgress() = injector.appConfig.isGoogleAdBackFillEnabled()


    /**
     * Correspond à la méthode qui détermine si une auto-sync devrait se faire
     * @return retourne une valeur
     */
    fun isAutoSyncEnabled() = injector.appConfig.isAdMaxEnabled


    /**
     * Enregistre le filtre à utiliser pour les mails
     */
    @UiThread
    fun setFilterType(filterType: MailFilter) {
        // Only a real change of filter is logged. The cache is still cleared and the value is
        // still reassigned when the filter is unchanged, and that assignment notifies observers
        // again.
        if (filterType != _filter.value?.filterType) {
            val event = SearchViewModel.buildFilterEvent(filterType, R.string.mail_user_action_list_filter, injector.applicationContext.resources).h()
            Analytics.getInstance().track(event)
        }
        clearMailboxCache()
        _filter.value = _filter.value?.copy(filterType = filterType)
    }

    /** Gestion des appels de la liste d'affichage */

    fun setVisibleCountAndFolder(count: Int, currentFolder: Folder) {
        visibleFolderCount = count
        // A deferred refresh is retried here. With a count of 0 it stays deferred.
        if (deferredFolderUpdate) {
            updateCurrentFolder(currentFolder)
        }
    }

    /**
     * Lance le chargement de la mailList en tâche de fond
     */
    fun getLoadJob() = mailRepository.newSyncSession()

    /**
     * Indique le dossier que l'utilisateur souhaite consulter et provoque l'éventuelle mise à jour de la liste des mails
     */
    @UiThread
    fun setCurrentFolder(folder: Folder?) {
        val newFolderName = folder?.functionalName
        val currentFolderName = _filter.value?.folder?.functionalName
        // Folders are compared by functionalName, so selecting a folder with the same name does
        // nothing.
        if (newFolderName != currentFolderName) {
            // The visible count and any deferred refresh belong to the previous folder, so both
            // are reset before the new folder is published.
            visibleFolderCount = 0
            deferredFolderUpdate = false
            clearMailboxCache()
            _filter.value = _filter.value?.copy(
                folder = folder
            )
        }
    }

    /**
     * Reset le service de files d'instruction
     */
    private fun clearMailboxCache() {
        actionQueue.stopActions()
    }

    /**
     * Rafraîchit le dossier courant si des éléments sont visibles, sinon diffère la mise à jour
     */
    fun updateCurrentFolder(currentFolder: Folder) {
        // A refresh runs only while at least one item is visible. Otherwise it is deferred until
        // setVisibleCountAndFolder reports a count.
        if (visibleFolderCount > 0) {
            folderStateRepository.refreshFolder(currentFolder)
            deferredFolderUpdate = false
        } else {
            deferredFolderUpdate = true
        }
    }

    fun getNewsletterFilterLiveData(): LiveData<Boolean> = accountRepository.newsletterFilter()

    fun getTabletModeLiveData(): LiveData<Boolean> = accountRepository.observeTabletMode()
}

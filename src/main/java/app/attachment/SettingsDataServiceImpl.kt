/*
 * Keeps the mail account's settings in step between the server's settings web service, the local
 * Room tables and the shared "prefs" store, and gives the rest of the app Flows and LiveData to
 * watch. Refresh methods fetch a section from the service and, on success, replace the matching
 * local table inside one database transaction, so watchers see the new rows once the transaction
 * commits. Update methods first send the change to the server and then either store the server's
 * reply or start a fresh refresh. Most of the work runs in coroutines started on
 * mailStore.diskScope. The newsletter filter and tablet mode flags are kept in memory and mirrored
 * to preferences and LiveData, while showImages is read from preferences on each call.
 */
package app.attachment

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.room.withTransaction
import com.dalrera.android.services.common.api.data.Event
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.model.AccountError
import com.welvelia.android.lordatia.model.AliasModel
import com.welvelia.android.lordatia.model.EmptyError
import com.welvelia.android.lordatia.model.ExternalAccountModel
import com.welvelia.android.lordatia.model.Idle
import com.welvelia.android.lordatia.model.Result
import com.welvelia.android.lordatia.model.SendMailError
import com.welvelia.android.lordatia.model.UnknownError
import com.welvelia.android.lordatia.ws.accounts.AliasPreferencesResponse
import com.welvelia.android.lordatia.ws.accounts.ExternalAccountResponse
import com.welvelia.android.lordatia.ws.accounts.GetAppliMailNotifPreferencesResponse
import com.welvelia.android.lordatia.ws.accounts.GetSignaturePreferencesResponse
import com.welvelia.android.lordatia.ws.accounts.SettingsWsProvider
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mail.database.dao.AliasDao
import mail.database.dao.ExternalAccountDao
import mail.database.dao.FromAddressDao
import mail.database.dao.NotificationsPreferencesDao
import mail.database.dao.SignatureDao
import app.database.entity.AliasEntity
import app.database.entity.FromAddressEntity
import app.database.entity.MailSignatureEntity
import app.database.entity.NotificationsPreferencesEntity
import mail.model.FolderType
import mail.model.FromAddress
import mail.model.MailSignature
import mail.model.NewsletterMode
import mail.model.SimpleContact
import app.mail.converters.toEntity
import preferences.AppPreferences
import ws.support.WsResult
import java.util.Locale
import app.mail.repository.FolderListRepository
import app.mail.repository.AccountRepository
import app.mail.injection.MailInjector
import app.mail.convert.ApiErrorCode
import com.welvelia.android.lordatia.database.MailDatabase

/**
 * The settings data service Implementation
 *
 * @param injector A [MailInjector]
 */
class SettingsDataServiceImpl(injector: MailInjector) : BaseAttachmentDataService(injector),
    AccountRepository {

    /**
     * Each DAO is fetched from mailDatabase only on first use, not when the service is built.
     */
    private val externalAccountDao: ExternalAccountDao by lazy { mailDatabase.externalAccountDao() }
    private val fromAddressDao: FromAddressDao by lazy { mailDatabase.fromAddressDao() }
    private val aliasDao: AliasDao by lazy { mailDatabase.aliasDao() }
    private val signatureDao: SignatureDao by lazy { mailDatabase.signatureDao() }
    private val notificationsPreferencesDao: NotificationsPreferencesDao by lazy { mailDatabase.notificationsPreferencesDao() }
    private val folderListRepository: FolderListRepository by lazy { injector.folderListRepository }
    internal val settingsWsProvider: SettingsWsProvider by lazy { injector.settingsWsProvider }

    private val context: Context by lazy { injector.applicationContext }
    /**
     * Read once at construction and then kept in memory; when the key has never been written, the
     * filter counts as enabled.
     */
    private var newsletterFilterEnabled: Boolean =
        AppPreferences.getInstance(injector.applicationContext)
            .getBoolean("prefs", "enableNewsletterFilter", true)
    private var newsletterFilterLiveData: MutableLiveData<Boolean> =
        MutableLiveData(newsletterFilterEnabled)
    /**
     * Read from preferences once, like the newsletter flag, defaulting to true; later changes go
     * through setTabletModeEnabled.
     */
    private var tabletModeEnabled: Boolean =
        AppPreferences.getInstance(injector.applicationContext)
            .getBoolean("prefs", "enableTabletMode", true)
    private var tabletModeLiveData: MutableLiveData<Boolean> = MutableLiveData(tabletModeEnabled)

    /**
     * Refreshes the folder list now and once more after a short delay
     *
     * @return the launched refresh job
     */
    internal suspend fun refreshFolderList(): Job {
        return scope.launch(mailStore.diskScope) {
            folderListRepository.refreshFolderListAsync()
            delay(5000)
            folderListRepository.refreshFolderListAsync()
        }
    }

    /**
     * Fire-and-forget: the caller gets no result, and any non-success reply leaves the stored
     * signatures as they are.
     */
    override fun refreshSignaturePreferences(): Job {
        return scope.launch(mailStore.diskScope) {
            val result = settingsWsProvider.getSignaturePreferences()
            when (result) {
                is WsResult.Success -> {
                    handleGetSignaturePreferencesResponse(result.value)
                }

                else -> {}
            }
        }
    }

    override suspend fun getAddresses(): List<FromAddress> {
        return fromAddressDao.getAddresses()
    }

    override fun observeTabletMode(): LiveData<Boolean> {
        return tabletModeLiveData
    }

    /**
     * Maps the reply to a result: Failure gives NetworkError, Error gives EmptyError, and Success
     * stores the aliases before giving Idle.
     */
    override fun refreshAliasPreferencesAsync(): Deferred<Result<*>> {
        return scope.async(mailStore.diskScope) {
            val result = settingsWsProvider.getAliasPreferences()
            when (result) {
                is WsResult.Failure -> SendMailError.NetworkError

                is WsResult.Error -> EmptyError

                is WsResult.Success -> {
                    handleAliasPreferencesResponse(result.value)
                    Idle
                }
            }

        }
    }

    override fun observeTelreDor(): Flow<List<ExternalAccountModel>> {
        return externalAccountDao.getAllTelreDorFlow()
    }

    override fun observeSenderAddresses(): Flow<List<FromAddress>> {
        return fromAddressDao.observeAll()
    }

    override fun isNewsletterFilterEnabled(): Boolean {
        return newsletterFilterEnabled
    }

    override fun observeSignature(): Flow<MailSignature> {
        // Nothing is emitted while no default signature is stored, because null values are
        // filtered out.
        return signatureDao.observeDefault().filterNotNull()
    }

    override fun getSignatureAsync(): Deferred<MailSignature?> = scope.async(mailStore.diskScope) {
        signatureDao.getDefault()
    }

    override fun getDefaultFromAddressAsync(): Deferred<SimpleContact?> = scope.async(mailStore.diskScope) {
        // Picks the first stored address marked userDefault and gives null when no address has
        // that mark.
        fromAddressDao.getAddresses().firstOrNull { it.userDefault }?.toRecipient()
    }

    override fun updateSignature(signature: MailSignature): Deferred<Result<*>> {
        return scope.async(mailStore.diskScope) {
            setSignaturePreferencesAsync(signature)
        }
    }

    /**
     * Unlike setDefaultFromAddressAsync, a successful change here reloads the whole sender list
     * from the server and waits for it, so the result is that refresh's result.
     */
    override fun setDefaultSender(defaultFrom: FromAddress): Deferred<Result<*>> {
        return scope.async(mailStore.diskScope) {
            when (settingsWsProvider.setDefaultFromAddress(defaultFrom.email)) {
                is WsResult.Success -> refreshPrefCompoAsync().await()
                is WsResult.Failure -> SendMailError.NetworkError
                else -> UnknownError
            }
        }
    }

    override fun observeAlias(aliasId: Int): Flow<AliasModel> {
        return aliasDao.getAliasFlow(aliasId = aliasId).filterNotNull()
    }

    override fun observeAliases(): Flow<List<AliasModel>> {
        return aliasDao.getAllAliasesFlow()
    }

    override fun liveTelreDor(): LiveData<List<ExternalAccountModel>> {
        return externalAccountDao.observeAllTelreDor()
    }

    override suspend fun checkCredentials(): Boolean {
        // True only when the DAO reports true; a null answer counts as false.
        return aliasDao.isAliasQuotaExceeded() == true
    }

    override fun observeExternalAccount(externalAccountId: Long): Flow<ExternalAccountModel?> {
        return externalAccountDao.getExternalAccountFlowById(externalAccountId = externalAccountId)
    }

    /**
     * Any non-success reply is ignored and the stored external accounts stay as they are.
     */
    override fun refreshTelreDor(): Job {
        return scope.launch(mailStore.diskScope) {
            val result = settingsWsProvider.getTelreDor()
            when (result) {
                is WsResult.Success -> {
                    handleExternalAccountResponse(result.value)
                }

                else -> {}
            }
        }
    }

    /**
     * The id, email and display name of the alias are all sent, with the action "update".
     */
    override fun updateAlias(alias: AliasModel): Deferred<Result<*>> {
        return submitAliasAction(
            alias.aliasId,
            "update",
            alias.aliasEmail,
            alias.aliasName
        )
    }

    override fun updateExternalAccountAsync(
        externalAccountId: Long,
        folderName: String,
        displayName: String,
        password: String
    ): Deferred<Result<*>> {
        return scope.async(mailStore.diskScope) {
            // The server needs the account's external id and address, so an account missing from
            // the local table fails with UnknownAccount before any network call.
            val account = externalAccountDao.getExternalAccountById(externalAccountId)
                ?: return@async AccountError.UnknownAccount
            val result = settingsWsProvider.updateExternalAccount(
                account.externalId,
                account.address,
                folderName, displayName, password
            )
            when (result) {
                is WsResult.Failure -> SendMailError.NetworkError

                is WsResult.Error -> when (result.status) {
                    // Only these two server codes get their own errors; every other Error status
                    // becomes UnknownError.
                    ApiErrorCode.EXTERNAL_ACCOUNT_AUTHENTIFICATION_FAILED -> AccountError.BadAuthentication
                    ApiErrorCode.EXTERNAL_ACCOUNT_UNAVAILABLE -> AccountError.AccountUnavailable
                    else -> UnknownError
                }

                is WsResult.Success -> {
                    handleExternalAccountResponse(result.value)
                    // The folder list and sender list refreshes are started but not awaited, so
                    // Idle is returned before they finish.
                    refreshFolderList()
                    refreshPrefCompoAsync()
                    Idle
                }
            }
        }
    }

    override fun removeAlias(aliasId: Int): Deferred<Result<*>> {
        // Only the id is sent for a delete; email and display name stay null.
        return submitAliasAction(aliasId, "delete")
    }

    override fun setTabletModeEnabled(enabled: Boolean) {
        // Preferences and the LiveData are written only when the value changes, so repeating the
        // current value does nothing.
        if (enabled != tabletModeEnabled) {
            tabletModeEnabled = enabled
            AppPreferences.getInstance(injector.applicationContext)
                .putBoolean("prefs", "enableTabletMode", tabletModeEnabled)
            // postValue may be called from any thread; LiveData hands the value to observers on
            // the main thread.
            tabletModeLiveData.postValue(tabletModeEnabled)
        }
    }

    override fun addExternalAccountAsync(
        name: String,
        mail: String,
        password: String
    ): Deferred<Result<*>> {
        return scope.async(mailStore.diskScope) {
            // Nothing is sent to the server here; the checks only use the locally stored accounts.
            val listOfAccounts = externalAccountDao.getAllTelreDor()
            if (listOfAccounts.any { it.address.compareTo(mail, true) == 0 }) {
                return@async AccountError.AccountAlreadyCreated
            }
            // Five stored accounts is the limit: with 5 already present, size 5 >= 5 gives
            // TooManyAccounts, while with 4 the add may go ahead.
            if (listOfAccounts.size >= 5) {
                return@async AccountError.TooManyAccounts
            }
            // On passing both checks, the caller gets an AddExternalAccountContinuation built from
            // the same name, address and password.
            AddExternalAccountContinuation(name, mail, password)
        }
    }

    override fun observeNotificationsPreferences(): LiveData<NotificationsPreferencesEntity?> {
        // Each call starts a server refresh; the returned LiveData then shows the stored row and
        // picks up whatever the refresh writes.
        refreshAppliNotifPreferences()
        return notificationsPreferencesDao.observe()
    }

    override fun setShowImages(showImages: Boolean) {
        // Unlike the two cached flags, this value is not kept in memory; showImages() reads it
        // back from preferences each time.
        AppPreferences.getInstance(injector.applicationContext)
            .putBoolean("prefs", "showImages", showImages)

    }

    override fun addAlias(aliasEmail: String, aliasSenderName: String): Deferred<Result<*>> {
        // No alias id is sent, so an alias is added rather than changed.
        return submitAliasAction(aliasAction = "add", aliasEmail = aliasEmail, aliasDisplayName = aliasSenderName)
    }

    override fun setAppliNotifPreferencesAsync(mailTypeFilter: NewsletterMode): Deferred<Result<*>> {
        return scope.async(mailStore.diskScope) {
            // Only SUPPRESS_NEWSLETTERS sends "newsletter"; every other mode sends an empty
            // filter.
            val typeFilter = if (mailTypeFilter == NewsletterMode.SUPPRESS_NEWSLETTERS) "newsletter" else ""
            when (settingsWsProvider.setAppliMailNotifPreferences(typeFilter = typeFilter)) {
                is WsResult.Success -> withContext(mailStore.diskScope) {
                    // The table is cleared before the upsert, so after a successful call it holds
                    // just the one row with the chosen mode; on failure the stored row is left
                    // alone.
                    notificationsPreferencesDao.deleteAll()
                    notificationsPreferencesDao.upsertNotificationsPreferences(
                        NotificationsPreferencesEntity(
                            mailTypeFilter = mailTypeFilter
                        )
                    )
                    Idle
                }
                is WsResult.Failure -> SendMailError.NetworkError
                else -> UnknownError
            }
        }
    }

    override fun setNewsletterFilterEnabled(newsletterFilter: Boolean) {
        // Same change-only rule as tablet mode: the cached value, the stored preference and the
        // LiveData are updated together, and only on a real change.
        if (newsletterFilter != newsletterFilterEnabled) {
            newsletterFilterEnabled = newsletterFilter
            AppPreferences.getInstance(injector.applicationContext)
                .putBoolean("prefs", "enableNewsletterFilter", newsletterFilterEnabled)
            newsletterFilterLiveData.postValue(newsletterFilterEnabled)
        }
    }

    override fun newsletterFilter(): LiveData<Boolean> {
        return newsletterFilterLiveData
    }

    override fun reset() {
        super.reset()
        // After the "prefs" store is cleared, the reads below fall back to their defaults, so both
        // flags come back as true.
        AppPreferences.getInstance(injector.applicationContext).clear("prefs")
        newsletterFilterEnabled =
            AppPreferences.getInstance(injector.applicationContext).getBoolean(
                "prefs",
                "enableNewsletterFilter",
                true
            )
        // The newsletter LiveData is likewise replaced, so observers must call newsletterFilter()
        // again to keep getting values.
        newsletterFilterLiveData = MutableLiveData(newsletterFilterEnabled)
        tabletModeEnabled =
            AppPreferences.getInstance(injector.applicationContext)
                .getBoolean("prefs", "enableTabletMode", true)
        // This is a new LiveData instance; observers of the previous one get no further values and
        // must call observeTabletMode() again.
        tabletModeLiveData = MutableLiveData(tabletModeEnabled)
    }

    /**
     * Rebuilds the sender address table from the server's composition preferences. Failure gives
     * NetworkError and any other non-success gives EmptyError.
     */
    override fun refreshPrefCompoAsync(): Deferred<Result<*>> {
        return scope.async(mailStore.diskScope) {
            val result = settingsWsProvider.getPrefCompo()
            when (result) {
                is WsResult.Success -> {
                    // the sender addresses, the one the user chose as default marked
                    val defaultFrom = result.value.preferences.orEmpty().flatMap { it.preference }
                        .firstOrNull { it.name == "defaultSendingAddress" }?.value
                    // The delete and insert share one transaction, so watchers of the address Flow
                    // never see the table empty between the two steps.
                    mailDatabase.withTransaction {
                        fromAddressDao.deleteAll()
                        fromAddressDao.insertAll(result.value.fromList?.from.orEmpty().map {
                            // userDefault is set on every address whose email equals the server's
                            // defaultSendingAddress, so two entries with the same email but
                            // different types are both marked. If the preference is missing,
                            // defaultFrom is null and no entry is marked.
                            FromAddressEntity(email = it.fromEmail, displayName = it.fromDisplayName, type = it.fromType,
                                fromExtType = it.fromExtType?.value, status = it.fromStatus,
                                defaultAddress = it.fromDefault == 1, userDefault = it.fromEmail == defaultFrom)
                        })
                        Idle
                    }
                }

                is WsResult.Failure -> SendMailError.NetworkError

                else -> EmptyError
            }
        }
    }

    /**
     * Shared by add, update and delete. Every non-success reply, network failure included, becomes
     * UnknownError.
     */
    private fun submitAliasAction(
        aliasId: Int? = null,
        aliasAction: String,
        aliasEmail: String? = null,
        aliasDisplayName: String? = null
    ): Deferred<Result<*>> {
        return scope.async(mailStore.diskScope) {
            val result = settingsWsProvider.setAliasPreferences(aliasId, aliasAction, aliasEmail, aliasDisplayName)
            when (result) {
                is WsResult.Success -> {
                    handleAliasPreferencesResponse(result.value)
                    Idle
                }

                else -> UnknownError
            }
        }
    }

    override fun showImages(): Boolean {
        // Defaults to true while the preference is unset or after reset() clears the store.
        return AppPreferences.getInstance(injector.applicationContext)
            .getBoolean("prefs", "showImages", true)
    }

    override fun deleteExternalAccountAsync(externalAccountId: Long): Deferred<Result<*>> {
        return scope.async(mailStore.diskScope) {
            val result = settingsWsProvider.deleteExternalAccount(externalAccountId)
            when (result) {
                is WsResult.Success -> {
                    // The local row is deleted directly instead of reloading the account list. The
                    // folder and sender list refreshes that follow are started but not awaited.
                    externalAccountDao.deleteExternalAccountById(externalAccountId)
                    refreshFolderList()
                    refreshPrefCompoAsync()
                    Idle
                }

                is WsResult.Failure -> SendMailError.NetworkError

                else -> UnknownError
            }
        }
    }

    override fun refreshAppliNotifPreferences(): Job {
        return scope.launch(mailStore.diskScope) {
            val result = settingsWsProvider.getAppliMailNotifPreferences()
            when (result) {
                is WsResult.Success -> {
                    handleGetAppliNotifPreferences(result.value)
                }

                else -> {}
            }
        }
    }

    /**
     * A reply with no from list is logged and leaves the stored accounts as they are. Otherwise
     * the table is fully replaced with the reply's accounts.
     */
    internal suspend fun handleExternalAccountResponse(externalAccountResponse: ExternalAccountResponse) {
        val fromAddress = externalAccountResponse.fromList
        if (fromAddress == null) {
            injector.eventReporter.logEvent(
                Event.a()
                    .s("data_external_accounts")
                    .i("empty_from_list")
                    .h()
            )
            return
        }
        mailDatabase.withTransaction {
            externalAccountDao.deleteAll()
            val from = fromAddress.from
            // Each account takes its display name from the from entry whose email exactly matches
            // its address, and gets null when none matches.
            val accounts = externalAccountResponse.externalAccountList.externalAccountList.map {
                it.toEntity(
                    from.firstOrNull { fromAddress ->
                        fromAddress.fromEmail == it.address
                    }?.fromDisplayName
                )
            }
            externalAccountDao.insertAll(accounts)
        }
    }

    /**
     * A reply with no alias list is logged and the stored aliases are kept; otherwise the alias
     * table is fully replaced.
     */
    private suspend fun handleAliasPreferencesResponse(aliasPreferencesResponse: AliasPreferencesResponse) {
        val aliasResponse = aliasPreferencesResponse.aliasList
        if (aliasResponse == null) {
            injector.eventReporter.logEvent(
                Event.a()
                    .s("data_alias_preferences")
                    .i("empty_alias_list")
                    .h()
            )
            return
        }
        mailDatabase.withTransaction {
            aliasDao.deleteAll()
            val mapNotNull = aliasResponse.alias
            val aliasQuota = aliasPreferencesResponse.aliasQuota
            // Counts only aliases whose type maps to FolderType.INTERNAL. Every alias gets the
            // same flag, true when the quota is at or below that count: with quota 3 and 3
            // internal aliases, 3 <= 3 gives true for all of them.
            val nbrAlias =
                mapNotNull.filter { mailDto -> FolderType.fromId(mailDto.aliasType) == FolderType.INTERNAL }.size
            val aliases: List<AliasEntity> = mapNotNull.map { alias ->
                alias.toEntity(aliasQuota <= nbrAlias)
            }
            aliasDao.insertOrUpdateAliases(*aliases.toTypedArray())
        }
    }

    /**
     * A missing signature list is logged and the stored signatures are kept; an empty list is
     * handled differently below.
     */
    private suspend fun handleGetSignaturePreferencesResponse(getSignaturePreferencesResponse: GetSignaturePreferencesResponse) {
        val signatureResponse = getSignaturePreferencesResponse.signatureList
        if (signatureResponse == null) {
            injector.eventReporter.logEvent(
                Event.a()
                    .s("data_signature_preferences")
                    .i("empty_signature_list")
                    .h()
            )
            return
        }
        mailDatabase.withTransaction {
            signatureDao.deleteAll()
            val list = signatureResponse.signature.map { it.toEntity() }
            // When the server sends an empty list, one local signature is stored from the app's
            // default signature string and marked default, so observeSignature still has a value
            // to emit.
            if (list.isNotEmpty()) {
                signatureDao.upsert(*list.toTypedArray())
            } else {
                val defaultSignature = MailSignatureEntity(
                    signHtml = context.getString(R.string.mail_signature_default),
                    signDefault = true,
                )
                signatureDao.upsert(defaultSignature)
            }
        }
    }

    /**
     * The stored preference is always replaced with one row, even when the reply names no mail
     * types.
     */
    private suspend fun handleGetAppliNotifPreferences(getAppliMailNotifPreferencesResponse: GetAppliMailNotifPreferencesResponse) {
        mailDatabase.withTransaction {
            notificationsPreferencesDao.deleteAll()
            val notificationsPreferencesEntity =
                if (getAppliMailNotifPreferencesResponse.mailTypesToBlock != null) {
                    // Types are lowercased before the check, so ["Newsletter"] gives
                    // SUPPRESS_NEWSLETTERS. A missing inner list becomes empty and gives
                    // INCLUDE_NEWSLETTERS.
                    val lowerCase =
                        getAppliMailNotifPreferencesResponse.mailTypesToBlock?.mailTypesToBlock?.map { s ->
                            s.lowercase(Locale.ROOT)
                        } ?: listOf()
                    NotificationsPreferencesEntity(mailTypeFilter = if (lowerCase.contains("newsletter")) NewsletterMode.SUPPRESS_NEWSLETTERS else NewsletterMode.INCLUDE_NEWSLETTERS)
                } else {
                    NotificationsPreferencesEntity(mailTypeFilter = NewsletterMode.INCLUDE_NEWSLETTERS)
                }
            notificationsPreferencesDao.upsertNotificationsPreferences(
                notificationsPreferencesEntity
            )
        }

    }

    companion object {
        private val LOG: org.slf4j.Logger = org.slf4j.LoggerFactory.getLogger(SettingsDataServiceImpl::class.java)

    }


    /**
     * Sets the default sender locally instead of reloading the list. An empty email fails with
     * EmptyError before any network call.
     */
    suspend fun setDefaultFromAddressAsync(fromAddr: FromAddress): Result<*> {
        if (fromAddr.email.isEmpty()) {
            return EmptyError
        }
        return withContext(mailStore.diskScope) {
            val res = settingsWsProvider.setDefaultFromAddress(fromAddr.email)
            when (res) {
                is WsResult.Success -> {
                    val appPreferences = AppPreferences.getInstance(injector.applicationContext)
                    appPreferences.putString(
                        "prefs",
                        "COMPO#\$#defaultSendingAddress",
                        fromAddr.email
                    )
                    // Exactly the rows whose email and fromExtType both match are marked
                    // userDefault, and every other row is cleared. This way an address used with
                    // two types has only one of its rows marked.
                    val signatures = fromAddressDao.getAllEntities().map {
                        it.copy(userDefault = it.email == fromAddr.email && it.fromExtType == fromAddr.fromExtType)
                    }
                    fromAddressDao.upsert(*signatures.toTypedArray())
                    Idle
                }
                is WsResult.Failure -> {
                    SendMailError.NetworkError
                }
                is WsResult.Error -> {
                    UnknownError
                }
            }
        }
    }

    /**
     * Sends up to two server calls: one for the signature's HTML and one for its default mark.
     * Each call is skipped when that part is unchanged, and the two results are then merged.
     */
    suspend fun setSignaturePreferencesAsync(signature: MailSignature): Result<*> {
        // The stored row is read before the disk context is entered. A stored row whose id is -1
        // is treated as no old signature at all.
        val signOld = signatureDao.getById(signature.signId)
            .takeIf { it?.signId != -1 }

        // An id of -1 marks a signature the server doesn't know yet, so no id is sent and the
        // action below becomes "add".
        var idToUse: Int? = signature.signId.takeIf { it != -1 }
        // The content call is made only when the HTML differs from the stored copy or there is no
        // stored copy. For example, a new signature with id -1 and no stored row has signOld null,
        // so null differs from its HTML and "add" is chosen.
        val actionToUse =
            if (signOld?.signHtml != signature.signHtml) {
                if (idToUse == null) {
                    "add"
                } else {
                    "update"
                }
            } else null
        return withContext(mailStore.diskScope) {
            var res1: Result<*>? = null
            if (actionToUse != null) {
                res1 = when (val response = settingsWsProvider.setSignaturePreferences(
                    action = actionToUse,
                    idSign = idToUse,
                    newSignName = signature.signName,
                    htmlBody = signature.signHtml
                )) {
                    is WsResult.Success -> {
                        val signatures = response.value.signatureList?.signature
                            ?.map { it.toEntity() }
                            ?.takeIf { it.isNotEmpty() }
                        // An empty or missing signature list in a successful reply leaves the
                        // local table untouched, and the step still counts as Idle.
                        if (signatures != null) {
                            mailDatabase.withTransaction {
                                signatureDao.deleteAll()
                                signatureDao.upsert(*signatures.toTypedArray())
                            }
                            if (actionToUse == "add") {
                                // A new signature has no id until the server answers, so the id of
                                // the returned signature whose HTML matches the saved one is used
                                // for the default call below. If the reply has no signatures or no
                                // match, idToUse stays null.
                                idToUse = signatures.lastOrNull { it.signHtml == signature.signHtml }?.signId
                            }
                        }
                        Idle
                    }
                    is WsResult.Failure -> {
                        SendMailError.NetworkError
                    }
                    is WsResult.Error -> {
                        UnknownError
                    }
                }
            }
            // When signOld is null, the null flag can never equal the Boolean, so the default call
            // is always made for a signature that wasn't stored before.
            if (signOld?.signDefault == signature.signDefault) {
                return@withContext res1.combine(null)
            }
            // Sends the id to make it default, or -1 to drop the default mark. After an "add" with
            // no matching returned signature, idToUse is null and null is sent.
            val res2 = when (val response = settingsWsProvider.setSignaturePreferences(
                "default",
                if (signature.signDefault) idToUse else -1)
            ) {
                is WsResult.Success -> {
                    val signatures = response.value.signatureList?.signature
                        ?.map { it.toEntity() }
                        ?.takeIf { it.isNotEmpty() }
                    if (signatures != null) {
                        mailDatabase.withTransaction {
                            signatureDao.deleteAll()
                            signatureDao.upsert(*signatures.toTypedArray())
                        }
                    }
                    Idle
                }
                is WsResult.Failure -> {
                    SendMailError.NetworkError
                }
                is WsResult.Error -> {
                    UnknownError
                }
            }
            // A null res1 means no content call was made, and combine treats it as success.
            res1.combine(res2)
        }
    }

    /**
     * Merges two step results with null counting as success. NetworkError wins over UnknownError,
     * and anything else, EmptyError included, gives Idle: for example, UnknownError combined with
     * NetworkError gives NetworkError, and null combined with Idle gives Idle.
     */
    private fun Result<*>?.combine(other: Result<*>?): Result<*> {
        // A network error takes precedence over an unknown error
        if (this is SendMailError.NetworkError || other is SendMailError.NetworkError) {
            return SendMailError.NetworkError
        }
        if (this is UnknownError || other is UnknownError) {
            return UnknownError
        }
        return Idle
    }
}

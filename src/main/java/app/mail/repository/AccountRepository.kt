/*
 * Declares the account settings contract: external accounts, signature, aliases, sender addresses,
 * the newsletter filter, image and tablet display flags, and notification preferences. Readers
 * collect a Flow, observe a LiveData, or await a Deferred. Writes that report an outcome return a
 * Deferred Result for the caller to await, and refresh calls return a Job. A few flags are read
 * and written synchronously through plain Boolean getters and Unit setters. As a Resettable, an
 * implementation also provides reset.
 */
package app.mail.repository

import androidx.lifecycle.LiveData

import com.welvelia.android.lordatia.model.AliasModel
import com.welvelia.android.lordatia.model.ExternalAccountModel
import com.welvelia.android.lordatia.model.Result

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

import mail.model.FromAddress
import mail.model.MailSignature
import mail.model.NewsletterMode
import mail.model.SimpleContact
import app.database.entity.NotificationsPreferencesEntity

/**
 * Repository contract for account, alias, external account, and signature configuration.
 */
interface AccountRepository : Resettable {
    /**
     * Collected as a Flow, whereas liveTelreDor hands the same element type to LiveData observers.
     */
    fun observeTelreDor(): Flow<List<ExternalAccountModel>>

    fun liveTelreDor(): LiveData<List<ExternalAccountModel>>

    /**
     * Returns a Job, not a Result, so a caller can wait for it or cancel it but gets no success
     * value from it.
     */
    fun refreshTelreDor(): Job

    /**
     * The contact is nullable, so callers must handle the case where no default sender is
     * returned.
     */
    fun getDefaultFromAddressAsync(): Deferred<SimpleContact?>

    fun updateSignature(signature: MailSignature): Deferred<Result<*>>

    fun getSignatureAsync(): Deferred<MailSignature?>

    fun observeSignature(): Flow<MailSignature>

    fun observeAliases(): Flow<List<AliasModel>>

    fun refreshSignaturePreferences(): Job

    fun addExternalAccountAsync(
        name: String,
        mail: String,
        password: String
    ): Deferred<Result<*>>

    fun setAppliNotifPreferencesAsync(mailTypeFilter: NewsletterMode): Deferred<Result<*>>

    fun observeSenderAddresses(): Flow<List<FromAddress>>

    /**
     * Suspends and returns one list, unlike the Flow from observeSenderAddresses, which a caller
     * collects.
     */
    suspend fun getAddresses(): List<FromAddress>

    fun setDefaultSender(defaultFrom: FromAddress): Deferred<Result<*>>

    fun refreshAliasPreferencesAsync(): Deferred<Result<*>>

    fun refreshPrefCompoAsync(): Deferred<Result<*>>

    /**
     * Suspends, while isNewsletterFilterEnabled and isSyncEnabled below answer synchronously.
     */
    suspend fun checkCredentials(): Boolean

    fun isNewsletterFilterEnabled(): Boolean

    fun observeTabletMode(): LiveData<Boolean>

    fun showImages(): Boolean

    /**
     * Plain setters like this one, setShowImages and setTabletModeEnabled return nothing
     * to await.
     */
    fun setNewsletterFilterEnabled(newsletterFilter: Boolean)

    fun refreshAppliNotifPreferences(): Job

    fun newsletterFilter(): LiveData<Boolean>

    fun setShowImages(showImages: Boolean)

    /**
     * Emits a non-null AliasModel, unlike observeExternalAccount, whose Flow may emit null.
     */
    fun observeAlias(aliasId: Int): Flow<AliasModel>

    // Aliases
    fun addAlias(aliasEmail: String, aliasSenderName: String): Deferred<Result<*>>

    /**
     * Removes by id; updateAlias below takes the whole AliasModel.
     */
    fun removeAlias(aliasId: Int): Deferred<Result<*>>

    fun updateAlias(alias: AliasModel): Deferred<Result<*>>

    // Externals

    fun observeExternalAccount(externalAccountId: Long): Flow<ExternalAccountModel?>

    fun updateExternalAccountAsync(
        externalAccountId: Long,
        folderName: String,
        displayName: String,
        password: String
    ): Deferred<Result<*>>

    fun deleteExternalAccountAsync(externalAccountId: Long): Deferred<Result<*>>

    fun setTabletModeEnabled(enabled: Boolean)

    fun observeNotificationsPreferences(): LiveData<NotificationsPreferencesEntity?>
}

/*
 * Combines three streams into one drawer state, recomputed whenever any of them emits: all
 * folders, the user folders in parenthood order, and the newsletter filter setting. System folders
 * are picked from the full list by functional name, and pertinent and inbox-like folders become
 * mailbox entries. Each entry carries its count, error flag and navigation arguments. Readers see
 * an empty NavMailboxesFoldersViewData until every source has emitted once.
 */
package navdrawer

import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import app.mail.UiText
import app.mail.injection.MailInjector
import app.mail.repository.AccountRepository
import app.mail.repository.FolderListRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import mail.model.Folder
import mail.model.ResultCode
import mail.model.SimpleContact
import mail.model.getAvatarColor

/**
 * Builds the navigation drawer's mailboxes and folders from the stored folder list, the user
 * folders ordered by parenthood and the newsletter display setting.
 */
class NavigationDrawerViewModel(private val injector: MailInjector) : ViewModel() {

    /**
     * Declared before uiState because its initializer reads both repositories during construction.
     * Lazy only defers the injector lookup to that first read.
     */
    private val folderRepository: FolderListRepository by lazy { injector.folderListRepository }
    private val accountRepository: AccountRepository by lazy { injector.accountRepository }

    /**
     * Eagerly starts collecting at construction and keeps going until viewModelScope is cancelled.
     */
    val uiState: StateFlow<NavMailboxesFoldersViewData> = combine(
        folderRepository.observeFolders(),
        folderRepository.getUserFolderOrderedByParenthoodFlow(),
        accountRepository.newsletterFilter().asFlow(),
    ) { folders, userFolders, newsletterEnabled ->
        NavMailboxesFoldersViewData(
            isNewsletterFolderEnabled = newsletterEnabled,
            pertinentMailbox = folders.systemFolder("VF_pertinent"),
            pertinentMailboxes = folders.filter { it.isPertinentVirtual() }.map { it.toMailboxViewData() },
            inbox = folders.systemFolder("SF_INBOX"),
            inboxMailboxes = folders.filter { it.isInboxLike() }.map { it.toMailboxViewData() },
            promotions = folders.systemFolder("VF_newsletter"),
            drafts = folders.systemFolder("SF_DRAFT"),
            outbox = folders.systemFolder("SF_OUTBOX"),
            spam = folders.systemFolder("SF_JUNK"),
            trash = folders.systemFolder("SF_TRASH"),
            outgoing = folders.systemFolder("INTERNAL_OUTGOING"),
            userFolders = userFolders.map { it.toFolderViewData() },
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, NavMailboxesFoldersViewData())

    /**
     * A folder missing from the list gives the empty entry, with no count and no navigation.
     */
    private fun List<Folder>.systemFolder(functionalName: String): NavSystemFolderViewData =
        firstOrNull { it.functionalName == functionalName }?.let { folder ->
            NavSystemFolderViewData(
                mailsCount = folder.drawerCount(),
                haveError = folder.lastErrorType != ResultCode.OK,
                navArgs = NavMailboxArgs(folder.functionalName, folder.type),
            )
        } ?: NavSystemFolderViewData()

    /**
     * A mailbox in error opens its error screen (by external id) instead of its mails.
     */
    private fun Folder.toMailboxViewData(): NavMailboxViewData {
        // Any result other than OK counts as an error.
        val haveError = lastErrorType != ResultCode.OK
        // A polled mailbox is shown by its polled address, otherwise by its folder name, and as an
        // empty string when both are missing. The same string seeds the avatar colour.
        val address = polledEmail ?: name.orEmpty()
        // At most one of navArgs and navErrorArgs is set. A folder in error that has no extfId
        // gets neither, so it cannot be opened.
        return NavMailboxViewData(
            displayName = UiText.StringValue(address),
            color = Color(SimpleContact(address).getAvatarColor()),
            haveError = haveError,
            mailsCount = drawerCount(),
            navArgs = if (haveError) null else NavMailboxArgs(functionalName, type),
            navErrorArgs = if (haveError) extfId?.let { NavMailboxErrorArgs(it) } else null,
        )
    }

    /**
     * User folders carry no error flag and always navigate to their mails. labelSpec gives the
     * shown name.
     */
    private fun Folder.toFolderViewData() = NavFolderViewData(
        displayName = labelSpec,
        parenthoodDepth = parenthoodDepth,
        mailsCount = drawerCount(),
        navArgs = NavMailboxArgs(functionalName, type),
    )

    /**
     * Drafts and outgoing mails count every mail, the other folders their unread ones.
     */
    private fun Folder.drawerCount() =
        if (getReadFilter() == Folder.ReadFilter.ALL) messagesCount else unreadMessagesCount
}

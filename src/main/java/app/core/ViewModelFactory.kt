/*
 * Maps a requested view model class to a constructor call. Each view model receives the
 * application's shared tools, and the two mail detail screens also receive arguments read from the
 * creation extras. create walks an ordered chain of isAssignableFrom checks and returns the first
 * match. Classes that match no branch fall through to the default Android factory. The application
 * reference is fixed in init during construction, so it is already set before create can run, and
 * every branch reads it.
 */
package app.core

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import app.alias.add.AddAliasViewModel
import app.alias.list.AliasListViewModel
import app.contactdetail.ContactDetailViewModel
import app.contacts.ContactViewModel
import app.contacts.ContactsViewModel
import app.contacts.addemail.ContactsAddEmailViewModel
import app.contacts.picker.ContactsPickerViewModel
import app.help.HelpViewModel
import app.list.SearchViewModel
import app.mail.login.LoginViewModel
import app.mailbox.MailboxViewModel
import app.lantatra.LantaTraViewModel
import app.maildetail.compose.MailDetailViewModel
import app.maildetail.compose.MailViewModel
import app.networkhealth.ActionViewModel
import app.networkhealth.AppLifeViewModel
import app.networkhealth.NetworkHealthViewModel
import app.settings.SettingsMailboxesViewModel
import app.settings.SettingsViewModel
import app.settings.consent.ConsentViewModel
import app.settings.defaultsender.SettingsDefaultSenderViewModel
import app.settings.notification.NotificationViewModel
import app.settings.signature.SettingsSignatureViewModel
import app.settings.userfolders.UserFoldersViewModel
import foldercreation.UserFolderCreationViewModel
import detail.UserFolderDetailViewModel
import alias.details.compose.AliasDetailsViewModel
import com.welvelia.android.lordatia.LordaTiaApplication
import com.welvelia.android.lordatia.app.maildetail.MailDetailPagerViewModel
import org.slf4j.LoggerFactory
import g9.AddExternalAccountViewModel
import telredor.detail.ExternalAccountDetailsViewModel
import telredor.list.ExternalAccountListViewModel
import navdrawer.NavigationDrawerViewModel
import settings.primaryaccount.PrimaryAccountDetailsViewModel
import analytics.PushConfigSourceRegistry

/**
 * Builds each screen's view model from the application's shared tools. The application must be
 * LordaTiaApplication, because init casts it and throws ClassCastException otherwise.
 */
class ViewModelFactory(application: Application) :
    ViewModelProvider.AndroidViewModelFactory(application) {

    /**
     * Assigned in init rather than at its declaration. Every branch of create reads tools, and a
     * few also read the application itself, from this field.
     */
    private val mailApplication: LordaTiaApplication

    /**
     * isAssignableFrom(X) is true when modelClass is X or one of X's supertypes, so the order of
     * branches decides ties. For example, asking for ViewModel::class.java itself matches the
     * first branch and yields an AppLifeViewModel. A new entry whose class is a supertype of an
     * earlier entry's class would be shadowed by that earlier branch.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        val viewModel = when {
            modelClass.isAssignableFrom(AppLifeViewModel::class.java) -> {
                AppLifeViewModel(mailApplication.tools)
            }
            modelClass.isAssignableFrom(NavigationDrawerViewModel::class.java) -> {
                NavigationDrawerViewModel(mailApplication.tools)
            }
            modelClass.isAssignableFrom(MailboxViewModel::class.java) -> {
                MailboxViewModel(mailApplication.tools)
            }
            modelClass.isAssignableFrom(MailDetailPagerViewModel::class.java) -> {
                // The caller must store a MailDetailPagerViewModel.Params under
                // ExtrasKeys.argumentsKey. If the key is missing or holds another type, the as?
                // cast gives null and create throws IllegalStateException.
                val arguments = extras[ExtrasKeys.argumentsKey] as? MailDetailPagerViewModel.Params
                    ?: throw IllegalStateException("Unable to fetch arguments of type ${MailDetailPagerViewModel.Params::class.simpleName}")
                MailDetailPagerViewModel(mailApplication, mailApplication.tools, arguments)
            }
            modelClass.isAssignableFrom(SearchViewModel::class.java) -> {
                SearchViewModel(mailApplication.tools)
            }
            modelClass.isAssignableFrom(MailViewModel::class.java) -> {
                MailViewModel(mailApplication.tools)
            }
            // Same contract as the pager branch, but the extras entry must be a
            // MailDetailViewModel.Parameters. Both branches read the one shared key, so only the
            // stored object's type tells them apart.
            modelClass.isAssignableFrom(MailDetailViewModel::class.java) -> {
                val arguments = extras[ExtrasKeys.argumentsKey] as? MailDetailViewModel.Parameters
                    ?: throw IllegalStateException("Unable to fetch arguments of type ${MailDetailViewModel.Parameters::class.simpleName}")
                MailDetailViewModel(mailApplication, mailApplication.tools, arguments)
            }
            // Like the two mail detail branches, this one passes the application object alongside
            // tools; these three are the only branches that do.
            modelClass.isAssignableFrom(LantaTraViewModel::class.java) -> {
                LantaTraViewModel(mailApplication, mailApplication.tools)
            }
            modelClass.isAssignableFrom(ActionViewModel::class.java) -> {
                ActionViewModel(mailApplication.tools)
            }
            modelClass.isAssignableFrom(ContactViewModel::class.java) -> {
                ContactViewModel(mailApplication.tools)
            }
            modelClass.isAssignableFrom(NetworkHealthViewModel::class.java) -> {
                NetworkHealthViewModel(mailApplication.tools)
            }
            modelClass.isAssignableFrom(LoginViewModel::class.java) -> {
                // Login, Consent and Settings also take authRepository as a separate argument,
                // read from the same tools object.
                LoginViewModel(mailApplication.tools, mailApplication.tools.authRepository)
            }
            modelClass.isAssignableFrom(AddExternalAccountViewModel::class.java) -> {
                AddExternalAccountViewModel(mailApplication.tools)
            }
            modelClass.isAssignableFrom(ExternalAccountListViewModel::class.java) -> {
                ExternalAccountListViewModel(mailApplication.tools)
            }
            modelClass.isAssignableFrom(ExternalAccountDetailsViewModel::class.java) -> {
                ExternalAccountDetailsViewModel(mailApplication.tools)
            }
            modelClass.isAssignableFrom(SettingsDefaultSenderViewModel::class.java) -> {
                SettingsDefaultSenderViewModel(mailApplication.tools)
            }
            modelClass.isAssignableFrom(AliasListViewModel::class.java) -> {
                AliasListViewModel(mailApplication.tools)
            }
            modelClass.isAssignableFrom(UserFoldersViewModel::class.java) -> {
                UserFoldersViewModel(mailApplication.tools)
            }
            modelClass.isAssignableFrom(UserFolderDetailViewModel::class.java) -> {
                UserFolderDetailViewModel(mailApplication.tools)
            }
            modelClass.isAssignableFrom(UserFolderCreationViewModel::class.java) -> {
                UserFolderCreationViewModel(mailApplication.tools)
            }
            modelClass.isAssignableFrom(SettingsSignatureViewModel::class.java) -> {
                SettingsSignatureViewModel(mailApplication.tools)
            }
            modelClass.isAssignableFrom(NotificationViewModel::class.java) -> {
                // The Notification and Settings view models also receive the
                // PushConfigSourceRegistry instance, fetched at the moment each one is created.
                NotificationViewModel(PushConfigSourceRegistry.getInstance(), mailApplication.tools)
            }
            modelClass.isAssignableFrom(ConsentViewModel::class.java) -> {
                ConsentViewModel(mailApplication.tools, mailApplication.tools.authRepository)
            }
            modelClass.isAssignableFrom(SettingsMailboxesViewModel::class.java) -> {
                SettingsMailboxesViewModel(mailApplication.tools)
            }
            modelClass.isAssignableFrom(PrimaryAccountDetailsViewModel::class.java) -> {
                PrimaryAccountDetailsViewModel(mailApplication.tools)
            }
            modelClass.isAssignableFrom(AliasDetailsViewModel::class.java) -> {
                AliasDetailsViewModel(mailApplication.tools)
            }
            modelClass.isAssignableFrom(AddAliasViewModel::class.java) -> {
                AddAliasViewModel(mailApplication.tools)
            }
            modelClass.isAssignableFrom(ContactsViewModel::class.java) -> {
                ContactsViewModel(mailApplication.tools)
            }
            modelClass.isAssignableFrom(ContactsPickerViewModel::class.java) -> {
                ContactsPickerViewModel(mailApplication.tools)
            }
            modelClass.isAssignableFrom(ContactsAddEmailViewModel::class.java) -> {
                ContactsAddEmailViewModel(mailApplication.tools)
            }
            modelClass.isAssignableFrom(HelpViewModel::class.java) -> {
                HelpViewModel(mailApplication.tools)
            }
            modelClass.isAssignableFrom(ContactDetailViewModel::class.java) -> {
                ContactDetailViewModel(mailApplication.tools)
            }
            modelClass.isAssignableFrom(SettingsViewModel::class.java) -> {
                SettingsViewModel(PushConfigSourceRegistry.getInstance(), mailApplication.tools, mailApplication.tools.authRepository)
            }
            else -> {
                // No listed class matched, so this hands off to the one-argument
                // AndroidViewModelFactory create, and the extras are not passed on. That method
                // builds AndroidViewModel subclasses through their Application constructor and
                // other classes through a no-argument constructor.
                super.create(modelClass)
            }
        }
        // Each branch builds an instance of a class that passed its isAssignableFrom check against
        // modelClass, so the cast to T holds. The else branch already returns T.
        @Suppress("UNCHECKED_CAST")
        return viewModel as T
    }

    /**
     * Casting here makes a factory built with any other Application type fail during construction,
     * not on the first create call.
     */
    init {
        this.mailApplication = application as LordaTiaApplication
    }

    companion object {

        private val logger = LoggerFactory.getLogger(ViewModelFactory::class.java)
    }
}

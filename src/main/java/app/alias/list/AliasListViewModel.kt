package app.alias.list

import androidx.lifecycle.ViewModel
import app.mail.injection.MailInjector

/**
 * Listed by ViewModelFactory, which builds it from the injector; no screen reads a member of it.
 */
class AliasListViewModel(private val injector: MailInjector) : ViewModel()

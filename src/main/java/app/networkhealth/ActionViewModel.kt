/*
 * Exposes the mail action queue to the UI. It streams operation states and a cancellable state
 * from the queue, and passes single actions, action lists and queue clearing straight to it. Mail
 * archiving is launched in viewModelScope.
 */
package app.networkhealth

import androidx.annotation.UiThread
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.mail.injection.MailInjector
import app.mail.repository.ActionQueue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import mail.model.Action
import mail.model.CancellableState
import mail.model.MailOperation

class ActionViewModel(private val injector: MailInjector) : ViewModel() {
    companion object {
        private val LOGGER: Logger = LoggerFactory.getLogger(ActionViewModel::class.java)
    }

    /**
     * Resolved from the injector on first access, then reused for every later call.
     */
    private val actionRepository: ActionQueue by lazy { injector.actionQueue }

    /**
     * A getter, so each read calls observeActionStates again instead of keeping one flow.
     */
    val events: Flow<MailOperation> get() = actionRepository.observeActionStates()

    val state: StateFlow<CancellableState> get() = actionRepository.observeActionEvents()

    /**
     * Runs in viewModelScope, so archiving stops if the view model is cleared; the launched Job is
     * returned.
     */
    fun removeMails(mailPkIds: List<Long>) = viewModelScope.launch {
        actionRepository.archiveMails(mailPkIds)
    }

    @UiThread
    fun refreshMails() = actionRepository.clearActions()

    @UiThread
    fun performAction(action: Action) = actionRepository.enqueueAction(action)

    @UiThread
    fun performActions(actionList: List<Action>) =
        actionRepository.enqueueActions(actionList)
}

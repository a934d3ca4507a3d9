/*
 * Drives the alias details screen: it observes one alias from the account repository, lets the
 * user edit its name, and saves or removes it through that repository. All screen state lives in
 * one MutableStateFlow that each mutator updates in a compareAndSet retry loop, so concurrent
 * updates are not lost, while one-shot focus and navigation signals go out through a buffered
 * channel. setAliasFlow must run first, because save and cancelEdit can only act once an alias has
 * arrived. Error dialogs are backed by two stored callbacks, onCancelAction and onRetryAction,
 * which dismiss and retry invoke.
 */
package alias.details.compose

import androidx.lifecycle.viewModelScope
import app.mail.repository.AccountRepository
import app.settings.SettingsTextFieldData
import app.ui.custom.ScreenState
import com.welvelia.android.lordatia.model.AliasModel
import com.welvelia.android.lordatia.model.Idle
import com.welvelia.android.lordatia.model.SendMailError
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class AliasDetailsViewModel(mailInjector: app.mail.injection.MailInjector) : androidx.lifecycle.ViewModel() {

    /**
     * Set by save and cancelEdit before an error or an operation; dismiss runs it once and then
     * clears both callbacks.
     */
    private var onCancelAction : (() -> Unit)? = null
    /**
     * Holds the last repository operation so retry can rerun it; null when the shown error cannot
     * be retried.
     */
    private var onRetryAction : (() -> Unit)? = null

    /**
     * Resolved lazily, so the injector's repository is only fetched on first use.
     */
    private val mailModel : AccountRepository by lazy { mailInjector.accountRepository }

    private val mutableState: MutableStateFlow<AliasDetailsScreenData> =
        MutableStateFlow(
            AliasDetailsScreenData(
                uiState = ScreenState.Hidden
            )
        )
    private val stateFlow: StateFlow<AliasDetailsScreenData> = mutableState.asStateFlow()

    /**
     * One-shot signals for the screen, sent through the channel rather than the state so a new
     * collector does not receive them again.
     */
    interface UiEvent {
        object ClearFocus : UiEvent
        object LeaveScreen : UiEvent
    }

    /**
     * BUFFERED capacity lets send suspend only when the buffer is full, so events queue while no
     * collector is active.
     */
    private val eventChannel = Channel<UiEvent>(Channel.BUFFERED)
    val events = eventChannel.receiveAsFlow()
    val uiState
        get() = stateFlow

    /**
     * Last alias received from the repository; null until the first non-null emission, and while
     * null, save and cancelEdit fall back to an unknown-error dialog.
     */
    private var alias : AliasModel? = null

    /**
     * Re-validates the name already in state and writes the result into the field, returning the
     * error or null. When the name is valid, errorIsShown goes false but the old error text is
     * kept, so the field hides the message rather than clearing it.
     */
    private fun validateCurrentName() : app.mail.UiText? {
        while (true) {
            val currentState = mutableState.value
            var currentName: SettingsTextFieldData?
            var error: app.mail.UiText?
            currentName = currentState.nameTextFieldData
            error = validateName(currentName.value)
            // compareAndSet fails if another update landed since the read; the loop then rereads
            // the state and tries again.
            if (mutableState.compareAndSet(
                    currentState,
                    currentState
                        .copy(
                            nameTextFieldData = currentName.copy(
                                error = error ?: currentName.error,
                                errorIsShown = error != null
                            )
                        )
                )
            ) {
                return error
            }
        }
    }

    private fun clearFocus() : Unit {
        viewModelScope.launch {
            eventChannel.send(UiEvent.ClearFocus)
        }
    }

    /**
     * Shows a blocking loading overlay, then removes the alias; Idle counts as success and leaves
     * the screen, while a Failure replaces the overlay with an error dialog.
     */
    private fun deleteAliasSync(alias: AliasModel){
        while(true){
            val currentState = mutableState.value
            if (mutableState.compareAndSet(
                    currentState,
                    currentState.copy(
                        uiState = ScreenState.Loading(true)
                    )
                )
            ) {
                break
            }
        }

        viewModelScope.launch {
            val aliasId = alias.aliasId
            // await suspends inside viewModelScope, so clearing the view model cancels the pending
            // result handling.
            val result = mailModel.removeAlias(aliasId).await()
            if (result is Idle){
                leaveScreen()
            }
            if (result is com.welvelia.android.lordatia.model.Failure) {
                showError(result)
            }
        }
    }

    /**
     * Only an empty string is rejected; a whitespace-only name passes.
     */
    private fun validateName(name: String) : app.mail.UiText? {
        return if(name.isEmpty()) app.mail.UiText.ResourceValue(com.welvelia.android.lordatia.R.string.error_alias_name_empty) else null
    }

    private fun leaveScreen() : Unit {
        viewModelScope.launch {
            eventChannel.send(UiEvent.LeaveScreen)
        }
    }

    /**
     * Same flow as deleteAliasSync, but it sends the edited alias copy to updateAlias.
     */
    private fun saveDetailsSync(alias: AliasModel){
        while(true){
            val currentState = mutableState.value
            if (mutableState.compareAndSet(
                    currentState,
                    currentState.copy(
                        uiState = ScreenState.Loading(true)
                    )
                )
            ) {
                break
            }
        }
        viewModelScope.launch {
            val result = mailModel.updateAlias( alias).await()
            if (result is com.welvelia.android.lordatia.model.Idle){
                leaveScreen()
            }
            if (result is com.welvelia.android.lordatia.model.Failure) {
                showError(result)
            }
        }
    }

    /**
     * Called for each emission from observeAlias; null emissions are ignored and leave the
     * previous alias in place.
     */
    private fun setCurrentAlias(alias: AliasModel?) : Unit {
        if(alias == null){
            return
        }

        while (true){
            val currentState = mutableState.value
            //If the alias name was empty, we update it with the new one
            val aliasName = currentState.nameTextFieldData.value.ifEmpty {
                alias.aliasName
            }

            //Update the state with the new name
            if (mutableState.compareAndSet(
                    currentState,
                    currentState.copy(
                        titleToolBar = app.mail.UiText.StringValue(alias.aliasEmail),
                        nameTextFieldData = currentState.nameTextFieldData.copy(value = aliasName)
                    )
                )
            ) {
                break
            }
        }

        // Stored after the state update; save compares the field against this alias's aliasName.
        this.alias = alias
    }
    /**
     * Replaces the overlay with an error dialog under a fixed title; canRetry tells the dialog
     * whether to offer retry.
     */
    private fun showErrorDialog(message: app.mail.UiText, canRetry: Boolean = false){
        while (true){
            val currentState = mutableState.value
            if (mutableState.compareAndSet(
                    currentState,
                    currentState.copy(
                        uiState = ScreenState.Error(
                            message = message,
                            title = app.mail.UiText.ResourceValue(com.welvelia.android.lordatia.R.string.dialog_error_title),
                            canRetry = canRetry
                        )
                    )
                )
            ) {

                break
            }
        }
    }

    /**
     * Maps the failure to a message resource; only a NetworkError is offered as retryable.
     */
    private fun showError(error: com.welvelia.android.lordatia.model.Failure) {
        showErrorDialog(
            app.mail.UiText.ResourceValue(
                AliasModel.getErrorMessageRes(error)
            ),
            error is SendMailError.NetworkError
        )
    }

    /**
     * Stores every keystroke, including an empty value, and sets errorIsShown while the value is
     * empty.
     */
    fun onNameChanged(newValue : String){
        while(true){
            val currentState = mutableState.value
            val currentName = currentState.nameTextFieldData

            val error = validateName(newValue)

            if (mutableState.compareAndSet(
                    currentState,
                    currentState.copy(
                        nameTextFieldData = currentName.copy(
                            value = newValue,
                            error = error ?: currentName.error,
                            errorIsShown = error != null
                        )
                    )
                )
            ) {
                break
            }
        }
    }

    /**
     * Hides any overlay first. Without an alias it shows an unknown error whose dismissal leaves
     * the screen. Otherwise it registers deleting the alias as the retryable action and starts it
     * at once, and dismissal then only hides the overlay.
     */
    fun cancelEdit() {
        resetState()
        val myAlias = alias
        if(myAlias == null){
            onCancelAction = { leaveScreen() }
            onRetryAction = null
            showError(com.welvelia.android.lordatia.model.UnknownError)
        }else{
            onCancelAction = { resetState() }

            onRetryAction = { deleteAliasSync(myAlias) }
            onRetryAction?.invoke()
        }
    }

    /**
     * Runs the pending cancel callback once; clearing it afterwards keeps a later dismiss from
     * repeating it.
     */
    fun dismiss() {
        onCancelAction?.invoke()
        onCancelAction = null
        onRetryAction = null
    }

    fun retry() {
        onRetryAction?.invoke()
    }

    /**
     * Hides the overlay and the delete confirmation but keeps the title and name field.
     */
    fun resetState(){
        while (true){
            val currentState = mutableState.value
            val newState = ScreenState.Hidden
            if (mutableState.compareAndSet(
                    currentState,
                    currentState.copy(
                        uiState = newState,
                        deleteConfirmationIsShown = false
                    )
                )
            ) {
                break
            }
        }
    }

    /**
     * Focus is cleared first, then an unchanged name returns early: alias name "Work" with field
     * "Work" leaves the screen without a repository call.
     */
    fun save() {
        clearFocus()
        // Read once here, so the save below uses this snapshot's name, not one typed later.
        val currentState = mutableState.value
        val myAlias = alias

        if(myAlias == null){
            showError(com.welvelia.android.lordatia.model.UnknownError)
            onCancelAction = { leaveScreen() }
            return
        }
        if(currentState.nameTextFieldData.value == myAlias.aliasName){
            leaveScreen()
            return
        }
        onCancelAction = { resetState() }

        val error = validateCurrentName()
        // Validation errors get no retry action, since retrying would resend the same invalid
        // name.
        if(error != null){

            onRetryAction = null
            showErrorDialog(error, false)
        }else{
            // The name is captured in the lambda, so retry resends exactly this name.
            onRetryAction = {saveDetailsSync(myAlias.copy(aliasName = currentState.nameTextFieldData.value))}
            onRetryAction?.invoke()
        }
    }

    /**
     * Collection runs in viewModelScope until the view model is cleared and passes each emission
     * to setCurrentAlias.
     */
    fun setAliasFlow(id: Int){
        viewModelScope.launch {
            mailModel.observeAlias(id).collect {
                setCurrentAlias(it)
            }
        }
    }

    /**
     * Only sets the flag; resetState clears it again, whether called directly, through cancelEdit,
     * or through a cancel callback.
     */
    fun showDeleteConfirmation() {
        while (true){
            val currentState = mutableState.value
            if (mutableState.compareAndSet(
                    currentState,
                    currentState.copy(
                        deleteConfirmationIsShown = true
                    )
                )
            ) {
                break
            }
        }
    }

    companion object{
        private val log = org.slf4j.LoggerFactory.getLogger(AliasDetailsViewModel::class.java)
    }
}

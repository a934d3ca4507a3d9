/*
 * Models the states a screen can be in: hidden, loading inline or in a dialog, an error that may
 * allow retry, or a list of actions with optional titles.
 */
package app.ui.custom

import app.mail.UiText
import com.welvelia.android.lordatia.R

sealed interface ScreenState {
    object Hidden : ScreenState

    data class Loading(val isShownInDialog: Boolean) : ScreenState

    /**
     * True only for Loading whose isShownInDialog is false.
     */
    val isInlineLoading: Boolean
        get() = this is Loading && !this.isShownInDialog

    data class Error(
        val message: UiText,
        val title: UiText? = UiText.ResourceValue(R.string.dialog_error_title),
        val canRetry: Boolean = false
    ) : ScreenState

    data class ShowingActions(
        val title: UiText? = null,
        val subTitle: UiText? = null,
        val actionViewDataList: List<ActionViewData>
    ) : ScreenState
}

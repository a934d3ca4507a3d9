/*
 * Sets the expanded flag of the header's auto-completion menu inside a screen-data StateFlow. It
 * also holds at most one pending callback, which runs once when the updater turns inactive or when
 * the menu collapses while inactive.
 */
package ui.screen.state

import app.lantatra.LantaTraScreenData
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class ScreenStateUpdater {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(ScreenStateUpdater::class.java)
    }

    private var active = false
    private var pendingCallback: (() -> Unit)? = null

    /**
     * Every call drops the pending callback, and it runs first only when turning inactive, so
     * turning active discards it unrun.
     */
    fun setActive(isActive: Boolean) {
        active = isActive
        if (!active) {
            pendingCallback?.invoke()
        }
        pendingCallback = null
    }

    fun updateScreenData(screenDataFlow: MutableStateFlow<LantaTraScreenData>, expanded: Boolean) {
        screenDataFlow.update({ screenData ->
            val headerViewData = screenData.headerViewData
            // When the menu data is null it stays null, because copy is reached only through the
            // safe call.
            val autoCompletionMenuDataModel = headerViewData.autoCompletionMenuData
            screenData.copy(
                headerViewData = headerViewData.copy(
                    autoCompletionMenuData = autoCompletionMenuDataModel?.copy(
                        isExpanded = expanded
                    )
                )
            )
        })
        if (!active && !expanded) {
            pendingCallback?.invoke()
            pendingCallback = null
        }
    }

    fun setPendingCallback(callback: (() -> Unit)?) {
        pendingCallback = callback
    }

}

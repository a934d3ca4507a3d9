/*
 * Tracks which mails are selected by their mailPkId, and for each ActionKind how many selected
 * mails offer it. updateSelection keeps the set and the counts in step, and availableActions and
 * deleteCount read the counts. Turning multi-select mode on selects every mail from the adapter's
 * listAll. Turning it off clears everything. Deselecting any mail ends the mode and tells the
 * adapter to uncheck select-all.
 */
package app.mailbox

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import mail.model.ActionKind
import mail.model.Mail

class SelectionTracker(private val parentAdapter: MailHeaderPagedListAdapter) {

    private var multiSelectMode: Boolean = false
    val selectedIds: MutableSet<Long> = mutableSetOf()
    /**
     * Every ActionKind is seeded with 0 in init, so the lookups in updateSelection always find a
     * key and are always updated.
     */
    private val actionCounts: MutableMap<ActionKind, Int> = mutableMapOf()

    init {
        ActionKind.entries.forEach {
            actionCounts[it] = 0
        }
    }

    fun clearSelection() {
        selectedIds.clear()
        actionCounts.forEach {
            actionCounts[it.key] = 0
        }
    }

    val selectedCount: Int
        get() = selectedIds.count()

    /**
     * Some actions need just one selected mail that offers them, others need every selected mail.
     * For example, with 3 selected and 2 offering MOVE, MOVE is hidden (2 ≠ 3), while MARK_READ
     * offered by 1 is shown.
     */
    val availableActions: List<ActionKind>
        get() {
            if (selectedCount == 0) return emptyList()
            return ActionKind.entries.filter {
                when (it) {
                    ActionKind.REPLY, ActionKind.EDIT, ActionKind.UNSUBSCRIBE, ActionKind.RESTORE -> false
                    ActionKind.MARK_READ, ActionKind.MARK_UNREAD, ActionKind.MOVE_TO_TRASH, ActionKind.DELETE -> (actionCounts[it]
                        ?: 0) > 0

                    ActionKind.MOVE, ActionKind.SPAM, ActionKind.HAM -> actionCounts[it] == selectedCount
                }
            }
        }

    val deleteCount: Int
        get() = actionCounts[ActionKind.DELETE] ?: 0

    val hasSelection: Boolean
        get() = selectedIds.isNotEmpty()

    /**
     * When the mode is on and a bound row turns out unselected, the mode is dropped and select-all
     * is unchecked.
     */
    fun isSelected(header: Mail): Boolean {
        val selected = selectedIds.contains(header.mailPkId)
        if (multiSelectMode && !selected) {
            // Deselect the top bar
            multiSelectMode = false
            parentAdapter.notifySelectAll(multiSelectMode)
        }

        return selected
    }

    fun setMultiSelectMode(enabled: Boolean) {
        // The early return means enabling the mode twice does not walk all mails again.
        if (enabled == multiSelectMode) {
            return
        }

        if (enabled) {
            parentAdapter.listAll {
                it.forEach { mail ->
                    updateSelection(mail, true)
                }
                parentAdapter.refreshHolders()
            }
        } else {
            clearSelection()
            parentAdapter.refreshHolders()
        }
        multiSelectMode = enabled
    }

    fun updateSelection(header: Mail, select: Boolean) {
        val actions = header.getActions()
        if (select) {
            // add returns false for an id already present, so repeated selects do not count
            // actions twice. remove likewise only decrements for ids that were selected.
            if (selectedIds.add(header.mailPkId)) {
                actions.forEach {
                    actionCounts[it]?.let { count -> actionCounts[it] = count + 1 }
                }
            }
        } else {
            if (selectedIds.remove(header.mailPkId)) {
                actions.forEach {
                    actionCounts[it]?.let { count ->
                        actionCounts[it] = 0.coerceAtLeast(count - 1)
                    }
                }
            }
            if (multiSelectMode) {
                // Deselect the top bar
                multiSelectMode = false
                parentAdapter.notifySelectAll(multiSelectMode)
            }
        }
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(SelectionTracker::class.java)
    }
}

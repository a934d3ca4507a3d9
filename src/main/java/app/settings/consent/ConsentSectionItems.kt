package app.settings.consent

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.welvelia.android.lordatia.model.ConsentSection

class ConsentSectionItems(
    private val sections: List<ConsentSection>,
    private val isExpanded: (ConsentSection) -> Boolean,
    private val onToggle: (ConsentSection) -> Unit,
    private val header: @Composable () -> Unit,
    private val footer: @Composable () -> Unit,
) {
    /**
     * The index must be within sections, or the lookup throws.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val section = sections[index]
        // Expansion is asked for on every recomposition, so it always follows the caller's state.
        val expanded: Boolean = isExpanded(section)
        ConsentSectionDisplay(section, expanded, onToggle, header, footer)
    }
}

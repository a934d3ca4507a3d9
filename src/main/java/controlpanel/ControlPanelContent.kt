/*
 * Renders one control panel row for a given view data: an optional back button, followed by the
 * panel for the current NavLevel. Navigation requests go out through onNavLevel and user actions
 * through onAction. The class keeps no state beyond its constructor values. renderPanel is an
 * extension on AnimatedVisibilityScope, so it must be called inside an animated visibility or
 * content block.
 */
package controlpanel

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.theme.AppTheme

class ControlPanelContent(
    private val onNavLevel: (NavLevel) -> Unit,
    private val onAction: (ControlPanelAction) -> Unit,
    private val viewData: ControlPanelViewData,
    private val colors: List<List<Color>>
) {
    /**
     * Reads only contentScope, not the viewData field, so the panel drawn follows whatever state
     * the caller passes in.
     */
    @Composable
    fun AnimatedVisibilityScope.renderPanel(
        contentScope: ControlPanelViewData
    ) {
        Row (
            modifier = Modifier.fillMaxWidth().heightIn(min = panelHeight()),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            if(contentScope.backButtonIsShown) {
                BackControlPanelButton(
                    modifier = Modifier.padding(horizontal = AppTheme.dimensions.horizontalPadding),
                    onClick = {
                        // Navigates to the parent level, the root level has none
                        val parent = when (contentScope.navLevel) {
                            NavLevel.ROOT -> null
                            NavLevel.FORMAT_ROOT -> NavLevel.ROOT
                            NavLevel.LETTERING, NavLevel.PARAGRAPH, NavLevel.ALIGNMENT, NavLevel.SIZE -> NavLevel.FORMAT_ROOT
                            NavLevel.COLOR -> NavLevel.LETTERING
                        }
                        parent?.let { onNavLevel(it) }
                    }
                )
            }

            // weight(1f) makes the level panel fill the width left over after the back button. It
            // is only available here because this code runs in the Row's scope.
            val modifier: Modifier = Modifier.weight(1f)

            // This when and the parent mapping above both list all seven NavLevel values, so a new
            // level needs a branch in each.
            when (contentScope.navLevel) {
                // Only the root panel receives formatLevelIsAvailable.
                NavLevel.ROOT -> RootControlPanel(modifier, onNavLevel, onAction, contentScope.formatLevelIsAvailable)
                NavLevel.LETTERING -> LetteringControlPanel(modifier, onAction, onNavLevel)
                NavLevel.FORMAT_ROOT -> FormatRootControlPanel(modifier, onNavLevel)
                // The color picker gets a plain Modifier instead of the weighted one, so it takes
                // only its measured width.
                NavLevel.COLOR -> ColorPickerControlPanel(
                    modifier = Modifier,
                    colors = colors,
                    onClick = { onAction(ControlPanelAction.ClickOnColor(it)); onNavLevel(NavLevel.LETTERING) },
                    onBack = { onNavLevel(NavLevel.LETTERING) }
                )
                NavLevel.PARAGRAPH -> ParagraphControlPanel(modifier, onAction)
                NavLevel.ALIGNMENT -> AlignmentControlPanel(modifier, onAction)
                NavLevel.SIZE -> SizeControlPanel(modifier, onAction)
            }

        }
    }
}

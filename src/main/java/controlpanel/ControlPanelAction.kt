/*
 * Closed set of user actions the control panel can emit: navigation and command clicks as
 * singleton objects, plus two data classes that carry a chosen size or color.
 */
package controlpanel

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

internal sealed interface ControlPanelAction {

    object ClickOnRoot : ControlPanelAction
    object ClickOnFormat : ControlPanelAction
    object ClickOnLettering : ControlPanelAction
    object ClickOnParagraph : ControlPanelAction
    object ClickOnAlignment : ControlPanelAction
    object ClickOnSize : ControlPanelAction
    @Immutable
    data class ChangeSize(val size: Int) : ControlPanelAction
    object ClickOnVendors : ControlPanelAction
    object ClickOnGlobals : ControlPanelAction
    object ClickOnHelp : ControlPanelAction
    object ClickOnSave : ControlPanelAction
    object ClickOnDismiss : ControlPanelAction
    object ClickOnClose : ControlPanelAction
    object ClickOnUndo : ControlPanelAction
    object ClickOnRedo : ControlPanelAction
    @Immutable
    data class ClickOnColor(val color: Color) : ControlPanelAction
}

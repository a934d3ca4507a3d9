/*
 * Function object that forwards each requested control panel navigation level to the view model.
 */
package app.lantatra

import controlpanel.ControlPanelNavLevel

internal class ControlPanelLevelRef(
    private val viewModel: LantaTraViewModel,
) : (ControlPanelNavLevel) -> Unit {
    override fun invoke(level: ControlPanelNavLevel) {
        viewModel.changeControlPanelLevel(level)
    }
}

package controlpanel

/**
 * Navigation levels of the control panel.
 */
enum class NavLevel {
    /**
     * Back-button visibility is kept in ControlPanelViewData and is not derived from the level.
     */
    ROOT,
    FORMAT_ROOT,
    LETTERING,
    COLOR,
    PARAGRAPH,
    ALIGNMENT,
    SIZE,
}

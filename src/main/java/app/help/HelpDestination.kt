package app.help

/**
 * Available destinations from the help page
 */
enum class HelpDestination {
    /**
     * Declaration order here does not set display order; the item builders in HelpViewModel do.
     */
    ASSISTANCE,
    TUTORIAL,
    VERSION,
    EVALUATE,
    CROSS_APPLICATIONS,
    ENTRY_SECURITY,
    SECURITY_SETTINGS,
    LICENSE,
    LEGACY,
    CGU
}

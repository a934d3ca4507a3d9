/*
 * Lists the settings screens that a settings row can lead to.
 */
package app.settings

enum class SettingDestination {
    MAIL_BOXES,
    SIGNATURE,
    DEFAULT_SENDER,
    PERSONAL_FOLDERS,
    NOTIFICATIONS,
}

/*
 * Lists the consent screen's three steps; declaration order fixes each constant's ordinal.
 */
package app.settings.consent

import androidx.compose.runtime.Immutable

@Immutable
enum class ConsentStep {
    INTRODUCTION,
    GLOBALS,
    VENDORS
}

/*
 * Lists where a fragment can be shown and parses that placement from text.
 */
package app.networkhealth

import org.slf4j.Logger
import org.slf4j.LoggerFactory

enum class FragmentDisplay {
    MAIN,
    COMPOSE_DIALOG,
    SETTINGS_DIALOG;

    companion object {
        private val LOGGER: Logger = LoggerFactory.getLogger(FragmentDisplay::class.java)
        /**
         * Matches without regard to case by uppercasing first: "compose_dialog" gives
         * COMPOSE_DIALOG, and unknown text gives null.
         */
        fun fromDisplayString(fragmentDisplayString: String): FragmentDisplay? {
            val normalisedDisplayString = fragmentDisplayString.uppercase()
            return values().find { it.name == normalisedDisplayString }
        }
    }
}

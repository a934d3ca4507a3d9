/*
 * Supplies an optional EventReporter, which AscWsProvider receives alongside the config.
 */
package authentication.impl

import app.reporting.EventReporter

interface AuthenticationCallbackProvider {
    val callback: EventReporter?
}

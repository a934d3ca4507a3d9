/*
 * Single-method interface that accepts a map of string extras.
 */
package app.reporting

interface ExtrasSink {
    fun submitExtras(extras: Map<String, String>)
}

/*
 * Declares the single reset call that every repository interface in this package inherits.
 */
package app.mail.repository

interface Resettable {
    fun reset()
}

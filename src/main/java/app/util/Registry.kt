package app.util

/**
 * Singleton object with no members.
 */
object Registry

/*
 * Maps exact, case-sensitive level names to integer levels; any other string returns null.
 */
package app.util2

fun String.toLogLevel(): Int? = when (this) {
    "Warning" -> 5
    "Error" -> 6
    "Debug" -> 3
    "Info" -> 4
    else -> null
}

/*
 * Mutable counter; add applies any signed delta using Int arithmetic.
 */
package app.util

data class DeltaCounter(var count: Int = 0) {
    fun add(delta: Int) {
        count += delta
    }
}

package random

/** Throws [IllegalArgumentException] unless [until] is greater than [from]. */
internal fun checkRangeBounds(from: Int, until: Int) {
    // Equal bounds are rejected too, since the half-open range is empty.
    require(until > from) { boundsErrorMessage(from, until) }
}

/**
 * Brackets mark from as inclusive and until as exclusive.
 */
internal fun boundsErrorMessage(from: Any, until: Any) = "Random range is empty: [$from, $until)."

/** Moves the highest [bitCount] bits down to the lowest positions; gives zero when [bitCount] is zero. */
internal fun Int.takeUpperBits(bitCount: Int): Int =
    this.ushr(Int.SIZE_BITS - bitCount) and (-bitCount).shr(31)

/** Returns floor(log2([value])). */
internal fun log2(value: Int): Int = Int.SIZE_BITS - 1 - value.countLeadingZeroBits()

package random

import java.io.Serializable

abstract class Random {
    /** Returns an Int whose lowest [bitCount] bits are random and whose other bits are zero. */
    abstract fun nextBits(bitCount: Int): Int

    /** Returns a random [Int] value from a uniform distribution. */
    abstract fun nextInt(): Int

    /**
     * Returns a random [Int] value from a uniform distribution that is not less than [from]
     * and less than [until]. Throws [IllegalArgumentException] if [until] is not greater than [from].
     */
    open fun nextInt(from: Int, until: Int): Int {
        checkRangeBounds(from, until)
        val n = until - from
        // Negative n means until - from overflowed. Int.MIN_VALUE alone is exactly 2^31, so it
        // takes the power-of-two path with log2 = 31.
        return if (n > 0 || n == Int.MIN_VALUE) {
            // For n = 8, three random bits give 0..7 with no retries.
            if (n and -n == n) {  // n is a power of 2
                val bitCount = log2(n)
                from + nextBits(bitCount)
            } else {
                var v: Int
                do {
                    val bits = nextInt().ushr(1)
                    v = bits % n
                } while (bits - v + (n - 1) < 0)
                from + v
            }
        } else {  // size of the range overflows Int
            // The range covers over half of Int, so each full draw lands inside more than half the
            // time.
            var rnd: Int
            do {
                rnd = nextInt()
            } while (rnd !in from..<until)
            rnd
        }
    }

    /** The default pseudo-random number generator. */
    companion object Default : Random(), Serializable {

        private val defaultImpl: Random = PlatformRandom()

        override fun nextBits(bitCount: Int): Int = defaultImpl.nextBits(bitCount)

        override fun nextInt(): Int = defaultImpl.nextInt()

        override fun nextInt(from: Int, until: Int): Int = defaultImpl.nextInt(from, until)
    }
}

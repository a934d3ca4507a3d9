/*
 * Bridges this package's Random to a java.util.Random that subclasses supply.
 */
package random

abstract class AbstractPlatformRandom : Random() {
    abstract val impl: java.util.Random

    /**
     * Keeps the top bitCount bits of one draw; for example, 3 gives 0..7.
     */
    override fun nextBits(bitCount: Int): Int =
        impl.nextInt().takeUpperBits(bitCount)

    override fun nextInt(): Int = impl.nextInt()
}

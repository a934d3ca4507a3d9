/*
 * Gives AbstractPlatformRandom a java.util.Random kept per thread, so threads never share one
 * generator.
 */
package random

public class PlatformRandom internal constructor() : AbstractPlatformRandom() {

    // Keeps a separate java.util.Random for each thread.
    private class ImplStorage : ThreadLocal<java.util.Random>() {
        override fun initialValue(): java.util.Random = java.util.Random()
    }

    private val implStorage = ImplStorage()

    /**
     * Each thread's generator is created on its first read.
     */
    override val impl: java.util.Random get() = implStorage.get()
}

package app.mail

/**
 * Creates its value once, on the first call to [get], from the argument of that call.
 */
open class LazyHolder<out T, in A>(creator: (A) -> T) {

    @Volatile
    private var value: T? = null
    private var creator: ((A) -> T)? = creator

    fun get(arg: A): T {
        val current = value
        if (current != null) {
            return current
        }

        // Rechecks under the lock so creator runs once; later args are ignored.
        return synchronized(this) {
            value ?: creator!!(arg).also {
                value = it
                // Releases creator and whatever it captured.
                creator = null
            }
        }
    }
}

package app.resource

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Utility to define scoped resources that are released through their [Handle].
 */
abstract class ScopedResource {

    /**
     * Use this resource. The handle is released if the handler fails.
     */
    fun use(resourceHandler: (handle: Handle) -> Unit) {
        // Creating the handle runs onAcquire at once, before the handler is called.
        val handle = Handle()
        try {
            resourceHandler(handle)
        } catch (e: Throwable) {
            handle.release()
            throw e
        }
    }

    /**
     * Called right after creation of the resource.
     */
    protected abstract fun onAcquire()

    /**
     * Called on release of the resource.
     */
    protected abstract fun onRelease()

    // Internal logic

    inner class Handle {

        private val released = AtomicBoolean(false)

        init {
            onAcquire()
        }

        fun release() {
            // The flag makes onRelease run at most once, even if release is called repeatedly or
            // concurrently.
            if (released.compareAndSet(false, true)) {
                onRelease()
            }
        }
    }
}

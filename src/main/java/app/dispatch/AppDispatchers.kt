/*
 * Supplies the app's executors: disk and network pools, a serial single thread, and a main-thread
 * executor that posts to the Android main looper, each replaceable through the constructor. The
 * instance also acts as the ErrorListener for its pools. diskIO and networkIO are attached to it
 * when they are DispatcherAware, and their reports are forwarded to whatever handler
 * setErrorHandler last installed. diskScope and networkScope come from the interface defaults over
 * these executors.
 */
package app.dispatch

import android.os.Handler
import android.os.Looper
import androidx.annotation.AnyThread
import androidx.annotation.RestrictTo
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import org.slf4j.LoggerFactory

/**
 * Implementation of CoroutineDispatchers that returns real executors
 */
class AppDispatchers(
    @get:AnyThread override val diskIO: Executor = DispatcherExecutors.newComputationThreadPoolExecutor(),
    @get:AnyThread override val networkIO: Executor = DispatcherExecutors.newIOThreadPoolExecutor(),
    private val serialThread: Executor = DispatcherExecutors.newSingleThreadExecutor(),
    @get:AnyThread override val mainThread: Executor = MainThreadExecutor()
) : CoroutineDispatchers, ErrorListener {

    companion object {
        private val logger = LoggerFactory.getLogger(AppDispatchers::class.java)

        /**
         * Runs each task at once on the calling thread. directInstance uses it for all four
         * executors, so work submitted there runs synchronously.
         */
        private val directExecutor = Executor {
            runSafely { it.run() }
        }

        /**
         * Instance with in-thread running executors
         */
        @JvmField
        @RestrictTo(RestrictTo.Scope.LIBRARY)
        val directInstance = AppDispatchers(
        directExecutor,
        directExecutor,
        directExecutor,
        directExecutor
        )

        /**
         * Any Throwable from the runnable is caught and dropped, so the caller of execute never
         * sees it.
         */
        private fun runSafely(runnable: () -> Unit) {
            try {
                runnable()
            } catch (exception: Throwable) {
            }
            // Ignore.
        }
    }

    private var errorHandler: ErrorListener? = null

    /**
     * Starts false. The same AtomicBoolean is handed out, so callers read and set the foreground
     * flag on it directly.
     */
    private val foregroundState = AtomicBoolean(false)

    private var notificationChannelId: String? = null

    /**
     * Only diskIO and networkIO are attached; serialThread and mainThread never are.
     */
    init {
        if (diskIO is DispatcherExecutors.DispatcherAware) {
            diskIO.attach(this)
        }
        if (networkIO is DispatcherExecutors.DispatcherAware) {
            networkIO.attach(this)
        }
    }

    /**
     * Reports arriving before setErrorHandler is called, or after it was given null, go nowhere.
     */
    override fun report(t: Throwable) {
        errorHandler?.report(t)
    }

    override fun foregroundState(): AtomicBoolean = foregroundState

    override fun updateNotificationChannel(channelId: String) {
        notificationChannelId = channelId
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun setErrorHandler(errorListener: ErrorListener?) {
        errorHandler = errorListener
    }

    private class MainThreadExecutor : Executor {

        /**
         * post queues the command on the main looper, so it runs later on the main thread even
         * when execute is called from that thread.
         */
        private val mainThreadHandler = Handler(Looper.getMainLooper())

        /**
         * Execute in Android main loop
         */
        override fun execute(command: Runnable) {
            mainThreadHandler.post(command)
        }
    }
}

package app.dispatch

import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Executors behind [AppDispatchers]: a task that throws is reported to the attached listener.
 */
object DispatcherExecutors {

    /**
     * An executor that reports the failures of its tasks to the listener it is attached to.
     */
    interface DispatcherAware {
        fun attach(listener: ErrorListener)
    }

    /** One thread per processor. */
    fun newComputationThreadPoolExecutor(): Executor {
        val threads = Runtime.getRuntime().availableProcessors().coerceAtLeast(1)
        return ReportingExecutor(threads, threads, LinkedBlockingQueue())
    }

    /** Threads made on demand and kept 60 s when idle. */
    fun newIOThreadPoolExecutor(): Executor =
        ReportingExecutor(0, Int.MAX_VALUE, SynchronousQueue())

    /** One thread, tasks run in order. */
    fun newSingleThreadExecutor(): Executor =
        ReportingExecutor(1, 1, LinkedBlockingQueue())

    private class ReportingExecutor(
        core: Int,
        max: Int,
        queue: java.util.concurrent.BlockingQueue<Runnable>
    ) : ThreadPoolExecutor(core, max, 60L, TimeUnit.SECONDS, queue), DispatcherAware {

        @Volatile
        private var listener: ErrorListener? = null

        override fun attach(listener: ErrorListener) {
            this.listener = listener
        }

        override fun afterExecute(r: Runnable?, t: Throwable?) {
            super.afterExecute(r, t)
            if (t != null) {
                listener?.report(t)
            }
        }
    }
}

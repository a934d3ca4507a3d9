package app.dispatch

import androidx.annotation.AnyThread
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * Provides executors.
 *
 */
interface CoroutineDispatchers {

    /**
     * Returns [diskIO] executor
     */
    @get:AnyThread
    val diskIO: Executor

    /**
     * Returns [mainThread] executor
     */
    @get:AnyThread
    val mainThread: Executor

    /**
     * Returns [networkIO] executor
     */
    @get:AnyThread
    val networkIO: Executor

    /**
     * Dispatcher running on [diskIO]
     */
    val diskScope: CoroutineDispatcher
        get() = diskIO.asCoroutineDispatcher()

    /**
     * Dispatcher running on [networkIO]
     */
    val networkScope: CoroutineDispatcher
        get() = networkIO.asCoroutineDispatcher()

    /**
     * Whether the app is in the foreground
     */
    fun foregroundState(): AtomicBoolean

    /**
     * Stores the id of the notification channel
     */
    fun updateNotificationChannel(channelId: String)
}

package app.dispatch

import androidx.annotation.AnyThread
import java.util.concurrent.Executor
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
}

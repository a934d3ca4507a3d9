/*
 * Tracks which of this app's activities is in front. Lifecycle callbacks installed by
 * registerActivityCallbacks keep a weak reference to the last resumed activity and clear it on
 * pause. findTopActivity returns that activity's component. When no activity is held, it falls
 * back to the top activity of the most recent running task, kept only if it is in this app's
 * package. registerActivityCallbacks must run before the reference can ever be set.
 */
package app.activity

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.ComponentName
import android.content.Context
import app.util2.ActivityManagerHelper
import java.lang.ref.WeakReference

/**
 * Helper class to allow saving references to the current open activity
 */
open class CurrentActivityTracker(private val appContext:Context) {
    /**
     * Weak, so a destroyed activity can still be garbage collected. It starts empty, so
     * findTopActivity uses the running-task fallback until the first resume.
     */
    private var lastResumedActivity = WeakReference<Activity>(null)

    /**
     * Find last resumed activity or current top activity of this app (if none is referenced)
     */
    @Suppress("DEPRECATION")
    open fun findTopActivity(): ComponentName? {
        val lastResumedActivity = lastResumedActivity.get()
        if (lastResumedActivity != null) {
            return lastResumedActivity.componentName
        }

        val am = appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        @Suppress("DEPRECATION")
        val hasPermission = ActivityManagerHelper.canGetRunningTasks(am)
        if (!hasPermission) {
            return null
        }

        // getRunningTasks(1) asks for at most one task. A SecurityException is handed to the
        // helper and treated as no result.
        val tasks = try {
            @Suppress("DEPRECATION")
            am.getRunningTasks(1)
        } catch (e: SecurityException) {
            ActivityManagerHelper.onSecurityException(e)
            null
        }
        // Null when the SecurityException was caught, empty when no task is listed; either way
        // there is no component to return.
        if (tasks.isNullOrEmpty()) {
            return null
        }
        val topActivity = tasks.firstOrNull()?.topActivity
        // Prefix match on this app's package name; a top activity from any other package leads to
        // null.
        val isLauncher = topActivity?.packageName?.startsWith(appContext.packageName) == true
        return if (isLauncher) {
            topActivity
        } else {
            return null
        }
    }

    open fun registerActivityCallbacks(application: Application) {
        application.registerActivityLifecycleCallbacks(object :
            ActivityLifecycleAdapter() {
            override fun onActivityPaused(activity: Activity) {
                // Clears only when the paused activity is the one held, so a late pause from an
                // older activity does not erase a newer resumed one.
                if (activity == lastResumedActivity.get()) {
                    lastResumedActivity = WeakReference(null)
                }
            }

            override fun onActivityResumed(activity: Activity) {
                lastResumedActivity = WeakReference(activity)
            }
        })
    }
}

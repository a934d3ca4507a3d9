/*
 * Opens a URI in a new task with an ACTION_VIEW intent and reports to a LaunchListener. onLaunched
 * fires right after the start, and, if a component name is given, onResumed fires the first time
 * that activity resumes.
 */
package app.mraid

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import app.activity.ActivityLifecycleAdapter

open class IntentLauncher(private val context: Context) {

    open fun open(uri: String, name: ComponentName?, listener: LaunchListener) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val queryIntentActivities = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        // When no activity can handle the intent, nothing starts and the listener is never called.
        if (queryIntentActivities.size > 0) {
            context.startActivity(intent)
            listener.onLaunched()
            if (name != null) {
                val application = context.applicationContext as Application
                // The watcher is registered on the Application so it sees resumes of every
                // activity in the process.
                application.registerActivityLifecycleCallbacks(ActivityResumeWatcher(application, name, listener))
            }
        }
    }

    private class ActivityResumeWatcher(
        private val application: Application,
        private val trackedActivity: ComponentName,
        listener: LaunchListener?
    ) : ActivityLifecycleAdapter() {
        private var listener: LaunchListener? = listener

        override fun onActivityResumed(activity: Activity) {
            if (trackedActivity != activity.componentName) {
                return
            }
            val listener = listener ?: return
            listener.onResumed()
            // Unregistering and clearing the listener makes onResumed fire at most once per
            // launch. The null check covers any callback that still arrives.
            application.unregisterActivityLifecycleCallbacks(this)
            this.listener = null
        }
    }
}

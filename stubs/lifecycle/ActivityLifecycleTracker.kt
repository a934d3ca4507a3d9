// Stand-in for the maker's lifecycle SDK (not served): activity callbacks that count started activities.
package lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

open class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {

    private var started = 0

    /** Activities started and not yet stopped. */
    fun startedActivityCount(): Int = started

    override fun onActivityStarted(activity: Activity) {
        started++
    }

    override fun onActivityStopped(activity: Activity) {
        if (started > 0) started--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}

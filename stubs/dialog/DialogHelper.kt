// Stand-in for the maker's dialog helper (not served): a dialog with a title, a message and two
// buttons that close it, shown on the app's activity in front (the SDK hands in the application's
// context; AppServices' build makes the helper follow the activities).
package dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import androidx.annotation.StringRes
import lifecycle.ActivityLifecycleTracker
import java.lang.ref.WeakReference

object DialogHelper {

    private var front = WeakReference<Activity>(null)

    /** Follows the resumed activity of [application], on which the dialogs show. */
    @JvmStatic
    fun follow(application: Application) = application.registerActivityLifecycleCallbacks(object : ActivityLifecycleTracker() {
        override fun onActivityResumed(activity: Activity) {
            front = WeakReference(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            if (front.get() == activity) front = WeakReference(null)
        }
    })

    @JvmStatic
    fun showAlert(context: Context, title: String?, message: String?, @StringRes positive: Int, @StringRes negative: Int) =
        show(context, title, message, positive, negative)

    @JvmStatic
    fun showNotice(context: Context, title: String?, message: String?, @StringRes positive: Int, @StringRes negative: Int) =
        show(context, title, message, positive, negative)

    /** Nothing shows while no activity of the app is in front. */
    private fun show(context: Context, title: String?, message: String?, positive: Int, negative: Int) {
        val activity = (context as? Activity ?: front.get())?.takeUnless { it.isFinishing } ?: return
        AlertDialog.Builder(activity).setTitle(title).setMessage(message)
            .setPositiveButton(positive, null).setNegativeButton(negative, null).show()
    }
}

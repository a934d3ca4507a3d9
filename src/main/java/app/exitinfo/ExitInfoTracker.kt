/*
 * Drives app-wide startup and shutdown work from activity lifecycle callbacks, once ReplyStatus
 * reports the user unlocked. While isStarted is false, a created activity queues a launch trigger
 * and, from API 30, a background check that logs the newest process exit as an important event. A
 * started activity queues background purge and init work, then runs startup tasks on the main
 * thread. When startedActivityCount() returns 0 on stop, isStarted is cleared and database and
 * session writes are queued.
 */
package app.exitinfo

import analytics.R
import android.app.Activity
import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import androidx.annotation.RestrictTo
import androidx.annotation.UiThread
import app.database.RepositoryInjector
import app.lifecycle.BaseLifecycleCallbacks
import app.settings.ApplicationSettings
import app.util.AliasDao
import app.util.ReplyStatus
import com.dalrera.android.services.common.api.data.Event
import com.dalrera.android.services.common.api.data.Trigger

/**
 * Helper to intercept application lifecycle and trigger internal business code based on it.
 *
 */
open class ExitInfoTracker(
    @field:RestrictTo(RestrictTo.Scope.LIBRARY) private val settings: ApplicationSettings,
    private val repositoryInjector: RepositoryInjector
) : BaseLifecycleCallbacks() {

    companion object {

        private val log = org.slf4j.LoggerFactory.getLogger(ExitInfoTracker::class.java)

        /**
         * Runs on the background executor; the steps run in order, so an exception in one skips
         * the rest, and the record manager is initialized only after both purges and device info
         * collection.
         */
        private fun initAsync(tracker: ExitInfoTracker){
            // we start by trying to purge database
            tracker.repositoryInjector.getSunDatabaseRepository().getDatabase().getDao().purge()

            // we purge files storage area
            tracker.repositoryInjector.getSunStorage().purge()

            // we collect device info if needed
            tracker.repositoryInjector.getDeviceInfo().collect()

            // we initialize the record manager
            tracker.repositoryInjector.getRecordManager().initialize()

        }

        /**
         * Posted to the main looper by runStartupTasks, so it runs on the main thread after the
         * current message.
         */
        private fun refreshAsync(tracker: ExitInfoTracker) {
            // we purge old realtime event data
            tracker.repositoryInjector.getRealtimeEvents().purgeOld()
        }

        private fun checkExitInfo(context: Context, tracker: ExitInfoTracker) {
            // With a null package, pid 0 and maxNum 0 the platform returns every recorded exit of
            // this app, newest first; an empty list becomes null and nothing is logged.
            val manager = (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?)
                ?.getHistoricalProcessExitReasons(null, 0, 0)
                ?.takeIf { it.isNotEmpty() }

            // Only the newest record is compared with lastExitTimestamp, which starts at 0 in
            // memory: a first check seeing timestamp 1000 logs it, and a later check returning the
            // same 1000 is skipped.
            manager?.get(0)?.let { info ->
                if (info.timestamp != tracker.lastExitTimestamp)
                        info else null
            }?.let {
                tracker.lastExitTimestamp = it.timestamp

                tracker.repositoryInjector.getAccountSession().logEvent(
                    Event.builder()
                        .category(context.getString(R.string.analytics_event_category_app_lifecycle))
                        .action(context.getString(R.string.analytics_event_action_crash))
                        .label(tracker.reasonName(it.reason))
                        .important(true)
                        .build()
                )
            }
        }
    }

    /**
     * While true, the create and start callbacks skip their one-time work; cleared when a startup
     * step throws or the last activity stops.
     */
    open var isStarted: Boolean = false

    open var lastExitTimestamp = 0L

    /**
     * Turns an exit reason code into its constant name for the event label; any unlisted code
     * falls back to its decimal string.
     */
    private fun reasonName(reason: Int) =
        when (reason) {
            ApplicationExitInfo.REASON_UNKNOWN -> "REASON_UNKNOWN"
            ApplicationExitInfo.REASON_EXIT_SELF -> "REASON_EXIT_SELF"
            ApplicationExitInfo.REASON_SIGNALED -> "REASON_SIGNALED"
            ApplicationExitInfo.REASON_LOW_MEMORY -> "REASON_LOW_MEMORY"
            ApplicationExitInfo.REASON_CRASH -> "REASON_CRASH"
            ApplicationExitInfo.REASON_CRASH_NATIVE -> "REASON_CRASH_NATIVE"
            ApplicationExitInfo.REASON_ANR -> "REASON_ANR"
            ApplicationExitInfo.REASON_INITIALIZATION_FAILURE -> "REASON_INITIALIZATION_FAILURE"
            ApplicationExitInfo.REASON_PERMISSION_CHANGE -> "REASON_PERMISSION_CHANGE"
            ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE -> "REASON_EXCESSIVE_RESOURCE_USAGE"
            ApplicationExitInfo.REASON_USER_REQUESTED -> "REASON_USER_REQUESTED"
            ApplicationExitInfo.REASON_USER_STOPPED -> "REASON_USER_STOPPED"
            ApplicationExitInfo.REASON_DEPENDENCY_DIED -> "REASON_DEPENDENCY_DIED"
            ApplicationExitInfo.REASON_OTHER -> "REASON_OTHER"
            ApplicationExitInfo.REASON_FREEZER -> "REASON_FREEZER"
            else -> reason.toString()
        }

    private fun scheduleExitInfoCheck(context: Context) {
        // ApplicationExitInfo and getHistoricalProcessExitReasons exist only from API 30, so older
        // devices skip the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val tracker = this
            settings.executors.background().execute { checkExitInfo(context, tracker) }
        }
    }

    @UiThread
    private fun runStartupTasks(activity: Activity) {
        // Any Throwable stops the remaining steps and resets isStarted so a later start retries;
        // refreshAsync is posted only if every earlier step succeeds.
        try {
            // we check if there are any events in cache we should upload
            repositoryInjector.getRealtimeEvents().uploadCached()

            // we maintain authorization status after first start
            if (repositoryInjector.isEnableUseApp()) {
                repositoryInjector.getRealtimeSender().refreshAuthorization()
            }
            val tracker = this

            repositoryInjector.getPushConfigRepository().refresh()
            repositoryInjector.getRealtimeEvents().start()

            Handler(activity.mainLooper).post { refreshAsync(tracker) }

        } catch (t: Throwable) {
            log.error("Startup tasks failed", t)
            isStarted = false
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)

        // onActivityCreated runs before onActivityStarted, so the first activity of a session
        // still sees isStarted false here.
        if (!isStarted) {
            if (ReplyStatus.isUserUnlocked(activity.applicationContext)) {
                // With no intent, neither a trigger nor an exit check is queued.
                activity.intent?.let { intent ->
                    val trigger =
                        if (intent.hasExtra("t_bkb_t")) Trigger.fromBundle(
                            intent.getBundleExtra(
                                "t_bkb_t"
                            )
                        ) else null
                    // A trigger carried in the intent extras wins; otherwise an OTHER-type trigger
                    // is queued.
                    repositoryInjector.getAccountSession()
                        .enqueueEventWrite(trigger ?: Trigger.Builder(Trigger.TRIGGER_TYPE_OTHER).build(), true)

                    // We only check for new exit info at app creation
                    scheduleExitInfoCheck(activity.applicationContext)
                }
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
        notifyActivityPaused()
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
        startedActivityCount()

        if (!isStarted) {
            if (ReplyStatus.isUserUnlocked(activity.applicationContext)) {

                try {
                    // async init
                    val tracker = this

                    // Queued on every start while isStarted is false, even when the intent below
                    // is skipped, so it can run more than once; the catch covers only the
                    // submission, not initAsync itself.
                    settings.executors.background().execute { initAsync(tracker) }
                } catch (t: Throwable) {
                }

                val i = activity.intent
                // A null intent, or one AliasDao.shouldSkip accepts, leaves isStarted false, so
                // startup waits for a later start.
                if (i != null && !AliasDao.shouldSkip(i)) {
                    isStarted = true
                    runStartupTasks(activity)
                }
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        super.onActivityStopped(activity)

        // when last activity is stopped we save all data if not a direct boot
        if (startedActivityCount() == 0) {
            if (ReplyStatus.isUserUnlocked(activity.applicationContext)) {
                // Clearing the flag makes the next start repeat init and startup tasks.
                isStarted = false

                // write database on stop of main interface
                val repository = repositoryInjector.getAccountSession()
                repository.enqueueDatabaseWrite()

                // write session on stop
                val i = activity.intent
                // Unlike the start path, a null intent still uploads the session.
                if (i == null || !AliasDao.shouldSkip(i)) {
                    repository.enqueueSessionUpload()
                }
            }
        }
    }
}

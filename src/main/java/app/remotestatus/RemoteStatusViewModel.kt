/*
 * Decides which update or remote-message state the screen should show by combining a remote status
 * from remote config with Play in-app update info. Remote config feeds three values on IO
 * coroutines: the status, which re-runs updateUiState on each emission; the staleness-day
 * threshold for automatic updates; and the switch that lets Play install progress through. Play
 * install-state callbacks update installStatus only while that switch is on. updateUiState writes
 * remoteStatusState and, in one case, asks the screen to finish by sending a FinishSignal that the
 * UI reads from finishFlow. The install listener is registered in init and removed in onCleared.
 */
package app.remotestatus

import analytics.DalreraRemoteConfig
import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.dalrera.android.services.common.api.data.Status
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus as PlayInstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import resources.NpsStrings
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class RemoteStatusViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Holds the logger, static helpers for labels and links, and the collectors that carry
     * remote-config values into a view model instance.
     */
    companion object RemoteStatusUtils {

        private val logger: org.slf4j.Logger = org.slf4j.LoggerFactory.getLogger(RemoteStatusViewModel::class.java)

        // True when an update is available and the given update type is allowed
        private fun isUpdateAllowed(appUpdateInfo: AppUpdateInfo, @AppUpdateType appUpdateType: Int): Boolean {
            return appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(appUpdateType)
        }

        /**
         * Returns the activity's manifest label, or its title when the package manager cannot find
         * the component.
         */
        fun getActivityLabel(activity: Activity): CharSequence {
            var res: CharSequence
            try {
                val info =
                    activity.packageManager.getActivityInfo(activity.componentName, PackageManager.GET_META_DATA)
                res = info.loadLabel(activity.packageManager).toString()
            } catch (e: PackageManager.NameNotFoundException) {
                res = activity.title
            }
            return res
        }

        /**
         * A null url does nothing; the new-task flag lets this start from a non-activity context,
         * and a missing handler app is silently ignored.
         */
        fun openUrl(context: Context, url: String?) {
            url?.let {
                val urlIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    context.startActivity(urlIntent)
                } catch (e: ActivityNotFoundException) {
                    // Do Nothing
                }
            }
        }

        /**
         * The store link is built by formatting NpsStrings.storeUrl with this app's package name,
         * then opened the same way as openUrl.
         */
        fun openStore(context: Context) {
            val urlIntent = Intent(
                Intent.ACTION_VIEW, Uri.parse(
                    context.getString(
                        NpsStrings.storeUrl,
                        context.packageName
                    )
                )
            )
            urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(urlIntent)
            } catch (e: ActivityNotFoundException) {
                // Do Nothing
            }
        }

        /**
         * Stores each new status and re-evaluates the screen state, so every status emission from
         * remote config goes through updateUiState.
         */
        private class StatusCollector(private val remoteStatusViewModel: RemoteStatusViewModel) :
            FlowCollector<Status?> {
            override suspend fun emit(value: Status?) {
                remoteStatusViewModel.remoteStatus = value
                remoteStatusViewModel.updateUiState()
            }
        }

        /**
         * A null or non-numeric live value resets the threshold to 30: "14" gives 14, "abc" gives
         * 30.
         */
        private class DaysCountCollector(private val remoteStatusViewModel: RemoteStatusViewModel) :
            FlowCollector<String?> {
            override suspend fun emit(value: String?) {
                remoteStatusViewModel.daysCountForAutoUpdate.set(value.let { it?.toIntOrNull() } ?: 30)
            }
        }

        /**
         * Hands each live enable value to setGoogleUpdateApiEnabled, which applies the same
         * parsing as the one-shot read.
         */
        private class EnabledCollector(private val remoteStatusViewModel: RemoteStatusViewModel) :
            FlowCollector<String?> {
            override suspend fun emit(value: String?) {
                remoteStatusViewModel.setGoogleUpdateApiEnabled(value)
            }
        }
    }

    /**
     * Buffered so a send from finishActivity does not wait for a collector; receiveAsFlow hands
     * each signal to only one collector.
     */
    private val finishChannel = Channel<Any>(Channel.BUFFERED)
    val finishFlow = finishChannel.receiveAsFlow()
    /**
     * Starts at UpdateChecking; remoteStatusState is this same flow object, not a read-only copy.
     */
    private val stateFlow = MutableStateFlow<RemoteStatusState>(UpdateChecking)
    val remoteStatusState = stateFlow
    /**
     * Starts at UpdateInstalled and changes only in onInstallState, and only while the Google
     * update API switch is on.
     */
    private val installStateFlow = MutableStateFlow<InstallStatus>(UpdateInstalled)
    val installStatus = installStateFlow
    /**
     * Atomic because IO-thread remote-config coroutines write these while other code reads them.
     */
    private var googleUpdateApiEnabled = AtomicBoolean(false)
    /**
     * Number of staleness days a flexible update must exceed before it is started automatically;
     * defaults to 30.
     */
    private var daysCountForAutoUpdate = AtomicInteger(30)

    /**
     * The send runs in viewModelScope, so it is cancelled along with the view model.
     */
    private fun finishActivity() {
        viewModelScope.launch {
            finishChannel.send(FinishSignal.instance)
        }
    }

    /**
     * While this is null, updateUiState decides from the remote status alone.
     */
    private var appUpdateInfo: AppUpdateInfo? = null

    /**
     * Once true, updateUiState leaves the state unchanged while update info is present, so the
     * same update is not requested twice.
     */
    private var updateRequested = false
    private var remoteStatus: Status? = null
    /**
     * When true, updateUiState returns at once without touching the state.
     */
    private var statusLoaded = false

    /**
     * Lazy, so the Play AppUpdateManager is created on first use, with the application as its
     * context.
     */
    private val appUpdateManagerLazy = lazy { AppUpdateManagerFactory.create(getApplication()) }

    /**
     * Kept so onCleared can unregister the exact listener instance that was registered.
     */
    private var installListener: InstallStateUpdatedListener? = null

    /**
     * Maps Play statuses to UI states: DOWNLOADING carries bytes downloaded and total bytes,
     * DOWNLOADED becomes UpdateIdle, and every other status becomes UpdateInstalled. While the
     * switch is off, callbacks are dropped and the last value stays.
     */
    private fun onInstallState(state: InstallState) {
        if (googleUpdateApiEnabled.get()) {
            installStateFlow.value = if (state.installStatus() == PlayInstallStatus.DOWNLOADING) {
                GoogleUpdateDownloading(state.bytesDownloaded(), state.totalBytesToDownload())
            } else if (state.installStatus() == PlayInstallStatus.DOWNLOADED) {
                UpdateIdle
            } else {
                UpdateInstalled
            }
        }
    }

    /**
     * Remote-config readers start first; the status collector below then runs for the whole life
     * of the view model.
     */
    init {
        initEnabledFromRemoteConf()
        initDaysCountFromRemoteConf()
        val listener = InstallStateUpdatedListener { state -> onInstallState(state) }
        val updateManager = getAppUpdateManager()
        updateManager.registerListener(listener)
        installListener = listener
        viewModelScope.launch(Dispatchers.IO) {
            DalreraRemoteConfig.getInstance().remoteStatusLiveData().asFlow()
                .flowOn(Dispatchers.IO).collect(StatusCollector(this@RemoteStatusViewModel))
        }
    }

    /**
     * The threshold is read twice: a one-shot read of the current value, then a live stream for
     * later changes. The one-shot read keeps the old value on a non-numeric string, while the
     * stream collector resets it to 30.
     */
    private fun initDaysCountFromRemoteConf() {
        // Ignores null or non-numeric strings: "7" sets 7, while "x" leaves the current value.
        val applyStrategy = { remoteConfValue: String? ->
            remoteConfValue?.toIntOrNull()?.let { daysCountForAutoUpdate.set(it) }
        }
        viewModelScope.launch(Dispatchers.IO) {
            DalreraRemoteConfig.getInstance()
                .getString("daysCountForGoogleAutoUpdate", "30")?.let {
                applyStrategy(it)
            }
        }
        viewModelScope.launch(Dispatchers.IO) {
            DalreraRemoteConfig.getInstance()
                .getStringLiveData("daysCountForGoogleAutoUpdate", "30").asFlow()
                .flowOn(Dispatchers.IO).collect(DaysCountCollector(this@RemoteStatusViewModel))
        }
    }

    /**
     * Same two-step pattern as the day threshold: a one-shot read, then a live subscription, both
     * ending in setGoogleUpdateApiEnabled.
     */
    private fun initEnabledFromRemoteConf() {
        viewModelScope.launch(Dispatchers.IO) {
            DalreraRemoteConfig.getInstance().getString("enableGoogleUpdateApi", "false")
                ?.let { remoteConfValue ->
                    setGoogleUpdateApiEnabled(remoteConfValue)
                }
        }
        viewModelScope.launch(Dispatchers.IO) {
            DalreraRemoteConfig.getInstance()
                .getStringLiveData("enableGoogleUpdateApi", "false").asFlow()
                .flowOn(Dispatchers.IO).collect(EnabledCollector(this@RemoteStatusViewModel))
        }
    }

    /**
     * toBoolean is true only for "true" in any letter case, so "yes", "1" or null all give false;
     * the catch also falls back to false.
     */
    private fun setGoogleUpdateApiEnabled(s: String?) {
        try {
            googleUpdateApiEnabled.set(s?.toBoolean() ?: false)
        } catch (e: Exception) {
            googleUpdateApiEnabled.set(false)
        }
    }

    /**
     * The first call creates the manager; init makes that call when it registers the install
     * listener.
     */
    fun getAppUpdateManager(): AppUpdateManager {
        return appUpdateManagerLazy.value
    }

    // Action 3 is shown even when remote display is disabled; action 0 needs a message;
    // a non-zero count limits how often the status is displayed
    private fun isStatusDisplayable(remoteStatus: Status?) =
        remoteStatus.let {
            // Examples: action 0 with an empty message is hidden; count 3 with displayCount 3 is
            // hidden; count 0 never limits display.
            it != null && (it.action == 3 || !isRemoteDisabled()) && !(it.action == 0 && TextUtils.isEmpty(
                it.message
            )) && (it.count == 0 || it.displayCount < it.count)
        }

    /**
     * Read from remote config on every call, not cached, so a change takes effect on the next
     * evaluation.
     */
    fun isRemoteDisabled() =
        DalreraRemoteConfig.getInstance().isRemoteDisabled

    /**
     * Checks run in a fixed order. A null status gives UpdateChecking, and missing update info
     * means only the status decides. Otherwise, before any request has been made, action 3 with an
     * immediate update comes first, then remote-disabled, then a developer-triggered update in
     * progress, then a flexible update past the staleness threshold, then action 2, and finally
     * any displayable message.
     */
    private fun updateUiState() {
        if (statusLoaded) {
            return
        }
        remoteStatus?.let { remoteStatus ->
            val availableVersion = appUpdateInfo?.clientVersionStalenessDays() ?: 0
            appUpdateInfo?.let { updateInfo ->
                if (!updateRequested) {
                    if (remoteStatus.action == 3 && updateInfo.isUpdateTypeAllowed(
                            AppUpdateType.IMMEDIATE
                        ) && (updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE || updateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS)
                    ) {
                        // If the state is already a StartGoogleUpdate, the screen is asked to
                        // finish instead of starting a second update flow.
                        if (stateFlow.value is StartGoogleUpdate) {
                            finishActivity()
                        } else {
                            stateFlow.value =
                                StartGoogleUpdate(
                                    updateInfo,
                                    AppUpdateType.IMMEDIATE,
                                    "must_upgrade"
                                )
                            // Prevents re-evaluation of this update info, so the mandatory update
                            // is requested only once.
                            updateRequested = true
                        }
                    } else {
                        if (isRemoteDisabled()) {
                            // Remote-disabled overrides every case below it, including the
                            // automatic flexible update; only action 3 above takes precedence.
                            stateFlow.value = UpdateChecking
                        } else if (updateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS && updateInfo.isUpdateTypeAllowed(
                                AppUpdateType.IMMEDIATE
                            )
                        ) {
                            // In this branch and the ones after it, a StartGoogleUpdate state that
                            // is already active is reset to UpdateChecking rather than replaced,
                            // and updateRequested is still set.
                            if (stateFlow.value is StartGoogleUpdate) {
                                stateFlow.value = UpdateChecking
                            } else {
                                stateFlow.value =
                                    StartGoogleUpdate(
                                        updateInfo,
                                        AppUpdateType.IMMEDIATE,
                                        "in_progress"
                                    )
                            }
                            updateRequested = true
                        } else if (isUpdateAllowed(
                                updateInfo,
                                AppUpdateType.FLEXIBLE
                            ) && availableVersion > daysCountForAutoUpdate.get()
                        ) {
                            if (stateFlow.value is StartGoogleUpdate) {
                                stateFlow.value = UpdateChecking
                            } else {
                                stateFlow.value =
                                    StartGoogleUpdate(
                                        updateInfo,
                                        AppUpdateType.FLEXIBLE,
                                        "google_auto_update"
                                    )
                            }
                            updateRequested = true
                        } else if (isStatusDisplayable(remoteStatus) && remoteStatus.action == 2) {
                            if (stateFlow.value is StartGoogleUpdate) {
                                stateFlow.value = UpdateChecking
                            } else {
                                if (isUpdateAllowed(
                                        updateInfo, AppUpdateType.FLEXIBLE
                                    )
                                ) {
                                    stateFlow.value =
                                        StartGoogleUpdate(
                                            updateInfo,
                                            AppUpdateType.FLEXIBLE,
                                            "should_upgrade"
                                        )
                                } else {
                                    stateFlow.value = AddressField(remoteStatus)
                                }
                            }
                            updateRequested = true
                        } else {
                            if (isStatusDisplayable(remoteStatus)) {
                                stateFlow.value = AddressField(remoteStatus)
                            } else {
                                stateFlow.value = UpdateChecking
                            }
                        }
                    }
                }
            } ?: run {
                // No Play update info is present, so the remote status alone decides what is
                // shown.
                if (isStatusDisplayable(remoteStatus)) {
                    stateFlow.value = AddressField(remoteStatus)
                } else {
                    stateFlow.value = UpdateChecking
                }
            }
        } ?: run {
            // No status has arrived yet, so the checking state stays.
            stateFlow.value = UpdateChecking
        }
    }

    // One instance for the ViewModel's life, so an observer added to it can be removed from it.
    val remoteStatusLiveData: LiveData<Status?> = DalreraRemoteConfig.getInstance().remoteStatusLiveData().map { it }

    /**
     * Asks remote config to fetch again; new values reach this view model through the collectors
     * started in init.
     */
    fun refreshRemoteConfig() {
        DalreraRemoteConfig.getInstance().refresh()
    }

    /**
     * Unregisters the install listener so Play stops calling back into a cleared view model; the
     * viewModelScope coroutines are cancelled by the framework.
     */
    override fun onCleared() {
        installListener?.let { getAppUpdateManager().unregisterListener(it) }
        installListener = null
        super.onCleared()
    }
}

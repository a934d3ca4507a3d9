/*
 * Builds a diagnostics report and shows it to the user. report always calls sendReport in alert
 * mode. sendReport resolves the app version and label and merges device and network values from
 * collectDeviceInfo, system values from collectSystemInfo, and any extras from the listener into
 * one map. appendReportLines then turns that map into text. A report event is logged before the
 * dialog is shown, and the user sees the formatted lines inside a header-and-message template.
 */
package app.diagnostics

import android.Manifest.permission.ACCESS_NETWORK_STATE
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import androidx.core.content.PermissionChecker
import app.reporting.EventReporter
import packages.PackageVersions
import settings.AlticeApplicationSettings
import dialog.DialogHelper
import com.dalrera.android.services.common.api.data.Event
import org.slf4j.LoggerFactory
import compat.getPackageInfoCompat
import java.util.Locale
import device.Device
import device.DeviceIdException
import device.NetworkStatus
import resources.AppResources
import bugreport.ErrorReporter

class DiagnosticsReporter(private val settings: AlticeApplicationSettings,
                                    private val eventRepository:
                                    EventReporter) : ErrorReporter {

    companion object {
        private val LOG = LoggerFactory.getLogger(
            DiagnosticsReporter::class.java)
    }

    /**
     * Appends one line per key, formatted with the versionReportKeyValue string under the US
     * locale. A null map adds nothing. Keys come from a HashMap, so line order is not fixed.
     */
    private fun appendReportLines(builder: StringBuilder, map: Map<String, String>?) {
        val context = settings.context
        if (map != null) {
            for (s in map.keys) {
                builder.append(String.format(Locale.US, context.getString(AppResources.versionReportKeyValue), s,
                    map[s]))
            }
        }
    }

    @SuppressLint("HardwareIds")
    private fun collectDeviceInfo(): Map<String, String> {
        val context = settings.context
        val m: MutableMap<String, String> = HashMap()

        // Any exception while reading the manufacturer only omits that key; the other entries are
        // still collected.
        try {
            m["common.build.manufacturer"] = Build.MANUFACTURER
        } catch (e: Exception) {
            // don't care
        }

        m["common.build.model"] = Build.MODEL
        m["common.build.version.release"] = Build.VERSION.RELEASE
        m["common.build.product"] = Build.PRODUCT

        if (PermissionChecker.checkSelfPermission(context, ACCESS_NETWORK_STATE) ==
            PackageManager.PERMISSION_GRANTED) {
            m["common.network.wifi.connected"] = NetworkStatus.isWifiConnected(context).toString()
        }

        m["common.network.wifi.enabled"] = NetworkStatus.isWifiEnabled(context).toString()

        if (PermissionChecker.checkSelfPermission(context, ACCESS_NETWORK_STATE) ==
            PackageManager.PERMISSION_GRANTED) {
            m["common.network.ethernet.enabled"] = NetworkStatus.isEthernetEnabled(context).toString()
        }

        m["common.network.plane_mode"] = NetworkStatus.isAirplaneModeOn(context).toString()
        m["common.network.roaming"] = NetworkStatus.isRoaming(context).toString()
        if (PermissionChecker.checkSelfPermission(context, ACCESS_NETWORK_STATE) ==
            PackageManager.PERMISSION_GRANTED) {
            // The APN is the extra info of the mobile network. It becomes an empty string when the
            // service, the network info or the extra info is null.
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            m["common.network.apn"] =
                connectivityManager?.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)?.extraInfo ?: ""
        }

        return m
    }

    private fun collectSystemInfo(): Map<String, String> {
        val context = settings.context
        val m: MutableMap<String, String> = HashMap()
        // A DeviceIdException does not abort the report; the fixed marker string is stored as the
        // device id instead.
        m["sun.device.id"] = try {
            Device.id(context)
        } catch (e: DeviceIdException) {
            "generic_error_device_id"
        }

        m["sun.device.name"] = Device.getDeviceName()
        m["sun.device.version"] = Device.getDeviceVersion()
        m["sun.sim.code"] = NetworkStatus.getPersistentSimCode(context)
        val huawei = PackageVersions.getPackageVersion(settings.context, "com.huawei.hwid")
        // The HMS version key is present only when a version is found for that package.
        if (huawei != null) {
            m["sun.platform.hms.version"] = huawei
        }
        return m
    }

    private fun sendReport(listener: ErrorReporter.SettingsListener?,
                           title: String?,
                           asAlert: Boolean) {
        val context = settings.context
        // These defaults remain if the package lookup throws NameNotFoundException.
        var versionName = "unknown"
        var resId = 0

        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfoCompat(context.packageName, 0)
            // A null versionName keeps the previous value, "unknown".
            versionName = packageInfo.versionName ?: versionName
            resId = packageInfo.applicationInfo!!.labelRes
        } catch (e: PackageManager.NameNotFoundException) {
            // ignore
        }

        // A title from the caller wins; otherwise the title is built from the app label and the
        // version name.
        val alertTitle = title ?: context.getString(
            AppResources.versionReportTitle,
            context.getString(resId), versionName
        )
        val sb = StringBuilder()
        // Maps are merged in order: device, system, then listener extras. A later putAll
        // overwrites an earlier value with the same key, so extras can replace collected values.
        val errorData: MutableMap<String, String> = HashMap()
        errorData.putAll(collectDeviceInfo())
        errorData.putAll(collectSystemInfo())
        if (listener != null) {
            val extras = listener.extras
            if (extras != null) {
                errorData.putAll(extras)
            }
        }
        appendReportLines(sb, errorData)
        // The event is logged on every report, before the dialog is shown and whatever the asAlert
        // choice.
        eventRepository.logEvent(Event.newBuilder().typeReport().key(context.getString(AppResources.versionReportEvent)).build())
        val msg = context.getString(AppResources.versionReportMessage,
            context.getString(AppResources.versionReportHeader),
            sb.toString())
        // Both dialog kinds get the same title, message and button resources; only the helper call
        // differs.
        if (asAlert) {
            DialogHelper.showAlert(context, alertTitle, msg,
                AppResources.versionReportPositiveButton,
                AppResources.versionReportNegativeButton)
        } else {
            DialogHelper.showNotice(context, alertTitle, msg,
                AppResources.versionReportPositiveButton,
                AppResources.versionReportNegativeButton)
        }
    }

    /**
     * Always shows the report as an alert, never as a notice.
     */
    override fun report(listener: ErrorReporter.SettingsListener?, title: String?) {
        sendReport(listener, title, true)
    }
}

// Stand-in for the maker's device helpers (not served): the device's id, name and system version,
// and the network state the version report lists, read from the platform.
package device

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager

class DeviceIdException(message: String) : Exception(message)

object Device {
    /** The Android id of the device. */
    @JvmStatic
    @SuppressLint("HardwareIds")
    fun id(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: throw DeviceIdException("no device id")

    @JvmStatic
    fun getDeviceName(): String = "${Build.MANUFACTURER} ${Build.MODEL}"

    @JvmStatic
    fun getDeviceVersion(): String = Build.VERSION.RELEASE
}

object NetworkStatus {
    private fun transport(context: Context, transport: Int): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        return manager.getNetworkCapabilities(manager.activeNetwork)?.hasTransport(transport) == true
    }

    @JvmStatic
    fun isWifiConnected(context: Context) = transport(context, NetworkCapabilities.TRANSPORT_WIFI)

    @JvmStatic
    fun isWifiEnabled(context: Context) =
        (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?)?.isWifiEnabled == true

    @JvmStatic
    fun isEthernetEnabled(context: Context) = transport(context, NetworkCapabilities.TRANSPORT_ETHERNET)

    @JvmStatic
    fun isAirplaneModeOn(context: Context) =
        Settings.Global.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0

    @JvmStatic
    fun isRoaming(context: Context) =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.isNetworkRoaming == true

    /** The operator code (MCC+MNC) of the SIM, empty without one. */
    @JvmStatic
    fun getPersistentSimCode(context: Context): String =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.simOperator.orEmpty()
}

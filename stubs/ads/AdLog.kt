// Stand-in for the Admax header-bidding SDK's log (not served): writes to the Android log.
package ads

import android.util.Log

object AdLog {
    private const val TAG = "Admax"

    @JvmStatic
    fun debug(message: String?) { Log.d(TAG, message ?: "") }

    @JvmStatic
    fun info(message: String?) { Log.i(TAG, message ?: "") }

    @JvmStatic
    fun warn(tag: String, message: String?) { Log.w(tag, message ?: "") }

    @JvmStatic
    fun error(tag: String, message: String?, throwable: Throwable) { Log.e(tag, message ?: "", throwable) }
}

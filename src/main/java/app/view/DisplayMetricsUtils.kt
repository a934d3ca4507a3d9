/*
 * Fills a DisplayMetrics from a Display, either with the app's usable size through getMetrics or
 * with the full physical size through getRealMetrics.
 */
package app.view

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.os.Build
import android.util.DisplayMetrics
import android.view.Display
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal object DisplayMetricsUtils {

    private val LOG: Logger = LoggerFactory.getLogger(DisplayMetricsUtils::class.java)

    /**
     * Both fill helpers write into the caller's object and return that same instance.
     */
    @JvmStatic
    fun getMetrics(display: Display, displayMetrics: DisplayMetrics): DisplayMetrics {
        @Suppress("DEPRECATION")
        display.getMetrics(displayMetrics)

        return displayMetrics
    }

    @JvmStatic
    fun getDisplayMetrics(display: Display?): DisplayMetrics {
        val displayMetrics = DisplayMetrics()

        // With no display, a fresh DisplayMetrics comes back with its fields left at zero.
        if (display != null) {
            return getRealMetrics(display, displayMetrics)
        }

        return displayMetrics
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @SuppressLint("NewApi")
    fun getRealMetrics(display: Display, displayMetrics: DisplayMetrics): DisplayMetrics {
        display.getRealMetrics(displayMetrics)

        return displayMetrics
    }

}

/*
 * Helpers for layout and styling. The navigation bar height is the gap between the real display
 * height and the app display height, and it feeds the bottom padding that applyNavBarPadding adds.
 */
package app.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.util.DisplayMetrics
import android.view.Display
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.AnyThread
import androidx.annotation.ColorInt
import androidx.annotation.UiThread
import com.welvelia.android.lordatia.R
import org.slf4j.LoggerFactory

internal object ViewUtils {

    private val LOG = LoggerFactory.getLogger(ViewUtils::class.java)

    @AnyThread
    @JvmStatic
    fun isTabletLayout(context: Context): Boolean {
        return context.resources.getBoolean(R.bool.is_tablet)
    }

    @SuppressLint("NewApi")
    fun getNavigationBarHeight(app: Context): Int {
        // Without a WindowManager the height counts as 0, so no padding is added.
        val windowManager: WindowManager = app.getSystemService(Context.WINDOW_SERVICE) as? WindowManager ?: return 0
        val realDisplay: Display = windowManager.defaultDisplay

        val realMetrics: DisplayMetrics = DisplayMetricsUtils.getDisplayMetrics(realDisplay)
        val screenMetrics: DisplayMetrics = DisplayMetricsUtils.getMetrics(realDisplay, DisplayMetrics())

        // A real height of 2400 and a usable height of 2274 give 126.
        return realMetrics.heightPixels - screenMetrics.heightPixels
    }

    @UiThread
    fun getThemeColorStateList(context: Context, attr: Int): ColorStateList? {
        val ta = context.obtainStyledAttributes(null, intArrayOf(attr))
        try {
            return ta.getColorStateList(0)
        } finally {
            // recycle in finally releases the TypedArray even when the lookup throws.
            ta.recycle()
        }
    }

    /**
     * The mask drops alpha, so 0xFF336699 becomes "#336699".
     */
    @AnyThread
    fun toHexColor(@ColorInt intColor: Int): String = String.format("#%06X", (0xFFFFFF and intColor))

    @UiThread
    fun applyNavBarPadding(viewGroup: ViewGroup?) {
        viewGroup?.let {
            val navBarHeight = getNavigationBarHeight(it.context)
            if (navBarHeight > 0) {
                it.setPadding(
                    it.paddingLeft,
                    it.paddingTop,
                    it.paddingRight,
                    navBarHeight
                )
                // With clipToPadding off, children can draw into the bottom padding behind the
                // navigation bar; left, top and right padding stay as they were.
                it.clipToPadding = false
            }
        }
    }
}

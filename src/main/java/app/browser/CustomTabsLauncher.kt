package app.browser

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import org.slf4j.LoggerFactory

class CustomTabsLauncher {

    companion object {

        private val log = LoggerFactory.getLogger(CustomTabsLauncher::class.java)

        /**
         * Open [url] in a custom tabs if is available, fallback in chrome tab or a plain view intent otherwise
         * @param activity [Activity] requester
         * @param url [String] to load
         * @param customTabsIntentBuilder [CustomTabsIntent.Builder]
         * @return false if no activity could open [url]
         */
        fun openUrl(
            activity: Activity,
            url: String,
            customTabsIntentBuilder: CustomTabsIntent.Builder? = null
        ): Boolean {
            // With no builder given, the tab opens with default Custom Tabs styling.
            val intentBuilder = customTabsIntentBuilder ?: CustomTabsIntent.Builder()
            // Built once, so any builder options also apply to the Chrome fallback below.
            val customTabsIntent = intentBuilder.build()
            val customTabsAvailable = findCustomTabsPackage(activity, url)
            return if (customTabsAvailable != null) {
                customTabsIntent.apply {
                    // Pinning the package bypasses the default-browser choice and launches in the
                    // app found above.
                    this.intent.setPackage(customTabsAvailable)
                    launchUrl(activity, Uri.parse(url))
                }
                true
            } else {
                // If Chrome is not installed, launchUrl throws ActivityNotFoundException, which
                // drops to the plain VIEW intent.
                try {
                    customTabsIntent.apply {
                        // Try to use com.android.chrome even if it's not the default browser
                        this.intent.setPackage("com.android.chrome")
                        launchUrl(activity, Uri.parse(url))
                    }
                    true
                } catch (e: ActivityNotFoundException) {
                    // Chrome is not installed either
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    try {
                        // Any app handling VIEW for this url may open it; false only when none
                        // exists.
                        ContextCompat.startActivity(activity, intent, null)
                        true
                    } catch (e: ActivityNotFoundException) {
                        false
                    }
                }
            }
        }

        /**
         * Get the package of the custom tab compatible app
         * @param context [Context]
         * @param url [String] to check for compatibility
         * @return [String]
         */
        private fun findCustomTabsPackage(context: Context, url: String): String? {
            val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
            val info = context.packageManager.queryIntentActivities(intent, 0)
            val packagesSupportingCustomTabs: ArrayList<String> = arrayListOf()
            for (resolveInfo in info) {
                val serviceIntent = Intent()
                serviceIntent.action = "android.support.customtabs.action.CustomTabsService"
                serviceIntent.`package` = resolveInfo.activityInfo.packageName
                // A browser that handles VIEW but exposes no CustomTabsService cannot host a
                // custom tab, so it is skipped.
                if (context.packageManager.resolveService(serviceIntent, 0) != null) {
                    packagesSupportingCustomTabs.add(resolveInfo.activityInfo.packageName)
                }
            }
            return when {
                packagesSupportingCustomTabs.isEmpty() -> {
                    null
                }
                packagesSupportingCustomTabs.size == 1 -> {
                    packagesSupportingCustomTabs.first()
                }
                // With several capable apps, Chrome wins; otherwise the first match in
                // queryIntentActivities order is used.
                packagesSupportingCustomTabs.contains("com.android.chrome") -> {
                    "com.android.chrome"
                }
                else -> {
                    packagesSupportingCustomTabs.first()
                }
            }
        }
    }
}

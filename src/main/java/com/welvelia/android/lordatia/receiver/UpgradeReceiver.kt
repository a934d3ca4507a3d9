/*
 * Handles the broadcast sent when this app's own package is replaced. If the version read from the
 * context is 4.4, it stores true under appLife/isFirstLaunch so the next start is treated as a
 * first launch. Any other action, version or a null version leaves preferences untouched.
 */
package com.welvelia.android.lordatia.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dalrera.android.services.common.api.data.Version
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import preferences.AppPreferences

/**
 * Receive update notification
 */
class UpgradeReceiver : BroadcastReceiver() {

    companion object {
        private val log: Logger = LoggerFactory.getLogger(UpgradeReceiver::class.java)
    }

    override fun onReceive(context: Context, intent: Intent) {

        if (Intent.ACTION_MY_PACKAGE_REPLACED == intent.action) {

            val oldVersion = Version.fromContext(context)

            // Handle version 4.4
            if (oldVersion != null && oldVersion.majorNumber == 4 && oldVersion.minorNumber == 4) {

                // Flag the next launch as a first launch
                val pref = AppPreferences.getInstance(context)
                pref.putBoolean("appLife", "isFirstLaunch", true)
            }
        }

    }
}

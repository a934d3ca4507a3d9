/*
 * Keeps the given XMSConfig and the default FirebaseRemoteConfig instance, which is fetched lazily
 * on the first read of the private remoteConfig property.
 */
package app.identity

import app.config.XMSConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.slf4j.LoggerFactory

class RemoteConfigHolder(private val xmsInjectorConfig: XMSConfig) {

    companion object {
        private val LOG = LoggerFactory.getLogger(RemoteConfigHolder::class.java)

    }

    private val remoteConfig: FirebaseRemoteConfig by lazy {
        val instance = FirebaseRemoteConfig.getInstance()
        instance
    }

}

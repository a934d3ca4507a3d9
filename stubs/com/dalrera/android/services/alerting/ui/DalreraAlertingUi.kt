// Stand-in for the maker's alerting UI SDK (not served): the builder stores the host provider, the
// scheme/host of the links it hands back to the app and the handler that shows the alerts received.
package com.dalrera.android.services.alerting.ui

import com.dalrera.android.services.core.adapter.sfr.SFRAuthorizedHost

class DalreraAlertingUi private constructor(builder: Builder) {

    val hostProvider: SFRAuthorizedHost? = builder.hostProvider
    val interceptedScheme: String? = builder.scheme
    val interceptedHost: String? = builder.host
    val alertHandler: AlertHandlerUi? = builder.alertHandler

    class Builder {
        internal var hostProvider: SFRAuthorizedHost? = null
        internal var scheme: String? = null
        internal var host: String? = null
        internal var alertHandler: AlertHandlerUi? = null

        fun hostProvider(hostProvider: SFRAuthorizedHost) = apply { this.hostProvider = hostProvider }
        fun urlInterceptor(scheme: String, host: String) = apply {
            this.scheme = scheme
            this.host = host
        }

        fun alertHandler(alertHandler: AlertHandlerUi) = apply { this.alertHandler = alertHandler }

        fun build(): DalreraAlertingUi = DalreraAlertingUi(this).also { instance = it }
    }

    companion object {
        @Volatile
        @JvmStatic
        var instance: DalreraAlertingUi? = null
            private set

        @JvmStatic
        fun a() = Builder()
    }
}

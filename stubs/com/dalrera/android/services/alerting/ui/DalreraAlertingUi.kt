// Stand-in for the maker's alerting UI SDK (not served): the builder stores the host provider and
// the scheme/host of the links it hands back to the app.
package com.dalrera.android.services.alerting.ui

import com.dalrera.android.services.core.adapter.sfr.SFRAuthorizedHost

class DalreraAlertingUi private constructor(builder: Builder) {

    val hostProvider: SFRAuthorizedHost? = builder.hostProvider
    val interceptedScheme: String? = builder.scheme
    val interceptedHost: String? = builder.host

    class Builder {
        internal var hostProvider: SFRAuthorizedHost? = null
        internal var scheme: String? = null
        internal var host: String? = null

        fun hostProvider(hostProvider: SFRAuthorizedHost) = apply { this.hostProvider = hostProvider }
        fun urlInterceptor(scheme: String, host: String) = apply {
            this.scheme = scheme
            this.host = host
        }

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

// Stand-in for the maker's mobile-services SDK (not served): answers which mobile services the
// device is served by, from the GmsConfig mode it was given.
package mobileservices

import android.content.Context

class SupportFactory(context: Context, val config: GmsConfig) {

    val context: Context = context.applicationContext ?: context

    enum class ServicesType {
        GMS,
        HMS;

        fun isHms() = this == HMS
    }

    fun servicesType(): ServicesType =
        if (config.mode == GmsConfig.Mode.FORCE_HMS) ServicesType.HMS else ServicesType.GMS
}

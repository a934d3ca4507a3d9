// Stand-in for the maker's SDK application settings (not served): the context, dispatchers,
// mobile-services support and timeout the maker's modules share; the builder only stores them.
package settings

import android.content.Context
import app.dispatch.CoroutineDispatchers
import mobileservices.SupportFactory

class AlticeApplicationSettings private constructor(builder: Builder) {

    val context: Context = builder.context ?: throw IllegalStateException("context should be set")
    val dispatchers: CoroutineDispatchers? = builder.dispatchers
    val mobileServices: SupportFactory? = builder.mobileServices
    val timeout: Int = builder.timeout

    class Builder {
        internal var context: Context? = null
        internal var dispatchers: CoroutineDispatchers? = null
        internal var mobileServices: SupportFactory? = null
        internal var timeout: Int = 0

        fun context(context: Context) = apply { this.context = context.applicationContext ?: context }
        fun coroutineDispatchers(dispatchers: CoroutineDispatchers) = apply { this.dispatchers = dispatchers }
        fun mobileServices(mobileServices: SupportFactory) = apply { this.mobileServices = mobileServices }
        fun timeout(timeout: Int) = apply { this.timeout = timeout }
        fun build() = AlticeApplicationSettings(this)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

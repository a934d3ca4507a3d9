// Stand-in for the maker's core SDK (not served): remembers the context and app id it was started
// with and whether it is enabled.
package sdk

import android.content.Context

class CoreSdk private constructor() {

    var context: Context? = null
        private set
    var appId: Int = 0
        private set
    var enabled: Boolean = false
        private set

    fun init(context: Context, appId: Int) {
        this.context = context.applicationContext ?: context
        this.appId = appId
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    companion object {
        private val INSTANCE = CoreSdk()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}

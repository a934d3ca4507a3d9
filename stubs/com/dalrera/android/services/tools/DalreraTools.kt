// Stand-in for the maker's debug-tools SDK (not served): the builder stores its settings and the
// SQLCipher passwords the inspectors would open databases with.
package com.dalrera.android.services.tools

import settings.AlticeApplicationSettings

class DalreraTools private constructor(builder: Builder) {

    val settings: AlticeApplicationSettings? = builder.settings
    val debugInspectors: Boolean = builder.debugInspectors
    val sqlCipherPasswords: Map<String, CharArray> = HashMap(builder.passwords)

    class Builder {
        internal var settings: AlticeApplicationSettings? = null
        internal var debugInspectors = false
        internal val passwords = HashMap<String, CharArray>()

        fun dalreraApplicationSettings(settings: AlticeApplicationSettings) = apply { this.settings = settings }
        fun enableDebugInspectors() = apply { debugInspectors = true }
        fun addSQLCipherPassword(databaseName: String, password: CharArray) = apply { passwords[databaseName] = password }

        fun build(): DalreraTools = DalreraTools(this).also { instance = it }
    }

    companion object {
        @Volatile
        @JvmStatic
        var instance: DalreraTools? = null
            private set

        @JvmStatic
        fun newBuilder() = Builder()
    }
}

// Stand-in for the build-generated BuildConfig (this build generates none): a release build.
package com.welvelia.android.lordatia

object BuildConfig {
    const val DEBUG = false
}

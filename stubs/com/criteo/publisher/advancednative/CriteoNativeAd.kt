// Stand-in for the Criteo publisher SDK (not served here): a native ad; the stand-in server gives none.
package com.criteo.publisher.advancednative

import android.content.Context
import android.view.View
import android.view.ViewGroup

abstract class CriteoNativeAd {
    abstract fun createNativeRenderedView(context: Context, parent: ViewGroup?): View
}

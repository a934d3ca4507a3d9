// Stand-in for the Smart AdServer display SDK (not served): the view a banner shows while its ad
// loads. The stand-in draws only its background.
package com.smartadserver.android.library.ui

import android.content.Context
import android.view.View

class SASRotatingImageLoader(context: Context) : View(context)

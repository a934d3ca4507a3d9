package common

import android.graphics.Rect
import android.view.View

/**
 * Height in pixels of the part of the view shown on screen: 0 when it is scrolled away or not
 * laid out.
 */
fun getVisibleHeight(view: View): Int {
    val rect = Rect()
    return if (view.getLocalVisibleRect(rect)) rect.height() else 0
}

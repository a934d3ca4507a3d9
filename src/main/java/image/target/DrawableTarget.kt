/*
 * Exposes the drawable a target currently holds, beyond DrawableCallback.
 */
package image.target

import android.graphics.drawable.Drawable
import app.drawable.DrawableCallback

interface DrawableTarget : DrawableCallback {

    fun getDrawable(): Drawable

}

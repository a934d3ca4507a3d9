/*
 * Draws a bitmap that fades in over a placeholder for 200 ms after construction, or draws like a
 * plain BitmapDrawable when noFade is set. Alpha, bounds and color filter go to the placeholder
 * too, so both layers stay aligned during the fade.
 */
package app.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.SystemClock

/**
 * Bitmap drawable that fades in over its placeholder.
 */
internal class CrossFadeDrawable(
    context: Context,
    bitmap: Bitmap?,
    placeholder: Drawable?,
    noFade: Boolean
) : BitmapDrawable(
    context.resources,
    bitmap
) {
    /**
     * Alpha set from outside; draw scales the bitmap's alpha during the fade and restores it from
     * this copy.
     */
    private var alpha = 255
    private var placeholder: Drawable? = null
    private var animating = false
    private var startTime: Long = 0

    init {
        if (!noFade) {
            this.placeholder = placeholder
            animating = true
            startTime = SystemClock.uptimeMillis()
        }
    }

    override fun draw(canvas: Canvas) {
        if (!animating) {
            super.draw(canvas)
            return
        }
        val elapsed = SystemClock.uptimeMillis() - startTime
        // At 100 ms with alpha 255, pct is 0.5 and the bitmap draws at alpha 127 over the
        // placeholder.
        val pct = elapsed.toFloat() / ANIMATION_DURATION
        if (pct >= 1) {
            animating = false
            // Once the fade is over, the placeholder is released and later draws take the plain
            // path.
            placeholder = null
            super.draw(canvas)
        } else {
            placeholder?.draw(canvas)
            super.setAlpha((alpha * pct).toInt())
            super.draw(canvas)
            super.setAlpha(alpha)
        }
    }

    override fun onBoundsChange(bounds: Rect) {
        placeholder?.bounds = bounds
        super.onBoundsChange(bounds)
    }

    override fun setAlpha(alpha: Int) {
        this.alpha = alpha
        placeholder?.alpha = alpha
        super.setAlpha(alpha)
    }

    override fun setColorFilter(cf: ColorFilter?) {
        placeholder?.colorFilter = cf
        super.setColorFilter(cf)
    }

    companion object {
        private const val ANIMATION_DURATION = 200
    }
}

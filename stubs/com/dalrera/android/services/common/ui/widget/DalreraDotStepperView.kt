// Stand-in for the maker's common UI SDK (not served): a row of dots, one per page, the current
// page's dot drawn filled.
package com.dalrera.android.services.common.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class DalreraDotStepperView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var maxCount = 0
    private var page = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setMaxCount(count: Int) {
        maxCount = count
        invalidate()
    }

    fun setPage(position: Int) {
        page = position
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (maxCount <= 0) return
        val radius = height / 4f
        val step = radius * 4
        val start = (width - step * (maxCount - 1)) / 2f
        for (i in 0 until maxCount) {
            paint.style = if (i == page) Paint.Style.FILL else Paint.Style.STROKE
            canvas.drawCircle(start + i * step, height / 2f, radius, paint)
        }
    }
}

// Stand-in for SwipeRevealLayout (com.chauthai.swipereveallayout, not served): a FrameLayout whose
// main view (the last child) can be dragged sideways to show the secondary views beneath it.
package com.chauthai.swipereveallayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

class SwipeRevealLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private var lockDrag = false
    private var downX = 0f
    private var startOffset = 0f

    var isOpened = false
        private set

    var swipeListener: ((SwipeRevealLayout, Boolean) -> Unit)? = null

    private val mainView: View?
        get() = if (childCount > 0) getChildAt(childCount - 1) else null

    /** Width of the secondary views: how far the main view slides to the left. */
    private val revealWidth: Int
        get() = if (childCount > 1) getChildAt(0).width else 0

    fun setLockDrag(lock: Boolean) {
        lockDrag = lock
    }

    fun isDragLocked(): Boolean = lockDrag

    fun open(animation: Boolean) {
        moveTo(-revealWidth.toFloat(), animation)
        setOpenState(true)
    }

    fun close(animation: Boolean) {
        moveTo(0f, animation)
        setOpenState(false)
    }

    private fun setOpenState(opened: Boolean) {
        if (isOpened != opened) {
            isOpened = opened
            swipeListener?.invoke(this, opened)
        }
    }

    private fun moveTo(x: Float, animation: Boolean) {
        val view = mainView ?: return
        if (animation) view.animate().translationX(x).start() else view.translationX = x
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (lockDrag) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                startOffset = mainView?.translationX ?: 0f
            }
            MotionEvent.ACTION_MOVE -> return Math.abs(ev.x - downX) > TOUCH_SLOP
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (lockDrag) return super.onTouchEvent(event)
        val view = mainView ?: return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                startOffset = view.translationX
            }
            MotionEvent.ACTION_MOVE -> {
                // The main view only slides left, by at most the first child's width; the library
                // also lets a dragEdge attribute pick another side, which this stub does not read.
                view.translationX = (startOffset + event.x - downX).coerceIn(-revealWidth.toFloat(), 0f)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Past half of the secondary views the layout snaps open, else it snaps closed.
                if (-view.translationX > revealWidth / 2f) open(true) else close(true)
            }
        }
        return true
    }

    private companion object {
        /**
         * A fixed 16 pixels, where the library takes its drag threshold from the system touch
         * slop.
         */
        const val TOUCH_SLOP = 16f
    }
}

/*
 * A scroll view that intercepts touch events from its children only when the motion is more
 * vertical than horizontal, so horizontal drags stay with the children.
 */
package com.welvelia.android.lordatia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class SFRVerticalScrollView extends ScrollView {

    private GestureDetector gestureDetector = null;

    public SFRVerticalScrollView(Context context) {
        super(context);
        initGestureDetector();
    }

    public SFRVerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    public SFRVerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestureDetector();
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetector(new VerticalScrollGestureListener());
    }

    /**
     * super.onInterceptTouchEvent runs on every event so the scroll view keeps tracking the
     * gesture. Its answer is kept only when the detector reports a handled event, which here comes
     * from onScroll. Example: distanceX 10 and distanceY 3 give false, so a horizontal drag is not
     * intercepted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = super.onInterceptTouchEvent(event);
        return !gestureDetector.onTouchEvent(event) ? false : result;
    }

    protected static final class VerticalScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return Math.abs(distanceY) > Math.abs(distanceX);
        }

    }
}

package com.welvelia.android.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.welvelia.android.common.motion.MotionEventHelper;

/**
 * ScrollView qui ne capture les gestes que selon leur direction de défilement.
 */
public class CustomScrollView extends ScrollView {

    /**
     * Recognises a scroll only when its dominant axis matches the configured one; e.g. distanceX
     * 3, distanceY 10 counts as vertical, and equal distances count as neither.
     */
    protected static final class ScrollDirectionListener extends GestureDetector.SimpleOnGestureListener {
        protected final boolean vertical;

        public ScrollDirectionListener(final boolean vertical) {
            this.vertical = vertical;
        }

        @Override
        public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX,
                final float distanceY) {
            return this.vertical ? Math.abs(distanceY) > Math.abs(distanceX) : Math.abs(distanceX) > Math
                    .abs(distanceY);
        }
    }

    static final String TAG = CustomScrollView.class.getSimpleName();

    /**
     * Builds a synthetic ACTION_DOWN at the event's position, timestamped now, so a detector can
     * start a gesture mid-stream. The caller must recycle it.
     */
    private static MotionEvent copyAsDown(final MotionEvent event) {
        final long time = SystemClock.uptimeMillis();
        final MotionEvent copy = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, event.getX(), event.getY(),
                event.getMetaState());
        return copy;
    }

    private GestureDetector gestureDetector = null;
    private boolean touchIntercepted = false;
    private boolean vertical = false;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The detector is rebuilt only when none exists or the direction changes; a rebuild discards
     * any gesture state the previous detector held.
     */
    private void configureDetector(final boolean vertical) {
        if ((this.gestureDetector == null) || (this.vertical != vertical)) {
            this.vertical = vertical;
            this.gestureDetector = new GestureDetector(getContext(), new ScrollDirectionListener(vertical));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {

        boolean captureEvent = false;
        boolean parentIntercepted = false;
        try {
            // An exception from the ScrollView's own interception counts as no interception.
            parentIntercepted = super.onInterceptTouchEvent(event);
        } catch (final RuntimeException e) {
            // ignorée volontairement
        }

        // On mémorise l'interception et sur le DOWN on considère que la touche
        // n'est pas interceptée
        final int eventAction = event.getAction();
        // touchIntercepted marks a multi-touch gesture; while it is set, direction detection is
        // skipped and nothing is captured.
        switch (eventAction & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                this.touchIntercepted = false;
                if (parentIntercepted) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The count still includes the finger being lifted, so more than 2 means at least
                // two fingers stay down.
                if (MotionEventHelper.getPointerCount(event) > 2) {
                    this.touchIntercepted = true;
                    break;
                }
                // il ne reste qu'un doigt : même traitement que UP / CANCEL
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.touchIntercepted = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                this.touchIntercepted = true;
                break;
            default:
                break;
        }

        // Si le toucher n'est pas marqué comme intercepté, on regarde si le
        // GestureDetector reconnaît un défilement vertical
        if (!this.touchIntercepted) {
            // The event is captured only when the gesture is vertical and the ScrollView itself
            // wanted it.
            configureDetector(true);
            if (this.gestureDetector.onTouchEvent(event)) {
                if (parentIntercepted) {
                    // Primes a horizontal detector with a DOWN at this point, so onTouchEvent can
                    // tell whether the captured gesture later turns horizontal.
                    final MotionEvent downEvent = copyAsDown(event);

                    // On set le détecteur de gestes pour capter le scroll
                    configureDetector(false);
                    this.gestureDetector.onTouchEvent(downEvent);
                    downEvent.recycle();
                }
                captureEvent = parentIntercepted;
            }
        }

        return captureEvent;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean captureEvent = false;

        // A horizontal gesture cancels the ScrollView's handling and restarts the touch with a
        // fresh DOWN, letting parents intercept it again.
        configureDetector(false);
        if (this.gestureDetector.onTouchEvent(event)) {
            captureEvent = true;

            // On neutralise l'action de la vue scrollable derrière en lui envoyant un événement ACTION_CANCEL
            event.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(event);

            // On autorise de nouveau l'interception par les parents
            requestDisallowInterceptTouchEvent(false);

            // On lance une nouvelle action de touch du DOWN
            final MotionEvent downEvent = copyAsDown(event);
            dispatchTouchEvent(downEvent);
            downEvent.recycle();

        } else {
            captureEvent = super.onTouchEvent(event);
        }

        return captureEvent;
    }
}

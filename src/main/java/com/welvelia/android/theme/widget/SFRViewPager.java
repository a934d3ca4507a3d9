package com.welvelia.android.theme.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A ViewPager whose page changes can be restricted to horizontal flings
 * (dragging is then ignored)
 * 
 */
public class SFRViewPager extends ViewPager {

    /**
     * Debug TAG
     */
    private static final String TAG = SFRViewPager.class.getSimpleName();
    /**
     * Indicateur que le swipe est manuel
     */
    private AtomicBoolean manualSwipe;
    /**
     * Created on first use in manual mode and shared by both touch methods.
     */
    private VelocityTracker velocityTracker = null;
    /**
     * Pointer id taken on ACTION_DOWN; velocity is read for this pointer only.
     */
    private int activePointerId;
    /**
     * Cap on the computed velocity, in pixels per second.
     */
    private int maxFlingVelocity = 0;

    /**
     * Constructeur
     * @param context a valid context
     */
    public SFRViewPager(Context context) {
        super(context);
        this.manualSwipe = new AtomicBoolean(false);
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
    }
    /**
     * Constructeur
     * @param context a valid context
     * @param attrs attributs statiques
     */
    public SFRViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.manualSwipe = new AtomicBoolean(false);
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
    }
    /**
     * Java setter of manual mode
     * @param transition true for manual transition, false for finger based transition
     */
    public final void setManualSwipe(boolean transition) {
        // May be switched at any time; it applies from the next touch event.
        this.manualSwipe.set(transition);
    }
    
    /**
     * Overriding onInterceptTouchEvent: in manual mode the event is only consumed
     * when it ends a horizontal fling, otherwise it is handled by the parent class
     *
     * @param ev a valid event
     * @return  true if the event is consumed boolean
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        boolean parentResult = false;
        // on n'appelle pas le traitement de base si on a débrayé
        if (!(this.manualSwipe.get() && (ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE)) {
            parentResult = super.onInterceptTouchEvent(ev);
        }

        // fait fi de l'avis du parent si on a débrayé
        if (this.manualSwipe.get()) {
            int action = ev.getAction();
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            // The raw action is compared because ACTION_DOWN carries no pointer index bits.
            if (action == MotionEvent.ACTION_DOWN) {
                // In case we missed an end
                velocityTracker.clear();
            }
            velocityTracker.addMovement(ev);
            switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // compute velocity
                final VelocityTracker velocityTracker = this.velocityTracker;
                // Units of 1000 give pixels per second, capped at maxFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int initialVelocityX = (int) VelocityTrackerCompat.getXVelocity(velocityTracker, activePointerId);
                int initialVelocityY = (int) VelocityTrackerCompat.getYVelocity(velocityTracker, activePointerId);
                // A fling needs more than 2000 px/s horizontally, and more horizontal than
                // vertical speed. Example: vx -2500 and vy 800 move to the next page; vx 1500 does
                // nothing.
                if (Math.abs(initialVelocityX) > 2000 && Math.abs(initialVelocityX) > Math.abs(initialVelocityY)) {
                    // Positive X is a rightward fling, which goes to the previous page.
                    if (initialVelocityX > 0) {
                        setCurrentItem(getCurrentItem() - 1);
                    } else {
                        setCurrentItem(getCurrentItem() + 1);
                    }
                    // Intercepting the UP takes it from the child, which then gets a cancel
                    // instead of a click.
                    result = true;
                }
                break;
            default:
            }
        } else {
            // Outside manual mode, ViewPager's own decision is returned.
            result = parentResult;
        }
        return result;
    }
    
    /**
     * In manual mode, every touch event is consumed here and only a clear
     * horizontal fling changes the page:
     *   - horizontal velocity > 2000
     *   - vertical velocity < horizontal velocity
     * Otherwise the event is handled by the parent class.
     * 
     * @param ev the event to be managed
     * @return the interpretation of the event
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // In manual mode every event is consumed, so the rest of the gesture keeps arriving here.
        boolean result = true;
        // fait fi de l'avis du parent si on a débrayé
        if (this.manualSwipe.get()) {
            int action = ev.getAction();
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            if (action == MotionEvent.ACTION_DOWN) {
                // In case we missed an end
                velocityTracker.clear();
            }
            velocityTracker.addMovement(ev);
            switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // compute velocity
                final VelocityTracker velocityTracker = this.velocityTracker;
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int initialVelocityX = (int) VelocityTrackerCompat.getXVelocity(velocityTracker, activePointerId);
                int initialVelocityY = (int) VelocityTrackerCompat.getYVelocity(velocityTracker, activePointerId);
                // Same fling rule as in onInterceptTouchEvent, but the result stays true either
                // way.
                if (Math.abs(initialVelocityX) > 2000 && Math.abs(initialVelocityX) > Math.abs(initialVelocityY)) {
                    if (initialVelocityX > 0) {
                        setCurrentItem(getCurrentItem() - 1);
                    } else {
                        setCurrentItem(getCurrentItem() + 1);
                    }
                }
                break;
            default:
            }
        } else {
            result = super.onTouchEvent(ev);
        }
        return result;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The tracker is obtained again on the next touch event in manual mode.
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        super.onDetachedFromWindow();
    }
}

/*
 * Shows one adapter item at a time inside a ViewAnimator and moves between items by horizontal
 * fling or by scrollBy, sliding the old view out and the new one in. showView asks the adapter for
 * the view at position and keeps the new view as the only child. The previous view is held through
 * a soft reference so it can be passed back to the adapter for reuse. A registered DataObserver
 * clamps the position and rebinds in place when the data change. A PositionListener hears each new
 * position, immediately for direct moves and after the slide ends for animated ones, while the
 * animating flag refuses new flings in between.
 */
package com.welvelia.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;
import android.widget.ViewAnimator;

import java.lang.ref.SoftReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class SlideView extends ViewAnimator implements GestureDetector.OnGestureListener {

    public static interface ItemClickListener {
    }

    public static interface PositionListener {
        public void onPositionChanged(int newPosition);
    }

    protected final class DataObserver extends DataSetObserver {

        @Override
        public final void onChanged() {
            // Without an adapter there is nothing to show, so every child is dropped.
            if (SlideView.this.adapter == null) {
                SlideView.this.removeAllViews();
            } else {
                final int count = SlideView.this.adapter.getCount();
                // Clamps a position that is now past the end. For example, position 5 with 3 items
                // becomes 2, and with 0 items it becomes 0.
                if (SlideView.this.position >= count) {
                    SlideView.this.position = Math.max(count - 1, 0);
                }
                // Rebinds the current view in place by passing it to the adapter as the convert
                // view. The listener is then told the position even if it did not change.
                SlideView.this.showView(true);
                SlideView.this.notifyPosition();
            }
        }
    }

    protected static String label = "";

    /**
     * Attached only to the two incoming animations, so it fires once per slide rather than twice.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public final void onAnimationEnd(final Animation animation) {
            // The notification is posted, so it runs after this animation callback returns. It is
            // sent only if a listener is set at that moment.
            if (SlideView.this.getPositionListener() != null) {
                SlideView.this.post(SlideView.this.notifyRunnable);
            }
            // Cleared here so that onFling and smooth scrollBy calls are accepted again.
            SlideView.this.animating.set(false);
        }

        @Override
        public final void onAnimationRepeat(final Animation animation) {
        }

        @Override
        public final void onAnimationStart(final Animation animation) {
        }
    };
    protected Adapter adapter;
    protected AtomicBoolean animating = new AtomicBoolean();

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(final View v) {
            if (SlideView.this.itemListener != null) {
                // ItemClickListener n'expose aucune méthode : rien n'est notifié
                final ItemClickListener itemListener = SlideView.this.itemListener;
                final View currentView = SlideView.this.currentView;
                final int position = SlideView.this.position;
            }
        }
    };
    protected View currentView = null;
    protected final DataObserver dataObserver = new DataObserver();
    protected Animation nextInAnimation = null;
    protected Animation nextOutAnimation = null;
    /**
     * Used by the animation listener to defer notifyPosition to a later pass of the UI thread.
     */
    protected final Runnable notifyRunnable = new Runnable() {

        @Override
        public final void run() {
            SlideView.this.notifyPosition();
        }
    };
    protected ItemClickListener itemListener;
    protected GestureDetector gestureDetector;
    private OnTouchListener flingTouchListener;
    protected Animation previousInAnimation = null;
    protected Animation previousOutAnimation = null;
    protected int position = 0;
    protected PositionListener positionListener;
    /**
     * A soft reference lets the garbage collector reclaim the previous view. When it has been
     * collected, showView(false) passes null to the adapter.
     */
    protected SoftReference<View> recycledView = null;
    /**
     * Posted by smooth scrolls. Passing false makes the adapter build or reuse a view other than
     * the current one, so the animator has a distinct view to slide in.
     */
    protected final Runnable updateViewRunnable = new Runnable() {
        @Override
        public final void run() {
            SlideView.this.showView(false);
        }
    };
    protected OnTouchListener touchListener;
    /**
     * When true, scrolling past either end continues from the other end; disableWrapAround
     * switches it to clamping.
     */
    protected boolean wrapAround = true;

    /**
     * Offsets are fractions of the parent's width: 1 is one full width to the right and −1 one
     * full width to the left. Vertical movement is always 0.
     */
    private static TranslateAnimation createSlideAnimation(final float from, final float to) {
        return new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, from, TranslateAnimation.RELATIVE_TO_PARENT,
                to, TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f);
    }

    public SlideView(final Context context) {
        super(context);
        initialize();
    }

    public SlideView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * Clears each child's animation and then resets the flag itself, so a cut-off slide cannot
     * leave flings blocked.
     */
    private void cancelAnimations() {
        final int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = this.getChildAt(i);
            child.clearAnimation();
        }
        this.animating.set(false);
    }

    public final PositionListener getPositionListener() {
        return this.positionListener;
    }

    private void initialize() {
        this.position = 0;

        this.gestureDetector = new GestureDetector(this);

        // Consumes only an ACTION_UP that ends a gesture the detector claims, and clears the
        // pressed state so the item does not stay highlighted.
        this.touchListener = new View.OnTouchListener() {
            @Override
            public final boolean onTouch(final View v, final MotionEvent event) {
                boolean captured = false;
                if (SlideView.this.gestureDetector.onTouchEvent(event)) {

                    // On enlève l'état sélectionné quand on relâche l'item
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.setPressed(false);
                        captured = true;
                    }
                }
                return captured;
            }
        };

        // Passes every event to the gesture detector. It is set on this view here and on each
        // current view in showView, so flings over the item are caught too.
        this.flingTouchListener = new View.OnTouchListener() {
            @Override
            public final boolean onTouch(final View v, final MotionEvent event) {
                return SlideView.this.gestureDetector.onTouchEvent(event);
            }
        };
        setOnTouchListener(this.flingTouchListener);

        // Next: the new item enters from the right (1 → 0) and the old one leaves to the left (0 →
        // −1). Previous mirrors both.
        this.nextInAnimation = createSlideAnimation(1f, 0f);
        this.nextInAnimation.setAnimationListener(this.animationListener);
        this.previousInAnimation = createSlideAnimation(-1f, 0f);
        this.previousInAnimation.setAnimationListener(this.animationListener);
        this.nextOutAnimation = createSlideAnimation(0f, -1f);
        this.previousOutAnimation = createSlideAnimation(0f, 1f);

        // All four slides last 400 ms unless they are changed elsewhere.
        this.nextInAnimation.setDuration(400);
        this.previousInAnimation.setDuration(400);
        this.nextOutAnimation.setDuration(400);
        this.previousOutAnimation.setDuration(400);

    }

    @Override
    public boolean onDown(final MotionEvent e) {
        // Returning false reports the DOWN as not consumed, so the view's own touch handling still
        // runs and the current item can still be pressed and clicked.
        return false;
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        boolean captureTouch = true;
        // Flings are swallowed without moving while a slide is running or when the adapter has one
        // item or fewer. With no adapter they are passed to scrollBy, which then does nothing.
        if (!this.animating.get() && ((this.adapter == null) || (this.adapter.getCount() > 1))) {
            // Only a mainly horizontal fling moves. For example, velocityX 1200 with velocityY 300
            // counts, and the reverse does not.
            if (Math.abs(velocityY) < Math.abs(velocityX)) {
                // A positive velocityX, a finger moving right, maps to offset −1, the item before
                // the current one.
                final boolean next = velocityX > 0;
                scrollBy(next ? -1 : 1, true);
            } else {
                // A mainly vertical fling is left unconsumed so that other handlers can use it.
                captureTouch = false;
            }
        }
        return captureTouch;
    }

    @Override
    public void onLongPress(final MotionEvent e) {
    }

    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops running slides before detaching so that the animating flag is not left set.
        cancelAnimations();

        super.onDetachedFromWindow();
    }

    @Override
    public void onShowPress(final MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(final MotionEvent e) {
        return false;
    }

    public final void setAdapter(final Adapter adapter) {

        // On refuse tout sauf un adapter avec un seul type de vue supporté
        if (adapter.getViewTypeCount() > 1) {
            throw new IllegalArgumentException("Unsupported adapter with getViewTypeCount() > 1");
        }

        // On switche l'adapter
        if ((this.adapter == null) || (!this.adapter.equals(adapter))) {
            if (this.adapter != null) {
                // Unregisters the old adapter's observer so that its data changes no longer
                // refresh this view.
                this.adapter.unregisterDataSetObserver(this.dataObserver);
            }
            this.adapter = adapter;
            if (this.adapter != null) {
                this.adapter.registerDataSetObserver(this.dataObserver);
            }
            // A new adapter always starts from item 0 with a freshly requested view.
            this.position = 0;
            this.removeAllViews();
            showView(false);
            if (this.adapter != null) {
                this.notifyPosition();
            }
        }

    }

    public final void setInterpolator(final Interpolator interpolator) {

        this.nextInAnimation.setInterpolator(interpolator);
        this.previousInAnimation.setInterpolator(interpolator);
        this.nextOutAnimation.setInterpolator(interpolator);
        this.previousOutAnimation.setInterpolator(interpolator);

    }

    public final void setPositionListener(final PositionListener positionListener) {
        this.positionListener = positionListener;
    }

    /**
     * @param recycle
     *            true pour réutiliser la vue courante (mise à jour en place), false pour afficher une nouvelle vue
     */
    protected final void showView(final boolean recycle) {

        final Adapter adapter = this.adapter;
        if ((adapter != null) && (adapter.getCount() != 0)) {

            // recycle=true gives the adapter the current view to update in place. Otherwise the
            // adapter gets the soft-referenced previous view, or null.
            final View recyclable = recycle ? this.currentView : this.recycledView != null ? this.recycledView.get()
                    : null;
            final View view = adapter.getView(this.position, recyclable, this);
            // With recycle=true and a current view, or when the adapter returns the view already
            // displayed, no swap happens; the adapter's update in place is all there is.
            if ((view != null) && (!recycle || (this.currentView == null)) && !view.equals(getCurrentView())) {

                // On désactive le touch event du précédent si le composant a été recyclé pour ne pas garder de
                // référence interdite sur la vue
                if (this.currentView != null) {
                    this.currentView.setOnTouchListener(null);
                    this.currentView.setOnClickListener(null);
                    this.recycledView = new SoftReference<View>(this.currentView);
                }

                // On applique le touch event sur la nouvelle vue pour pouvoir utiliser le swipe comme
                // substitut du clic
                this.currentView = view;
                // The new view gets the fling listener so that swipes over it change items, and
                // the click listener below.
                this.currentView.setOnTouchListener(this.flingTouchListener);
                this.currentView.setOnClickListener(this.clickListener);

                // On n'ajoute la vue que si elle n'est pas déjà embarquée
                final int viewIndex = indexOfChild(view);
                // A view that is already a child is not added again; addView on a view that
                // already has a parent throws.
                if (viewIndex == -1) {
                    addView(view);
                }

                // With children [old, new], childCount is 2: child 1 is displayed and one view is
                // removed from index 0, so only the new view remains.
                final int childCount = getChildCount();
                setDisplayedChild(childCount - 1);
                removeViews(0, childCount - 1);
            }
        }
    }

    /**
     * @param offset
     *            nombre et direction du scroll en nombre de vues
     * @param smooth
     *            true pour animer le scroll
     */
    public final boolean scrollBy(final int offset, final boolean smooth) {
        boolean changed = false;
        final Adapter adapter = this.adapter;
        if (adapter != null) {
            final int count = adapter.getCount();
            // Direct scrolls are allowed during a slide, but smooth ones are refused. With 0 or 1
            // item nothing moves and false is returned.
            if ((!smooth || !this.animating.get()) && (count > 1)) {
                int newPosition = this.position + offset;

                // Si les vues sont en wrap around, on corrige les positions atteintes pour rester dans les bornes et
                // tourner sur un cercle
                if (this.wrapAround) {
                    // Java's % keeps the sign, so with 5 items position 0 and offset −1 give −1,
                    // which becomes 4. Position 4 with offset +1 gives 0.
                    newPosition = newPosition % count;
                    if ((newPosition < 0) && (count > 0)) {
                        newPosition += count;
                    }
                } else {
                    // Sinon on se limite à first ou last
                    final int last = count - 1;
                    // Without wrap-around the result is clamped: with 5 items, position 1 and
                    // offset −3 give 0.
                    if (newPosition > last) {
                        newPosition = last;
                    } else if (newPosition < 0) {
                        newPosition = 0;
                    }
                }

                // On met à jour la position de cette vue si elle a changé
                if (this.position != newPosition) {

                    this.position = newPosition;

                    // On montre une animation de scroll
                    if (smooth) {
                        // The direction follows the sign of offset, not the positions: wrapping
                        // from 4 to 0 with offset +1 still slides as next.
                        if (offset < 0) {
                            setOutAnimation(this.previousOutAnimation);
                            setInAnimation(this.previousInAnimation);
                        } else {
                            setOutAnimation(this.nextOutAnimation);
                            setInAnimation(this.nextInAnimation);
                        }
                        // Set before the view swap is posted, so flings that arrive in the gap are
                        // already refused.
                        this.animating.set(true);

                        // On lance l'animation d'ajout de la vue
                        post(this.updateViewRunnable);
                    } else {

                        // Dans un scroll direct, on ne peut garder d'animation
                        cancelAnimations();
                        // Clearing both animations makes the swap below immediate.
                        setOutAnimation(null);
                        setInAnimation(null);

                        // Rebinds the current view in place rather than swapping children, then
                        // notifies the listener synchronously.
                        showView(true);
                        notifyPosition();
                    }

                    changed = true;
                }
            }
        }
        return changed;
    }

    /**
     * Permet de désactiver le wrap around pour gérer les bornes en limitant le scroll à First et Last
     */
    public final void disableWrapAround() {
        this.wrapAround = false;
    }

    public final int getPosition() {
        return this.position;
    }

    /**
     * Does nothing unless both an adapter and a listener are set.
     */
    final void notifyPosition() {
        final PositionListener listener = this.positionListener;
        final Adapter adapter = this.adapter;
        if ((adapter != null) && (listener != null)) {
            final int position = this.position;
            adapter.getItemId(this.position);
            listener.onPositionChanged(position);
        }
    }

    public final boolean scrollToFirst() {
        boolean changed = false;
        final int first = 0;
        // Moves directly, without a slide. For example, from position 3 the offset is −3, which
        // lands on 0 whether or not wrap-around is on.
        final int offset = first - this.position;
        if (offset != 0) {
            changed = scrollBy(offset, false);
        }
        return changed;
    }
}

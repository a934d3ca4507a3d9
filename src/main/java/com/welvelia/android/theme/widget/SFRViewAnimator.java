package com.welvelia.android.theme.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ViewAnimator;

import com.welvelia.android.theme.ThemeResources;
import com.welvelia.android.theme.animation.FlipAnimation;

/**
 * 
 * Reimplementation of a ViewAnimator This ViewAnimatior implements in and out
 * animation for next and previous transition. It also exports several out
 * animations (fade..., flip....)
 * 
 * 
 */
public class SFRViewAnimator extends FrameLayout {

    private static final String TAG = SFRViewAnimator.class.getSimpleName();

    /**
     * Slide animations are loaded once here and shared by every child.
     */
    private Animation slideInNext;
    private Animation slideOutNext;
    private Animation slideInPrevious;
    private Animation slideOutPrevious;
    /**
     * Flip animations are built on the first selection of mode 3 or 4 and reused after that.
     */
    FlipAnimation flipNextFirstPart;
    FlipAnimation flipNextSecondPart;
    FlipAnimation flipBackFirstPart;
    FlipAnimation flipBackSecondPart;

    /**
     * Pair used by showOnly; a null entry means no animation in that direction.
     */
    Animation outAnimation;
    Animation inAnimation;
    /**
     * Child shown before the last switch; during a flip it stays visible for the first half.
     */
    View previousView;
    View currentView;
    /**
     * Index of the shown child; showChild keeps it in range.
     */
    int displayedChild = 0;
    /**
     * True until a child is shown. The first show is not animated unless animateFirstTime is set.
     */
    boolean firstShow = true;
    boolean animateFirstTime = false;
    private Animation fadeInAnimation = null;
    private Animation fadeOutAnimation = null;
    /**
     * Shared by both first-half flips; it tells them apart by identity.
     */
    final FlipAnimationListener flipListener = new FlipAnimationListener();

    /**
     * Constructeur
     * 
     * @param context
     *            contexte d'exécution
     */
    public SFRViewAnimator(Context context) {
        this(context, null);
    }

    /**
     * Constructeur de base
     * 
     * @param context
     *            contexte d'exécution
     * @param attrs
     *            attributs statiques
     */
    public SFRViewAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
        slideInNext = AnimationUtils.loadAnimation(context,
                ThemeResources.AnimationIds.slide_in_next);
        slideOutNext = AnimationUtils.loadAnimation(context,
                ThemeResources.AnimationIds.slide_out_next);
        slideInPrevious = AnimationUtils.loadAnimation(context,
                ThemeResources.AnimationIds.slide_in_previous);
        slideOutPrevious = AnimationUtils.loadAnimation(context,
                ThemeResources.AnimationIds.slide_out_previous);
        // no animation by default
        setAnimationMode(0);
    }

    /**
     * Gestion des animations Only one child at one time could be displayed.
     * 
     * @param childNb
     *            index of the child to show
     * @param animate
     *            if an animation should be applied
     */
    private void showOnly(int childNb, boolean animate) {
        // previousView must be taken before currentView is updated. Callers set displayedChild
        // first.
        previousView = currentView;
        currentView = getCurrentChild();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (i == childNb) {
                // Without an animation, any running animation is cancelled so the child shows at
                // once.
                if (animate && inAnimation != null) {
                    child.startAnimation(inAnimation);
                } else {
                    child.clearAnimation();
                }
                // be sure that we don't freeze the flip animation
                if (previousView != null && previousView != child
                        && indexOfChild(previousView) >= 0
                        && outAnimation != null
                        && (outAnimation == flipBackFirstPart || outAnimation == flipNextFirstPart)) {
                    // During a flip the incoming child stays hidden; FlipAnimationListener shows
                    // it when the first half ends.
                    child.setVisibility(View.GONE);
                } else {
                    child.setVisibility(View.VISIBLE);
                }
                firstShow = false;
            } else {

                // Makes the outgoing child visible so the check below starts the flip on it.
                if (previousView == child
                        && outAnimation != null
                        && (outAnimation == flipBackFirstPart || outAnimation == flipNextFirstPart)) {
                    // In case of a flip animation, previous view is never out
                    // at the same time than current view
                    child.setVisibility(View.VISIBLE);
                }
                // Only a visible child is animated out. Every other child that is not shown is
                // cancelled and hidden.
                if (animate && outAnimation != null
                        && child.getVisibility() == View.VISIBLE) {
                    child.startAnimation(outAnimation);
                } else {
                    child.clearAnimation();
                }
                child.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Retourne la vue courante
     * 
     * @return la vue
     */
    private View getCurrentChild() {
        // Null when there are no children.
        return getChildAt(displayedChild);
    }

    /**
     * retourne l'animation fadeIn associée à l'affichage du début
     * 
     * @return animation
     */
    public final Animation getFadeInAnimation() {
        // Built once and reused. Fill-after keeps the final alpha once the animation ends.
        if (fadeInAnimation == null) {
            // fadein duration is equal to the default duration
            fadeInAnimation = new AlphaAnimation(0, 1);
            int duration = getContext().getResources().getInteger(
                    ThemeResources.IntegerIds.animation_duration);
            fadeInAnimation.setDuration(duration);
            fadeInAnimation.setFillAfter(true);
            fadeInAnimation.setRepeatCount(0);
            fadeInAnimation.setAnimationListener(new FadeAnimationListener());
        }
        return fadeInAnimation;
    }

    /**
     * Definit la sequence d'animation.
     * 1: slide next, 2: slide previous, 3: flip next, 4: flip back,
     * 5: fade in, 6: fade out, other values: no animation
     * 
     * @param animationType
     *            animation type
     */
    public final void setAnimationMode(int animationType) {
        // Every case sets both animations, so nothing carries over from the previous mode.
        switch (animationType) {
        case 1: {
            inAnimation = slideInNext;
            outAnimation = slideOutNext;
            break;
        }
        case 2: {
            inAnimation = slideInPrevious;
            outAnimation = slideOutPrevious;
            break;
        }
        case 3: {
            if (flipNextFirstPart == null) {
                // first preparation for the flip animation
                // make the initial scaling the same for all the animation
                int duration = getContext().getResources().getInteger(
                        ThemeResources.IntegerIds.animation_duration);
                // The first half turns the old view from 0 to -90 degrees, edge-on. The second
                // half turns the new view from 90 to 0. Flip back uses the opposite signs.
                flipNextFirstPart = new FlipAnimation((float) 0, (float) -90);
                flipNextFirstPart.setDuration(duration);
                flipNextFirstPart.setFillAfter(true);
                flipNextFirstPart
                        .setInterpolator(new AccelerateDecelerateInterpolator());
                // Only the first half has a listener; that listener starts the second half.
                flipNextFirstPart.setAnimationListener(flipListener);

                flipNextSecondPart = new FlipAnimation((float) 90, (float) 0);
                flipNextSecondPart.setDuration(duration);
                flipNextSecondPart.setFillAfter(true);
                flipNextSecondPart
                        .setInterpolator(new AccelerateDecelerateInterpolator());
            }
            // No in-animation: flipListener starts the second half on the incoming view.
            inAnimation = null;
            outAnimation = flipNextFirstPart;
            break;
        }
        case 4: {
            if (flipBackFirstPart == null) {
                // first preparation for the flip animation
                // make the initial scaling the same for all the animation
                int duration = getContext().getResources().getInteger(
                        ThemeResources.IntegerIds.animation_duration);
                flipBackFirstPart = new FlipAnimation((float) 0, (float) 90);
                flipBackFirstPart.setDuration(duration);
                flipBackFirstPart.setFillAfter(true);
                flipBackFirstPart
                        .setInterpolator(new AccelerateDecelerateInterpolator());
                flipBackFirstPart.setAnimationListener(flipListener);

                flipBackSecondPart = new FlipAnimation((float) -90, (float) 0);
                flipBackSecondPart.setDuration(duration);
                flipBackSecondPart.setFillAfter(true);
                flipBackSecondPart
                        .setInterpolator(new AccelerateDecelerateInterpolator());
            }
            inAnimation = null;
            outAnimation = flipBackFirstPart;
            break;
        }
        case 5: {
            // Fade in only; nothing is animated out.
            inAnimation = getFadeInAnimation();
            outAnimation = null;
            break;
        }
        case 6: {
            // When this animation ends, FadeAnimationListener hides the whole animator and removes
            // its children.
            outAnimation = getFadeOutAnimation();
            inAnimation = null;
            break;
        }
        default: {
            inAnimation = null;
            outAnimation = null;
        }
        }
    }

    /**
     * Rajout d'une vue
     * 
     * @param child
     *            nouvel enfant à afficher
     * @param index
     *            index de l'affichage
     * @param params
     *            paramètres d'affichage
     * 
     **/
    @Override
    public void addView(View child, int index,
            ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Only the first child starts visible; later children stay hidden until shown.
        if (getChildCount() == 1) {
            child.setVisibility(View.VISIBLE);
        } else {
            child.setVisibility(View.GONE);
        }
        // index -1 appends and leaves the shown index alone. Inserting at or before the shown
        // child shifts it: if child 2 is shown and a view is inserted at 1, showChild(3) keeps the
        // same view. The first child, added at index 0, gives showChild(1), which wraps back to 0.
        if (index >= 0 && displayedChild >= index) {
            // a view has been added before the current one, we move the
            // display cursor to keep showing the same view
            showChild(displayedChild + 1);
        }
    }

    /**
     * retourne l'animation fadeOut associée à la fin de l'affichage
     * 
     * @return animation
     */
    public final Animation getFadeOutAnimation() {
        if (fadeOutAnimation == null) {
            // fadeout duration is equal to the default duration
            fadeOutAnimation = new AlphaAnimation(1f, 0);
            int duration = getContext().getResources().getInteger(
                    ThemeResources.IntegerIds.animation_duration);
            fadeOutAnimation.setDuration(duration);
            fadeOutAnimation.setFillAfter(true);
            fadeOutAnimation.setRepeatCount(0);
            fadeOutAnimation.setAnimationListener(new FadeAnimationListener());
        }
        return fadeOutAnimation;
    }

    /**
     * Affiche une partie
     * 
     * @param whichChild
     *            index du fils à afficher
     */
    public final void showChild(int whichChild) {
        // Out-of-range indexes wrap: with 3 children, 3 becomes 0 and -1 becomes 2.
        displayedChild = whichChild;
        if (whichChild >= getChildCount()) {
            displayedChild = 0;
        } else if (whichChild < 0) {
            displayedChild = getChildCount() - 1;
        }
        // Focus is checked before the switch because the focused child may be hidden. Focus then
        // moves forward.
        boolean hasFocus = getFocusedChild() != null;
        // Animated only after the first show, or when animateFirstTime is set.
        showOnly(displayedChild, !firstShow || animateFirstTime);
        if (hasFocus) {
            requestFocus(FOCUS_FORWARD);
        }

    }

    /**
     * Position de base, celle de la vue courante
     */
    @Override
    public int getBaseline() {
        // Baseline alignment follows the shown child.
        return (getCurrentChild() != null) ? getCurrentChild().getBaseline()
                : super.getBaseline();
    }

    /**
     * Initialisation de l'accessibilité
     */
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Reported as ViewAnimator so accessibility services treat it as one, even though it
        // extends FrameLayout.
        event.setClassName(ViewAnimator.class.getName());
    }

    /**
     * Initialisation de l'accessibilité
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(ViewAnimator.class.getName());
    }

    /**
     * Suppression de toutes les vues
     */
    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // Resetting firstShow makes the next first show unanimated again.
        displayedChild = 0;
        firstShow = true;
    }

    /**
     * Suppression d'une vue
     * 
     * @param view
     *            vue à supprimer
     */
    @Override
    public void removeView(View view) {
        int index = indexOfChild(view);
        if (index >= 0) {
            // Routed through removeViewAt so the shown index is maintained. A view that is not a
            // child is ignored.
            removeViewAt(index);
        }
    }

    /**
     * Suppression d'une vue
     * 
     * @param index
     *            index de la vue à supprimée
     */
    @Override
    public void removeViewAt(int index) {
        super.removeViewAt(index);
        final int childCount = getChildCount();
        if (childCount == 0) {
            displayedChild = 0;
            firstShow = true;
        } else if (displayedChild >= childCount) {
            // we removed the last child and the current index is set on the
            // removed view
            showChild(childCount - 1);
        } else if (displayedChild == index) {
            // The displayed view has been deleted, show the view now at its
            // index
            showChild(displayedChild);
        }
    }

    /**
     * Suppression d'une vue
     * 
     * @param view
     *            vue à supprimer
     */
    @Override
    public void removeViewInLayout(View view) {
        // Same index bookkeeping as removeView.
        removeView(view);
    }

    /**
     * Suppression d'une vue
     * 
     * @param start
     *            start index
     * @param count
     *            nb vues à supprimer
     */
    @Override
    public void removeViews(int start, int count) {
        super.removeViews(start, count);
        if (getChildCount() == 0) {
            displayedChild = 0;
            firstShow = true;
        } else if (displayedChild >= start && displayedChild < start + count) {
            showChild(displayedChild);
        }
    }

    /**
     * Suppression d'une vue
     * 
     * @param start
     *            start index
     * @param count
     *            nb vues à supprimer
     */
    @Override
    public void removeViewsInLayout(int start, int count) {
        // Same index bookkeeping as removeViews.
        removeViews(start, count);
    }

    /**
     * Traitement des animations de fermeture/ouverture
     * 
     * 
     */
    final class FadeAnimationListener implements Animation.AnimationListener {

        /**
         * Définition de l'animation de fin
         */
        @Override
        public final void onAnimationEnd(Animation animation) {
            // Fade out ends by hiding the animator and dropping every child, which also resets
            // displayedChild and firstShow.
            if (animation == fadeOutAnimation) {
                // hide the display
                setVisibility(View.GONE);
                removeAllViews();
            }
        }

        @Override
        public final void onAnimationRepeat(Animation arg0) {
        }

        @Override
        public final void onAnimationStart(Animation animation) {
            // Fade in makes the animator visible and clickable before the first frame. Fade out
            // makes it unclickable for the whole fade.
            if (animation == fadeInAnimation) {
                setVisibility(View.VISIBLE);
                setClickable(true);
            } else if (animation == fadeOutAnimation) {
                setClickable(false);
            }
        }

    }

    /**
     * Gestion de l'animation SFRViewAnimator.flip
     * 
     * 
     */
    final class FlipAnimationListener implements Animation.AnimationListener {

        @Override
        public final void onAnimationEnd(Animation arg0) {
            // currentView must not be null here; showOnly sets it before the flip starts.
            if (arg0 == flipNextFirstPart || arg0 == flipBackFirstPart) {

                // launch second part on end of first part
                currentView.setVisibility(View.VISIBLE);
                // be sure that we don't display the previous view
                if (previousView != null) {
                    // Hides the old view so only the incoming one turns during the second half.
                    previousView.setVisibility(View.GONE);
                }

                // The second half turns in the same direction as the first half that just ended.
                if (arg0 == flipNextFirstPart) {
                    currentView.startAnimation(flipNextSecondPart);
                } else {
                    currentView.startAnimation(flipBackSecondPart);
                }
            }
        }

        @Override
        public final void onAnimationRepeat(Animation arg0) {
            // we don't support repeat mode
        }

        @Override
        public final void onAnimationStart(Animation arg0) {
            // The old view turns out during the first half while the new view stays hidden.
            if (arg0 == flipNextFirstPart || arg0 == flipBackFirstPart) {
                // show previous view and hide current view on start of first part
                if (previousView != null) {
                    previousView.setVisibility(View.VISIBLE);
                }
                currentView.setVisibility(View.GONE);
            }
        }
    }
}

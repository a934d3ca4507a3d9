/*
 * A compound button that draws its own track and sliding thumb at its right edge, with the on or
 * off text centred on the thumb. onMeasure builds the text layouts and sizes the switch, onLayout
 * places the switch rectangle by vertical gravity, and onDraw paints from those fields. Measuring
 * and layout must therefore run before drawing or touch handling. Checked means thumbPosition 0,
 * with the thumb on the left; unchecked means the far end of the scroll range. onTouchEvent drags
 * the thumb and, on release, picks the state from fling speed or from the thumb's side.
 */
package com.welvelia.android.theme.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.view.MotionEventCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CompoundButton;

import com.welvelia.android.theme.ThemeResources;
import com.welvelia.android.theme.helper.FontHelper;

/**
 * A two-state toggle switch widget with specific track and thumb drawables.
 * The user may drag the "thumb" back and forth to choose the selected option,
 * or simply tap to toggle as if it were a checkbox.
 * The on and off texts are drawn over the thumb.
 */
public class SFRSwitch extends CompoundButton {

    private static final String TAG = SFRSwitch.class.getSimpleName();
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };
    private Drawable thumbDrawable;
    private Drawable trackDrawable;
    private CharSequence textOn;
    private CharSequence textOff;
    private int switchMinWidth;
    private int switchMinHeight;
    private int switchPadding;
    private int thumbTextPadding;
    private ColorStateList textColors;
    /**
     * Text layouts for textOn and textOff. They are built on the first onMeasure, reused
     * afterwards, and null until then.
     */
    private Layout onLayout;
    private Layout offLayout;
    /**
     * Thumb offset in pixels from the track's inner left edge, from 0 to getThumbScrollRange().
     */
    private float thumbPosition;
    private int switchWidth;
    private int switchHeight;
    private int thumbWidth; // Does not include padding
    /**
     * Switch rectangle in view coordinates, set by onLayout.
     */
    private int switchBottom;
    private int switchTop;
    private int switchLeft;
    private int switchRight;
    /**
     * 0 when idle, 1 after a press on the thumb, 2 once the finger has moved beyond touchSlop and
     * the thumb is being dragged.
     */
    private int touchMode;
    private int touchSlop;
    private float lastTouchX;
    private float lastTouchY;
    private VelocityTracker velocityTracker = VelocityTracker.obtain();
    private int minFlingVelocity;
    /**
     * Scratch rectangle shared by every getPadding call. Each use reads it right after filling it,
     * because the track and thumb paddings overwrite each other.
     */
    private final Rect paddingRect = new Rect();
    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public SFRSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, ThemeResources.attr.sfrSwitchStyle);
    }

    public SFRSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setFlags(textPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        textPaint.density = getResources().getDisplayMetrics().density;

        TypedArray a = context.obtainStyledAttributes(attrs, ThemeResources.styleable.SFRSwitch, defStyleAttr, 0);
        thumbDrawable = a.getDrawable(ThemeResources.styleable.SFRSwitch_thumb);
        trackDrawable = a.getDrawable(ThemeResources.styleable.SFRSwitch_track);
        textOn = a.getText(ThemeResources.styleable.SFRSwitch_textOn);
        textOff = a.getText(ThemeResources.styleable.SFRSwitch_textOff);
        switchPadding = a.getDimensionPixelSize(ThemeResources.styleable.SFRSwitch_switchPadding, 0);
        switchMinWidth = a.getDimensionPixelSize(ThemeResources.styleable.SFRSwitch_switchMinWidth, 0);
        switchMinHeight = a.getDimensionPixelSize(ThemeResources.styleable.SFRSwitch_switchMinHeight, 0);
        thumbTextPadding = a.getDimensionPixelSize(ThemeResources.styleable.SFRSwitch_thumbTextPadding, 0);
        final ColorStateList textColor = a.getColorStateList(ThemeResources.styleable.SFRSwitch_switchTextColor);
        if (textColor != null) {
            textColors = textColor;
        } else {
            // If no color is set, default to the view's textColor
            textColors = getTextColors();
        }
        final int textSize = a.getDimensionPixelSize(ThemeResources.styleable.SFRSwitch_switchTextSize, 0);
        // A size of 0 means the attribute is absent and the paint keeps its size. A new size
        // requests layout because the switch width depends on text width.
        if ((textSize != 0) && (textSize != textPaint.getTextSize())) {
            textPaint.setTextSize(textSize);
            requestLayout();
        }
        textPaint.setTypeface(FontHelper.getTypeface(context, FontHelper.FontInfo.DEFAULT));
        a.recycle();
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();

        // Refresh display with current params
        refreshDrawableState();
        // The CompoundButton constructor can set the checked state from XML before the drawables
        // above are read. Calling setChecked again refreshes the thumb position and redraws;
        // onLayout sets the position once more when sizes are known.
        setChecked(isChecked());
    }

    private Layout makeLayout(CharSequence text) {
        float w = Layout.getDesiredWidth(text, textPaint);
        // The layout is exactly as wide as the text, rounded up, so its width can drive the switch
        // width in onMeasure.
        return new StaticLayout(text, textPaint, (int) Math.ceil(w), Layout.Alignment.ALIGN_NORMAL, 1.f, 0, true);
    }

    // checked state puts the thumb on the left
    private void setThumbPosition(boolean isChecked) {
        // Example: switchWidth 136, thumbWidth 64 and track padding 4 on each side give a range of
        // 64, so unchecked puts the thumb at 64.
        thumbPosition = isChecked ? 0 : getThumbScrollRange();
    }

    private boolean isThumbOnLeft() {
        // True while the thumb is in the left half or exactly on the midpoint. range / 2 is
        // integer division, so a range of 65 splits at 32.
        return thumbPosition > getThumbScrollRange() / 2 == false;
    }

    private int getThumbScrollRange() {
        int value = 0;
        // trackDrawable is null when setChecked runs from the superclass constructor, before it is
        // read; the range is then 0.
        if (trackDrawable != null) {
            trackDrawable.getPadding(paddingRect);

            value = switchWidth - thumbWidth - paddingRect.left - paddingRect.right;
        }

        return value;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        final int[] myDrawableState = getDrawableState();

        // Set the state of the Drawable
        // Drawable may be null when checked state is set from XML, from super constructor
        if (thumbDrawable != null) thumbDrawable.setState(myDrawableState);
        if (trackDrawable != null) trackDrawable.setState(myDrawableState);

        invalidate();
    }

    @Override
    public int getCompoundPaddingRight() {
        // Reserves room for the whole switch on the right so the label wraps before reaching it,
        // plus thumbTextPadding when there is a label.
        int padding = super.getCompoundPaddingRight() + switchWidth;

        if (!TextUtils.isEmpty(getText())) {
            padding += thumbTextPadding;
        }
        return padding;
    }

    @TargetApi(11)
    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        thumbDrawable.jumpToCurrentState();
        trackDrawable.jumpToCurrentState();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int switchLeft0 = switchLeft;
        final int switchTop0 = switchTop;
        final int switchRight0 = switchRight;
        final int switchBottom0 = switchBottom;
        // Draws the track over the full switch rectangle, then clips to its inner area so the
        // thumb and text stay inside. save pairs with the restore at the end.
        trackDrawable.setBounds(switchLeft0, switchTop0, switchRight0, switchBottom0);
        trackDrawable.draw(canvas);
        canvas.save();

        trackDrawable.getPadding(paddingRect);
        int switchTop1 = switchTop0 + paddingRect.top;
        int switchBottom1 = switchBottom0 - paddingRect.bottom;

        int switchLeft1 = switchLeft0 + paddingRect.left;
        int switchRight1 = switchRight0 - paddingRect.right;
        new StringBuilder("onDraw switchTop=").append(switchTop1).append(" switchBottom=").append(switchBottom1);
        canvas.clipRect(switchLeft1, switchTop1, switchRight1, switchBottom1);

        thumbDrawable.getPadding(paddingRect);
        new StringBuilder("onDraw temprect=").append(paddingRect);
        // The thumb is widened by its own padding, and adding 0.5 rounds the position. Example:
        // inner left 104, thumb left padding 2 and position 27.6 give 104 - 2 + 28 = 130.
        final int thumbLeft = switchLeft1 - paddingRect.left + (int) (thumbPosition + 0.5f);
        final int thumbRight = switchLeft1 + (int) (thumbPosition + 0.5f) + thumbWidth + paddingRect.right;
        final boolean thumbOnLeft = isThumbOnLeft();
        // Keeps the checked state matching the thumb's side while it is dragged. The superclass
        // call skips this class's setChecked, which would snap the thumb to an end.
        super.setChecked(thumbOnLeft);

        thumbDrawable.setBounds(thumbLeft, switchTop1 - paddingRect.top, thumbRight, switchBottom1 + paddingRect.bottom);
        thumbDrawable.draw(canvas);

        if (textColors != null) {
            textPaint.setColor(textColors.getColorForState(getDrawableState(), textColors.getDefaultColor()));
        }
        textPaint.drawableState = getDrawableState();

        final Layout switchText = isThumbOnLeft() ? onLayout : offLayout;
        // Centres the chosen text layout on the thumb horizontally and on the inner track
        // vertically.
        canvas.translate((thumbRight + thumbLeft) / 2 - switchText.getWidth() / 2, (switchTop1 + switchBottom1) / 2 - switchText.getHeight() / 2);
        switchText.draw(canvas);
        canvas.restore();
    }

    @TargetApi(14)
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(SFRSwitch.class.getName());
    }

    @TargetApi(14)
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(SFRSwitch.class.getName());

        // Adds the state text to the node text; for example, a label "Sound" with textOn "ON"
        // gives "Sound ON".
        CharSequence switchText = isChecked() ? textOn : textOff;
        if (!TextUtils.isEmpty(switchText)) {
            CharSequence oldText = info.getText();
            if (TextUtils.isEmpty(oldText)) {
                info.setText(switchText);
            } else {
                StringBuilder newText = new StringBuilder();
                newText.append(oldText).append(' ').append(switchText);
                info.setText(newText);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Uses the switchWidth and thumbWidth from the last onMeasure to put the thumb at the end
        // for the current state.
        setThumbPosition(isChecked());

        // The switch sits flush against the right padding; getCompoundPaddingRight keeps the label
        // clear of it.
        int switchRight0 = getWidth() - getPaddingRight();
        int switchLeft0 = switchRight0 - switchWidth;

        int switchTop0 = 0;
        int switchBottom0 = 0;
        switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
            default:
            case Gravity.TOP:
                switchTop0 = getPaddingTop();
                switchBottom0 = switchTop0 + switchHeight;
                break;

            case Gravity.CENTER_VERTICAL:
                // Example: padding top 8, height 100, padding bottom 12 and switchHeight 40 give
                // top (8 + 100 - 12) / 2 - 20 = 28 and bottom 68.
                switchTop0 = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 - switchHeight / 2;
                switchBottom0 = switchTop0 + switchHeight;
                break;

            case Gravity.BOTTOM:
                switchBottom0 = getHeight() - getPaddingBottom();
                switchTop0 = switchBottom0 - switchHeight;
                break;
        }

        switchLeft = switchLeft0;
        switchTop = switchTop0;
        switchBottom = switchBottom0;
        switchRight = switchRight0;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (onLayout == null) {
            onLayout = makeLayout(textOn);
        }

        if (offLayout == null) {
            offLayout = makeLayout(textOff);
        }

        trackDrawable.getPadding(paddingRect);

        final int maxTextWidth = Math.max(onLayout.getWidth(), offLayout.getWidth());
        // Room for two widest texts with switchPadding on both sides of each, plus the track
        // padding. Example: text widths 40 and 52, switchPadding 6 and padding 4 + 4 give 104 + 24
        // + 8 = 136, unless switchMinWidth is larger.
        final int switchWidth0 = Math.max(switchMinWidth, 2 * maxTextWidth + 4 * switchPadding + paddingRect.left + paddingRect.right);
        final int switchHeight0 = Math.max(switchMinHeight, trackDrawable.getIntrinsicHeight());

        // The thumb covers half the inner track: (136 - 8) / 2 = 64 in the example, leaving a
        // scroll range of 64.
        thumbWidth = (switchWidth0 - paddingRect.left - paddingRect.right) / 2;
        int switchWidth1 = switchWidth0;

        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                switchWidth1 = Math.min(widthSize, switchWidth0);
                break;

            case MeasureSpec.UNSPECIFIED:
                break;

            case MeasureSpec.EXACTLY:
                break;
        }

        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                switchHeight = Math.min(heightSize, switchHeight0);
                break;

            case MeasureSpec.UNSPECIFIED:
                break;

            case MeasureSpec.EXACTLY:
                break;
        }

        switchWidth = switchWidth0;
        switchHeight = switchHeight0;

        // The superclass measures the label using getCompoundPaddingRight, which already includes
        // switchWidth. The height is then raised to the switch height if the label alone is
        // shorter.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (getMeasuredHeight() < switchHeight0) {
            setMeasuredDimension(getMeasuredWidth(), switchHeight0);
        }
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);

        CharSequence text = isChecked() ? onLayout.getText() : offLayout.getText();
        if (!TextUtils.isEmpty(text)) {
            event.getText().add(text);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event goes to the velocity tracker so a release can compute fling speed.
        velocityTracker.addMovement(ev);

        final int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();

                if (isEnabled()) {
                    thumbDrawable.getPadding(paddingRect);

                    final int thumbLeft = switchLeft + (int) (thumbPosition + 0.5f) - touchSlop;
                    final int thumbRight = thumbLeft + thumbWidth + paddingRect.left + paddingRect.right + touchSlop;
                    // Vertically, the hit area is the switch rectangle widened by touchSlop above
                    // and below.
                    boolean touchingThumb = x > thumbLeft && x < thumbRight
                            && y > switchTop - touchSlop && y < switchBottom + touchSlop;

                    if (touchingThumb) {
                        touchMode = 1;
                        lastTouchX = x;
                        lastTouchY = y;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                switch (touchMode) {
                    case 1: {
                        final float x = ev.getX();
                        final float y = ev.getY();

                        // Movement beyond touchSlop in either direction starts the drag. The
                        // parent is told not to intercept, so a scrolling container does not take
                        // over the gesture.
                        if (Math.abs(x - lastTouchX) > touchSlop || Math.abs(y - lastTouchY) > touchSlop) {
                            touchMode = 2;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            lastTouchX = x;
                            lastTouchY = y;
                            return true;
                        }
                        break;
                    }

                    case 2: {
                        final float x = ev.getX();
                        final int thumbScrollRange = getThumbScrollRange();
                        final float thumbScrollOffset = x - lastTouchX;
                        // Adds the drag offset and clamps it to the scroll range. lastTouchX moves
                        // only when the position changes. Example: range 64, thumb at 64, finger
                        // 20 px further right: the thumb stays at 64, and moving 10 px back gives
                        // 74, still clamped to 64.
                        float thumbPosition1 = thumbPosition + thumbScrollOffset;

                        if (thumbPosition1 < 0) {
                            thumbPosition1 = 0;
                        }
                        if (thumbPosition1 > thumbScrollRange) {
                            thumbPosition1 = thumbScrollRange;
                        }
                        if (thumbPosition1 != thumbPosition) {
                            thumbPosition = thumbPosition1;
                            lastTouchX = x;
                            invalidate();
                        }
                        return true;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (touchMode == 2) {
                    touchMode = 0;
                    // The new state is committed only on an UP while the view is enabled.
                    final boolean commitChange = ev.getAction() == MotionEvent.ACTION_UP && isEnabled();
                    // Copy the scrolling to the composited TextView
                    MotionEvent cancelEvent = MotionEvent.obtain(ev);
                    // The superclass gets a CANCEL instead of the real event, so the end of a drag
                    // is not also treated as a click that toggles the state.
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();

                    if (commitChange) {
                        boolean newState;
                        // Velocity is in pixels per second. A fast leftward fling (negative x)
                        // checks the switch, since checked is the left side; a slower release
                        // takes the side the thumb ended on.
                        velocityTracker.computeCurrentVelocity(1000);
                        float xVelocity = velocityTracker.getXVelocity();
                        if (Math.abs(xVelocity) > minFlingVelocity) {
                            newState = xVelocity < 0;
                        } else {
                            newState = isThumbOnLeft();
                        }
                        setChecked(newState);
                    } else {
                        // isChecked follows the thumb's side as of the last onDraw, so this snaps
                        // the thumb to that end.
                        setChecked(isChecked());
                    }
                    return true;
                }
                // Outside a drag, the tracker is cleared and the event goes to CompoundButton,
                // whose click handling toggles through setChecked.
                touchMode = 0;
                velocityTracker.clear();
                break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Sets the switch state, and updates the thumb's position.
     */
    @Override
    public void setChecked(boolean checked) {
        // Also reached from CompoundButton's toggle on a click; the thumb jumps to the matching
        // end without sliding.
        super.setChecked(checked);
        setThumbPosition(checked);
        invalidate();
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        try {
            // A RuntimeException from FontHelper falls back to the superclass typeface handling.
            FontHelper.applyTypeface(this, tf, style);
        } catch (RuntimeException ex) {
            super.setTypeface(tf, style);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || who == thumbDrawable || who == trackDrawable;
    }
}

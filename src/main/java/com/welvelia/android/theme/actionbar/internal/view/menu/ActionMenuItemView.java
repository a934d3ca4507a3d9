package com.welvelia.android.theme.actionbar.internal.view.menu;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welvelia.android.theme.ThemeResources;
import com.welvelia.android.theme.actionbar.internal.ThemeUtils;
import com.welvelia.android.theme.actionbar.internal.view.ActionView;
import com.welvelia.android.theme.actionbar.internal.view.ActionViewListener;
import com.welvelia.android.theme.actionbar.internal.widget.CapitalizingButton;
import com.welvelia.android.theme.widget.ThemeToast;

import java.util.HashSet;
import java.util.Set;

/**
 * Action bar item with an icon button and a capitalized title button. Clicks go to the menu
 * callback, and a long click on an item without visible text shows its title as a toast.
 */
public class ActionMenuItemView extends LinearLayout
        implements View.OnClickListener, View.OnLongClickListener,
        ActionView, ActionMenuView.ChildView, MenuView.ItemView {


    // Summary of item
    private MenuItemData menuItemData;


    // Item listeners
    private final Set<ActionViewListener> activeListeners = new HashSet<ActionViewListener>();



    // Two distinguished buttons :
    // - One to display the icon
    private ImageButton iconButton;
    // - The other one to display the textual view
    private CapitalizingButton titleButton;

    private MenuModel.ItemInvoker       menuCallback;
    private CharSequence title;
    private boolean      allowTextWithIcon;          // True to allow the title to appear even if the icon is present
    private boolean      hasIcon;
    private int          maxWidth;



    /**
     * Instance constructor
     */
    public ActionMenuItemView (Context context) {
        this(context, null);
    }



    /**
     * Instance constructor
     */
    public ActionMenuItemView (Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }



    /**
     * Instance constructor
     */
    public ActionMenuItemView (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);

        // Obtain information
        allowTextWithIcon = ThemeUtils.getBoolean(context, ThemeResources.bool.actionMenuAllowTextWithIcon);

        // Read attributes
        TypedArray a = context.obtainStyledAttributes(attrs, ThemeResources.styleable.ActionMenuItemView, 0, 0);
        // This is zero when the attribute is absent, which turns off the widening in onMeasure.
        maxWidth = a.getDimensionPixelSize(ThemeResources.styleable.ActionMenuItemView_minWidth, 0);
        a.recycle();
    }



    /**
     * onMeasure{@inheritDoc}
     */
    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        // Before onMeasure
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // After onMeasure
        final int specMode = MeasureSpec.getMode(widthMeasureSpec);
        final int specSize = MeasureSpec.getSize(widthMeasureSpec);

        final int measuredWidth = getMeasuredWidth();
        // Under AT_MOST the target is capped by the parent's limit. With maxWidth 64 and a limit
        // of 50, the target is 50.
        final int targetWidth  = specMode == MeasureSpec.AT_MOST ? Math.min(specSize, maxWidth) : maxWidth;

        // If the first pass came out narrower than the target, measure again at exactly the
        // target. For example, a measured width of 40 with a target of 64 is remeasured at exactly
        // 64. An EXACTLY spec is never overridden.
        if (specMode != MeasureSpec.EXACTLY && maxWidth > 0 && measuredWidth < targetWidth) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }



    /**
     * Show the title button only when there is a text and room for it next to the icon
     */
    private void updateTextVisibility () {

        // Text is reserved to display only if available
        boolean hasText = !TextUtils.isEmpty(titleButton.getText());

        // Text fits if there is no icon, or if the item shows its text as action and text is allowed with icon
        boolean hasRoom = (iconButton.getDrawable() == null) || (menuItemData.showsTextAsAction() && (allowTextWithIcon || hasIcon));

        // The title shows only when it has text and there is room for it. An icon-only item hides
        // it.
        titleButton.setVisibility(hasText & hasRoom ? VISIBLE : GONE);
    }



    /**
     * Application needs an event to contextualize icon
     */
    @Override
    public void onClick (View v) {
        if (menuCallback != null) {
            menuCallback.invokeItem(menuItemData);
        }
    }



    /**
     * onFinishInflate{@inheritDoc}
     */
    @Override
    public void onFinishInflate () {
        iconButton = (ImageButton) findViewById(ThemeResources.id.actionMenuItemIcon);
        titleButton = (CapitalizingButton) findViewById(ThemeResources.id.actionMenuItemTitle);

        // Set listener for events
        iconButton.setOnClickListener(this);
        // Icon, title and the layout itself all route to the same onClick, so a tap anywhere
        // invokes the item. Long clicks come only from the icon and the layout.
        titleButton.setOnClickListener(this);
        iconButton.setOnLongClickListener(this);
        this.setOnClickListener(this);
        this.setOnLongClickListener(this);
    }



    /**
     * onAttachedToWindow{@inheritDoc}
     */
    @Override
    protected void onAttachedToWindow () {
        super.onAttachedToWindow();
        for (ActionViewListener listener : activeListeners) {
        }
    }



    /**
     * onDetachedFromWindow{@inheritDoc}
     */
    @Override
    protected void onDetachedFromWindow () {
        super.onDetachedFromWindow();
        for (ActionViewListener listener : activeListeners) {
            listener.onActionViewDetached(this);
        }
    }



    /**
     * onLongClick{@inheritDoc}
     */
    @Override
    public boolean onLongClick (View v) {
        // Currently showing the title ?
        if (isTextShown()) {
            // Simple click only => return to parent
            return false;
        }

        final int[] screenPos = new int[2];
        final Rect displayFrame = new Rect();
        getLocationOnScreen(screenPos);
        getWindowVisibleDisplayFrame(displayFrame);

        final Context context = getContext();
        final int width = getWidth();
        final int height = getHeight();
        // This is the item's vertical centre in screen coordinates.
        final int midy = screenPos[1] + height / 2;
        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        final ThemeToast toast = ThemeToast.makeToast(context, menuItemData.getTitle(), Toast.LENGTH_SHORT);

        // Items whose centre lies within the visible frame height get a toast anchored top-right,
        // with its right edge at the item's centre. With screenWidth 1080, x 900 and width 100,
        // the offset is 1080 - 900 - 50 = 130 px. The y offset of height places it just below the
        // item.
        if (midy < displayFrame.height()) {
            // Show along the top; follow action buttons
            toast.setGravity(Gravity.TOP | Gravity.RIGHT, screenWidth - screenPos[0] - width / 2, height);
        } else {
            // Show along the bottom center
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
        }
        toast.show();

        // Click treated here => return to parent
        return true;
    }



    /**
     * Populate the event with the content description
     */
    @Override
    @TargetApi(14)
    public boolean dispatchPopulateAccessibilityEvent (AccessibilityEvent event) {
        // Returning true stops child views from adding their own text, so only the content
        // description (the title) is announced.
        onPopulateAccessibilityEvent(event);
        return true;
    }



    /**
     * onPopulateAccessibilityEvent{@inheritDoc}
     */
    @Override
    @TargetApi(14)
    public void onPopulateAccessibilityEvent (AccessibilityEvent event) {
        // The super implementation exists only from API 14.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            super.onPopulateAccessibilityEvent(event);
        }
        final CharSequence cdesc = getContentDescription();
        if (!TextUtils.isEmpty(cdesc)) {
            event.getText().add(cdesc);
        }
    }



    /**
     * setEnabled{@inheritDoc}
     */
    @Override
    public void setEnabled (boolean enabled) {
        super.setEnabled(enabled);
        // Child buttons follow the layout's enabled state. This needs onFinishInflate to have run
        // first.
        iconButton.setEnabled(enabled);
        titleButton.setEnabled(enabled);
    }



    /*-- ActionView implementation -------------------------------------------------*/


    /**
     * Return data used in action item
     */
    @Override
    public MenuItemData getItemData () {
        return menuItemData;
    }



    /**
     * Instance connection
     */
    @Override
    public void addListener (ActionViewListener listener) {
        activeListeners.add(listener);
    }



    /**
     * Instance disconnection
     */
    @Override
    public void removeListener (ActionViewListener listener) {
        activeListeners.remove(listener);
    }



    /**
     * Plug data to create an action item from a menu item
     */
    @Override
    public void setItemData (MenuItemData itemData) {


        menuItemData = itemData;

        // Load icon
        Drawable icon = itemData.getIcon();
        iconButton.setImageDrawable(icon);
        if (icon != null) {
            iconButton.setVisibility(VISIBLE);
        } else {
            iconButton.setVisibility(GONE);
        }

        updateTextVisibility();


        title = itemData.getTitleForItemView((MenuView.ItemView) this);
        titleButton.setCapitalizedText(title);
        this.setContentDescription(title);
        // This runs again after the title is set, because hasText reads the title button's text.
        updateTextVisibility();

        // The view id mirrors the menu item id, so findViewById with the item id returns this
        // view.
        setId(itemData.getItemId());

        setVisibility(itemData.isVisible() ? VISIBLE : GONE);
        setEnabled(itemData.isEnabled());


    }



    /**
     * Return true if text is currently shown
     */
    @Override
    public boolean hasText () {
        return isTextShown();
    }



    public void setMenuCallback (MenuModel.ItemInvoker callback) {
        menuCallback = callback;
    }



    @Override
    public boolean isCollapsible () {
        return true;
    }



    /**
     * Return true if text is currently shown
     */
    public boolean isTextShown () {
        // INVISIBLE still counts as shown; only GONE hides the text.
        return titleButton.getVisibility() != GONE;
    }



    /**
     * Return true if only text is shown
     */
    @Override
    public boolean isTextOnly () {
        return isTextShown() && menuItemData.getIcon() == null;
    }



    /**
     * dispatchHoverEvent{@inheritDoc}
     */
    @Override
    @TargetApi(14)
    public boolean dispatchHoverEvent (MotionEvent event) {
        // Below API 14, hover events are always reported as unhandled, and the && skips
        // onHoverEvent.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && onHoverEvent(event);
    }
}

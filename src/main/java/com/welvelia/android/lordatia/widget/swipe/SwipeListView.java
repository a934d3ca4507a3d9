package com.welvelia.android.lordatia.widget.swipe;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.welvelia.android.lordatia.MailResources;
import com.welvelia.android.lordatia.widget.pull_to_load.PullToLoadListView;

import java.util.LinkedList;
import java.util.List;

/**
 * Extended list view
 * Add : pull to load feature + swipe items feature
 */
public class SwipeListView extends PullToLoadListView {

    // TRACE
    private static final String TAG = SwipeListView.class.getSimpleName();



    /**
     * Swipe is offered only on API 12 and later. setSwipeEnabled ANDs every request with this
     * flag, so swipe can never be turned on below that level.
     */
    private static final boolean SWIPE_SUPPORTED = Build.VERSION.SDK_INT >= 12;



    // Scroll listener to forward to the developer
    private OnScrollListener mOnScrollListener;

    // Swipe controller
    private SwipeController      mSwipeController;
    // Swipe options
    private final SwipeOptions mSwipeOptions = new SwipeOptions(getContext());

    private boolean                        mSwipeEnabled;
    private final List<SwipeListener> mSwipeListeners = new LinkedList<SwipeListener>();

    private boolean mScrollAllowed = true;

    // Adapter currently observed and its observer
    private ListAdapter     mObservedAdapter;
    private DataSetObserver mDataSetObserver;



    /**
     * Instance constructor
     */
    @SuppressWarnings ("UnusedDeclaration")
    public SwipeListView (Context context, int horizontalRevealSpace1, int horizontalRevealSpace2) {
        super(context);
        mSwipeOptions.horizontalRevealSpace1 = horizontalRevealSpace1;
        mSwipeOptions.horizontalRevealSpace2 = horizontalRevealSpace2;
        init(null);
    }



    @SuppressWarnings ("UnusedDeclaration")
    public SwipeListView (Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }



    @SuppressWarnings ("UnusedDeclaration")
    public SwipeListView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Initialize the view from attributes
     */
    private void init (AttributeSet attrs) {

        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, MailResources.styleable.SwipeListView);
            mSwipeOptions.loadAttributes(getContext(), a);
            a.recycle();
        }

        // This runs while mSwipeController is still null, so it only records mSwipeEnabled. The
        // null check in setSwipeEnabled skips the controller.
        setSwipeEnabled(SWIPE_SUPPORTED);
        mSwipeController = new SwipeController(this, mSwipeOptions);

        // Access custom scroll listener
        super.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScroll (AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }



            @Override
            public void onScrollStateChanged (AbsListView view, int scrollState) {

                // Notify swipe controller to prevent swipe if not in IDLE scroll state
                if (mSwipeController != null) {
                    // Swipe is allowed only while the list is idle and swipe is enabled. Any touch
                    // scroll or fling turns it off until the list settles again.
                    mSwipeController.setSwipeEnabled(mSwipeEnabled && scrollState == SCROLL_STATE_IDLE);
                    // Reset current item on scroll
                    if ((scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING) && mSwipeOptions.resetOnScroll && mSwipeController != null) {
                        // With resetOnScroll set, an item left open is reset as soon as the user
                        // starts dragging or flinging the list.
                        mSwipeController.resetCurrentItem();
                    }
                }

                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }

            }
        });

    }






    public final void closeItem (int index, Runnable... callback) {
        // Callers pass adapter positions, but the controller uses list positions, which count
        // header views first. With 2 headers, index 3 becomes list position 5.
        mSwipeController.closeItem(getHeaderViewsCount() + index, callback);
    }



    /**
     * Ensure given view is correctly wrapped as a swipe view
     */
    public final void bindSwipeView (View view, int index) {
        mSwipeController.bindView(view, getHeaderViewsCount() + index);
    }



    /**
     * Add a swipe listener to follow events
     */
    @SuppressWarnings ("UnusedDeclaration")
    public final void addSwipeListener (SwipeListener controller) {
        mSwipeListeners.add(controller);
    }















    /**
     * Disable swipe while pull to load is active
     */
    @Override
    protected final void onPullToLoadActiveChanged (boolean pullToLoadActive) {


        if (mSwipeController != null) {

            // Ending pull-to-load enables the controller only if mSwipeEnabled is set. The next
            // scroll-state change sets it again from mSwipeEnabled.
            mSwipeController.setSwipeEnabled(mSwipeEnabled && !pullToLoadActive);

        }

    }














    /**
     * Enable / Disable swipe
     */
    @SuppressWarnings ("UnusedDeclaration")
    public final void setSwipeEnabled (boolean enabled) {
        mSwipeEnabled = enabled && SWIPE_SUPPORTED;
        if (mSwipeController != null) {
            mSwipeController.setSwipeEnabled(mSwipeEnabled);
        }
    }



    /**
     * Defines if scrolling should be allowed or not.
     *
     * @param blocked <i>true</i> to block scrolling, <i>false</i> to allow scrolling
     */
    @SuppressWarnings ("UnusedDeclaration")
    public final void setScrollBlocked (boolean blocked) {
        mScrollAllowed = !blocked;
    }



    /**
     * Return swipe listeners
     */
    public final List<SwipeListener> getSwipeListeners () {
        // This is the live list, not a copy, so changes made through it affect this view.
        return mSwipeListeners;
    }



    public final int getSwipeCount () {
        return mSwipeController.getSwipeCount();
    }

    public final void resetSwipe () {
        mSwipeController.resetCurrentItem();
    }

    /**
     * setOnScrollListener{@inheritDoc}
     */
    @Override
    public void setOnScrollListener (OnScrollListener listener) {
        // The caller's listener is only stored here. The wrapper installed on super in init
        // forwards both callbacks to it after updating the swipe state.
        mOnScrollListener = listener;
    }



    /**
     * onInterceptTouchEvent{@inheritDoc}
     */
    @Override
    public boolean onInterceptTouchEvent (MotionEvent ev) {
        // The controller is asked first, so it still sees the event when super intercepts; the ||
        // would otherwise skip it.
        boolean swipeIntercept = isEnabled() && mSwipeController.onInterceptTouchEvent(ev);
        return super.onInterceptTouchEvent(ev) || swipeIntercept;
    }



    /**
     * onTouchEvent{@inheritDoc}
     */
    @Override
    public boolean onTouchEvent (MotionEvent event) {
        // The controller gets every event, even while scrolling is blocked.
        boolean eaten = mSwipeController != null ? mSwipeController.onTouch(this, event) : false;

        // When scrolling is blocked, super never receives the event, so the list stays still. The
        // event still counts as consumed if the controller took it.
        return (mScrollAllowed && super.onTouchEvent(event)) || eaten;
    }



    /**
     * setAdapter{@inheritDoc}
     */
    @Override
    public void setAdapter (ListAdapter adapter) {

        // Set up super adapter
        super.setAdapter(adapter);

        // The controller is told right away, even for a null adapter, because replacing the
        // adapter replaces every row.
        mSwipeController.onDataSetChanged();

        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterDataSetObserver(mDataSetObserver);
            mObservedAdapter = null;
        }

        // Notify the swipe controller whenever adapter data changes
        if (adapter != null) {

            mDataSetObserver = new DataSetObserver() {


                @Override
                public void onChanged () {
                    super.onChanged();

                    for (SwipeListener listener : getSwipeListeners()) {
                    }

                    // Every later notifyDataSetChanged on this adapter also refreshes the
                    // controller.
                    mSwipeController.onDataSetChanged();
                }

            };
            adapter.registerDataSetObserver(mDataSetObserver);
            mObservedAdapter = adapter;

        }
    }



}

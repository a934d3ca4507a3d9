/*
 * Adapts the support DrawerLayout to the SlidingMenu interface, keeping the above (content) view
 * at child index 0 and the behind view as a START-gravity drawer child. The constructor sizes the
 * drawer from the theme and adds placeholder FrameLayouts for both panes. It also passes a(...) an
 * object whose methods relay slide offsets, openings and closings to the registered
 * SlideListeners, but only for a view whose computed value g equals Gravity.LEFT.
 * findLeftDrawerIndex locates the drawer so that setMenuWidth and setBehindView can resize or
 * replace it in place. The back key is refused in both onKeyDown and onKeyUp.
 */
package com.welvelia.android.theme.bezelswipe;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.support.v4.view.v;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.welvelia.android.theme.ThemeResources.DefaultStyles;
import com.welvelia.android.theme.ThemeResources.ThemeStyleableAttrs;

import java.util.ArrayList;

public class SFRDrawerLayout extends android.support.v4.widget.DrawerLayout implements SlidingMenu {
	public static final String TAG = SFRDrawerLayout.class.getSimpleName();
	
	/**
	 * The width of the openable pane.
	 */
	private int menuWidth = 0;
	
	/**
	 * The listeners, if any.
	 */
	private ArrayList<SlideListener> listeners = new ArrayList<SlideListener>();
		

	public SFRDrawerLayout(Context context) {
		this(context, null);
	}
	
	
	public SFRDrawerLayout(Context context, AttributeSet attrs) {
		this(context, attrs, DefaultStyles.DRAWER_LAYOUT_STYLE);
	}
	
	public SFRDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);


		TypedArray a = context.obtainStyledAttributes(attrs, ThemeStyleableAttrs.BEZEL_SWIPE, defStyle, DefaultStyles.DRAWER_LAYOUT_STYLE);

		// menuWidth takes priority; only when it is missing or negative is the width derived as
		// display width minus menuOffset, e.g. a 1080-pixel display with a 100-pixel offset gives
		// 980. With neither attribute, menuWidth stays 0.
		int menuWidth = (int) a.getDimension(ThemeStyleableAttrs.menuWidth,-1);
		if (menuWidth>=0) {
			// This class has added no child yet, so setMenuWidth finds no drawer and only stores
			// the width; setBehindView below applies it.
			setMenuWidth(menuWidth);
		} else {
			int menuOffset = (int) a.getDimension(ThemeStyleableAttrs.menuOffset,-1);
			if (menuOffset>=0) {
				menuWidth = getContext().getResources().getDisplayMetrics().widthPixels - menuOffset;
				setMenuWidth(menuWidth);
			}
		}
		a.getResourceId(ThemeStyleableAttrs.shadowImage, -1);

		a.recycle();

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT);

		// The content placeholder is added first so it sits at index 0, which setAboveView depends
		// on.
		addView(new FrameLayout(context), lp);
		// No drawer exists yet, so this appends the placeholder drawer after the content pane.
		setBehindView(new FrameLayout(context));

		a(new f() {

			@Override
			public void a(View drawerView, float slideOffset) {
				int g = android.support.v4.view.e.a(((LayoutParams)drawerView.getLayoutParams()).a , v.f(drawerView));
				new StringBuilder("onDrawerOpened leftGravity=").append(g==Gravity.LEFT).append(" listener=").append(listeners.size());
				// Listeners hear nothing from a view whose g differs from Gravity.LEFT.
				if (g == Gravity.LEFT) {
					for (SlideListener listener : listeners) {
						listener.onSlide(drawerView,slideOffset);
					}
				}
				
			}

			@Override
			public void a(View drawerView) {
				int g = android.support.v4.view.e.a(((LayoutParams)drawerView.getLayoutParams()).a , v.f(drawerView));
				new StringBuilder("onDrawerOpened leftGravity=").append(g==Gravity.LEFT).append(" listener=").append(listeners.size());
				if (g == Gravity.LEFT) {
					for (SlideListener listener : listeners) {
						listener.onOpened();
					}
				}
			}

			@Override
			public void b(View drawerView) {
				int g = android.support.v4.view.e.a(((LayoutParams)drawerView.getLayoutParams()).a , v.f(drawerView));
				new StringBuilder("onDrawerClosed leftGravity=").append(g==Gravity.LEFT).append(" listener=").append(listeners.size());
				if (g == Gravity.LEFT) {
					for (SlideListener listener : listeners) {
						listener.onClosed();
					}
				}
			}
		});
	}

	private void setMenuWidth(int menuWidth) {
		this.menuWidth = menuWidth;
		// Gets -1 when no child qualifies, in which case only the stored width changes and a later
		// setBehindView call picks it up.
		int posViewBehind = findLeftDrawerIndex();

		if (posViewBehind!=-1) {
			// A width of 0 means WRAP_CONTENT rather than a zero-pixel drawer.
			LayoutParams lp = new DrawerLayout.LayoutParams( this.menuWidth!=0? this.menuWidth : LayoutParams.WRAP_CONTENT);

			lp.a = Gravity.START;

			getChildAt(posViewBehind).setLayoutParams(lp);
		}
	}

	/**
	 * Scans children in order and returns the first whose computed value, masked to its horizontal
	 * gravity bits, equals Gravity.LEFT, or -1 if none does.
	 */
	private int findLeftDrawerIndex() {
		final int NUM_VIEWS = getChildCount();
		for (int i = 0; i < NUM_VIEWS; i++) {
			final View child = getChildAt(i);
			if ((android.support.v4.view.e.a(((LayoutParams)child.getLayoutParams()).a , v.f(child)) & Gravity.HORIZONTAL_GRAVITY_MASK)==Gravity.LEFT)
				return i;
		}

		return -1;
	}

	@Override
	public final boolean isMenuShowing() {
		return a()==0;
	}

	@Override
	public final void showMenu() {
		b();
	}

	@Override
	public final void hideMenu() {
		c();
	}

	@Override
	public final void addListener(SlideListener listener) {
		// Duplicates, as judged by equals, are ignored, so each listener is called once per event.
		if (!listeners.contains(listener)) 
			listeners.add(listener);
	}

	@Override
	public final void setStatic(boolean yes) {
		super.a(yes?1:0);
	}

	@Override
	public final void setAboveView(View v) {
		// Index 0 holds the content pane because the constructor added it first, and setBehindView
		// only appends the drawer or reuses the drawer's own index.
		addView(v,0,new LayoutParams(LayoutParams.MATCH_PARENT));

		// remove the previous above view, now shifted to index 1, so it is detached from the window too
		removeViewAt(1);
		// A layout is requested for the new pane.
		requestLayout();
	}

	@Override
	public final void setBehindView(View v) {
		new StringBuilder("setViewBehind menuWidth=").append(menuWidth);
		int currentBehindViewIndex = findLeftDrawerIndex();

		LayoutParams lp = new DrawerLayout.LayoutParams( this.menuWidth!=0? this.menuWidth : LayoutParams.WRAP_CONTENT);
		lp.a = Gravity.START;
		if (currentBehindViewIndex>=0) {
			new StringBuilder("setViewBehind sameparent=").append(v.getParent()==this).append(" v.width=").append(v.getMeasuredWidth());
			// A view already in this layout only gets new params. A new view takes the old
			// drawer's index, and the old drawer, shifted one place, is removed.
			if (v.getParent()!=this) {
				addView(v, currentBehindViewIndex, lp);
				removeViewAt(currentBehindViewIndex+1);
			} else v.setLayoutParams(lp);
		} else {
			// With no drawer present, v is appended after the content pane.
			addView(v,lp);
		}
		requestLayout();
	}

	@Override
	public final boolean isBehindTouchable() {
		return G_();
	}

	/**
	 * Always the opposite of isBehindTouchable, so exactly one pane reports touchable.
	 */
	@Override
	public final boolean isAboveTouchable() {
		return !G_();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Returning false without calling super keeps DrawerLayout's own back-key handling from
		// running and reports the key as unhandled to the caller.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		// The same refusal on key-up, so neither half of a back press reaches DrawerLayout.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		
		return super.onKeyUp(keyCode, event);
	}
	
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);	
	}


	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Only DrawerLayout's own state is saved and restored; menuWidth and the listener list are
		// not part of it.
		super.onRestoreInstanceState(state);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		return super.onSaveInstanceState();
	}
}

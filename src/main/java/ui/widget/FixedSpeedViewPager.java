/*
 * ViewPager that ignores touch input. Where the reflection succeeds, it animates page changes in a
 * fixed 350 ms by swapping its private scroller for one that overrides the requested duration.
 */
package ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class FixedSpeedViewPager extends ViewPager {
	
	public FixedSpeedViewPager(Context context) {
		super(context);
		initScroller();
	}

	private void initScroller() {
		// If the mScroller field is missing or inaccessible, the exception is swallowed and the
		// default scroller, with its default speed, stays in place.
		try {
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			mScroller.set(this, new FixedScroller(getContext()));
		} catch (Exception e) {}
	}
	
	public FixedSpeedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller();
	}
	
	public class FixedScroller extends Scroller {
		public FixedScroller(Context context) {
			super(context, new DecelerateInterpolator());
		}
		
		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, 350);
		}
	}

	/**
	 * Returning false from both touch methods means swipes don't move pages; page changes come
	 * from code such as setCurrentItem.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}

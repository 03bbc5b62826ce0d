package com.belvilor.smartpark.ui.transform;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * 通过改变viewpager的滑动效果
 *
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

	/**
	 * Smallest scale, reached when a page lies one full width to the right; 0.75 keeps it at three
	 * quarters of its size.
	 */
	private static final float MIN_SCALE = 0.75F;

	@Override
	public void transformPage(@NonNull View view, float position) {
		int pageWidth = view.getWidth();

		if (position < -1) { // [-Infinity,-1)
			// This page is way off-screen to the left.
			view.setAlpha(0);

		} else if (position <= 0) { // [-1,0]
			// Use the default slide transition when moving to the left page
			view.setAlpha(1);
			// View properties persist between calls, so the translation and scale set while the
			// page was in (0,1] must be reset here.
			view.setTranslationX(0);
			view.setScaleX(1);
			view.setScaleY(1);

		} else if (position <= 1) { // (0,1]
			// Fade the page out.
			view.setAlpha(1 - position);

			// Counteract the default slide transition
			view.setTranslationX(pageWidth * -position);

			// Scale the page down (between MIN_SCALE and 1)
			float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
			// At position 0.5 the factor is 0.75 + 0.25 * 0.5 = 0.875, and alpha is 0.5.
			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);

		} else { // (1,+Infinity]
			// This page is way off-screen to the right.
			view.setAlpha(0);
		}

	}
}

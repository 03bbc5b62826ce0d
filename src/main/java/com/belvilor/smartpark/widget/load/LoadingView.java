/*
 * Builds a three-text loading indicator and starts it from the constructor. Each text bounces 40
 * pixels up and back without end, every leg lasting 300 ms. The second text starts 100 ms after
 * the first and the third 200 ms after the first, so they rise one after another like a wave. The
 * animations run as soon as the view exists, and stopAnimations is the only member that halts
 * them.
 */
package com.belvilor.smartpark.widget.load;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvilor.newsteel.R;

public class LoadingView extends FrameLayout {

    /**
     * Bounces first. The delays on the other two are measured from the same starting call.
     */
    private TextView textOne;

    private TextView textTwo;

    private TextView textThree;

    /**
     * Kept as fields so stopAnimations can cancel them later. They are assigned only in
     * startAnimations.
     */
    private ObjectAnimator animatorOne;
    private ObjectAnimator animatorTwo;
    private ObjectAnimator animatorThree;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The texts must be looked up after this inflate, because the ids live in the inflated
        // layout.
        inflate(context, R.layout.view_loading, this);
        textOne = findViewById(R.id.hangoutTvOne);
        textTwo = findViewById(R.id.hangoutTvTwo);
        textThree = findViewById(R.id.hangoutTvThree);
        startAnimations();
    }

    private void startAnimations() {

        // A single value makes the animator run from the view's current translation to -40.
        // REVERSE then brings it back. The X holder keeps horizontal translation at 0.
        PropertyValuesHolder pvhY1 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -40);
        PropertyValuesHolder pvhX1 = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0);

        animatorOne = ObjectAnimator.ofPropertyValuesHolder(textOne, pvhX1, pvhY1);
        animatorOne.setRepeatCount(ValueAnimator.INFINITE);
        animatorOne.setRepeatMode(ValueAnimator.REVERSE);
        animatorOne.setDuration(300);
        animatorOne.start();


        PropertyValuesHolder pvhY2 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -40);
        PropertyValuesHolder pvhX2 = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0);
        animatorTwo = ObjectAnimator.ofPropertyValuesHolder(textTwo, pvhX2, pvhY2);
        animatorTwo.setRepeatCount(ValueAnimator.INFINITE);
        animatorTwo.setRepeatMode(ValueAnimator.REVERSE);
        animatorTwo.setDuration(300);
        // This 100 ms delay offsets the second text from the first. With 300 ms legs, the texts
        // peak at 300, 400 and 500 ms.
        animatorTwo.setStartDelay(100);
        animatorTwo.start();

        PropertyValuesHolder pvhY3 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -40);
        PropertyValuesHolder pvhX3 = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0);
        animatorThree = ObjectAnimator.ofPropertyValuesHolder(textThree, pvhX3, pvhY3);

        animatorThree.setRepeatCount(ValueAnimator.INFINITE);
        animatorThree.setRepeatMode(ValueAnimator.REVERSE);
        animatorThree.setDuration(300);
        animatorThree.setStartDelay(200);
        animatorThree.start();
    }

    public void stopAnimations() {
        // The three animators are assigned together in startAnimations, so either all are null or
        // none is. Listeners are dropped after cancel so no callbacks fire from a later start.
        if (animatorOne != null && animatorTwo != null && animatorThree != null) {
            animatorOne.cancel();
            animatorOne.removeAllListeners();

            animatorTwo.cancel();
            animatorTwo.removeAllListeners();

            animatorThree.cancel();
            animatorThree.removeAllListeners();
        }
    }

}

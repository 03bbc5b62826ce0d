/*
 * Makes an image view blink by fading it out and back in once per interval, for as long as
 * blinking is switched on. setCanBling(true) builds the fade animator once and starts a
 * self-reposting runnable. Each run calls hide when the view reports VISIBLE and show otherwise.
 * Detaching from the window cancels the runnable, and attaching again restarts it only while
 * canBling is true. Switching blinking off cancels the runnable and forces the view visible.
 */
package com.belvilor.smartpark.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.controls.ViewVisibilityAnimator;

public class BlingImageView extends ImageView {

    /**
     * Delay in milliseconds before the runnable runs again, since postDelayed takes milliseconds.
     */
    private static final int BLINK_INTERVAL = 1000;

    private boolean canBling = false;

    private ViewVisibilityAnimator animator;

    public BlingImageView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (canBling) {
            // Removing before posting keeps a single runnable chain, so blinking resumes after
            // reattach without doubling the rate.
            removeCallbacks(blingRunnable);
            post(blingRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(blingRunnable);
    }

    /**
     * Reschedules itself at the end of every run, so once posted it keeps toggling until
     * removeCallbacks stops it; it relies on initAnimator having set the animator first.
     */
    private Runnable blingRunnable = new Runnable() {
        @Override
        public void run() {
            if (getVisibility() == VISIBLE) {
                animator.hide();
            }
            else {
                animator.show();
            }
            postDelayed(this, BLINK_INTERVAL);
        }
    };

    public void setCanBling(boolean canBling) {
        this.canBling = canBling;
        if (canBling) {
            initAnimator();
            // Repeated calls with true would otherwise queue a second chain and toggle twice per
            // interval.
            removeCallbacks(blingRunnable);
            post(blingRunnable);
        }
        else {
            // Stops any running fade and cancels the chain, then forces the view visible so it
            // cannot be left hidden mid-blink.
            clearAnimation();
            removeCallbacks(blingRunnable);
            setVisibility(VISIBLE);
        }
    }

    private void initAnimator() {
        // Built only once; later calls keep the existing animator and its loaded animations.
        if (animator == null) {
            animator = new ViewVisibilityAnimator(this);
            animator.loadShowAnimation(getContext(), R.anim.fade_in);
            animator.loadHideAnimation(getContext(), R.anim.fade_out);
        }
    }

    public BlingImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BlingImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}

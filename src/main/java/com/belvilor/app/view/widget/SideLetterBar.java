/*
 * Vertical index bar for a ListView. It draws A to Z and # in equal slots. A touch or drag picks
 * the slot under the finger, shows that letter in a floating tip view added to the window, and
 * scrolls the list to the position the adapter's SectionIndexer gives for it. showTip must run
 * before the first touch, setListView must supply a list whose adapter is a SectionIndexer, and
 * hideTip takes the tip off the window again.
 */
package com.belvilor.app.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;

import lib.shared.core.R;
import app.ui.image.ScreenUtils;

public class SideLetterBar extends View {

    /**
     * 26个字母及#
     */
    private static final char[] INDEX_LETTERS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N',
            'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '#'};

    private Paint paint = new Paint();
    private TextView tipView;
    private ListView listView;
    private SectionIndexer indexer = null;

    public SideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideLetterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SideLetterBar(Context context) {
        super(context);
    }

    public void showTip() {
        // The tip is added to the window manager rather than the view tree. The not-focusable and
        // not-touchable flags keep it from taking input from the screen below.
        tipView = (TextView) View.inflate(getContext(), R.layout.list_initial_tip_view, null);
        tipView.setVisibility(View.INVISIBLE);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        wm.addView(tipView, lp);
    }

    public void hideTip() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.removeViewImmediate(tipView);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(this.getContext().getResources().getColor(android.R.color.black));
        paint.setTextSize(ScreenUtils.dpToPx(16));
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);

        float centerX = this.getMeasuredWidth() / 2;

        if (INDEX_LETTERS.length > 0) {
            // Integer division sets the slot size: a 540 px bar gives 20 px per letter. Each
            // letter's baseline sits on the bottom edge of its slot.
            float itemHeight = this.getMeasuredHeight() / INDEX_LETTERS.length;

            for (int i = 0; i < INDEX_LETTERS.length; i++) {
                canvas.drawText(String.valueOf(INDEX_LETTERS[i]), centerX, (i + 1) * itemHeight, paint);
            }
        }

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Example: with 20 px slots, y = 65 maps to slot 3, which is D. Touches above or below the
        // bar are clamped to the first or last slot.
        int currentSlid = (int) event.getY() / (this.getMeasuredHeight() / INDEX_LETTERS.length);
        if (currentSlid >= INDEX_LETTERS.length) {
            currentSlid = INDEX_LETTERS.length - 1;
        } else if (currentSlid < 0) {
            currentSlid = 0;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            setBackgroundResource(R.drawable.scrollbar_bg);
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(String.valueOf(INDEX_LETTERS[currentSlid]));
            tipView.setTextSize(34);
            // The indexer is fetched again here in case the adapter was not yet set when
            // setListView ran.
            if (null == indexer) {
                // 获取列表的索引器
                indexer = (SectionIndexer) listView.getAdapter();
            }
            // The letter's char code is passed as the section. A result of -1 means there is no
            // matching position, so the list stays put and the tip stays visible.
            int position = indexer.getPositionForSection(INDEX_LETTERS[currentSlid]);
            if (position == -1) {
                return true;
            }
            listView.setSelection(position);

        } else {
            tipView.setVisibility(View.INVISIBLE);
        }
        // Lifting the finger clears the pressed background. Any action other than down or move has
        // already hidden the tip above.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.setBackgroundColor(this.getContext().getResources().getColor(android.R.color.transparent));
        }
        return true;
    }

    public void setListView(ListView mListView) {
        this.listView = mListView;
        indexer = (SectionIndexer) mListView.getAdapter();
    }
}

/*
 * Builds a gesture screen in code and runs it either to set a new gesture password or to check the
 * stored one. PatternView collects the points a drag passes over and, when the finger lifts, hands
 * the digit string to onPattern, which checks or stores it through SPGestureData. close then
 * dismisses the dialog and calls the callback once; later patterns and taps are ignored. Callers
 * use build, optionally setUid, then popup or rootView.
 */
package com.garvira.sportal.sdk.gesture;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 手势密码界面：设置（画两遍相同手势）或验证。结果通过 OnGestureClose 返回：
 * 1 成功，2 失败（连续错误 MAX_ERRORS 次），3 切换到其它验证方式，0 取消。
 */
public class SPGestureHolder {
    public static final int CLOSE_CANCEL = 0;
    public static final int CLOSE_SUCC = 1;
    public static final int CLOSE_FAIL = 2;
    public static final int CLOSE_SWITCH = 3;
    public static final int MAX_ERRORS = 5;
    /** A pattern needs at least this many points. */
    public static final int MIN_POINTS = 4;

    public interface OnSPGestureCallback {
        void OnGestureClose(int type);
    }

    private Activity mActivity;
    private boolean mVerify;
    private int mUid;
    private OnSPGestureCallback mCallback;
    private LinearLayout mRoot;
    private TextView mHint;
    private PatternView mPattern;
    private Dialog mDialog;
    /**
     * Set mode only: holds the first drawing while waiting for its repeat, and is null while
     * waiting for a first drawing.
     */
    private String mFirst = null;
    /**
     * Wrong tries in verify mode; nothing resets it while the screen is open.
     */
    private int mErrors = 0;
    /**
     * Set by close so the callback fires at most once, whether a button or a pattern ends the
     * screen.
     */
    private boolean mClosed = false;

    public SPGestureHolder() {
    }

    public static SPGestureHolder build(Activity activity, boolean verify, OnSPGestureCallback callback) {
        return build(activity, verify, false, 0L, callback);
    }

    public static SPGestureHolder build(Activity activity, boolean verify, boolean switchable, long reqID, OnSPGestureCallback callback) {
        SPGestureHolder holder = new SPGestureHolder();
        holder.mActivity = activity;
        holder.mVerify = verify;
        holder.mCallback = callback;
        holder.createViews(switchable);
        return holder;
    }

    /** The user whose check is recorded on success; 0 records none. */
    public SPGestureHolder setUid(int uid) {
        mUid = uid;
        return this;
    }

    public View rootView() {
        return mRoot;
    }

    /** Shows the view in a full-screen dialog over activity. */
    public void popup(Activity activity) {
        mDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mDialog.setContentView(mRoot);
        // Not cancelable, so the back key does not dismiss it; the dialog closes only through
        // close.
        mDialog.setCancelable(false);
        mDialog.show();
    }

    private void createViews(boolean switchable) {
        mRoot = new LinearLayout(mActivity);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setGravity(Gravity.CENTER_HORIZONTAL);
        mRoot.setBackgroundColor(Color.WHITE);
        mHint = new TextView(mActivity);
        mHint.setTextColor(Color.DKGRAY);
        mHint.setTextSize(18);
        mHint.setGravity(Gravity.CENTER);
        mHint.setPadding(0, 48, 0, 48);
        mHint.setText(mVerify ? "请绘制手势密码" : "请设置手势密码");
        mRoot.addView(mHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mPattern = new PatternView(mActivity);
        // Height 0 with weight 1 gives the grid the height left over by the hint and the buttons.
        mRoot.addView(mPattern, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout buttons = new LinearLayout(mActivity);
        buttons.setGravity(Gravity.CENTER);
        mRoot.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addButton(buttons, "取消", CLOSE_CANCEL);
        if (switchable) {
            addButton(buttons, "其它方式", CLOSE_SWITCH);
        }
    }

    private void addButton(LinearLayout parent, String text, final int type) {
        Button button = new Button(mActivity);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(type);
            }
        });
        parent.addView(button);
    }

    /** Handles one finished pattern, given as the digits of its points (0-8) in order. */
    public void onPattern(String pattern) {
        if (mClosed) {
            return;
        }
        // A drawing that is too short, e.g. "012", only changes the hint: it is not counted as an
        // error and does not touch mFirst.
        if (pattern.length() < MIN_POINTS) {
            mHint.setText("至少连接" + MIN_POINTS + "个点，请重新绘制");
        } else if (mVerify) {
            if (SPGestureData.checkPassword(mActivity, pattern)) {
                // The check is recorded only for a positive uid, so a holder built without setUid
                // stores none.
                if (mUid > 0) {
                    SPGestureData.setVerified(mActivity, mUid);
                }
                close(CLOSE_SUCC);
            } else if (++mErrors >= MAX_ERRORS) {
                close(CLOSE_FAIL);
            } else {
                mHint.setText("手势密码错误，还可以再试" + (MAX_ERRORS - mErrors) + "次");
            }
        } else if (null == mFirst) {
            mFirst = pattern;
            mHint.setText("请再次绘制手势密码");
        } else if (mFirst.equals(pattern)) {
            SPGestureData.setPassword(mActivity, pattern);
            if (mUid > 0) {
                SPGestureData.setVerified(mActivity, mUid);
            }
            close(CLOSE_SUCC);
        } else {
            // A mismatch starts setting over from the first drawing.
            mFirst = null;
            mHint.setText("两次绘制不一致，请重新设置");
        }
    }

    private void close(int type) {
        if (mClosed) {
            return;
        }
        mClosed = true;
        // mDialog is null when the view was shown through rootView instead of popup.
        if (null != mDialog) {
            mDialog.dismiss();
        }
        if (null != mCallback) {
            mCallback.OnGestureClose(type);
        }
    }

    /** A 3x3 grid of points; a drag over them forms the pattern. */
    private class PatternView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final StringBuilder mPath = new StringBuilder();

        PatternView(Context context) {
            super(context);
        }

        private int cellAt(float x, float y) {
            // Maps a touch to its column and row by thirds; e.g. width and height 300, x 250 and y
            // 50 give col 2, row 0 and cell 2. max(1, ...) avoids dividing by zero before layout.
            int col = (int) (x * 3 / Math.max(1, getWidth()));
            int row = (int) (y * 3 / Math.max(1, getHeight()));
            return (col < 0 || col > 2 || row < 0 || row > 2) ? -1 : row * 3 + col;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mPath.setLength(0);
            }
            int cell = cellAt(event.getX(), event.getY());
            // Cells are single digits 0-8, so the substring test is a membership test; each point
            // is recorded at most once, which gives at most 9 digits.
            if (cell >= 0 && mPath.indexOf(String.valueOf(cell)) < 0) {
                mPath.append(cell);
                invalidate();
            }
            // The cell under the lifting finger was already added above, before the path is
            // reported and cleared.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                String pattern = mPath.toString();
                mPath.setLength(0);
                invalidate();
                onPattern(pattern);
            }
            // Consuming every event keeps the move and up events coming to this view.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Each cell is w by h, and each dot sits at its cell's centre with a radius one sixth
            // of the cell's smaller side, coloured when the point is on the current path.
            float w = getWidth() / 3f, h = getHeight() / 3f, r = Math.min(w, h) / 6f;
            for (int i = 0; i < 9; i++) {
                mPaint.setColor(mPath.indexOf(String.valueOf(i)) >= 0 ? 0xFF13A0D6 : Color.LTGRAY);
                canvas.drawCircle(w * (i % 3) + w / 2, h * (i / 3) + h / 2, r, mPaint);
            }
        }
    }
}

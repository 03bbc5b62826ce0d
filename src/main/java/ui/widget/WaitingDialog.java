/*
 * Waiting dialog with a three-icon animated indicator. createWaiting tries to inflate a named
 * layout and find its message view and icons; if no layout results, it builds the indicator in
 * code. Once the dialog shows, a main-looper Handler loop rotates the icons' image levels every
 * 200 ms. onResult, which runs after a button click, clears that loop.
 */
package ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.device.DensityUtils;
import app.device.DeviceUtils;
import app.device.DrawableUtils;
import app.device.IntentUtils;
import app.resources.ResourceUtil;

public class WaitingDialog extends BaseDialog implements Handler.Callback {

    private static final int MSG_ANIMATE = 1234;

    protected Handler handler = null;
    private TextView messageView = null;
    /**
     * updateIndicator rotates these icons' image levels; frame is the current step, from 0 to 2.
     */
    private ImageView[] icons = null;
    private int frame = 0;

    @Override
    protected void onResult(int which)
    {

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private WaitingDialog(DismissListener listener)
    {
        super(listener);
    }

    /**
     * Only the ok button is added, because cancel and neutral are empty. Errors from show are
     * swallowed, and the wrapper is still returned.
     */
    public static WaitingDialog showWaiting(Context context, CharSequence title, DismissListener listener, CharSequence ok)
    {
        WaitingDialog d = createWaiting(context, title, listener, ok, "", "");
        try {
            d.getDialog().show();
        } catch (Exception e) {
            /*no error*/
        }
        return d;
    }

    public static WaitingDialog createWaiting(Context context, CharSequence title, DismissListener listener, CharSequence ok, CharSequence cancel, CharSequence neutral)
    {
        WaitingDialog d = new WaitingDialog(listener);

        View layout = null;

        // Failures while inflating or finding views are swallowed, and only a null layout triggers
        // the built-in fallback. In that case messageView stays null, so setMessage falls back to
        // the dialog's own message.
        try{
            layout = ResourceUtil.inflateLayout(context, "sportal_waiting_indicator");
            d.messageView = (TextView) ResourceUtil.findViewGeneric(layout, "sportal_waiting_text_message");
            d.icons = new ImageView[] { (ImageView) ResourceUtil.findViewGeneric(layout, "sportal_waiting_image_icon0"), (ImageView) ResourceUtil.findViewGeneric(layout, "sportal_waiting_image_icon1"), (ImageView) ResourceUtil.findViewGeneric(layout, "sportal_waiting_image_icon2") };
        }catch(Exception e){/*no errors*/}

        if(layout == null) {
            layout = d.buildIndicatorView(context);
        }

        // The handler uses the main looper with this object as callback, so the ticks update views
        // on the UI thread.
        d.handler = new Handler(Looper.getMainLooper(), d);

        d.buildDialog(context, title, null, layout, ok, cancel, neutral);
        return d;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // Each tick reposts itself after 200 ms whether or not the dialog is showing; only the
        // frame advance waits for it. The queue is emptied in onShow and onResult.
        if (msg.what == MSG_ANIMATE) {

            if (dialog != null && dialog.isShowing()) {
                frame = (frame + 1) % 3;
                updateIndicator();
            }

            handler.sendEmptyMessageDelayed(MSG_ANIMATE, 200);
        }
        return false;
    }

    @Override
    public void onShow(DialogInterface dialog)
    {
        super.onShow(dialog);
        // Clearing the queue first stops repeated shows from running two loops at once. The first
        // tick comes after 50 ms.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(MSG_ANIMATE, 50);
        }
    }

    /**
     * The levels rotate one step per tick: frame 0 gives 0,1,2, frame 1 gives 1,2,0, and frame 2
     * gives 2,0,1.
     */
    private void updateIndicator(){

        icons[0].setImageLevel(frame);
        icons[1].setImageLevel((frame + 1) % 3);
        icons[2].setImageLevel((frame + 2) % 3);
    }

    private View buildIndicatorView(Context context)
    {

        // The panel is 3 x 24 = 72 dp tall with 24 dp of padding at top and bottom. That leaves 24
        // dp for the 16 dp icons, each of which has 24 dp side margins.
        int sizePx = (int) DensityUtils.dpToPx(context, 16);
        int marginPx = (int) DensityUtils.dpToPx(context, 24);

        // generate panel
        LinearLayout panel = new LinearLayout(context);
        ViewGroup.LayoutParams defaultLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, marginPx * 3);
        panel.setLayoutParams(defaultLayoutParams);
        panel.setGravity(Gravity.CENTER);
        panel.setOrientation(LinearLayout.HORIZONTAL);
        panel.setPadding(0, marginPx, 0, marginPx);

        // generate indicator
        icons = new ImageView[3];
        // A grey, plus one blue at half and at full alpha; each icon gets its own level-list
        // drawable built from these three.
        Drawable[] drawables = {
                DrawableUtils.createColorDrawable(0xFFCCCCCC, sizePx), DrawableUtils.createColorDrawable(0x8036C0F3, sizePx),	DrawableUtils.createColorDrawable(0xFF36C0F3, sizePx)
        };

        for (int i = 0; i < icons.length; i++) {
            icons[i] = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sizePx, sizePx);
            params.setMargins(marginPx, 0, marginPx, 0);
            icons[i].setImageDrawable(DrawableUtils.createLevelListDrawable(drawables, new int[] {
                    0, 1, 2 }, new int[] { 0, 1, 2 }));
            panel.addView(icons[i], params);
        }

        return panel;
    }

    @Override
    public BaseDialog setMessage(final CharSequence message)
    {
        if (messageView != null) {
            // With the layout's message view, an empty message hides that view. Off the main
            // thread, the call is reposted to run on it.
            if (DeviceUtils.isMainThread()) {

                messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE
                        : View.VISIBLE);
                messageView.setText(orangeText(message));
            }
            else {
                IntentUtils.postToMainThread(new Runnable() {

                    @Override
                    public void run() {
                        setMessage(message);
                    }
                }, 0);
            }
        } else {
            super.setMessage(message);
        }

        return this;
    }
}

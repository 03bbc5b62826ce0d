/*
 * Generic dialog builder with a title, a content area, and cancel and confirm buttons, built on
 * the base module's dialog controller. Subclasses insert their own view into the content area and
 * handle the button clicks in onClick, as the date picker does. The type parameter B is the
 * subclass type, so each setter returns B and chained calls keep the subclass's methods. After a
 * click, subclasses call dismissIfAutoDismiss, which closes the dialog unless auto-dismiss was
 * turned off.
 */
package app.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.belvilor.basemodule.base.BaseDialog;
import com.belvilor.basemodule.base.DialogAnim;

import app.R;

public final class Dialogs {
    /**
     * 基础ui对话框
     */
    public static class DialogBuilder<B extends DialogBuilder<?>> extends BaseDialog.DialogController<B> {

        private final ViewGroup contentContainer;
        private final TextView confirmView;
        private final TextView cancelView;
        private final TextView titleView;
        private final View      lineView;

        //ui dialog 默认点击按钮后自动关闭
        private boolean autoDismiss = true;

        /**
         * Uses the standard layout; the two-argument form switches to the alternate layout when
         * its flag is true.
         */
        public DialogBuilder(Context context) {
            this(context, false);
        }


        public DialogBuilder(Context context, boolean isIPad) {
            super(context);
            // The flag only picks one of two layouts; whichever is used must contain every view id
            // looked up below.
            setContentView(isIPad ? R.layout.ui_match_dialog : R.layout.ui_dialog);
            setAnimStyle(DialogAnim.Styles.ANIM_IOS);
            setGravity(Gravity.CENTER);

            contentContainer = (ViewGroup) findViewById(R.id.ll_ui_container);
            titleView = (TextView) findViewById(R.id.tv_ui_title);
            cancelView = (TextView) findViewById(R.id.tv_ui_cancel);
            lineView = findViewById(R.id.v_ui_line);
            confirmView = (TextView) findViewById(R.id.tv_ui_confirm);
            // Sends cancel and confirm clicks to this controller's onClick, which subclasses
            // override.
            setOnClickListener(cancelView, confirmView);

        }


        /**
         * Null or empty text hides only the divider; the cancel button itself stays visible.
         */
        public B setCancelText(CharSequence text) {
            cancelView.setText(text);
            //如果取消按钮文本内容为空,隐藏分割线
            lineView.setVisibility(text == null || "".equals(text.toString())?View.GONE:View.VISIBLE);
            // Unchecked cast to the subclass type; it holds as long as each subclass passes itself
            // as B.
            return (B) this;
        }

        public B setCancelTextRes(@StringRes int id) {
            return setCancelText(getString(id));
        }

        public B setConfirmText(CharSequence text) {
            confirmView.setText(text);
            return (B) this;
        }

        public B setConfirmTextRes(@StringRes int id) {
            return setConfirmText(getString(id));
        }

        public B setTitle(CharSequence title) {
            titleView.setText(title);
            return (B) this;
        }

        public B setTitleRes(@StringRes int id) {
            return setTitle(getString(id));
        }

        /**
         * Inserts at child index 1, so repeated calls stack newest first: adding A and then B
         * gives the first child, then B, then A.
         */
        public B addContent(View view) {
            contentContainer.addView(view, 1);
            return (B) this;
        }

        public B addContentLayout(@LayoutRes int id) {
            // Inflated against the container to get its layout params but not attached, so
            // addContent attaches it exactly once.
            return addContent(LayoutInflater.from(getContext()).inflate(id, contentContainer, false));
        }

        public B setAutoDismiss(boolean dismiss) {
            autoDismiss = dismiss;
            return (B) this;
        }

        /**
         * With autoDismiss off, button clicks leave the dialog open and the caller has to dismiss
         * it.
         */
        public void dismissIfAutoDismiss() {
            if (autoDismiss) {
                //调用对话框dismiss方法
                dismiss();
            }
        }
    }
}

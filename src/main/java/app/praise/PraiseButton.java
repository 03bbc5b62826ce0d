/*
 * Drives a like button over a PraiseInfo model. A tap runs onPraiseClicked, which blocks a repeat
 * like unless repeats are allowed, disables the view and hands the model to the subclass's
 * sendPraise. The subclass reports the outcome through praise or applyPraise, which re-enable the
 * view and, on success, update the model and call refresh. refresh redraws the selected state, the
 * label and the formatted count, then tells any PraiseListener the current state; bindViews
 * supplies the two text views and draws once.
 */
package app.praise;

import android.view.View;
import android.widget.TextView;

import app.R;
import app.ui.image.ToastUtils;
import app.device.StringUtils;

/** 点赞按钮 */
public abstract class PraiseButton {
    private View view;

    /** 点赞对象 */
    private PraiseInfo praiseModel;

    // 新的数值
    private int newCount;

    // 是否可以重复点赞
    private boolean canRepeat;

    // 点赞计数文本视图
    private TextView countView;

    // 点赞按钮文本视图
    private TextView textView;

    // 计数格式
    private String countFormat;

    // 监听器
    private PraiseButton.PraiseListener listener;

    /**
     * @param view 按钮视图
     * @param praiseModel 点赞对象
     */
    public PraiseButton(View view, PraiseInfo praiseModel) {
        // Defaults to a new count of 0 and no repeated likes.
        this(view, praiseModel, 0, false);
    }

    /**
     * @param view 按钮视图
     * @param praiseModel 点赞对象
     * @param newCount 点赞成功后新的数量
     * @param canRepeat 是否可以重复点赞
     */
    public PraiseButton(View view, PraiseInfo praiseModel, int newCount, boolean canRepeat) {
        this.view = view;
        this.praiseModel = praiseModel;
        this.newCount = newCount;
        this.canRepeat = canRepeat;

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPraiseClicked();
            }
        });
    }

    /**
     * 绑定视图数据
     *
     * @param countView 计数视图
     * @param textView 文本视图
     */
    public void bindViews(TextView countView, TextView textView) {
        this.countView = countView;
        this.textView = textView;
        refresh();
    }

    /** 点赞 */
    protected void onPraiseClicked() {
        // When repeats are off and the model is already liked, a toast is shown and nothing is
        // sent.
        if (!canRepeat && isPraised()) {
            ToastUtils.showResource(view.getContext(), R.string.common_text_praised_already);
            return;
        }

        // The view stays unclickable until applyPraise runs, which stops a second request while
        // one is pending.
        view.setClickable(false);
        sendPraise(praiseModel, newCount);
    }

    // 刷新数量及按钮
    public void refresh() {
        // An unset format falls back to "%s", which shows the formatted count as is; a format such
        // as "(%s)" wraps it in parentheses.
        if (StringUtils.isEmpty(countFormat)) {
            countFormat = "%s";
        }

        boolean praised = isPraised();
        view.setSelected(praised);

        if (null != textView) {
            textView.setText(praised ? R.string.common_text_praised : R.string.common_text_praise);
        }

        if (null != countView) {
            String count = String.format(countFormat, StringUtils.formatCount(praiseModel.getPraiseCount()));
            countView.setText(count);
        }

        notifyPraiseChanged(praised);
    }

    /**
     * 点赞
     *
     * @param praiseModel 点赞对象
     * @param count 点赞数
     */
    protected abstract void sendPraise(PraiseInfo praiseModel, int count);

    /**
     * 点赞
     *
     * @param success 是否点赞成功
     * @param count 点赞数
     */
    protected void praise(boolean success, int count) {
        // The new state is the inverse of the current one, so each success toggles liked to not
        // liked and back.
        applyPraise(success, !isPraised(), count);
    }

    /**
     * 点赞
     *
     * @param success 是否点赞成功
     * @param praised 点赞后的状态
     * @param count 点赞数
     */
    protected void applyPraise(boolean success, boolean praised, int count) {
        // The view is re-enabled on failure too; the model and views change only on success.
        view.setClickable(true);

        if (success) {
            praiseModel.setPraised(praised);
            praiseModel.setPraiseCount(count);
            refresh();
        }
    }

    /** 计数格式 */
    public void setCountFormat(String format) {
        if (!StringUtils.isEmpty(format)) {
            countFormat = format;
        }
    }

    /** 已点赞 */
    public boolean isPraised() {
        return praiseModel.isPraised();
    }

    // 通知点赞变化
    protected void notifyPraiseChanged(boolean praised) {
        if (null != listener) {
            listener.onPraiseChanged(praised);
        }
    }

    public void setPraiseListener(PraiseButton.PraiseListener listener) {
        this.listener = listener;
    }

    /** 点赞监听器 */
    public interface PraiseListener {
        /** 点赞变化 */
        void onPraiseChanged(boolean praised);
    }
}

/*
 * One-time full-screen guide overlay keyed by a string. showGuideIfNeeded skips a key equal to the
 * static currentGuideKey, records the key, and shows a new dialog only if ConfigStore has no true
 * flag for that key. Clicking the read button, or the whole background when that button is hidden,
 * dismisses the dialog, clears currentGuideKey and stores true under the key so the guide is not
 * shown again.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import app.ui.image.ScreenUtils;
import app.lib.base.res.IdRes;
import app.lib.base.res.LayoutRes;
import app.lib.base.res.StyleRes;
import sdk.core.app.module.config.ConfigStore;
import app.device.StringUtils;

/**
 * 软件引导界面
 */
public class GuideDialog extends Dialog {

    /**
     * 当前正在显示的key
     */
    private static String currentGuideKey;

    /**
     * 键
     */
    private String guideKey;

    /**
     * 图片资源
     */
    private int backgroundRes;

    /**
     * 是否显示开始按钮
     */
    private boolean showReadButton;

    /**
     * 引导界面背景
     */
    private View guideBackground;

    /**
     * 点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        // This is shared by the read button and the background, and only one of the two gets it,
        // depending on showReadButton.
        @Override
        public void onClick(View v) {
            dismiss();
            currentGuideKey = null;

            // 设置已引导过
            ConfigStore.getInstance().putBoolean(guideKey, true);
        }
    };

    /**
     * 构造函数
     * 
     * @param context
     * @param key 引导key
     */
    private GuideDialog(Context context, String key, boolean showReadButton) {
        super(context, StyleRes.Dialog_Fullscreen);
        // 如果点击外部不关闭对话框
        setCanceledOnTouchOutside(false);
        this.guideKey = key;
        this.showReadButton = showReadButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.dialog_guide);

        ScreenUtils.setTranslucentStatusBar(getWindow(), true);

        guideBackground = findViewById(IdRes.guide_background);
        // Zero means no image was set before onCreate; a setBackgroundRes call made after this
        // point applies the image directly.
        if (backgroundRes > 0) {
            guideBackground.setBackgroundResource(backgroundRes);
        }

        View readButton = findViewById(IdRes.read_button);
        if (null != readButton) {
            // With the button shown, only the button dismisses the guide; otherwise the background
            // takes the click, so any tap on the guide closes it.
            if (showReadButton) {
                readButton.setVisibility(View.VISIBLE);
                readButton.setOnClickListener(clickListener);
            }
            else {
                readButton.setVisibility(View.GONE);
                guideBackground.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * 显示引导界面
     * 
     * @param context
     * @param key
     * @param drawableId
     */
    public static void showGuide(Context context, String key, int drawableId) {
        showGuideIfNeeded(context, key, drawableId, true);
    }

    /**
     * 显示引导界面
     * 
     * @param context
     * @param key
     * @param drawableId
     */
    public static void showGuideIfNeeded(Context context, String key, int drawableId, boolean showReadButton) {
        // The early return keeps a second dialog from stacking on top of one already open for the
        // same key.
        boolean isSame = StringUtils.isSame(currentGuideKey, key);
        if (isSame) {
            // 当前正在显示
            return;
        }

        currentGuideKey = key;

        // A missing entry reads as false, so a key that was never dismissed shows its guide.
        boolean isRead = ConfigStore.getInstance().getBoolean(key, false);
        if (!isRead) {
            // 未引导过
            GuideDialog dialog = new GuideDialog(context, key, showReadButton);
            dialog.setBackgroundRes(drawableId);
            dialog.show();
        }
    }

    /**
     * 设置背景图片
     * 
     * @param drawableId
     */
    public void setBackgroundRes(int drawableId) {
        // Before onCreate the background view has not been found yet, so the id is stored and
        // applied there.
        if (null == guideBackground) {
            backgroundRes = drawableId;
        }
        else {
            guideBackground.setBackgroundResource(drawableId);
        }
    }
}

/*
 * Photo pager that lets the user tick photos up to a limit and hands the list back as a JSON
 * string. The static launchers pack the start position and the limit ("max") into an intent and
 * pass the photo list to PhotoBrowserLauncher. initView reads the limit, and a limit of 0 hides
 * the selection controls so the screen only views photos. Each page change points currentItem at
 * the shown photo, a check-box tap flips that photo's flag, and updateSelectedCount recounts after
 * every flip so the limit check sees the new count. Back or the finish button ends the screen with
 * RESULT_OK and the serialized list.
 */
package com.belvilor.app.plugin.image.select.browse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvilor.app.core.base.BaseFragment;
import com.belvilor.app.plugin.image.display.BaseImageBrowseActivity;
import com.belvilor.app.plugin.image.display.PhotoBrowserLauncher;
import com.belvilor.app.view.widget.AutoHideController;

import app.lib.base.res.IdRes;
import app.lib.base.res.LayoutRes;
import lib.core.app.res.StringRes;
import app.file.LogUtils;
import app.ui.image.ToastUtils;
import core.common.net.json.bean.JsonUtils;

import java.util.List;

/**
 *查看或选择图片
 *
 */
public class SelectPhotoPreviewActivity extends BaseImageBrowseActivity<SelectPhotoItem> implements View.OnClickListener {

    // 底部bar控件
    private TextView chosenView;

    // 顶部
    private TextView indicatorView;

    /**
     * Check box for the current photo; its selected state mirrors currentItem's flag.
     */
    private View checkView;

    private AutoHideController overlayController;

    /**
     * Photo on the current page; set by onPageChanged and changed in place when the check box is
     * tapped.
     */
    private SelectPhotoItem currentItem;

    // 是否选为原图
    private boolean originalChecked = false;

    // 当前已选择数
    private int selectedCount;

    // 最大可选图片数
    private int maxCount;

    public SelectPhotoPreviewActivity() {
    }

    /**
     * 启动预览activity
     *
     * @param photos 当前预览列表
     * @param pos 初始位置
     */
    public static void startPreview(List<SelectPhotoItem> photos, int pos, int max, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("extra_pos", pos);
        intent.putExtra("max", max);

        PhotoBrowserLauncher.launch(SelectPhotoPreviewActivity.class, requestCode, intent, photos);
    }

    /**
     * 启动预览activity
     *
     * @param photos 当前预览列表
     * @param pos 初始位置
     */
    public static void startPreviewFromFragment(BaseFragment fg, List<SelectPhotoItem> photos, int pos, int max,
            int requestCode) {
        // Returns silently when the fragment is missing or has no activity, so nothing is
        // launched.
        if (fg == null || fg.getActivity() == null) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("extra_pos", pos);
        intent.putExtra("max", max);
        // The target class is set on the intent here, while startPreview passes it to
        // PhotoBrowserLauncher.launch instead.
        intent.setClass(fg.getActivity(), SelectPhotoPreviewActivity.class);

        PhotoBrowserLauncher.launchForResult(fg, requestCode, intent, photos);
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);

        // Computes the initial count and label; chosenView is only assigned in initView, so
        // initView must have run by this point.
        updateSelectedCount();
    }

    @Override
    protected void initView() {
        // 选择结果上限
        maxCount = getIntent().getIntExtra("max", 9);
        // A missing "max" extra falls back to 9; the limit read above picks between preview-only
        // and selecting mode below.
        inflateLayouts(LayoutRes.activity_photo_sel_preview, 0, android.R.color.black);

        clearFullScreenFlag();

        View topView = findViewById(IdRes.layout_top);
        View bottomView = findViewById(IdRes.layout_bottom);

        View finishView = topView.findViewById(IdRes.btn_finish);
        View originView = bottomView.findViewById(IdRes.btn_original);

        checkView = topView.findViewById(IdRes.check_photo_select);
        indicatorView = (TextView) topView.findViewById(IdRes.tv_indicator);
        chosenView = (TextView) bottomView.findViewById(IdRes.tv_chosen);

        overlayController = new AutoHideController(false);

        // 仅预览
        if (maxCount == 0) {
            // With a limit of 0 only the top bar is given to the overlay controller, and the check
            // box and bottom bar are hidden and get no listeners, so nothing can be ticked.
            overlayController.setAppearAnimations(topView, null, null, null);
            finishView.setOnClickListener(this);
            checkView.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
            return;
        }

        // Selecting mode: both bars go to the overlay controller, and the finish, check and
        // original buttons all route to onClick.
        overlayController.setAppearAnimations(topView, bottomView, null, null);
        finishView.setOnClickListener(this);
        checkView.setOnClickListener(this);
        originView.setOnClickListener(this);
    }

    @Override
    protected void onBackClicked() {
        // 切换顶栏和底栏的显示
        overlayController.toggle();
    }

    @Override
    public void onBackPressed() {
        // Back always returns RESULT_OK with the current list, even in preview-only mode; no path
        // here returns a cancel.
        finishWithResult();
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();

        if (vid == IdRes.btn_finish) {
            onBackPressed();
        }
        else if (vid == IdRes.btn_original) {
            originalChecked = !originalChecked;
            // The button's selected state mirrors the toggled flag.
            v.setSelected(originalChecked);
        }
        else if (vid == IdRes.check_photo_select) {
            // The check box's own selected state, not currentItem's flag, decides whether this tap
            // deselects or selects.
            if (v.isSelected()) {
                currentItem.setSelected(false);
                checkView.setSelected(false);

                updateSelectedCount();
            }
            else {
                // Example: with maxCount 3 and three photos ticked, a fourth tap shows the limit
                // tip and leaves the photo unticked. Deselecting never checks the limit.
                if (selectedCount >= maxCount) {
                    ToastUtils.showMessage(this, getString(StringRes.photo_choose_max_tip, maxCount));
                    return;
                }

                currentItem.setSelected(true);
                checkView.setSelected(true);

                updateSelectedCount();
            }
        }
    }

    @Override
    protected void onPageChanged(SelectPhotoItem curImage, int pos, int count) {
        LogUtils.getCallerInfo();
        currentItem = curImage;
        // pos and count are shown exactly as passed in, e.g. "2/5".
        indicatorView.setText(String.format("%d/%d", pos, count));

        boolean selected = curImage.isSelected();
        // Syncs the check box to the new page's photo so the next tap toggles the right way.
        checkView.setSelected(selected);
    }

    // 选择完成
    private void finishWithResult() {

        List<SelectPhotoItem> selList = updateUploadButtons();

        Intent data = new Intent();
        // The list returned by updateUploadButtons is serialized to a JSON array string under
        // "data".
        data.putExtra("data", JsonUtils.getJSONArrayFrom(selList).toString());
        setResult(Activity.RESULT_OK, data);

        finish();
    }

    private void updateSelectedCount() {
        // 重新计算选中数
        List<SelectPhotoItem> selList = updateUploadButtons();

        // Counts only entries whose flag is set; onClick checks this count against maxCount.
        selectedCount = 0;
        for (SelectPhotoItem sel : selList) {
            if (sel.isSelected()) {
                selectedCount++;
            }
        }

        // The label is the localized "selected" text followed by the count in parentheses, e.g.
        // "<text>(2)".
        String fromat = getString(StringRes.common_text_selected) + "(%d)";
        chosenView.setText(String.format(fromat, selectedCount));
    }
}

/*
 * Hosts the local photo picker. It requests storage permission, then loads the folders and any
 * preselected photos into a SelectManager, shows FolderListFragment, and on folder selection
 * pushes PhotoGridFragment onto the back stack. The activity listens to its own manager: it
 * retitles the screen when a folder is selected and updates the preview and finish buttons on
 * every selection change. The preview screen's result comes back through onActivityResult and is
 * applied to the manager. The finish button returns the selected photos, saved with
 * ContentStateStore into a bundle under EXTRA_SELECTED, and the manager's state is also saved to
 * and restored from the instance state bundle.
 */
package com.belvilor.app.plugin.image.select;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.file.LogUtils;
import app.permission.PermissionCallback;
import app.ui.activity.ActivityStack;
import app.ui.dialog.ConfirmListener;

import com.belvilor.app.core.base.BaseActivity;
import com.belvilor.app.core.base.BaseFragment;
import com.belvilor.app.plugin.image.select.SelectManager.FolderInfo;
import com.belvilor.app.plugin.image.select.SelectManager.SelectListener;
import com.belvilor.app.plugin.image.select.browse.SelectPhotoItem;

import app.lib.base.res.IdRes;
import app.lib.base.res.LayoutRes;
import lib.core.app.res.StringRes;
import core.common.net.json.bean.JsonUtils;
import lib.core.common.util.CollectionUtils;

import net.valnelor.content.Content;
import net.valnelor.content.ContentStateStore;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 本地图片选择
 */
public class PhotoSelectActivity
        extends BaseActivity
        implements SelectListener, PermissionCallback {

    // 已选中图片
    public static final String EXTRA_SELECTED = "selected";

    // 选中图片最大数量
    public static final String EXTRA_MAX = "max";

    // 预览按钮
    private TextView previewButton;

    // 完成按钮
    private TextView finishButton;

    // 已选中图片的状态
    private Bundle selectedBundle;

    /**
     * Created in onCreate, filled only once permission is granted, and released and set to null in
     * onDestroy.
     */
    private SelectManager selectManager;

    /**
     * Starts the picker from the current activity in ActivityStack rather than from a fragment.
     */
    public static void launch(int reqCode, int max, List<Content> selected) {
        launch(null, reqCode, max, selected);
    }

    /**
     * preset is stored as EXTRA_MAX, the selection limit. The selected photos are written under
     * EXTRA_SELECTED only when the list is non-empty; otherwise the extra is absent and the picker
     * starts with nothing selected. When a fragment is given, it must be attached to an activity,
     * or nothing is started; the result is then delivered to that fragment.
     */
    public static void launch(BaseFragment fragment, int reqCode, int preset, List<Content> selected) {

        Intent intent = new Intent();
        intent.putExtra(EXTRA_MAX, preset);

        // 判断是否有选中图片
        if (CollectionUtils.size(selected) == 0) {
            if (fragment == null) {
                ActivityStack.getInstance().startActivityForResult(intent, reqCode, PhotoSelectActivity.class);
            } else {
                Activity activity = fragment.getActivity();
                if (activity != null) {
                    intent.setClass(activity, PhotoSelectActivity.class);
                    fragment.startActivityForResult(intent, reqCode);
                }
            }
        } else {
            Bundle bundle = new Bundle();
            ContentStateStore.saveState(selected, bundle);
            intent.putExtra(EXTRA_SELECTED, bundle);

            if (fragment == null) {
                ActivityStack.getInstance().startActivityForResult(intent, reqCode, PhotoSelectActivity.class);
            } else {
                Activity activity = fragment.getActivity();
                if (activity != null) {
                    intent.setClass(activity, PhotoSelectActivity.class);
                    fragment.startActivityForResult(intent, reqCode);
                }
            }
        }
    }

    /**
     * 返回选中结果并关闭页面
     */
    private void updateUploadButtons() {
        // Packs the current selection into a bundle under EXTRA_SELECTED, returns it with
        // RESULT_OK and closes the picker. Callers of launch read the selection back from the same
        // key.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        // 将选中图片对应的封装成Bundle传递
        ContentStateStore.saveState(selectManager.getSelected(), bundle);
        intent.putExtra(EXTRA_SELECTED, bundle);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 显示文件夹列表
     */
    private void showFolderList() {
        LogUtils.getCallerInfo();

        FragmentManager fm = getSupportFragmentManager();
        // The manager is assigned before the commit because the fragment closes the activity when
        // it finds none.
        FolderListFragment listFragment = new FolderListFragment();
        listFragment.selectManager = selectManager;

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(IdRes.fragment_content, listFragment);
        transaction.commit();
    }

    @Override
    public void onFolderSelected(FolderInfo folder) {
        LogUtils.getCallerInfo();

        setTitleText(folder.name);

        // 加载图片网格视图
        FragmentManager fm = getSupportFragmentManager();
        // The grid goes onto the back stack, so pressing back returns to the folder list, where
        // onBackPressed restores the title.
        PhotoGridFragment fragment = new PhotoGridFragment();
        fragment.selectManager = selectManager;
        fragment.items = folder.photos;

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.replace(IdRes.fragment_content, fragment);
        transaction.addToBackStack((String) null);
        transaction.commit();
    }

    @Override
    public void onRequesting() {

    }

    @Override
    public void onDenied() {
        // If permission is denied, the picker closes.
        finish();
    }

    @Override
    public void onGranted() {
        // Setup runs only after permission is granted. It reads the selection from selectedBundle
        // and the limit from the intent, defaulting to SelectManager.DEFAULT_MAX, which is 9. It
        // then shows the folder list and calls onDataChanged directly so the buttons reflect any
        // preselected photos.
        Intent intent = getIntent();

        // 列表展示数据
        selectManager.setup(ContentStateStore.restoreState(selectedBundle),
                intent.getIntExtra(EXTRA_MAX, SelectManager.DEFAULT_MAX));

        showFolderList();

        onDataChanged();
    }

    @Override
    public void onDataChanged() {
        LogUtils.getCallerInfo();

        // Both buttons are enabled only when at least one photo is selected. The finish label then
        // carries the count; with 3 selected it is the common finish label followed by "(3)".
        boolean selected = CollectionUtils.size(selectManager.getSelected()) > 0;

        previewButton.setEnabled(selected);
        finishButton.setEnabled(selected);

        String label = getString(StringRes.common_btn_finish);
        if (selected) {
            finishButton.setText(String.format(label + "(%d)", selectManager.getSelectedCount()));
        } else {
            finishButton.setText(label);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is Activity.RESULT_OK, and only results for SelectManager.REQUEST_CODE, the code
        // openPreview uses, are handled. The JSON array under "data" is parsed into
        // SelectPhotoItem objects; a malformed array is logged and ignored.
        if (-1 == resultCode && SelectManager.REQUEST_CODE == requestCode && data != null) {
            try {
                JSONArray result = new JSONArray(data.getStringExtra("data"));
                List<SelectPhotoItem> selectPhotoItems = JsonUtils.parseJsonList(SelectPhotoItem.class, result);
                selectManager.applyPreviewResult(selectPhotoItems);
            } catch (JSONException e) {
                LogUtils.logException(e);
            }
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();

        // An empty back stack means the folder list is showing, and leaving then discards the
        // selection. So the user is asked to confirm when anything is selected, and confirming
        // runs the default back handling.
        if (fm.getBackStackEntryCount() == 0) {
            if (selectManager.getSelectedCount() > 0) {
                showConfirmDialog(StringRes.photo_choose_cancel_tip, new ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        PhotoSelectActivity.super.onBackPressed();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {

                    }
                });
            } else {
                super.onBackPressed();
            }
        } else {
            // Inside a folder grid, back pops to the folder list and restores the picker title
            // that onFolderSelected replaced.
            fm.popBackStack();
            setTitleTextRes(StringRes.photo_choose_title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_photo_select);

        setTitleTextRes(StringRes.photo_choose_title);

        Intent intent = getIntent();

        // 被选中的图片
        selectedBundle = savedInstanceState == null ? intent.getBundleExtra(EXTRA_SELECTED) : savedInstanceState;
        // Saved instance state takes priority over the intent extra as the source of the
        // selection, because SelectManager.saveState writes the current selection into it. The
        // activity registers itself so that folder clicks and selection changes reach
        // onFolderSelected and onDataChanged.
        selectManager = new SelectManager(this);
        selectManager.addListener(this);

        // 预览按钮
        previewButton = (TextView) findViewById(IdRes.ps_btn_preview);

        // 选择完成按钮
        finishButton = (TextView) findViewById(IdRes.ps_btn_finish);

        // 设置预览按钮监听事件
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectManager.previewSelected();
            }
        });

        // 选择完成按钮监听事件
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUploadButtons();
            }
        });

        // 默认禁用
        previewButton.setEnabled(false);
        finishButton.setEnabled(false);

        // 请求存储权限
        requestAppPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // release drops the manager's context, listeners and lists, and the field is then cleared
        // as well.
        selectManager.release();
        selectManager = null;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // restoreState reruns setup with the saved selection and limit, which reloads every folder
        // from storage.
        selectManager.restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes the limit and the current selection into the same bundle that onCreate reads when
        // the activity is recreated.
        selectManager.saveState(outState);
    }
}

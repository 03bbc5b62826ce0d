/*
 * Runs the photo picker. launchPicker starts it with a maximum count, a background resource and
 * any earlier selection in a bundle, and finishing returns the chosen photos as a bundle under
 * EXTRA_SELECTED. Setup waits for write-storage permission. Once it is granted, a worker thread
 * hands the earlier selection and maximum to PhotoSelectManager.setInitialData and messages the
 * main-looper handler, which shows the folder list and refreshes the buttons. Picking a folder
 * pushes a PhotoSelectFragment onto the back stack, and selection changes come back through
 * onDataChanged.
 */
package com.belvilor.smartpark.photo.select;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.activity.ActivityStack;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.base.BaseFragment;
import com.belvilor.smartpark.permission.PermissionCallback;
import com.belvilor.smartpark.photo.select.PhotoSelectManager.PhotoFolder;
import com.belvilor.smartpark.photo.select.browse.SelectablePhoto;
import com.belvilor.smartpark.dialog.ConfirmCallback;

import app.file.LogUtils;
import core.common.net.json.bean.JsonUtils;
import net.valnelor.content.Content;
import net.valnelor.content.ContentStateStore;
import lib.core.common.util.CollectionUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PhotoSelectActivity extends BaseActivity implements
    PhotoSelectManager.OnSelectChangeListener, PermissionCallback
{

    public static final String EXTRA_SELECTED = "selected";

    public static final String EXTRA_MAX = "max";

    public static final String EXTRA_BG = "extra_bg";

    public static final int DEFAULT_COUNT = 3;

    /**
     * Bundle the earlier selection is restored from: the saved instance state when the activity is
     * recreated, otherwise the launching intent's bundle. That bundle is absent when launchPicker
     * had no selection.
     */
    private Bundle savedSelection;

    private PhotoSelectManager presenter;

    private TextView previewButton;

    private TextView finishButton;

    private int maxCount;

    private int bgResId;

    /**
     * Bound to the main looper, so the fragment and button updates run on the UI thread even
     * though the message comes from loadRunnable's worker thread. The message's what value is not
     * read.
     */
    private Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // onDestroy nulls presenter, and with no manager there is nothing left to show.
            if (presenter == null)
            {
                return;
            }
            dismissLoadingDialog();
            showFolderFragment();
            onDataChanged();
        }
    };

    public Runnable loadRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Presenter and handler are copied to locals because onDestroy can null the fields on
            // the main thread while this runs. Checking and using the same local avoids a null
            // slipping in between the check and the call.
            PhotoSelectManager loader = presenter;
            if (loader == null)
            {
                return;
            }
            loader.setInitialData(ContentStateStore.restoreState(savedSelection), maxCount);
            Handler target = handler;
            if (target != null)
            {
                target.sendEmptyMessage(1);
            }
        }
    };

    /**
     * Only the manager's selected photos are returned, saved into a fresh bundle that the caller
     * reads back from EXTRA_SELECTED.
     */
    private void finishWithSelection()
    {
        Intent data = new Intent();
        Bundle selectSource = new Bundle();
        ContentStateStore.saveState(presenter.getSelectedPhotos(), selectSource);
        data.putExtra(EXTRA_SELECTED, selectSource);
        setResult(RESULT_OK, data);
        finish();
    }

    private void showFolderFragment()
    {
        LogUtils.getCallerInfo();
        FragmentManager fm = getSupportFragmentManager();

        PhotoFolderFragment fragment = new PhotoFolderFragment();
        // The fragment needs the presenter before onCreateView, or it finishes the activity.
        fragment.presenter = this.presenter;

        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_content, fragment);
        // This runs from a handler message that can arrive after the state was saved, where
        // commit() would throw, so the state loss is accepted instead.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onRequestStart()
    {

    }

    @Override
    public void onFolderSelected(PhotoFolder folder)
    {
        LogUtils.getCallerInfo();
        // update title
        setTitleText(folder.name);

        FragmentManager fm = getSupportFragmentManager();

        PhotoSelectFragment fragment = new PhotoSelectFragment();
        // Each folder opens a new fragment with that folder's photo list and the shared manager.
        fragment.photos = folder.photos;
        fragment.manager = this.presenter;

        FragmentTransaction ft = fm.beginTransaction();
        // fragment open transition
        ft.setTransition(4097);
        ft.replace(R.id.fragment_content, fragment);
        // The back stack entry lets onBackPressed pop back to the folder list.
        ft.addToBackStack((String) null);
        ft.commit();
    }

    @Override
    public void onDataChanged()
    {
        LogUtils.getCallerInfo();

        // Both buttons are enabled only when at least one photo is selected. With 2 selected, the
        // finish label becomes the common finish text followed by "(2)".
        boolean hasSelected = CollectionUtils.size(presenter.getSelectedPhotos()) > 0;

        previewButton.setEnabled(hasSelected);
        finishButton.setEnabled(hasSelected);

        String buttonString = getString(R.string.common_btn_finish);
        if (hasSelected)
        {
            finishButton.setText(String.format(buttonString + "(%d)", presenter.getSelectedCount()));
        }
        else
        {
            finishButton.setText(buttonString);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The only result handled is request code 17 with RESULT_OK and data. Its "data" extra
        // holds a JSON array of SelectablePhoto objects that replaces the manager's selection
        // through updateSelection. Malformed JSON is logged and the selection is kept.
        if (RESULT_OK == resultCode && 17 == requestCode
            && null != data)
        {
            try
            {
                String selectedJsonStr = data.getStringExtra("data");

                // update selections
                JSONArray selectedArray = new JSONArray(selectedJsonStr);

                presenter.updateSelection(JsonUtils.parseJsonList(SelectablePhoto.class,
                    selectedArray));
            }
            catch (JSONException e)
            {
                LogUtils.logException(e);
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        FragmentManager fm = getSupportFragmentManager();
        // At 0, back leaves the activity, asking for confirmation first if anything is selected.
        // Otherwise fm.popBackStack() runs and the picker title is restored.
        if (fm.getBackStackEntryCount() == 0)
        {
            if (presenter.getSelectedCount() > 0)
            {
                showMessageDialog(R.string.photo_choose_cancel_tip, new ConfirmCallback()
                {
                    @Override
                    public void onConfirm(Dialog dialog)
                    {
                        // The superclass is called directly because calling this override again
                        // would reopen the dialog.
                        PhotoSelectActivity.super.onBackPressed();
                    }

                    @Override
                    public void onCancel(Dialog dialog)
                    {

                    }

                });
            }
            else
            {
                super.onBackPressed();
            }
        }
        else
        {
            fm.popBackStack();
            setTitleText(R.string.photo_choose_title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        bgResId = getIntent().getIntExtra(EXTRA_BG, 0);
        inflateLayouts(R.layout.activity_photo_select, R.layout.activity_title_layout, bgResId);

        setTitleText(R.string.photo_choose_title);

        Intent intent = getIntent();
        Bundle intentBundle = intent.getBundleExtra(EXTRA_SELECTED);
        // Saved state takes precedence over the intent, so a recreated activity restores its
        // latest selection rather than the one it was launched with.
        savedSelection = (savedInstanceState == null) ? intentBundle : savedInstanceState;
        presenter = new PhotoSelectManager(this);
        // The activity is both the selection listener and the permission callback. onGranted
        // starts loading, so nothing loads until permission is granted.
        presenter.addListener(this);

        previewButton = (TextView) findViewById(R.id.ps_btn_preview);
        finishButton = (TextView) findViewById(R.id.ps_btn_finish);

        previewButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                presenter.reloadFolders();
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finishWithSelection();
            }
        });

        // Both buttons start disabled until onDataChanged runs after loading.
        previewButton.setEnabled(false);
        finishButton.setEnabled(false);

        requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The manager is stopped before the handler is cleared and the manager released. Nulling
        // the handler also keeps a loadRunnable that is still running from sending its message.
        presenter.setStopped(true);
        handler.removeCallbacks(loadRunnable);
        handler.removeCallbacksAndMessages(null);
        handler = null;
        presenter.release();
        presenter = null;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        presenter.restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The manager writes its state into the same bundle that onCreate later uses as
        // savedSelection.
        presenter.saveState(outState);
    }

    public static void launchPicker(int requestCode, int maxCount, List<Content> selected)
    {
        launchPicker(requestCode, maxCount, selected, 0);
    }

    public static void launchPicker(int requestCode, int maxCount, List<Content> selected,
        int bgResId)
    {
        launchPicker(null, requestCode, maxCount, selected, bgResId);
    }

    public static void launchPicker(BaseFragment fragment, int requestCode, int maxCount,
        List<Content> selected, int bgResId)
    {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_MAX, maxCount);
        intent.putExtra(EXTRA_BG, bgResId);
        // With no earlier selection the EXTRA_SELECTED bundle is left out, so a fresh activity
        // starts with a null savedSelection.
        if (CollectionUtils.size(selected) == 0)
        {
            // Without a fragment the launch goes through ActivityStack. With one, the fragment
            // starts the activity so the result is delivered to that fragment, and a fragment with
            // no activity launches nothing.
            if (null == fragment)
            {
                ActivityStack.getInstance()
                    .startActivityForResult(intent, requestCode, PhotoSelectActivity.class);
            }
            else
            {
                FragmentActivity activity = fragment.getActivity();
                if (null != activity)
                {
                    intent.setClass(activity, PhotoSelectActivity.class);
                    fragment.startActivityForResult(intent, requestCode);
                }
            }
            return;
        }

        Bundle selectSource = new Bundle();
        ContentStateStore.saveState(selected, selectSource);
        intent.putExtra(EXTRA_SELECTED, selectSource);

        if (null == fragment)
        {
            ActivityStack.getInstance()
                .startActivityForResult(intent, requestCode, PhotoSelectActivity.class);
        }
        else
        {
            FragmentActivity activity = fragment.getActivity();
            if (null != activity)
            {
                intent.setClass(activity, PhotoSelectActivity.class);
                fragment.startActivityForResult(intent, requestCode);
            }
        }
    }

    @Override
    public void onDenied()
    {
        // Without storage permission the picker closes without setting a result.
        finish();
    }

    @Override
    public void onGranted()
    {
        showLoadingRes(R.string.views_load_more_loading);
        // The maximum falls back to 9 when the launching intent carries no EXTRA_MAX.
        maxCount = getIntent().getIntExtra(EXTRA_MAX, 9);
        // Loading runs on a plain thread, and its result reaches the UI only through handler.
        new Thread(loadRunnable).start();
    }
}

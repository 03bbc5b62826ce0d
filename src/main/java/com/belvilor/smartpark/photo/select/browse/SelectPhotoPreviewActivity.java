/*
 * Large-image preview over a list of SelectablePhoto pages that lets the user flag or unflag
 * photos within a limit and hands the whole list back as JSON. The starter puts the start page and
 * the limit in the intent; a limit of 0 makes a view-only screen with no check mark and no bottom
 * bar. Each page change updates the counter and the check mark and records the current photo,
 * which the check mark then toggles before the selection is recounted. Both the back key and the
 * done button finish with RESULT_OK, the photos under "data" and the original toggle under
 * "original".
 */
package com.belvilor.smartpark.photo.select.browse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseFragment;
import com.belvilor.smartpark.controls.AutoHideController;
import com.belvilor.smartpark.photo.display.BasePhotoActivity;
import com.belvilor.smartpark.photo.display.PhotoLauncher;
import com.belvilor.smartpark.utils.ToastUtils;

import app.file.LogUtils;
import core.common.net.json.bean.JsonUtils;

import org.json.JSONArray;

import java.util.List;

/**
 * 选择照片大图界面Activity
 *
 */
public class SelectPhotoPreviewActivity extends BasePhotoActivity<SelectablePhoto> implements View.OnClickListener {
    private AutoHideController barHelper;

    /**
     * Limit on flagged photos in this list, read from the "max" extra; 9 when the extra is absent.
     */
    private int maxCount;
    private int selectedCount;
    private SelectablePhoto currentPhoto;

    private View checkView;
    private TextView indicatorText;
    private TextView chosenText;

    /**
     * Toggled by the original button and returned as the "original" extra; it starts off each time
     * the screen opens.
     */
    private boolean originalSelected = false;

    @Override
    protected void setupViews() {
        maxCount = getIntent().getIntExtra("max", 9);
        inflateLayouts(R.layout.activity_photo_sel_preview, 0, android.R.color.black);

        exitFullScreen();
        View topLayout = findViewById(R.id.layout_top);
        View bottoLayout = findViewById(R.id.layout_bottom);
        View doneView = topLayout.findViewById(R.id.btn_finish);
        View originalView = bottoLayout.findViewById(R.id.btn_original);
        checkView = topLayout.findViewById(R.id.check_photo_select);

        indicatorText = (TextView) topLayout.findViewById(R.id.tv_indicator);
        chosenText = (TextView) bottoLayout.findViewById(R.id.tv_chosen);
        barHelper = new AutoHideController(false);

        // With a limit of 0, only the top bar animates and only the done button responds.
        if (maxCount == 0) {
            barHelper.addAnimatedViews(topLayout, null, null, null);
            doneView.setOnClickListener(this);
            checkView.setVisibility(View.GONE);
            bottoLayout.setVisibility(View.GONE);
        } else {
            barHelper.addAnimatedViews(topLayout, bottoLayout, null, null);
            doneView.setOnClickListener(this);
            checkView.setOnClickListener(this);
            originalView.setOnClickListener(this);
        }
    }

    @Override
    protected void onClose() {
        // Shows or hides the animated bars through the controller.
        barHelper.toggle();
    }

    @Override
    public void onBackPressed() {
        // Back never cancels: it always returns the current flags as a result.
        returnResult();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_finish) {
            onBackPressed();
        } else if (id == R.id.btn_original) {
            originalSelected = !originalSelected;
            v.setSelected(originalSelected);
        } else if (id == R.id.check_photo_select) {
            if (!v.isSelected()) {
                // Checking stops at the limit with a toast, while unchecking is always allowed;
                // the count is rebuilt from the flags after each change.
                if (selectedCount >= maxCount) {
                    ToastUtils.showToast(this, getString(R.string.photo_choose_max_tip, maxCount));
                } else {
                    currentPhoto.setSelected(true);
                    checkView.setSelected(true);
                    updateSelectedCount();
                }
            } else {
                currentPhoto.setSelected(false);
                checkView.setSelected(false);
                updateSelectedCount();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counts the flags the photos arrive with, so the label is right before the first click.
        updateSelectedCount();
    }

    private void returnResult() {
        List<SelectablePhoto> photos = getPhotos();

        // Every photo goes back, flagged or not, as one JSON string under "data".
        JSONArray photoArray = JsonUtils.getJSONArrayFrom(photos);

        Intent intent = new Intent();
        intent.putExtra("data", photoArray.toString());
        intent.putExtra("original", originalSelected);

        setResult(RESULT_OK, intent);
        finish();
    }

    private void updateSelectedCount() {
        // Counts over all pages; for example, three flagged photos give the label followed by
        // "(3)".
        selectedCount = 0;
        for (SelectablePhoto p : getPhotos()) {
            if (p.isSelected()) {
                selectedCount++;
            }
        }

        String chosen = getString(R.string.common_text_selected);
        chosenText.setText(String.format(chosen + "(%d)", selectedCount));
    }

    /**
     * pos and max travel as "extra_pos" and "max"; the photos go to PhotoLauncher together with
     * the request code.
     */
    public static void startPreview(List<SelectablePhoto> photos, int pos, int max, int code) {
        Intent intent = new Intent();
        intent.putExtra("extra_pos", pos);
        intent.putExtra("max", max);
        PhotoLauncher.launchPhotosWithIntent(SelectPhotoPreviewActivity.class, code, intent, photos);
    }

    public static void startPreviewFromFragment(BaseFragment fragment, List<SelectablePhoto> photos, int pos, int max, int code) {
        // Does nothing when the fragment or its activity is missing.
        if (fragment != null) {
            if(fragment.getActivity() != null) {
                Intent intent = new Intent();
                intent.putExtra("extra_pos", pos);
                intent.putExtra("max", max);
                intent.setClass(fragment.getActivity(), SelectPhotoPreviewActivity.class);
                PhotoLauncher.launchPhotosFromActivity(fragment, code, intent, photos);
            }
        }
    }

    @Override
    protected void onPageChanged(SelectablePhoto photo, int position, int size) {
        LogUtils.getCallerInfo();
        // The check mark toggles currentPhoto, so this must follow every page change.
        currentPhoto = photo;
        // Shows position and size exactly as passed.
        indicatorText.setText(String.format("%d/%d", position, size));
        checkView.setSelected(photo.isSelected());
    }
}

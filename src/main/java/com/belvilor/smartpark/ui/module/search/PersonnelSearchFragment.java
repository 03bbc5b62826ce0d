/*
 * Collects person search criteria (name, ID number, sex, a 0 to 100 threshold and a camera photo)
 * and runs the search in two steps. Tapping confirm checks the name, hands the fields to
 * PersonSearchPresenter, shows a loading message and uploads the presenter's photo list with
 * PatrolUploadTask. onPathsReady then passes the uploaded paths to the presenter's searchPersons;
 * on failure it hides the loading message and shows a warning. The presenter is created in
 * onIntentReceived using the context captured in onAttach, and onViewReady reads the sex options
 * from it, so those steps must run in that order.
 */
package com.belvilor.smartpark.ui.module.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.photo.select.engine.GlideImageEngine;
import com.belvilor.smartpark.photo.select.engine.MediaConverter;
import com.belvilor.smartpark.ui.module.patrol.upload.PatrolUploadTask;
import com.belvilor.smartpark.ui.module.report.callback.LoadCallback;
import com.belvilor.smartpark.ui.module.report.dialog.AlarmReportDialog;
import com.belvilor.smartpark.ui.module.report.model.AlarmReportItem;
import com.belvilor.smartpark.ui.module.search.filter.PersonSearchPresenter;
import com.belvilor.smartpark.utils.RoundImageView;
import com.belvilor.smartpark.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.belvilor.towerlibrary.protocol.alarm2.AlarmFile;

import sdk.core.app.module.media.Attachment;
import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

import java.util.List;

/**
 * Description : Person search fragment
 */
public class PersonnelSearchFragment extends BaseFragment2 implements LoadCallback,
        View.OnClickListener, PatrolUploadTask.UploadCallback {

    private Context context;

    /**
     * Created in onIntentReceived. It holds the request fields, the chosen photo list, the sex
     * options and the selected sex index.
     */
    private PersonSearchPresenter presenter;

    /**
     * the EditText to input personnel's name
     */
    private EditText nameInput;

    /**
     * The TextView to input the personnel's sex
     */
    private TextView sexView;

    /**
     * search button
     */
    private TextView confirmView;

    /**
     * The EditText to input the identification card number
     */
    private EditText numberInput;

    /**
     * TextView showing the SeekBar's progress
     */
    private TextView thresholdView;

    /**
     * SeekBar used to set the threshold value
     */
    private SeekBar thresholdBar;

    /**
     * The RoundImageView to show the snapshot image
     */
    private RoundImageView photoView;

    /**
     * The tool to upload file
     */
    private PatrolUploadTask uploadPresenter;

    /**
     * init defaults
     */
    private void initThreshold() {
        // The threshold ranges from 0 to 100. The label starts at 0, and only onProgressChanged
        // changes it afterwards.
        thresholdBar.setMax(100);
        thresholdView.setText("0");

        // By default the sex label shows the first option's content; if there are no options it
        // keeps the text from the layout.
        List<AlarmReportItem> reportItemList = presenter.getSexOptions();
        if (!CollectionUtils.isEmpty(reportItemList)) {
            sexView.setText(reportItemList.get(0).getContent());
        }
    }

    /**
     * bind clicking listeners
     */
    private void bindListeners() {
        thresholdBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updates on every change, whether from the user or from code, because submit
                // reads the threshold from this label and not from the bar.
                thresholdView.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sexView.setOnClickListener(this);
        photoView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    // on click listener
    @Override
    public void onClick(View v) {
        // One listener serves the sex picker, the photo and the confirm button, which are told
        // apart by view id.
        switch (v.getId()) {
            // select the person's sex
            case R.id.tv_personnel_sex:
                showTypePicker(sexView, presenter.getSexOptions());
                break;
            // chose this person's photo
            case R.id.iv_personnel_photo:
                openCamera();
                break;
            // search persons
            case R.id.tv_personnel_confirm:
                submit();
                break;
        }
    }

    /**
     * check input data and post request for judging identity
     */
    private void submit() {
        String valueName = nameInput.getText().toString().trim();

        // A blank name shows a tip and stops before any request is made or any loading message
        // appears.
        if (StringUtils.isBlank(valueName)) {
            ToastUtils.showToastRes(context, R.string.home_search_inquiry_personnel_confirm_tip);
            return;
        }

        String idNumber = numberInput.getText().toString().trim();
        String threshold = thresholdView.getText().toString().trim();

        // fill request
        presenter.fillRequest(valueName, idNumber, threshold);
        // The loading message stays up until onPathsReady reports a failure or onCompleted runs.
        showMessage(R.string.common_requesting);

        // upload photo
        if (uploadPresenter == null) {
            // The upload task is created once and reused; its callback is set again on every
            // submit.
            uploadPresenter = new PatrolUploadTask();
        }
        uploadPresenter.setCallback(this);
        uploadPresenter.start(presenter.getPersonList());
    }

    @Override
    public void onPathsReady(boolean success, List<String> uploadPaths) {
        if (success) {
            // The search itself starts only after the upload succeeds, and it uses the uploaded
            // paths.
            presenter.searchPersons(uploadPaths);
        } else {
            // dismiss loading
            dismissLoading();
            ToastUtils.showToastRes(context, R.string.daily_patrol_detail_upload_failure);
        }
    }

    /**
     * Required by UploadCallback. This screen works only with uploaded paths, so nothing happens
     * here.
     */
    @Override
    public void onImagesReady(boolean success, List<AlarmFile> alarmFile) {

    }

    @Override
    protected void onViewReady(View rootView) {
        super.onViewReady(rootView);
        bindViews(rootView);
        // Views must be bound before initThreshold and bindListeners use them.
        initThreshold();
        bindListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the current photo and the presenter's list unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Matches the request code that openCamera passes to forResult.
            case 909:
                // select result
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                List<Attachment> personList = MediaConverter.fromLocalMedia(selectList);
                // If the conversion yields nothing, the method returns early and keeps any earlier
                // photo.
                if (CollectionUtils.isEmpty(personList)) {
                    return;
                }
                // save list for uploading
                presenter.setPersonList(personList);
                // Only the first attachment is previewed, although the whole list is kept for
                // upload.
                Attachment person = personList.get(0);
                Glide.with(this).load(person.getUrl()).into(photoView);
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = getActivity();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_inquiry_personnel;
    }

    @Override
    public int getTitleResId() {
        return R.string.home_search_inquiry_personnel_title;
    }

    @Override
    protected void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);
        // Relies on context having already been set in onAttach.
        presenter = new PersonSearchPresenter(context, this);
    }

    /**
     * open personnel type picker
     *
     * @param anchor anchor view
     * @param list   data list
     */
    private void showTypePicker(View anchor, List<AlarmReportItem> list) {
        // The picker takes the anchor's width and twice its height, for example 96 px tall for a
        // 48 px tall anchor.
        AlarmReportDialog typePicker = new AlarmReportDialog(context, anchor, 2);
        typePicker.setReportItems(list);

        // set item click listener
        typePicker.setOnReportSelectListener(item -> {
            // The popup is dismissed before the choice is applied.
            typePicker.dismiss();
            applyType(item, anchor);
        });
        typePicker.showPopupWindow(anchor);
    }

    /**
     * show selected data
     *
     * @param item   selected item
     * @param anchor trigger view
     */
    private void applyType(AlarmReportItem item, View anchor) {
        if (item != null) {
            // For an item with id 6, the title must be a decimal integer: title "1" stores
            // selected index 1, while a non-numeric title throws NumberFormatException.
            if (item.getAlarmId()==6){
                //性别位置是6
                presenter.setSelectedIndex(Integer.valueOf(item.getTitle()));
            }
            // Only a TextView anchor receives the chosen option's content as its text.
            if (anchor instanceof TextView) {
                // set title text
                TextView tv = (TextView)anchor;
                tv.setText(item.getContent());
            }

        }
    }

    /**
     * hasMore is ignored; a completed search only ends the loading state.
     */
    @Override
    public void onCompleted(boolean hasMore) {
        // dismiss progress dialog
        dismissLoading();
    }


    /**
     * open camera
     */
    private void openCamera() {
        // select image
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .loadImageEngine(GlideImageEngine.getInstance())
                .forResult(909);
    }

    /**
     * bin resource view
     *
     * @param root root view
     */
    private void bindViews(View root) {
        nameInput = root.findViewById(R.id.et_personnel_name);
        sexView = root.findViewById(R.id.tv_personnel_sex);

        numberInput = root.findViewById(R.id.et_personnel_number);
        thresholdBar = root.findViewById(R.id.sb_personnel_threshold);
        thresholdView = root.findViewById(R.id.tv_personnel_threshold);

        photoView = root.findViewById(R.id.iv_personnel_photo);
        confirmView = root.findViewById(R.id.tv_personnel_confirm);
    }
}

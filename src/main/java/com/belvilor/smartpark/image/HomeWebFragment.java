/*
 * Shows the home web page in a WebViewHelper and answers the page's requests through the listener
 * methods. onTitle sets the screen title, onAlarm and onOpenVideo open native screens, and
 * onOpenCamera starts a gallery picker. Images the user picks come back in onActivityResult. There
 * each one is scaled, saved again and turned into a base64 data URI, and the list is handed back
 * to the page by running getImgUrl in the web view. Every native screen or script call starts from
 * a block posted with runOnUiThread. The helper is bound in onViewReady and released in onDestroy.
 */
package com.belvilor.smartpark.image;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.app.web.WebViewHelper;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.photo.select.engine.GlideImageEngine;
import com.belvilor.smartpark.photo.select.engine.PictureStyles;
import com.belvilor.smartpark.ui.module.alarm.AlarmDetailFragment;
import com.belvilor.smartpark.ui.module.alarm.AlarmIconMapper;
import com.belvilor.smartpark.ui.module.realtime.RealtimeBrowseFragment;
import com.belvilor.smartpark.ui.module.replay.ReplayFragment;
import com.belvilor.smartpark.utils.ManageUrls;
import com.belvilor.towerlibrary.protocol.alarm.query.AlarmRecord;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;

import app.file.LogUtils;
import net.valnelor.content.Content;
import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeWebFragment extends BaseFragment2 implements WebViewHelper.EmptyListener,
        WebViewHelper.WebListener {
    /**
     * Filled by initPictureStyles during onViewReady and passed to the picker in
     * openPictureSelector.
     */
    private PictureParameterStyle pictureStyle;
    private PictureCropParameterStyle cropStyle;
    /**
     * Built with this fragment at construction. It is attached to the view in onViewReady and must
     * not be used after release in onDestroy.
     */
    private WebViewHelper presenter = new WebViewHelper(this);
    private final int requestCode = 101;
    /**
     * Upper bound on images per pick, passed to maxSelectNum; the lower bound is fixed at 1.
     */
    private final int maxSelectNum = 3;
    private List<Content> selectedPhotos = new ArrayList<>();

    @Override
    public void onTitle(String title) {
        // The back button shows only when the page title equals the home tab string; any other
        // title hides it. A null title would throw at equals.
        getBaseActivity().setTitleText(title);
        if (title.equals(getString(R.string.main_bottom_tab_home))) {
            getBaseActivity().setBackBtnVisible(true);
        } else {
            getBaseActivity().setBackBtnVisible(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_module_home;
    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);

        // The styles are built before the page is bound, so they are already set by the time the
        // page can call onOpenCamera.
        initPictureStyles();
        getBaseActivity().setActivityTitleVisible(false);

        LogUtils.error("alex", " h5 home : " + ManageUrls.getHomeUrl());
        presenter.bind(view, ManageUrls.getHomeUrl(), null);
        presenter.setListener(this);
    }

    //图片选择样式初始化
    private void initPictureStyles() {
        pictureStyle = PictureStyles.getPictureStyle(getActivity());
        cropStyle = PictureStyles.getCropStyle(getActivity());
    }

    @Override
    public void onAlarm(String alarmInfo) {
        // Parses the alarm text into an AlarmRecord. It passes the icon resource id, the record's
        // string form and the alarm group as extras to AlarmDetailFragment inside
        // PlaceHolderActivity.
        getBaseActivity().runOnUiThread(() -> {
            AlarmRecord record = new AlarmRecord();
            record.parseFrom(alarmInfo);

            Intent intent = new Intent();
            int alarmImage = AlarmIconMapper.iconForAlarm(record);
            String info = record.toString();

            intent.putExtra("alarm_image", alarmImage);
            intent.putExtra("alarm_info", info);
            intent.putExtra("alarm_group_type", record.getAlarmGroup());

            PlaceHolderActivity.startFragment(AlarmDetailFragment.class, intent);
        });
    }

    @Override
    public void onOpenVideo(String data) {
        // data is JSON whose "name" chooses the screen and whose "cameraId" goes along as
        // "cam_id". For example, {"cameraId":"c1","name":<browse title>} opens
        // RealtimeBrowseFragment with cam_id "c1". A name matching neither title does nothing.
        getBaseActivity().runOnUiThread(() -> {
            String cameraId = null;
            String type = null;

            try {
                JSONObject obj = new JSONObject(data);
                cameraId = obj.optString("cameraId");
                type = obj.optString("name");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Returns when the JSON failed to parse and type is still null. It also returns when
            // "name" is missing, because optString gives "" for a missing key. A missing cameraId
            // is not checked, and "" is sent as cam_id.
            if (StringUtils.isEmpty(type)) {
                return;
            }

            if (type.equals(getString(R.string.module_browse_title))) {
                Intent intent = new Intent();
                intent.putExtra("cam_id", cameraId);
                PlaceHolderActivity.startFragment(RealtimeBrowseFragment.class, intent);

            } else if (type.equals(getString(R.string.module_record_play_title))) {
                Intent intent = new Intent();
                intent.putExtra("cam_id", cameraId);
                PlaceHolderActivity.startFragment(ReplayFragment.class, intent);
            }
        });
    }

    @Override
    public boolean needsRefresh() {
        // goBack is tried first; only when it returns false does the base class decide.
        if (presenter.goBack()) {
            return true;
        }
        return super.needsRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the picker's CHOOSE_REQUEST is handled. Cancelled picks
        // and other request codes fall through.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    if (data != null) {
                        // 图片、视频、音频选择结果回调
                        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                        if (CollectionUtils.isEmpty(selectList)) {
                            return;
                        }

                        List<String> photoUrls = new ArrayList<>();
                        for (LocalMedia media : selectList) {
                            Log.e("photo --->", "albumList path ---->" + media.getPath());
                            Log.e("photo --->", "albumList androidQToPath ---->" + media.getAndroidQToPath());

                            // Uses the Android Q copy path when the picker gave one, and the
                            // original path otherwise.
                            String path = media.getAndroidQToPath() == null ? media.getPath() : media.getAndroidQToPath();
                            // An item without a path is skipped, so the other picks are still
                            // sent.
                            if (StringUtils.isEmpty(path)) {
                                LogUtils.error("photo --->", "photo path is null:");
                                continue;
                            }

                            // The scaled bitmap is written to a new file, and that saved file, not
                            // the picked original, is what gets encoded.
                            String filePath = BitmapUtils.saveBitmap(BitmapUtils.decodeScaledBitmap(path));

                            LogUtils.error("photo --->", "saveBitmapFile:" + filePath);

                            String content = toBase64DataUri(filePath);
                            // An image whose file could not be read gives null and is left out. If
                            // every image fails, sendImageUrls gets an empty list and sends
                            // nothing.
                            if (!StringUtils.isEmpty(content)) {
                                photoUrls.add(content);
                            }
                        }

                        sendImageUrls(photoUrls);
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void onEmpty() {
    }


    @Override
    public void onOpenCamera() {
        // The page's camera request opens the gallery picker; the picked files return through
        // onActivityResult.
        openPictureSelector();
    }

    /**
     * Gallery of images only, multiple mode, 1 to maxSelectNum picks, no in-picker camera, with
     * crop and compression turned off. The result comes back with request code CHOOSE_REQUEST.
     */
    private void openPictureSelector() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideImageEngine.getInstance())
                .setPictureStyle(pictureStyle)
                .setPictureCropStyle(cropStyle)
                .maxSelectNum(maxSelectNum)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .isSingleDirectReturn(false)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(false)
                .isZoomAnim(true)
                .enableCrop(false)// 是否裁剪
                .compress(false)
                .compressQuality(80) // 图片压缩后输出质量 0~ 100
                .synOrAsy(true) // 同步true或异步false 压缩图片
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(false)// 是否显示裁剪矩形网格
                .openClickSound(false) // 是否开启点击声音
                .isDragFrame(false)// 是否可拖动裁剪框
                .cutOutQuality(90)// 裁剪输出质量
                .minimumCompressSize(100)// 小于多少 kb 不压缩
                .rotateEnabled(false) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Returns "data:image/<ext>;base64,<bytes>", where ext is the text after the last dot. For
     * example, "/x/a.jpg" gives "data:image/jpg;base64,...". With no dot, lastIndexOf is -1, so
     * the whole path becomes the subtype. Returns null for an empty path or when the file cannot
     * be read.
     */
    public String toBase64DataUri(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        String uri = "data:image/" + path.substring(path.lastIndexOf(".") + 1) + ";base64,";

        // The extension is read before this prefix is removed; removing the prefix does not change
        // the suffix.
        if (path.startsWith("file://")) {
            path = path.replace("file://", "");
        }

        String encoded = null;
        InputStream inputStream = null;

        try {
            inputStream = new FileInputStream(path);
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);

            // NO_WRAP keeps the output on one line with no line breaks, so it can sit inside the
            // quoted string literal that sendImageUrls builds.
            encoded = Base64.encodeToString(bytes, Base64.NO_WRAP);

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return encoded == null ? null : uri + encoded;
    }

    private void sendImageUrls(List<String> photoUrls) {
        // Builds a JavaScript array expression from the URIs, for example new
        // Array("data:a","data:b") for two images. It passes that expression as the argument to
        // getImgUrl. An empty list sends nothing.
        getBaseActivity().runOnUiThread(() -> {
            if (CollectionUtils.isEmpty(photoUrls)) {
                return;
            }

            StringBuffer sb = new StringBuffer();
            sb.append("new Array(");
            for (int i = 0; i < photoUrls.size(); i++) {
                if (i != 0) {
                    sb.append(",");
                }
                sb.append("\"");
                sb.append(photoUrls.get(i));
                sb.append("\"");
            }
            sb.append(")");

            callJs("getImgUrl", sb.toString());
        });
    }

    private void callJs(String function, String parameter) {
        LogUtils.info("--web-->", "fun:" + function + " , value : " + parameter);
        // Loading a "javascript:" URL runs the call in the current page; for example,
        // getImgUrl(new Array("x")).
        String url = "javascript:" + function + "(" + parameter + ")";
        presenter.loadUrl(url);
    }

    @Override
    public void onPageLoaded() {
    }

    @Override
    public int getTitleResId() {
        return R.string.main_bottom_tab_home;
    }
}

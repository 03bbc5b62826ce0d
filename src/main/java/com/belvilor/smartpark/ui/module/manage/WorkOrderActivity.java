/*
 * Web screen for work orders, opened through the static start methods. These pack a title and
 * either a URL with alarm JSON, or raw page content, into the intent. onCreate sets the web
 * layout, and initData reads the extras, parses the alarm, binds the web helper to the window and
 * registers this activity as its listener. Once the page reports it has loaded, onPageLoaded sends
 * the alarm fields to it. When the page asks for the camera, openGallery starts the image picker.
 * onActivityResult then re-saves each chosen picture, encodes it as a base64 data URL and passes
 * the list to the page's getImgUrl function.
 */
package com.belvilor.smartpark.ui.module.manage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.activity.ActivityStack;
import com.belvilor.smartpark.app.web.WebViewHelper;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.image.BitmapUtils;
import com.belvilor.smartpark.photo.select.engine.GlideImageEngine;
import com.belvilor.smartpark.photo.select.engine.PictureStyles;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.towerlibrary.protocol.alarm.query.AlarmRecord;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;

import app.file.LogUtils;
import app.file.UrlSchemes;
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

public class WorkOrderActivity extends BaseActivity implements WebViewHelper.EmptyListener, WebViewHelper.WebListener{

    /**
     * Intent extra keys shared between the static start methods, which write them, and initData,
     * which reads them.
     */
    public static final String TITLE_KEY = "title";

    public static final String URL_KEY = "url";

    public static final String ALARM_KEY = "alarm";

    public static final String CONTENT_KEY = "content";
    public static final String CONTENT_ID_KEY="content_id";
    public static final String TYPE_KEY = "type";

    private final int requestCode = 101;

    /**
     * Upper bound on images per pick, passed to the picker together with a lower bound of one.
     */
    private final int maxSelectNum = 3;

    /**
     * Set by initStyles from initData; openGallery hands both styles to the picker, so they must
     * be built before the page can ask for the camera.
     */
    private PictureParameterStyle pictureStyle;

    private PictureCropParameterStyle cropStyle;


    private List<Content> selectedResources = new ArrayList<>();

    private WebViewHelper webPresenter = new WebViewHelper(this);

    /**
     * Starts as an empty record, is filled from the alarm extra in initData and is read in
     * onPageLoaded.
     */
    private AlarmRecord alarmInfo = new AlarmRecord();


    private void initStyles() {
        pictureStyle = PictureStyles.getPictureStyle(this);
        cropStyle = PictureStyles.getCropStyle(this);
    }

    /**
     * Styles are set up first so that the picker has them later. Without an intent nothing is
     * bound, but the back button and listener are still set. Extras that the chosen start path did
     * not write come back null; a content start, for instance, hands parseFrom a null alarm.
     */
    private void initData() {
        initStyles();
        Intent intent = getIntent();
        if (intent != null) {
            setTitleText(intent.getStringExtra(TITLE_KEY));
            String url = intent.getStringExtra(URL_KEY);
            String content = intent.getStringExtra(CONTENT_KEY);
            String resOrderJson = intent.getStringExtra(ALARM_KEY);
            alarmInfo.parseFrom(resOrderJson);
            // The helper receives the window's decor view along with both the URL and the content;
            // each start method writes at most one of the two.
            webPresenter.bind(getWindow().getDecorView(), url, content);
        }
        setBackBtnVisible(true);


        webPresenter.setListener(this);
    }


    /**
     * Opens a multi-select, image-only gallery with camera entry, cropping and compression turned
     * off, allowing 1 to maxSelectNum pictures. The result returns to onActivityResult under
     * PictureConfig.CHOOSE_REQUEST.
     */
    private void openGallery() {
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
                .enablePreviewAudio(false)
                .isCamera(false)   //禁用拍照功能
                .isZoomAnim(true)
                .enableCrop(false)
                .compress(false)
                .compressQuality(80)
                .synOrAsy(true)
                .isGif(false)
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(false)
                .openClickSound(false)
                .isDragFrame(false)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .rotateEnabled(false)
                .scaleEnabled(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);

    }


    /**
     * Logs, then loads javascript:fun(value) with value inserted verbatim. For example
     * ("getAlarmInfo", "{\"alarmId\":\"7\"}") gives javascript:getAlarmInfo({"alarmId":"7"}),
     * passing an object literal.
     */
    private void callJs(String fun, String value) {
        LogUtils.info("--web-->", "fun:" + fun + " , value : " + value);
        String url = "javascript:" + fun + "(" + value + ")";
        LogUtils.error("robin", " androidToJs url ； " + url);
        webPresenter.loadUrl(url);
    }


    /**
     * Picks the start path by URL scheme: an FTP or HTTP URL is loaded as a page with the alarm
     * attached, and anything else is treated as page content with the alarm dropped.
     */
    public static void startWithAlarm(String title, String url,String alarm) {
       if (UrlSchemes.isFtpOrHttpUrl(url)){
           startWithUrl(title,url,alarm);
       }else {
           startWithContent(title,url);
       }
    }

    /**
     * Empty content shows a toast on the top activity and starts nothing.
     */
    public static void startWithContent(String title, String content){
        if (StringUtils.isEmpty(content)) {
            ToastUtils.showToastRes(ActivityStack.getInstance().getTopActivity(), R.string.error_common_link_empty);
            LogUtils.error("content is empty");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(CONTENT_KEY, content);
        ActivityStack.getInstance().startActivity(intent, WorkOrderActivity.class);
    }
    /**
     * Same empty check and toast as startWithContent; the alarm is stored as given, even when
     * null.
     */
    public static void startWithUrl(String title, String url,String alarm) {
            if (StringUtils.isEmpty(url)) {
            ToastUtils.showToastRes(ActivityStack.getInstance().getTopActivity(), R.string.error_common_link_empty);
            LogUtils.error("url is empty");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(ALARM_KEY, alarm);


        ActivityStack.getInstance().startActivity(intent, WorkOrderActivity.class);
    }

    /**
     * A blank id is only logged, with no toast. A started screen gets no title, URL or content
     * extras, so initData binds the helper with both null.
     */
    public static void startWithContentId(String content_id, int type){
        if (StringUtils.isEmpty(content_id)) {
            LogUtils.error("contentId is empty");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(CONTENT_ID_KEY, content_id);
        intent.putExtra(TYPE_KEY, type);
        ActivityStack.getInstance().startActivity(intent, WorkOrderActivity.class);
    }
    /**
     * The page's camera request opens the gallery picker, which has camera capture turned off.
     */
    @Override
    public void onOpenCamera() {

        openGallery();
    }

    @Override
    public void onAlarm(String alarmID) {
    }

    @Override
    public void onEmpty() {

    }

    /**
     * Any title other than the create-work-order string adds a close button that finishes the
     * activity; the create page gets no such button.
     */
    @Override
    public void onTitle(String title) {
        setTitleText(title);
        if (!title.equals( getString(R.string.module_manage_create_word_order))){
            addImageBtn(R.drawable.btn_video_close, v->finish(), false);
        }

    }

    /**
     * Sends the alarm to the page's getAlarmInfo as a JSON object. putOpt leaves out any field
     * whose value is null, so fields missing from the record are absent from the object rather
     * than null.
     */
    @Override
    public void onPageLoaded() {
        if (alarmInfo != null){
            JSONObject obj=new JSONObject();
            try {
                obj.putOpt("alarmId", alarmInfo.getAlarmId());
                obj.putOpt("alarmDevId", alarmInfo.getDeviceId());
                obj.putOpt("alarmTime", alarmInfo.getAlarmTime());
                obj.putOpt("cameraName", alarmInfo.getAlarmDevName());
                obj.putOpt("alarmTypeName", alarmInfo.getAlarmTypeName());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even if building the object failed partway, sending whatever fields were added
            // before the exception.
            callJs("getAlarmInfo",obj.toString());
        }
    }


    @Override
    public void onOpenVideo(String devId) {
        //不支持实时拉流

    }

    /**
     * Returning true consumes every key press here instead of passing it on to the default
     * Activity handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry data from the gallery request are handled; an empty
        // selection returns without calling the page.
        if (resultCode == RESULT_OK) {

            if (requestCode == PictureConfig.CHOOSE_REQUEST && data != null) {
                List<LocalMedia> localMediaList  = PictureSelector.obtainMultipleResult(data);
                if (CollectionUtils.isEmpty(localMediaList)){
                    return;
                }
                List<String> acResources = new ArrayList<>();
                for (LocalMedia localMedia : localMediaList) {
                    Log.e("photo --->", "albumList path ---->"+localMedia.getPath());
                    Log.e("photo --->", "albumList androidQToPath ---->"+localMedia.getAndroidQToPath());
                    // The Android Q path is used when present, otherwise the original path; an
                    // empty path skips that image.
                    String photoPath= localMedia.getAndroidQToPath() == null ? localMedia.getPath(): localMedia.getAndroidQToPath();
                    if(StringUtils.isEmpty(photoPath)){
                        LogUtils.error("photo --->", "photo path is null:");
                        continue;
                    }
                    // Each picture is decoded and written out again through BitmapUtils, and it is
                    // the saved file's path, not the original, that gets encoded.
                    String bitmapSavePath = BitmapUtils.saveBitmapFile(BitmapUtils.loadBitmap(photoPath)) ;
                    LogUtils.error("photo --->", "saveBitmapFile:" + bitmapSavePath);

                    String base64Url =encodeImageToBase64(bitmapSavePath);
                    if(!StringUtils.isEmpty(base64Url)){
                        acResources.add(base64Url);
                    }

                }
                //发送 图片地址到 网页
                sendImageUrls(acResources);


            }
        }
    }

    /**
     * setContentView comes first, so the decor view already contains the web layout when initData
     * binds the helper to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_base);
        initData();
    }


    @Override
    protected void onDestroy() {
        webPresenter.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public String encodeImageToBase64(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        if (base64.startsWith("file://")) {
            base64 = base64.replace("file://", "");
        }
        String format = "data:image/" + base64.substring(base64.lastIndexOf(".") + 1) + ";base64,";
        InputStream is = null;
        String encodeUrlString = null;
        try {
            is = new FileInputStream(base64);
            byte[] data = new byte[is.available()];
            is.read(data);
            encodeUrlString = Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether or not reading succeeded, and a failure to close is
            // only printed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return encodeUrlString == null ? null : format + encodeUrlString;
    }

    /**
     * Posted to the UI thread because the web view is driven from there. Builds new
     * Array("u1","u2") from the list and sends nothing when it is empty.
     */
    private void sendImageUrls(List<String> acResources) {
        runOnUiThread(() -> {
            if (!CollectionUtils.isEmpty(acResources)){
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("new Array(");
                for (int i = 0; i < acResources.size(); i++) {
                    if (i != 0) {
                        stringBuffer.append(",");
                    }
                    stringBuffer.append("\"").append(acResources.get(i)).append("\"");
                }
                stringBuffer.append(")");
                callJs("getImgUrl",stringBuffer.toString());
            }

        });
    }



    /**
     * Forwards to the helper's loadHtml, not the loadUrl path that callJs uses.
     */
    public void loadUrl(String url){
        webPresenter.loadHtml(url);
    }

}

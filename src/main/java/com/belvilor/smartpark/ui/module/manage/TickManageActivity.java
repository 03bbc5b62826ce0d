/*
 * Hosts a web page or HTML content in a WebViewHelper and sends images the page asks for back to
 * it as base64 data URIs. The static openers put title, url or content extras into an Intent
 * started through ActivityStack, and initWebView reads them back during onCreate. When the page
 * calls onOpenCamera, the gallery picker opens. onActivityResult rescales and saves each chosen
 * image, encodes it with saveImageAsBase64 and passes the list to the page's getImgUrl function
 * through sendImageUrls and callJavaScript.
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

/**
 * <p>
 * TickManageActivity.java
 * <p>
 * 网页界面，可选择图片并以base64回传给页面
 */
public class TickManageActivity  extends BaseActivity implements WebViewHelper.EmptyListener, WebViewHelper.WebListener {

    /**
     * These are the extra keys shared by the static openers and initWebView. initWebView reads
     * only the title, url and content keys.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CONTENT_ID = "content_id";
    public static final String EXTRA_TYPE = "type";

    private final int requestCode = 101;

    /**
     * Created with the activity as its empty listener. initWebView later registers this as the web
     * listener, and onDestroy releases the helper.
     */
    private WebViewHelper webHelper = new WebViewHelper((this));
    /**
     * Upper bound for one gallery pick; the lower bound passed to the picker is 1.
     */
    private final int maxSelectNum = 3;
    private List<Content> mediaItems = new ArrayList<>();
    private PictureParameterStyle pictureStyle;
    private PictureCropParameterStyle cropStyle;

    private void initStyles() {
        pictureStyle = PictureStyles.getPictureStyle(this);
        cropStyle =  PictureStyles.getCropStyle(this);
    }

    /**
     * initStyles runs first because openPictureSelector passes the styles it sets. Both url and
     * content go to bind, which gets whichever extras the opener filled.
     */
    private void initWebView() {
        initStyles();

        Intent intent = getIntent();
        if (intent != null) {
            setTitleText(intent.getStringExtra(EXTRA_TITLE));

            String url = intent.getStringExtra(EXTRA_URL);
            String content = intent.getStringExtra(EXTRA_CONTENT);

            webHelper.bind(getWindow().getDecorView(), url, content);
        }

        // The listener is set even without an intent, so page callbacks such as onOpenCamera and
        // onTitle still reach this activity.
        webHelper.setListener(this);
    }

    /**
     * Opens the gallery for 1 to 3 images, with camera, crop and compression off. The result
     * arrives in onActivityResult with request code PictureConfig.CHOOSE_REQUEST, which must match
     * the case there.
     */
    private void openPictureSelector(){
        PictureSelector.create(TickManageActivity.this)
                .openGallery(PictureMimeType.ofImage())
                // 外部传入图片加载引擎
                .loadImageEngine(GlideImageEngine.getInstance())
                // 主 UI 风格
                .setPictureStyle(pictureStyle)
                // 裁剪 UI 风格
                .setPictureCropStyle(cropStyle)
                .maxSelectNum(maxSelectNum)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(2)
                .isSingleDirectReturn(false)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(false)
                .isCamera(false)
                .isZoomAnim(true)//图片列表点击 缩放效果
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
                // 裁剪生成质量
                .cutOutQuality(90)
                .minimumCompressSize(100)
                // 是否可旋转图片
                .rotateEnabled(false)
                // 是否可放大图片
                .scaleEnabled(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_base);
        initWebView();

    }

    @Override
    protected void onDestroy() {
        webHelper.release();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first steps through the page history. Only when goBack returns false does the key
        // fall through and close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            //返回键退回
            if (webHelper.goBack()) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 将一个图片文件转换为base64编码字符串
     * @param filePath    图片文件路径
     */
    public String saveImageAsBase64(String filePath)
    {
        if (TextUtils.isEmpty(filePath))
        {
            return null;
        }

        if (filePath.startsWith("file://"))
        {
            filePath = filePath.replace("file://", "");
        }

        String head = "";
        // The MIME subtype is the text after the last dot, so /data/a.png gives
        // data:image/png;base64,. A path with no dot yields the whole path as the subtype, because
        // lastIndexOf returns -1.
        String suffix = filePath.substring(filePath.lastIndexOf(".") + 1);
        head = "data:image/"+ suffix +";base64,";

        InputStream is = null;
        String base64 = null;
        try
        {

            is = new FileInputStream(filePath);
            // The file is read into one buffer sized by available() and encoded with NO_WRAP, so
            // the result has no line breaks and fits in one JavaScript string literal.
            byte[] bytes = new byte[is.available()];      // 创建合适文件大小的数组
            is.read(bytes);    // 读取文件中的内容到bytes[]中
            base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any read failure returns null, and onActivityResult then drops that image.
            return null;
        }
        finally
        {
            try
            {
                if (is != null)
                {
                    is.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return head + base64;
    }

    /**
     *
     * @param js javascript
     */
    private void callJavaScript(String fun, String js) {
        LogUtils.info("--web-->", new String[]{"fun:"+fun+" , value : "+js});
        // fun is called with js as its raw argument text. For example, getImgUrl and new
        // Array("x") give javascript:getImgUrl(new Array("x")), so js must already be valid
        // JavaScript argument text.
        String url = "javascript:" + fun + "("+js+")";
        webHelper.loadUrl(url);
    }

    /**
     * Passes the text to loadHtml, unlike callJavaScript, which goes through loadUrl.
     */
    public void evaluateScript(String js) {
        webHelper.loadHtml(js);
    }

    /**
     * 打开页面
     * <p>
     * 根据url类型，分别以url或内容方式打开
     *
     * @param title 标题
     * @param url url
     */
    public static void openPage(String title, String url) {
        // Strings that pass isFtpOrHttpUrl go to openUrl; everything else is treated as inline
        // content.
        if (UrlSchemes.isFtpOrHttpUrl(url)) {
            openUrl(title, url);
        } else {
            openContent(title, url);
        }
    }

    /**
     * 打开内容页面并显示
     *
     * @param title
     */
    public static void openContent(String title, String content) {
        // Empty content shows a toast on the current top activity and starts nothing.
        if (StringUtils.isEmpty(content)) {
            ToastUtils.showToastRes(ActivityStack.getInstance().getTopActivity(), R.string.error_common_link_empty);
            LogUtils.error(new String[] {"content is empty"});

            return;
        }
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        // The Intent has no component yet; ActivityStack receives the target class, so these
        // static openers need no Context parameter.
        ActivityStack.getInstance().startActivity(intent, TickManageActivity.class);
    }

    /**
     * 打开url页面并显示
     *
     * @param title 标题
     * @param url 链接
     */
    public static void openUrl(String title, String url) {
        if (StringUtils.isEmpty(url)) {
            ToastUtils.showToastRes(ActivityStack.getInstance().getTopActivity(), R.string.error_common_link_empty);
            LogUtils.error(new String[] {"url is empty"});

            return;
        }
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        ActivityStack.getInstance().startActivity(intent, TickManageActivity.class);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST :
                    // 图片选择结果回调
                    if (data != null) {
                        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                        // An empty selection returns before anything is sent to the page.
                        if(CollectionUtils.isEmpty(selectList)) return;
                        List<String> photoList = new ArrayList<>();
                        for (LocalMedia media : selectList) {
                            String photoPath;
                            Log.e("photo --->","albumList path ---->" + media.getPath());
                            Log.e("photo --->","albumList androidQToPath ---->" + media.getAndroidQToPath());
                            // The Android Q path is used when present, otherwise the original
                            // path. Entries that still have an empty path are logged and skipped.
                            if (media.getAndroidQToPath() == null) {
                                photoPath = media.getPath();
                            } else {
                                photoPath = media.getAndroidQToPath();
                            }
                            if(StringUtils.isEmpty(photoPath)) {
                                LogUtils.error(new String[]{"photo --->", "photo path is null:"});
                                continue;
                            }
                            // Each image is decoded scaled and saved again, and that saved copy is
                            // what gets encoded. Images that fail to encode are dropped, so the
                            // list can be shorter than the selection.
                            String saveBitmapFile = BitmapUtils.saveBitmap(BitmapUtils.decodeScaledBitmap(photoPath));
                            LogUtils.error(new String[]{"photo --->", "saveBitmapFile:"+saveBitmapFile});
                            saveBitmapFile = saveImageAsBase64(saveBitmapFile);
                            if(!StringUtils.isEmpty(saveBitmapFile))
                                photoList.add(saveBitmapFile);
                        }

                        // sendImageUrls posts its work to the UI thread, where the WebView call is
                        // made.
                        sendImageUrls(photoList);
                    }
                    break;
            }
        }
    }


    /**
     * 告诉js 图片地址
     */
    private void sendImageUrls(List<String> urls){
        runOnUiThread(() -> {
            // An empty list sends nothing, so a pick in which every image failed gives the page no
            // callback.
            if(CollectionUtils.isEmpty(urls)) return;
            StringBuffer sb = new StringBuffer();
            sb.append("new Array(");
            // Builds JavaScript array text; for example, two images give new
            // Array("data:image/jpg;base64,...","data:image/png;base64,..."). The base64 alphabet
            // has no quote characters, so the encoded part cannot break the quoting.
            for(int i=0;i<urls.size();i++){
                if(i!=0) sb.append(",");
                sb.append("\"");
                sb.append(urls.get(i));
                sb.append("\"");
            }
            sb.append(")");
            callJavaScript("getImgUrl",sb.toString());
        });

    }

    /**
     * 按内容id打开页面
     *
     * @param contentId 内容id
     * @param type 类型
     */
    public static void openContentId(String contentId, int type) {
        // Unlike openUrl and openContent, an empty id is only logged and no toast is shown.
        if (StringUtils.isEmpty(contentId)) {
            LogUtils.error(new String[] {"contentId is empty"});

            return;
        }
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CONTENT_ID, contentId);
        intent.putExtra(EXTRA_TYPE, type);
        ActivityStack.getInstance().startActivity(intent, TickManageActivity.class);
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onAlarm(String alarmId) {

    }

    @Override
    public void onOpenVideo(String url) {

    }

    @Override
    public void onOpenCamera() {
          // The page's camera request opens the gallery picker, since the picker is configured
          // with the camera off.
          openPictureSelector();
    }

    @Override
    public void onPageLoaded() {

    }

    @Override
    public void onTitle(String title) {
        // Titles reported by the page replace the one set from the intent extra.
        setTitleText(title);
    }
}

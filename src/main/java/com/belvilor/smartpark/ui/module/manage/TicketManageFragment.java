/*
 * Shows the ticket management web page and feeds it images the user picks on the device. When the
 * page asks for the camera, onOpenCamera launches the photo picker with the current selection and
 * a limit of ten. onActivityResult replaces that selection with the picker's result and turns each
 * picked file into a base64 data URL. sendImageUrls then hands the URLs to the page's getImgUrl
 * function through a javascript: URL. The selection list is shared between the two calls, so the
 * picker is passed whatever was chosen last time.
 */
package com.belvilor.smartpark.ui.module.manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.app.web.WebViewHelper;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.photo.select.PhotoSelectActivity;
import com.belvilor.smartpark.utils.ManageUrls;

import app.file.LogUtils;
import net.valnelor.content.Content;
import net.valnelor.content.ContentStateStore;
import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TicketManageFragment extends BaseFragment2 implements WebViewHelper.EmptyListener, WebViewHelper.WebListener {

    /**
     * Compared in onActivityResult through this.requestCode, because the method parameter of the
     * same name hides the field.
     */
    private final int requestCode = 101;

    /**
     * Cleared and refilled on each successful picker result, and passed back to the picker as its
     * starting selection.
     */
    private List<Content> selectedResources = new ArrayList<>();

    private WebViewHelper webPresenter = new WebViewHelper(this);

    private final int maxSelectCount = 10;

    /**
     * Builds a javascript: URL that calls fun with value as raw argument text. For example
     * ("getImgUrl", "new Array(\"a\")") gives javascript:getImgUrl(new Array("a")). The value is
     * not escaped, so it must already be valid script.
     */
    private void callJs(String fun, String value) {
        LogUtils.info("--web-->", "fun:" + fun + " , value : " + value);
        String url = "javascript:" + fun + "(" + value + ")";
        webPresenter.loadUrl(url);
    }

    private void sendImageUrls(List<String> acResources){
        // Posted to the UI thread because the web view is driven from there; an empty list sends
        // nothing to the page.
        getBaseActivity().runOnUiThread(()->{
            if (!CollectionUtils.isEmpty(acResources)){
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("new Array(");
                // Each entry is wrapped in double quotes and joined by commas, so two URLs a and b
                // become new Array("a","b").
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

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);
        LogUtils.error("robin"," h5 ticket manage : " + ManageUrls.getTicketManageUrl());

        webPresenter.bind(view, ManageUrls.getTicketManageUrl(), null);
        webPresenter.setListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_module_home;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this fragment's request is handled; other requests and
        // cancelled picks leave the selection as it was.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            selectedResources.clear();
            Bundle bundle = data.getBundleExtra("selected");
            selectedResources.addAll(ContentStateStore.restoreState(bundle));
            //发送 图片地址到 网页
            List<String> acResources = new ArrayList<>();
            for (Content acResource : selectedResources) {
              String base64Url =encodeImageToBase64(acResource.getUrl());
                LogUtils.info("--web-->", "acResource:" + acResource.getUrl());
                LogUtils.info("--web-->", "base64Url:" + base64Url);
                // Files that fail to encode are skipped, so the page can receive fewer URLs than
                // were picked.
                if(!StringUtils.isEmpty(base64Url)){
                    acResources.add(base64Url);
                }

            }
            sendImageUrls(acResources);
        }
    }

    @Override
    public void onDestroy() {
        webPresenter.release();
        super.onDestroy();
    }

    @Override
    public void onOpenCamera() {
        PhotoSelectActivity.launchPicker(this, requestCode, maxSelectCount, selectedResources, R.color.black);
    }

    @Override
    public void onTitle(String title) {

    }


    @Override
    public void onAlarm(String alarmId) {

    }

    @Override
    public void onOpenVideo(String devId) {

    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onPageLoaded() {

    }

    @Override
    public int getTitleResId() {
        return R.string.module_manage_ticket_manage;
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
            // NO_WRAP keeps the output on one line with no line breaks, which the double-quoted
            // array built in sendImageUrls relies on.
            encodeUrlString = Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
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
}

/*
 * Plain image viewer: a tap on the image closes it, the download button saves the image shown, and
 * an index/count label appears only when there is more than one image.
 */
package com.belvilor.app.plugin.image.display;

import android.view.View;
import android.widget.TextView;

import net.valnelor.content.Content;
import lib.base.framework.R;
import app.file.LogUtils;

import java.util.Locale;

/**
 * 图片查看
 *
 */
public class PhotoActivity extends BaseImageBrowseActivity<Content> {

    private TextView indicatorView;

    @Override
    protected void initView() {
        inflateLayouts(R.layout.activity_photo_browser, 0, android.R.color.black);

        indicatorView = findViewById(R.id.indicator_image_browse);
        // Stays hidden until a page change reports more than one image.
        indicatorView.setVisibility(View.GONE);

        findViewById(R.id.iv_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });
    }

    @Override
    protected void onBackClicked() {
        finish();
    }

    @Override
    protected void onPageChanged(Content infoItem, int index, int count) {
        LogUtils.getCallerInfo();

        if (count <= 1) {
            return;
        }

        if (indicatorView.getVisibility() != View.VISIBLE) {
            indicatorView.setVisibility(View.VISIBLE);
        }

        // The index arrives 1-based, so the second of five pages shows 2/5.
        String text = String.format(Locale.getDefault(), "%d/%d", index, count);
        indicatorView.setText(text);
    }
}

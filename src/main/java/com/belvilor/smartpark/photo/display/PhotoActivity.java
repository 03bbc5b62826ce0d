/*
 * Default viewer built on BasePhotoActivity: it inflates a black-background layout, saves the
 * current photo from the download button and closes on tap. It shows a "position/count" indicator
 * only when there are two or more photos.
 */
package com.belvilor.smartpark.photo.display;

import android.view.View;
import android.widget.TextView;

import com.belvilor.newsteel.R;

import net.valnelor.content.Content;
import app.file.LogUtils;

import java.util.Locale;

/**
 * 基本图片显示界面
 */
public class PhotoActivity extends BasePhotoActivity<Content> {

    private TextView indicatorView;

    @Override
    protected void setupViews() {
        inflateLayouts(R.layout.activity_photo_browser_other, 0, android.R.color.black);
        indicatorView = (TextView) findViewById(R.id.indicator_image_browse);
        // Stays hidden until onPageChanged sees more than one photo.
        indicatorView.setVisibility(View.GONE);

        findViewById(R.id.iv_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });
    }

    @Override
    protected void onClose() {
        finish();
    }

    @Override
    protected void onPageChanged(Content content, int position, int count) {
        LogUtils.getCallerInfo();
        if (count <= 1) {
            // 单张不显示
            return;
        }

        if (indicatorView.getVisibility() != View.VISIBLE) {
            indicatorView.setVisibility(View.VISIBLE);
        }

        // position is already 1-based, so the third of five photos shows "3/5".
        indicatorView.setText(String.format(Locale.getDefault(), "%d/%d", position, count));
    }

}

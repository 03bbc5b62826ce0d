/*
 * Pages through a list of photo records in a ViewPager, building one full-screen page for a record
 * when the pager asks for it and removing the page when the pager discards it. Each record is a
 * string map, and its "photoactivity_image_url" entry drives both the displayed image and the
 * share action. setPhotos replaces the whole list and triggers a refresh. getCount, getPhoto and
 * instantiateItem all read that same list. saveViewState writes the current paths into a Bundle
 * under two fixed keys.
 */
package com.belvilor.smartpark.cameraplay;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.ui.module.videotape.snap.MyPhotoView;
import com.belvilor.smartpark.utils.CommonUtils;
import com.belvilor.smartpark.utils.FileUtil;
import app.ui.image.ScreenUtils;

import app.file.LogUtils;
import core.common.config.flavor.ConfigUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PhotoPagerAdapter extends PagerAdapter {

    /**
     * Bundle keys used by saveViewState. The two arrays stored under them are index-aligned, with
     * one entry per photo.
     */
    private static final String KEY_PHOTOS = "state_photos";
    private static final String KEY_CLASSES = "state_classes";

    private List<Map<String, String>> photos = new ArrayList<Map<String, String>>();

    private Context context;

    public PhotoPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Writes nothing when the list is empty, so a Bundle from an empty adapter has neither key.
     * For three photos both arrays get length three, and entry i of each comes from getPhoto(i).
     * The class array holds the runtime class name of each path string.
     */
    public void saveViewState(Bundle savedState) {

        LogUtils.getCallerInfo();
        if (getCount() > 0) {
            String[] filePaths = new String[getCount()];
            String[] classNames = new String[getCount()];
            for (int i = 0; i < getCount(); i++) {
                String filePath = getPhoto(i).get("photoactivity_image_url");
                filePaths[i] = filePath;
                classNames[i] = filePath.getClass().getName();
            }
            savedState.putStringArray(KEY_PHOTOS, filePaths);
            savedState.putStringArray(KEY_CLASSES, classNames);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }

    @Override
    public int getCount() {

        return CommonUtils.sizeOf(photos);
    }

    /**
     * The page view itself is returned as the pager's key object. That is why isViewFromObject can
     * compare by identity and destroyItem can cast the key back to a View.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = createPage(getPhoto(position));

        container.addView(view);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void restoreViewState(Bundle savedState) {

    }

    /**
     * The list is stored as given rather than copied, so later changes the caller makes to it are
     * seen by getCount and getPhoto. notifyDataSetChanged tells the pager to rebuild its pages.
     */
    public void setPhotos(List<Map<String, String>> photos) {

        this.photos = photos;

        notifyDataSetChanged();
    }

    public Map<String, String> getPhoto(int position) {

        return photos.get(position);
    }

    /**
     * Stacks a photo view with a black background that fills the page and, aligned to the bottom
     * over it, a share bar with 2dp vertical padding, a semi-transparent black background and
     * centered white text.
     */
    private View createPage(final Map<String, String> page) {

        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT));

        MyPhotoView photo = new MyPhotoView(context);
        photo.setClickDistory(false);
        photo.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT));
        photo.setBackgroundColor(context.getResources().getColor(android.R.color.black));
        photo.setImageUrl(page.get("photoactivity_image_url"));

        layout.addView(photo);

        TextView shareTextView = new TextView(context);
        RelativeLayout.LayoutParams shareLayoutParams =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        shareLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        shareTextView.setLayoutParams(shareLayoutParams);
        shareTextView.setPadding(0, ScreenUtils.dp2px(2.0F), 0, ScreenUtils.dp2px(2.0F));
        shareTextView.setBackgroundColor(Color.parseColor("#80000000"));
        shareTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        shareTextView.setTextColor(Color.WHITE);
        shareTextView.setTextSize(18f);
        shareTextView.setText(context.getString(R.string.common_text_share));
        // The share bar starts GONE. When the config flag below is true it becomes INVISIBLE
        // instead, which keeps it hidden but reserves its height in the layout.
        shareTextView.setVisibility(View.GONE);
        layout.addView(shareTextView);

        if (ConfigUtil.getBooleanConfig("newsteel", "gdyd")) {
            shareTextView.setVisibility(View.INVISIBLE);
        }
        // Tapping shares the same URL the page displays. The page map is captured as final, so
        // each page shares its own image.
        shareTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtil.shareImage(context, page.get("photoactivity_image_url"), null);
            }
        });

        return layout;
    }
}

/*
 * Footer view that turns LoadMoreUIHandler callbacks into a text line taken from string resources.
 * It becomes visible while loading, on click-to-load, and once no more data remains. A completed
 * load with more pages left hides it with INVISIBLE. An error changes only the text and leaves
 * visibility as it was.
 */
package com.belvilor.smartpark.widget.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.newsteel.R;

public class DefaultLoadMoreFooter extends RelativeLayout implements LoadMoreUIHandler {

    private TextView footerText;

    public DefaultLoadMoreFooter(Context context) {
        this(context, null);
    }

    public DefaultLoadMoreFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultLoadMoreFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.views_load_more_default_footer, this);
        footerText = (TextView) findViewById(R.id.tv_load_more_default_footer);
    }

    @Override
    public void onLoadComplete(LoadMoreContainer container, boolean isEmpty, boolean hasMore) {
        // Only hasMore decides here. isEmpty is ignored, so an empty first page with hasMore false
        // still shows the no-more text.
        if (!hasMore) {
            setVisibility(View.VISIBLE);
            footerText.setText(R.string.views_load_more_loaded_no_more);
        } else {
            // INVISIBLE keeps the footer's space in the list, unlike GONE.
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onLoadError(LoadMoreContainer container, String errorCode, String errorDes) {
        footerText.setText(R.string.views_load_more_error);
    }

    @Override
    public void onLoading(LoadMoreContainer container) {
        setVisibility(View.VISIBLE);
        footerText.setText(R.string.views_load_more_loading);
    }

    @Override
    public void onClickToLoad(LoadMoreContainer container) {
        setVisibility(View.VISIBLE);
        footerText.setText(R.string.views_load_more_click_to_load_more);
    }
}

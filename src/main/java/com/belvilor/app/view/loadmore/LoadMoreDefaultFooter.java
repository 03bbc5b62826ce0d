/*
 * Provides a text-only load-more footer. Each LoadMoreUIHandler callback from a container sets one
 * string resource on a single TextView and, in most states, the footer's visibility. The text for
 * the no-more-data state can be replaced.
 */
package com.belvilor.app.view.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.lib.base.R;

/**
 * 加载更多的缺省实现
 * <p>
 * 只有文字显示
 * 
 */
public class LoadMoreDefaultFooter extends RelativeLayout implements LoadMoreUIHandler
{
    private TextView footerText;

    /**
     * Shown by onLoadFinish when there is nothing more to load; setLoadFinishText replaces it only
     * with a positive resource id, so 0 or a negative id keeps the current text.
     */
    private int loadFinishText = R.string.views_load_more_loaded_no_more;

    public LoadMoreDefaultFooter(Context context)
    {
        this(context, null);
    }

    public LoadMoreDefaultFooter(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public LoadMoreDefaultFooter(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setupViews(R.layout.views_load_more_default_footer);
    }

    /**
     * 设置加载完成后的文字显示
     * 
     * @param showText 文字，如：没有更多
     */
    public void setLoadFinishText(int showText)
    {
        if (showText > 0)
        {
            loadFinishText = showText;
        }
    }

    /**
     * 设置视图
     * 
     * @param resource 视图布局资源
     */
    public void setupViews(int resource)
    {
        // 防止之前多次setupViews，需要删除之前的views
        if (footerText != null)
        {
            removeView(footerText);
        }

        // Inflates into this layout; the resource must contain tv_load_more_default_footer,
        // otherwise footerText is null and every callback fails.
        LayoutInflater.from(getContext()).inflate(resource, this);
        footerText = (TextView) findViewById(R.id.tv_load_more_default_footer);
    }

    @Override
    public void onLoading(LoadMoreContainer container)
    {
        int showText = R.string.views_load_more_loading;

        setVisibility(View.VISIBLE);
        footerText.setText(showText);
    }

    @Override
    public void onWaitToLoad(LoadMoreContainer container)
    {
        // 点击加载
        int showText = R.string.views_load_more_click_to_load_more;

        setVisibility(View.VISIBLE);
        footerText.setText(showText);
    }

    @Override
    public void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage)
    {
        // Visibility is left as the previous callback set it, and neither the code nor the message
        // is shown.
        int showText = R.string.views_load_more_error;
        footerText.setText(showText);
    }

    @Override
    public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore)
    {
        if (!hasMore)
        {
            setVisibility(View.VISIBLE);
            footerText.setText(loadFinishText);
        }
        else
        {
            // INVISIBLE hides the text but keeps the footer's space in the list.
            setVisibility(View.INVISIBLE);
        }
    }
}

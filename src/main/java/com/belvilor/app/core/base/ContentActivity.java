/*
 * Displays a layout and a title passed as resource ids in the launching intent; the static start
 * methods put both ids into the intent and launch through ActivityStack, with or without a request
 * code, and onCreate applies them.
 */
package com.belvilor.app.core.base;

import android.content.Intent;
import android.os.Bundle;

import app.ui.activity.ActivityStack;

/**
 * 内容显示activity
 *
 */
public class ContentActivity extends BaseActivity
{
    /**
     * 显示内容资源
     */
    private static final String EXTRA_CONTENT_RES = "content_res";

    /**
     * 标题资源
     */
    private static final String EXTRA_TITLE_RES = "title_res";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        updateUploadButtons();
    }

    private void updateUploadButtons()
    {
        // Both extras default to 0, and only positive ids are applied, so a missing or zero id
        // leaves that part as BaseActivity set it.
        int contentRes = getIntent().getIntExtra(EXTRA_CONTENT_RES, 0);
        int titleRes = getIntent().getIntExtra(EXTRA_TITLE_RES, 0);

        if (contentRes > 0)
        {
            setContentView(contentRes);
        }

        if (titleRes > 0)
        {
            setTitleTextRes(titleRes);
        }
    }

    /**
     * 显示配置内容资源文件的Activity
     *
     * @param contentRes 内容资源
     * @param titleRes 标题资源
     */
    public static void start(int contentRes, int titleRes)
    {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CONTENT_RES, contentRes);
        intent.putExtra(EXTRA_TITLE_RES, titleRes);
        ActivityStack.getInstance().launchActivity(intent, ContentActivity.class);
    }

    /**
     * 显示配置内容资源文件的Activity
     *
     * @param contentRes 内容资源
     * @param titleRes 标题资源
     * @param requestId 请求ID
     */
    public static void startForResult(int contentRes, int titleRes, int requestId)
    {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CONTENT_RES, contentRes);
        intent.putExtra(EXTRA_TITLE_RES, titleRes);
        ActivityStack.getInstance().startActivityForResult(intent, requestId, ContentActivity.class);
    }
}

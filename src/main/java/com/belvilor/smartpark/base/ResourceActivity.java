/*
 * Shows a layout and a title named by resource ids carried as intent extras. The static starters
 * pack the ids into an intent and hand it to ActivityStack to launch this class; onCreate then
 * reads the extras and applies them through BaseActivity.
 */
package com.belvilor.smartpark.base;

import android.content.Intent;
import android.os.Bundle;

import com.belvilor.smartpark.activity.ActivityStack;

public class ResourceActivity extends BaseActivity
{

    private static final String EXTRA_CONTENT_RES = "content_res";

    private static final String EXTRA_TITLE_RES = "title_res";

    public static void start(int contentRes, int titleRes)
    {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CONTENT_RES, contentRes);
        intent.putExtra(EXTRA_TITLE_RES, titleRes);
        ActivityStack.getInstance().startActivity(intent, ResourceActivity.class);
    }

    public static void startForResult(int contentRes, int titleRes, int requestCode)
    {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CONTENT_RES, contentRes);
        intent.putExtra(EXTRA_TITLE_RES, titleRes);
        ActivityStack.getInstance().startActivityForResult(intent, requestCode, ResourceActivity.class);

    }

    /**
     * Missing extras read as 0 and are skipped, so titleRes 0 leaves the title empty. The content
     * goes through BaseActivity.setContentView, so the title views exist before setTitleText runs.
     * With contentRes 0 no title view is bound, and the title call does nothing.
     */
    private void applyIntentResources()
    {
        Intent intent = getIntent();
        int contentRes = intent.getIntExtra(EXTRA_CONTENT_RES, 0);
        int titleRes = intent.getIntExtra(EXTRA_TITLE_RES, 0);
        if (contentRes > 0)
        {
            setContentView(contentRes);
        }
        if (titleRes > 0)
        {
            setTitleText(titleRes);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        applyIntentResources();
    }
}

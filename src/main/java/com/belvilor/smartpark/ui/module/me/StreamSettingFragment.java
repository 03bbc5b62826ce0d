/*
 * Lets the user choose the video stream type and automatic stream switching, both stored in
 * AppSettings2, where type 1 is the primary stream and type 2 the secondary one. The primary and
 * secondary switches are kept opposite to each other, and each change writes the type. The auto
 * switch is stored on its own.
 */
package com.belvilor.smartpark.ui.module.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppSettings2;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.widget.view.SlidButton;

/**
 * 码流设置
 *
 */
public class StreamSettingFragment extends BaseFragment2
{

    private Context context;

    @Override
    protected void onIntentReceived(Intent intent)
    {
        super.onIntentReceived(intent);
        this.context = getActivity();
    }

    @Override
    protected void onViewReady(View contentView)
    {
        super.onViewReady(contentView);

        final SlidButton sbStreamPrimary = (SlidButton) contentView.findViewById(R.id.sb_stream_primary);
        final SlidButton sbStreamSecond = (SlidButton) contentView.findViewById(R.id.sb_stream_second);
        SlidButton sbStreamAuto = (SlidButton) contentView.findViewById(R.id.sb_stream_auto);

        // 码流类型：1 主码流，2 子码流
        sbStreamPrimary.setChecked(AppSettings2.getInstance().getStreamType() == 1);
        sbStreamSecond.setChecked(AppSettings2.getInstance().getStreamType() == 2);
        sbStreamAuto.setChecked(AppSettings2.getInstance().isStreamAuto());

        sbStreamPrimary.setOnChangedListener(new SlidButton.OnChangedListener()
        {
            @Override
            public void onChanged(boolean checkState)
            {
                // Turning primary on stores type 1 and unchecks secondary; turning it off stores
                // type 2 and checks secondary.
                sbStreamSecond.setChecked(!checkState);
                AppSettings2.getInstance().setStreamType(checkState ? 1 : 2);
            }
        });

        sbStreamSecond.setOnChangedListener(new SlidButton.OnChangedListener()
        {
            @Override
            public void onChanged(boolean checkState)
            {
                sbStreamPrimary.setChecked(!checkState);
                // Mirrors the primary switch: secondary on stores 2, secondary off stores 1.
                AppSettings2.getInstance().setStreamType(checkState ? 2 : 1);
            }
        });

        sbStreamAuto.setOnChangedListener(new SlidButton.OnChangedListener()
        {
            @Override
            public void onChanged(boolean checkState)
            {
                AppSettings2.getInstance().setStreamAuto(checkState);
            }
        });

    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_stream_setting;
    }

    @Override
    public int getTitleResId()
    {
        return R.string.me_stream_type;
    }
}

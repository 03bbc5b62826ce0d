/*
 * A bottom-sheet dialog offering two choices: record a new video or pick an existing one from the
 * device. Each button closes the dialog and starts the matching activity through the host
 * fragment, passing the request code given to the constructor. The host's onActivityResult can
 * then use that code to tell a recorded result from a picked one.
 */
package com.belvilor.app.plugin.video.select;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.common.framework.R;
import app.ui.dialog.BottomSelectDialog;
import com.belvilor.app.core.base.BaseFragment;
import com.belvilor.app.plugin.video.record.VideoRecordActivity;

public class VideoChooseDialog extends BottomSelectDialog {

    /**
     * Activities are started through this fragment, so their results are delivered to the fragment
     * rather than to its activity.
     */
    protected BaseFragment host;

    private int localRequestCode;
    private int recordRequestCode;

    public VideoChooseDialog(BaseFragment host, int localRequestCode, int recordRequestCode) {
        // The host must already be attached, because its activity is read here to build the
        // dialog.
        super(host.getActivity());
        this.host = host;
        this.localRequestCode = localRequestCode;
        this.recordRequestCode = recordRequestCode;

        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 添加拍摄菜单
        addButton(R.string.video_choose_record, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before launching keeps the dialog from remaining on screen behind the
                // started activity.
                dismiss();

                Intent intent = new Intent();
                intent.setClass(getContext(), VideoRecordActivity.class);
                host.startActivityForResult(intent, recordRequestCode);
            }
        });

        addButton(R.string.video_choose_from_local, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                
                Intent intent = new Intent();
                intent.setClass(getContext(), VideoSelectActivity.class);
                host.startActivityForResult(intent, localRequestCode);
            }
        });
    }
}

/*
 * Shows the outcome of a one-key door opening request in a dialog built on KeyValueView. The
 * constructor looks up the message, icon and confirm views in the supplied layout. showResult then
 * picks the text and icon from the device status and the request outcome, and makes the confirm
 * button close the dialog.
 */
package com.belvilor.smartpark.ui.module.onekeydoor.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.towerlibrary.protocol.keyvalue.KeyValueView;

/**
 * 一键开门结果提示弹框view
 *
 */
public class DoorOpenResultView extends KeyValueView {
    private Context context;

    private TextView nameView;

    private ImageView typeImage;

    private TextView confirmView;

    /**
     * 构造函数
     *
     * @param context 上下文环境
     * @param flag 显示标志
     */
    public DoorOpenResultView(Context context, int resource, boolean flag) {
        // The views are looked up only after super has built the content from resource, because
        // findView searches that content.
        super(context, resource, flag);

        this.context = context;

        nameView = (TextView) findView(R.id.tv_name);
        typeImage = (ImageView) findView(R.id.iv_type);
        confirmView = (TextView) findView(R.id.tv_confirm);
    }

    /**
     * Three cases: device not online (status not 1) gives the generic failure text and failed icon
     * whatever isSuccess says; online with success gives the success text and icon; online with
     * failure shows the caller's message with the failed icon.
     */
    public void showResult(String name, Integer type, boolean isSuccess, String message) {

        boolean isOnLine = type != null && type == 1;

        int drawableId;
        String content;

        if (isOnLine) {
            // 设备在线
            content = message;
            if (isSuccess) {
                // 开门请求成功
                content = (String) context.getResources().getText(R.string.open_door_open_success);
                drawableId = R.drawable.ic_success;
            } else {
                // 开门请求失败
                drawableId = R.drawable.ic_failed;
            }
        } else {
            content = (String) context.getResources().getText(R.string.open_door_open_failed);
            drawableId = R.drawable.ic_failed;
        }

        typeImage.setImageResource(drawableId);

        nameView.setText(content);

        // The listener is attached again on each call, and it only closes the dialog.
        confirmView.setOnClickListener(v -> {
            dismiss();
        });
    }
}

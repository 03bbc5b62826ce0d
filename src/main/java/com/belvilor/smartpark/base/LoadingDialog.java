/*
 * Shows one line of message text in dialog_loading with the LoadProgressDialog style. The
 * constructor only stores the message and cancel flag; onCreate applies them when the dialog is
 * first shown. updateMessage stores new text and posts to a handler, which sets it on the view
 * once the view exists.
 */
package com.belvilor.smartpark.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.belvilor.newsteel.R;

public class LoadingDialog extends Dialog
{

    private String message;

    private TextView messageView;

    /**
     * Applied once in onCreate, to both back-key and outside-touch cancelling.
     */
    private boolean cancelable;

    public LoadingDialog(Context context, String message)
    {
        this(context, message, true);
    }

    @Override
    @SuppressLint("ResourceType")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_loading);

        messageView = (TextView) this.findViewById(R.id.tv_message);

        this.setCancelable(cancelable);

        this.setCanceledOnTouchOutside(cancelable);

        messageView.setText(message);
    }

    public LoadingDialog(Context context, String message, boolean value)
    {
        super(context, R.style.LoadProgressDialog);

        this.message = message;

        this.cancelable = value;
    }

    public void updateMessage(String message)
    {
        this.message = message;

        // A Handler made with no Looper binds to the thread that created the dialog, so the text
        // is set on that thread. Before onCreate, messageView is null and the handler skips the
        // text; onCreate then applies the stored message.
        handler.sendEmptyMessage(0);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {

            // 更新弹框消息内容
            if (msg.what == 0 && messageView != null)
            {
                messageView.setText(message);
            }
        }
    };
}

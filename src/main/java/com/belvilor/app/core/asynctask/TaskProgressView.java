/*
 * Shows an overlay with the state of the upload task behind a resource and reports when that
 * task's result arrives. setData, or attaching to a window once data is set, calls refresh.
 * refresh detaches any previously watched task and looks the task up in TaskManager by the
 * resource id. If found, it renders the task's progress or status and registers itself as its
 * observer; if not, it consumes a cached result for that id. A PublishResult sets the resource's
 * publish time, notifies the PublishListener and refreshes again, and tapping opens the task
 * detail screen.
 */
package com.belvilor.app.core.asynctask;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.resource.ResourceDetail;
import app.date.DateUtils;
import app.file.LogUtils;
import app.ui.activity.ActivityStack;
import lib.core.app.res.StringRes;
import lib.common.base.data.publish.PublishResult;

import java.util.Date;

/**
 * 任务进度view
 *
 */
public class TaskProgressView extends FrameLayout implements TaskNode.TaskObserver<TaskNode> {

    private UploadTask        task;
    private TextView          statusText;
    private ResourceDetail    publishData;
    private PublishListener   publishListener;

    public TaskProgressView(Context context) {
        this(context, null);
    }

    public TaskProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Hidden until refresh finds a task; refresh itself hides with GONE rather than INVISIBLE.
        setVisibility(INVISIBLE);
        setBackgroundColor(0xa0ffffff);

        statusText = new TextView(context);
        statusText.setTextColor(0xff333333);
        statusText.setTextSize(14);
        LayoutParams childLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        childLp.gravity = Gravity.CENTER;
        addView(statusText, childLp);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (task != null) {
                    Intent intent = new Intent();
                    intent.putExtra("task_id", task.getTaskId());
                    ActivityStack.getInstance().launchActivity(intent, AsyncTaskDetailActivity.class);
                }
            }
        });
    }

    public void setOnPublishListener(PublishListener listener) {
        this.publishListener = listener;
    }

    /**
     * refresh reads publishData, so data must be set before it runs; onAttachedToWindow refreshes
     * only once data is present.
     */
    public void setData(ResourceDetail data) {
        this.publishData = data;
        refresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (publishData != null) {
            refresh();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters so the task stops posting to an off-screen view; the task reference stays,
        // and reattaching registers again through refresh.
        if (task != null) {
            task.setObserver(null);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Non-task resources leave the view GONE.
     */
    private void refresh() {
        if (task != null) {
            task.setObserver(null);
            task = null;
        }

        setVisibility(GONE);

        // 尝试找到这个发布任务，并观察
        if (publishData.isTaskResource()) {
            task = TaskManager.getInstance().findTask(publishData.getId());
            if (task == null) {
                // With no live task, a finished result, if any, is taken from the shared cache
                // keyed by resource id.
                handleResult(TaskManager.resultCache.get(publishData.getId()));
            } else {
                if (task.hasStatus(TaskStatus.RUNNING)) {
                    // Renders the current state at once instead of waiting for the next callback.
                    onProgress(task, task.getProgress());
                } else {
                    onFinished(task, null);
                }
                setVisibility(VISIBLE);
                task.setObserver(this);
            }
        }
    }

    private void handleResult(Object result) {
        if (result == null) {
            LogUtils.error("result is null.");
            return;
        }

        // Removed before dispatch so the same cached result is handled only once.
        TaskManager.resultCache.remove(publishData.getId());
        if (result instanceof PublishResult) {
            publishData.setPublishTime(DateUtils.formatDateTime(new Date()));
            if (publishListener != null) {
                publishListener.onPublished(true, (PublishResult) result);
            }
            // Refreshes again so the view re-reads task and cache now that the result is consumed.
            refresh();
        }
    }

    @Override
    public void onProgress(TaskNode task, int progress) {
        statusText.setText(getContext().getString(StringRes.com_publish_progress, progress));
    }

    @Override
    public void onFinished(TaskNode task, Object result) {
        // SUCCESS passes the result on; the other statuses only relabel the overlay, and STOPPED
        // and any remaining status share the stopped label.
        if (task.hasStatus(TaskStatus.SUCCESS)) {
            handleResult(result);
        } else if (task.hasStatus(TaskStatus.FAILED)) {
            statusText.setText(StringRes.com_publish_fail);
        } else if (task.hasStatus(TaskStatus.PREPARE)) {
            statusText.setText(StringRes.com_publish_wait);
        } else {
            statusText.setText(StringRes.com_publish_stop);
        }
    }

    /**
     * 发布监听
     */
    public interface PublishListener {

        /**
         * 发布完成
         *
         * @param result 发布返回对象
         * @param success 是否成功
         */
        void onPublished(boolean success, PublishResult result);
    }
}

/*
 * Shows one upload task, found by the id in its launch intent, with its title, description, cover,
 * creation time, a coloured progress bar and a list of its subtasks, each row with its own status.
 * onCreate reads the extras and finds the views. onLoadData looks the task up in the TaskManager
 * singleton and closes the screen if it is gone. bindTask fills the views and registers observers
 * whose callbacks redraw the header or a single row. refreshState picks one of five show*State
 * methods from the task status, each setting the bar, the text and which of continue, edit and
 * delete are enabled, and onRelease detaches the observers.
 */
package com.belvilor.app.core.asynctask;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.app.core.base.BaseActivity;
import com.belvilor.app.device.network.ConnectionManager;
import com.belvilor.app.device.network.NetworkInfo2;

import lib.analytics.sdk.event.EventStats;
import lib.common.app.R;
import app.ui.image.ImageDisplayer;
import app.ui.image.ToastUtils;
import app.ui.display.DisplayUtils;
import app.ui.dialog.ConfirmListener;
import lib.core.common.util.CollectionUtils;

import java.util.Date;
import java.util.List;

/**
 * 上传任务详情页面
 */
public class AsyncTaskDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 任务id
     */
    public static final String EXTRA_TASK_ID = "task_id";
    /**
     * 启动时是否需要进行网络检测
     */
    public static final String EXTRA_NET_START = "x_net_start";

    /**
     * 任务实体
     */
    private UploadTask task;

    /**
     * 任务id
     */
    private String taskId;

    /**
     * 继续/重试按钮
     */
    private FrameLayout continueButton;

    /**
     * 编辑按钮
     */
    private FrameLayout editButton;

    /**
     * 删除按钮
     */
    private FrameLayout deleteButton;

    /**
     * 显示进度条控件
     */
    private View progressView;

    /**
     * 任务创建时间
     */
    private TextView timeView;

    /**
     * 任务进度说明
     */
    private TextView progressText;

    /**
     * 封面图片
     */
    private ImageView coverView;

    /**
     * 任务描述
     */
    private TextView describeView;

    /**
     * 界面控件，动态修改大小展示进度
     */
    private FrameLayout.LayoutParams progressParams;

    /**
     * 子任务列表
     */
    private List<SubTask> subTasks;

    /**
     * 子任务列表适配器
     */
    private SubTaskAdapter adapter;

    /**
     * 是否需要网络检测提示
     */
    private boolean netStart = false;

    /**
     * 任务监听对象
     */
    private TaskNode.TaskObserver<TaskNode> taskListener = new TaskNode.TaskObserver<TaskNode>() {

        // Both callbacks ignore their arguments and redraw the whole header from the bound task's
        // current status, so progress and completion take the same path.
        @Override
        public void onProgress(TaskNode task, int progress) {
            refreshState();
        }

        @Override
        public void onFinished(TaskNode task, Object result) {
            refreshState();
        }
    };

    /**
     * 已停止的任务在继续前校验网络
     */
    private void checkNetworkAndStart() {
        // 特殊处理已停止任务，重新校验网络
        if (task != null && task.hasStatus(TaskStatus.STOPPED)) {
            // Only a stopped task is checked; for any other status nothing happens, so a task the
            // manager already started on Wi-Fi gets no prompt.
            NetworkInfo2 networkInfo = ConnectionManager.getInstance().getNetworkState();
            if (!networkInfo.isConnected()) {
                // 无网络则直接提示
                showCancelableConfirmDialog(R.string.common_tip_network_unavailable, true, null);
            } else if (!networkInfo.isWifi()) {
                // 非wifi环境则弹窗提示
                showConfirmDialog(getString(R.string.common_tip_network_not_wifi, networkInfo.getTypeName()), new ConfirmListener() {

                    @Override
                    public void onConfirm(Dialog dialog) {
                        // Retry happens only after the user accepts a non-Wi-Fi network;
                        // cancelling leaves the task stopped.
                        TaskManager.getInstance().retryTask(task);
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                    }
                });
            } else {
                // wifi环境直接继续
                TaskManager.getInstance().retryTask(task);
            }
        }
    }

    /** 确认删除任务 **/
    private void confirmDelete() {
        // Running is checked again on confirm because the task may start while the dialog is open,
        // whereas onClick only guards the moment of the tap. Deleting goes through
        // TaskManager.removeSubTask, which also deletes the stored records, and then the screen
        // closes because the task no longer exists.
        showConfirmDialog(R.string.async_task_tip_delete, new ConfirmListener() {

            @Override
            public void onConfirm(Dialog dialog) {
                if (task.hasStatus(TaskStatus.RUNNING)) {
                    ToastUtils.showResource(AsyncTaskDetailActivity.this, R.string.async_task_progress_executing);
                } else {
                    EventStats.onEvent(getApplicationContext(), "上传任务删除操作");
                    TaskManager.getInstance().removeSubTask(task);
                    finish();
                }
            }

            @Override
            public void onCancel(Dialog dialog) {

            }
        });
    }

    /** 编辑任务 **/
    private void confirmEdit() {
        showConfirmDialog(R.string.async_task_tip_edit, new ConfirmListener() {

            @Override
            public void onConfirm(Dialog dialog) {
                // onEdit is called directly, not through UploadTask.edit, so isEditable is not
                // checked again here; the show*State methods enable the edit button only in the
                // failed state and only when isEditable is true. After onEdit the task and its
                // stored records are removed and the screen closes.
                if (task.hasStatus(TaskStatus.RUNNING)) {
                    ToastUtils.showResource(AsyncTaskDetailActivity.this, R.string.async_task_progress_executing);
                } else {
                    EventStats.onEvent(getApplicationContext(), "上传任务编辑操作");
                    task.onEdit();
                    TaskManager.getInstance().removeSubTask(task);
                    finish();
                }
            }

            @Override
            public void onCancel(Dialog dialog) {

            }
        });
    }

    /** 任务失败 **/
    private void showFailedState() {
        progressView.setVisibility(View.VISIBLE);
        // A failed task shows a full-width red bar however far it got; continue is relabelled
        // Retry, and both it and delete are enabled.
        progressParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        progressView.setLayoutParams(progressParams);
        progressView.setBackgroundResource(R.color.holo_red);
        progressText.setText(getString(R.string.async_task_sub_fail, task.getTitle()));

        continueButton.setEnabled(true);
        deleteButton.setEnabled(true);
        editButton.setEnabled(task.isEditable());
        ((TextView) continueButton.getChildAt(0)).setText(R.string.common_btn_retry);
    }

    /** 等待执行任务 **/
    private void showWaitingState() {
        // Waiting tasks hide the bar and only delete is enabled.
        progressView.setVisibility(View.GONE);
        progressText.setText(getString(R.string.async_task_sub_waiting, task.getTitle()));

        ((TextView) continueButton.getChildAt(0)).setText(R.string.common_btn_continue);
        continueButton.setEnabled(false);
        deleteButton.setEnabled(true);
        editButton.setEnabled(false);
    }

    /** 执行任务 **/
    private void showRunningState() {
        progressView.setVisibility(View.VISIBLE);
        // The width is scaled from the text view's width, multiplying before dividing so integer
        // division does not drop to zero: with a 600 px text view at 45%, 600 * 45 / 100 gives 270
        // px, while 45 / 100 first would give 0.
        progressParams.width = progressText.getWidth() * task.getProgress() / 100;
        progressView.setLayoutParams(progressParams);
        progressView.setBackgroundResource(R.color.green);
        progressText.setText(getString(R.string.async_task_sub_running, task.getTitle()));
        progressText.append(String.format("%d%%", task.getProgress()));

        ((TextView) continueButton.getChildAt(0)).setText(R.string.common_btn_continue);
        // All three buttons are off while running, matching onClick, which ignores taps on a
        // running task.
        continueButton.setEnabled(false);
        deleteButton.setEnabled(false);
        editButton.setEnabled(false);
    }

    /** 任务停止 **/
    private void showStoppedState() {
        // A stopped task enables continue and delete; onClick sends continue straight to retryTask
        // without the network check done on launch.
        progressView.setVisibility(View.GONE);
        progressText.setText(getString(R.string.async_task_sub_stopped, task.getTitle()));

        editButton.setEnabled(false);
        continueButton.setEnabled(true);
        deleteButton.setEnabled(true);
        ((TextView) continueButton.getChildAt(0)).setText(R.string.common_btn_continue);
    }

    /** 任务完成 **/
    private void showSuccessState() {
        // Success shows a full green bar and disables every button, leaving nothing to act on.
        progressView.setVisibility(View.VISIBLE);
        progressParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        progressView.setLayoutParams(progressParams);
        progressView.setBackgroundResource(R.color.green);
        progressText.setText(getString(R.string.async_task_sub_success, task.getTitle()));
        ((TextView) continueButton.getChildAt(0)).setText(R.string.common_btn_continue);

        continueButton.setEnabled(false);
        deleteButton.setEnabled(false);
        editButton.setEnabled(false);
    }

    /** 设置界面显示 **/
    private void bindTask() {
        setTitleText(task.getTitle());

        describeView.setText(task.getDescription());
        ImageDisplayer.displayImage(coverView, task.getCover());
        timeView.setText(
                getString(R.string.common_text_create_time, DisplayUtils.formatDate(new Date(task.getCreateTime()))));

        // Registering here makes taskListener drive refreshState on progress and finish events;
        // onRelease clears it.
        task.setObserver(taskListener);

        // subTasks stays null until this assignment, so the list has nothing to show before a task
        // is bound; notifyDataSetChanged makes it redraw from the new list.
        subTasks = task.getSubTasks();
        adapter.notifyDataSetChanged();
        refreshState();

        // 网络触发任务启动需要网络检测提示
        if (netStart) {
            // The flag is cleared before the check so the network prompt appears once per launch,
            // even if bindTask runs again.
            netStart = false;
            checkNetworkAndStart();
        }
    }

    /** 刷新界面显示信息 **/
    private void refreshState() {
        if (task == null) {
            return;
        }
        // RUNNING is tested first and the checks stop at the first match; a status outside these
        // five leaves the views as they were.
        if (task.hasStatus(TaskStatus.RUNNING)) {
            showRunningState();
        } else if (task.hasStatus(TaskStatus.FAILED)) {
            showFailedState();
        } else if (task.hasStatus(TaskStatus.STOPPED)) {
            showStoppedState();
        } else if (task.hasStatus(TaskStatus.PREPARE)) {
            showWaitingState();
        } else if (task.hasStatus(TaskStatus.SUCCESS)) {
            showSuccessState();
        }
    }

    @Override
    protected void onLoadData() {
        // The task must still be held by the manager; one already removed, for example after
        // success, which removeSubTask handles in TaskManager, closes the screen.
        task = TaskManager.getInstance().findTask(taskId);
        if (task == null) {
            finish();
        } else {
            bindTask();
        }
    }

    @Override
    protected void onRelease() {
        // Only the task and its direct subtasks are detached, and the list rows observe those same
        // direct subtasks, so their observers are cleared here too.
        if (task != null) {
            task.setObserver(null);
            for (SubTask st : task.getSubTasks()) {
                st.setObserver(null);
            }
        }
        super.onRelease();
    }

    @Override
    public void onClick(View view) {
        // 任务执行中不允许做任何操作
        if (task == null || task.hasStatus(TaskStatus.RUNNING)) {
            return;
        }

        // Running tasks were rejected above, so continue goes straight to retryTask, while edit
        // and delete first ask for confirmation and check the status again.
        if (view.getId() == R.id.btn_continue) {
            // 继续上传
            TaskManager.getInstance().retryTask(task);
        } else if (view.getId() == R.id.btn_edit) {
            // 编辑任务
            confirmEdit();
        } else if (view.getId() == R.id.btn_delete) {
            // 删除任务
            confirmDelete();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_async_task_detail);

        Intent intent = getIntent();
        // TaskManager.startTask sets both extras and always passes true for EXTRA_NET_START;
        // without that extra netStart stays false and no network prompt is shown.
        taskId = intent.getStringExtra(EXTRA_TASK_ID);
        netStart = intent.getBooleanExtra(EXTRA_NET_START, false);

        progressView = findViewById(R.id.view_progress);
        // The same LayoutParams object is kept and changed by the show*State methods, then passed
        // back through setLayoutParams so the new width takes effect.
        progressParams = (FrameLayout.LayoutParams) progressView.getLayoutParams();
        continueButton = (FrameLayout) findViewById(R.id.btn_continue);
        editButton = (FrameLayout) findViewById(R.id.btn_edit);
        deleteButton = (FrameLayout) findViewById(R.id.btn_delete);
        timeView = (TextView) findViewById(R.id.tv_time);
        coverView = (ImageView) findViewById(R.id.iv_cover);
        describeView = (TextView) findViewById(R.id.tv_describe);
        progressText = (TextView) findViewById(R.id.tv_progress);

        ListView lv = (ListView) findViewById(R.id.list_view);
        lv.setDividerHeight(1);
        // The adapter reads the activity's subTasks field directly, so it can be created here
        // before any task is bound.
        lv.setAdapter(adapter = new SubTaskAdapter());

        continueButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /** 子任务列表适配器 **/
    private class SubTaskAdapter extends BaseAdapter {
        LayoutInflater inflater = LayoutInflater.from(AsyncTaskDetailActivity.this);

        @Override
        public int getCount() {
            return CollectionUtils.size(subTasks);
        }

        @Override
        public SubTask getItem(int position) {
            return subTasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so ids do not stay with a subtask if the list
            // changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows reuse convertView and keep their child views in a SubTaskHolder stored as the
            // view tag, so findViewById runs once per inflated row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_async_sub_task, parent, false);
            }
            SubTaskHolder holder = (SubTaskHolder) convertView.getTag();
            if (holder == null) {
                holder = new SubTaskHolder();
                holder.coverView = (ImageView) convertView.findViewById(R.id.iv_cover);
                holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            }

            holder.bind(getItem(position));
            return convertView;
        }
    }

    /** 子任务Holder **/
    private class SubTaskHolder implements TaskNode.TaskObserver<TaskNode> {
        /**
         * 列表项封面
         */
        ImageView coverView;

        /**
         * 列表项内容
         */
        TextView contentView;

        /**
         * 列表项状态
         */
        TextView statusView;

        /**
         * 对应的子任务
         */
        SubTask subTask;

        /**
         * A recycled row may still observe the subtask it showed before; detaching it first stops
         * that old subtask's progress from redrawing a row that now shows another one.
         */
        void bind(SubTask s) {
            if (subTask != null) {
                subTask.setObserver(null);
            }

            subTask = s;
            subTask.setObserver(this);

            ImageDisplayer.displayImage(coverView, s.getCover());
            contentView.setText(s.getName());
            updateStatus();
        }

        private void updateStatus() {
            // STOPPED has no branch here, so a stopped subtask leaves the status text unchanged.
            if (subTask.hasStatus(TaskStatus.RUNNING)) {
                // 上传中
                statusView.setTextColor(getResources().getColor(R.color.text_secondary));
                // Running rows show the percentage, so 45 appears as "45%"; %% in the format
                // prints a literal percent sign.
                statusView.setText(String.format("%d%%", subTask.getProgress()));
            } else if (subTask.hasStatus(TaskStatus.FAILED)) {
                // 上传失败
                statusView.setTextColor(getResources().getColor(R.color.holo_red));
                statusView.setText(R.string.common_text_fail);
            } else if (subTask.hasStatus(TaskStatus.PREPARE)) {
                // 上传等待中
                statusView.setTextColor(getResources().getColor(R.color.text_secondary));
                statusView.setText(R.string.im_message_waiting);
            } else if (subTask.hasStatus(TaskStatus.SUCCESS)) {
                // 上传成功
                statusView.setTextColor(getResources().getColor(R.color.green));
                statusView.setText(R.string.common_text_success);
            }
        }

        @Override
        public void onProgress(TaskNode task, int progress) {
            // Row callbacks redraw only this row's status text, not the whole list.
            updateStatus();
        }

        @Override
        public void onFinished(TaskNode task, Object result) {
            updateStatus();
        }
    }
}

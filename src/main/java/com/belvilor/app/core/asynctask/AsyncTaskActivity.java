/*
 * Lists upload tasks, and each row shows its task's status and progress, with a retry or continue
 * button for failed or stopped tasks. watchUploadTasks replaces the list with the sub-tasks from
 * TaskManager.finishTask() and refreshes the adapter. getView binds a recycled row holder to its
 * task and registers that holder as the task's observer, so progress and finish callbacks redraw
 * the row. A task found in success status is dropped from the list when its row redraws, and
 * tapping a row opens the detail screen for that task.
 */
package com.belvilor.app.core.asynctask;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.app.core.base.BaseActivity;
import com.belvilor.app.view.widget.EmptyView;
import com.daimajia.numberprogressbar.NumberProgressBar;
import app.lib.base.res.ColorRes;
import app.lib.base.res.DrawableRes;
import app.lib.base.res.IdRes;
import app.lib.base.res.LayoutRes;
import lib.core.app.res.StringRes;
import app.file.LogUtils;
import app.ui.image.ImageDisplayer;
import app.ui.activity.ActivityStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 异步任务列表页
 */
public class AsyncTaskActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TaskAdapter adapter;
    /**
     * Starts as an empty list so getCount and removeTaskCallback work before the first reload;
     * watchUploadTasks replaces the reference, and the adapter always reads this field.
     */
    private List<UploadTask> tasks = new ArrayList<UploadTask>();

    @Override
    protected void watchUploadTasks() {
        LogUtils.getCallerInfo();
        // Assigning a new list is enough because getCount and getItem read the field, so the
        // following notify draws the new list.
        tasks = TaskManager.finishTask().getSubTasks();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void removeTaskCallback() {
        LogUtils.getCallerInfo();
        super.removeTaskCallback();

        // 去除自身的观察者
        for (UploadTask task : tasks) {
            // Detaches this screen's row holders so they stop getting task callbacks; the cast
            // gives the null argument an explicit type.
            task.setObserver((TaskNode.TaskObserver) null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.layout_listview_with_empty);
        setTitleTextRes(StringRes.async_task_title);

        EmptyView emptyView = (EmptyView) findViewById(IdRes.view_empty);
        emptyView.setLoading(DrawableRes.icon_empty_image_ok,
                getString(StringRes.async_task_all_finish));

        ListView listView = (ListView) findViewById(IdRes.list_view);
        listView.setEmptyView(emptyView);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        listView.setOnItemClickListener(this);

        adapter = new TaskAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The null check skips opening details if the list holds a null entry at that position.
        TaskNode task = (UploadTask) parent.getAdapter().getItem(position);

        if (task != null) {
            Intent intent = new Intent();
            // Only the id is passed, under the key "task_id", and the detail screen looks the task
            // up from it.
            intent.putExtra("task_id", task.getTaskId());
            ActivityStack.getInstance().launchActivity(intent, AsyncTaskDetailActivity.class);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Empties the rows while the screen is hidden; they reappear only when watchUploadTasks
        // reloads the list.
        tasks.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * 任务列表适配器
     */
    private class TaskAdapter extends BaseAdapter {

        LayoutInflater inflater = LayoutInflater.from(AsyncTaskActivity.this);

        /**
         * Clears every task's observer before removing one, because positions shift and holders
         * get rebound. The refresh then rebinds the visible rows, which registers each holder
         * again on its new task.
         */
        void removeTask(UploadTask task) {

            // 去除所有任务的观察者
            for (UploadTask it : tasks) {
                it.setObserver((TaskNode.TaskObserver) null);
            }

            tasks.remove(task);

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public UploadTask getItem(int position) {
            return tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids change when a task is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LogUtils.debug("position: ", Integer.toString(position));

            // Reuses the recycled row view when there is one, and inflates a row only when none is
            // given.
            if (convertView == null) {
                convertView = inflater.inflate(LayoutRes.item_async_task, parent, false);
            }

            // The holder is cached in the view tag, so the view lookups run once per inflated row.
            TaskViewHolder holder = (TaskViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new TaskViewHolder();
                holder.coverImage = (ImageView) convertView.findViewById(IdRes.iv_cover);
                holder.titleView = (TextView) convertView.findViewById(IdRes.tv_title);
                holder.progressView = (TextView) convertView.findViewById(IdRes.tv_progress);
                holder.operateButton = (TextView) convertView.findViewById(IdRes.btn_operate);
                holder.progressBar = (NumberProgressBar) convertView.findViewById(IdRes.progress_bar);
                convertView.setTag(holder);
            }

            // Binding makes this holder the observer of the task at this position, replacing the
            // task it showed before.
            holder.bind(getItem(position));

            return convertView;
        }
    }

    /**
     * 任务条目视图持有者
     */
    private class TaskViewHolder implements TaskNode.TaskObserver<TaskNode> {

        ImageView coverImage;
        TextView titleView;
        TextView progressView;
        TextView operateButton;
        NumberProgressBar progressBar;
        /**
         * The task this row currently shows. Callbacks from any other task, such as one the holder
         * showed before recycling, are ignored.
         */
        UploadTask boundTask;

        /**
         * 绑定任务视图
         *
         * @param task 任务
         */
        void bind(UploadTask task) {
            LogUtils.debug("task: ", String.valueOf(task));
            boundTask = task;
            task.setObserver(this);
            ImageDisplayer.displayImage(coverImage, task.getCover());
            titleView.setText(task.getTitle());
            updateStatus(task);
        }

        /**
         * 更新任务状态
         *
         * @param task 任务节点
         */
        private void updateStatus(final UploadTask task) {

            // Statuses are checked in a fixed order and the first match wins. If none matches, the
            // row keeps whatever it showed before.
            if (task.hasStatus(TaskStatus.RUNNING)) {

                LogUtils.debug(" running.");

                // The shown count is 1-based and capped at the sub-task count. For example, index
                // 2 of 5 gives "3/5", and index 5 of 5 would give 6, which is capped to "5/5".
                int progess = task.getCurrentIndex() + 1;
                int maxCount = task.getSubTaskCount();
                progess = progess > maxCount ? maxCount : progess;

                operateButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(task.getProgress());

                progressView.setText(StringRes.async_task_progress_executing);
                // Appends " n/m" after the label just set, formatted with the default locale.
                progressView.append(String.format(Locale.getDefault(), " %d/%d", progess, maxCount));
                progressView.setTextColor(getResources().getColor(ColorRes.text_secondary));

            } else if (task.hasStatus(TaskStatus.FAILED)) {

                LogUtils.debug(" failed.");

                progressBar.setVisibility(View.INVISIBLE);

                progressView.setText(StringRes.async_task_progress_fail);
                progressView.setTextColor(getResources().getColor(ColorRes.holo_red));
                operateButton.setVisibility(View.VISIBLE);
                operateButton.setText(StringRes.common_btn_retry);
                // A new listener is set on each update, so the button acts on the task from this
                // call.
                operateButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        TaskManager.finishTask().retryTask(task);
                    }
                });

            } else if (task.hasStatus(TaskStatus.STOPPED)) {

                LogUtils.debug(" stopped.");

                progressBar.setVisibility(View.INVISIBLE);

                progressView.setText(StringRes.async_task_progress_stop);
                progressView.setTextColor(getResources().getColor(ColorRes.text_secondary));
                operateButton.setVisibility(View.VISIBLE);
                operateButton.setText(StringRes.common_btn_continue);
                // Continue uses the same retryTask call as retry on a failed task.
                operateButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        TaskManager.finishTask().retryTask(task);
                    }
                });

            } else if (task.hasStatus(TaskStatus.PREPARE)) {

                LogUtils.debug(" prepare.");

                // A waiting task shows only the label, with no bar and no button.
                operateButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);

                progressView.setText(StringRes.async_task_progress_waiting);
                progressView.setTextColor(getResources().getColor(ColorRes.text_secondary));

            } else if (task.hasStatus(TaskStatus.SUCCESS)) {

                LogUtils.debug(" success.");

                // Removing the task clears every task's observer and refreshes the list, so the
                // row disappears.
                adapter.removeTask(task);
            }

        }

        @Override
        public void onProgress(TaskNode task, int progress) {
            // Skips updates meant for a task this holder no longer shows.
            if (task != boundTask) {
                return;
            }

            updateStatus((UploadTask) task);
        }

        @Override
        public void onFinished(TaskNode task, Object data) {
            if (task != boundTask) {
                return;
            }
            // The finish data is ignored, and the row redraws from the task's status; on success
            // that removes the row.
            updateStatus((UploadTask) task);
        }
    }

}

/*
 * Exercises TaskManager's upload queue with UploadTasks built from Step subtasks, whose success
 * can be forced to fail. Before each test a fixed user session is set and the active network is
 * Wi-Fi, and network() swaps the reported connection through Robolectric's ConnectivityManager
 * shadow. Each task is checked through its status, the manager's findTask and the records that
 * TreeTaskCache holds. The detail-page tests start AsyncTaskDetailActivity with a task id to run a
 * task that was added on mobile data. After each test, every task the manager still holds is
 * removed.
 */
package com.belvilor.app.core.asynctask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belvilor.app.db.TaskRecord;
import com.belvilor.app.db.cache.TreeTaskCache;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import app.env.AppInfo;
import app.env.UserSession;

/** The background upload queue, persisted in the greenDAO task table. */
@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {
    /**
     * The manager that every test adds to and queries; tearDown removes whatever it still holds.
     */
    private final TaskManager manager = TaskManager.finishTask();

    /** One upload step that fails until told to succeed. */
    private static class Step extends SubTask {
        /**
         * Not final, so a test can flip it between a failed run and a retry.
         */
        boolean fail;

        Step(boolean fail) {
            super(1);
            this.fail = fail;
        }

        /**
         * The constructor that FACTORY uses to rebuild a step from a saved record.
         */
        Step(TaskRecord record) {
            super(record);
        }

        @Override
        protected void markSuccess() {
            // A failing step replaces its success with FAILED and a message, so the upload sees a
            // failed step instead of a finished one.
            if (fail) {
                updateStatus(TaskStatus.FAILED, "upload refused");
            } else {
                super.markSuccess();
            }
        }
    }

    /**
     * Passed to loadTasks so that saved records come back as UploadTasks and Steps.
     */
    private static final TaskFactory FACTORY = new TaskFactory() {
        @Override
        public UploadTask createTask(TaskRecord task) {
            return new UploadTask(task);
        }

        @Override
        public SubTask createSubTask(TaskRecord task) {
            return new Step(task);
        }
    };

    @Before
    public void setUp() {
        AppInfo.setSession(new UserSession() {
            @Override
            public String getSessionKey() {
                return "s1";
            }

            @Override
            public String getName() {
                return "Tester";
            }

            @Override
            public String getAvatar() {
                return null;
            }

            @Override
            public void parseFrom(JSONObject json) {
            }

            @Override
            public String getId() {
                return "user1";
            }
        });
        // Wi-Fi is the default; tests that need mobile data switch after this.
        network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        for (UploadTask task : manager.getSubTasks()) {
            manager.removeSubTask(task);
        }
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow reports a connected network of the given type as the active one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static UploadTask upload(String title, SubTask... steps) {
        UploadTask task = new UploadTask(0);
        task.setTitle(title);
        // Steps are added in the order they are given.
        for (SubTask step : steps) {
            task.addSubTask(step);
        }
        return task;
    }

    @Test
    public void uploadOnWifiRunsEveryStepAndForgetsTheTask() {
        UploadTask task = upload("report", new Step(false), new Step(false));
        manager.add(task);
        // Running the looper lets the queued work finish before the checks.
        ShadowLooper.idleMainLooper();

        assertTrue(task.isAllSuccess());
        // A finished upload is dropped from the manager and leaves nothing in the task table.
        assertNull(manager.findTask(task.getTaskId()));
        assertTrue(TreeTaskCache.listTasks().isEmpty());
    }

    @Test
    public void offWifiTaskWaitsStoppedAndOpensItsDetailPage() {
        network(ConnectivityManager.TYPE_MOBILE);
        // The list screen is created before the add, and it is the screen expected to start the
        // detail page.
        ActivityController<AsyncTaskActivity> list = Robolectric.buildActivity(AsyncTaskActivity.class).setup();
        UploadTask task = upload("report", new Step(false));
        manager.add(task);

        // On mobile data the task is held STOPPED and saved with that status code.
        assertTrue(task.hasStatus(TaskStatus.STOPPED));
        // Only the record with this task's id is checked; any others are skipped.
        for (TaskRecord record : TreeTaskCache.listTasks()) {
            if (record.getTaskId().equals(task.getTaskId())) {
                assertEquals(TaskStatus.STOPPED.getCode(), record.getStatus());
            }
        }
        Intent next = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(AsyncTaskDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(task.getTaskId(), next.getStringExtra(AsyncTaskDetailActivity.EXTRA_TASK_ID));
        // EXTRA_NET_START is set true on the intent the list screen started.
        assertTrue(next.getBooleanExtra(AsyncTaskDetailActivity.EXTRA_NET_START, false));
    }

    @Test
    public void failedStepFailsTheUploadAndRetryRunsItAgain() {
        Step step = new Step(true);
        UploadTask task = upload("report", step);
        manager.add(task);

        // The failure is seen right after add, with no looper step, and the task is kept so that
        // it can be retried.
        assertTrue(task.hasStatus(TaskStatus.FAILED));
        assertNotNull(manager.findTask(task.getTaskId()));
        step.fail = false;
        // With the step now succeeding, retryTask counts one retry, and the task finishes and is
        // forgotten.
        manager.retryTask(task);

        assertEquals(1, task.getRetryCount());
        assertTrue(task.isAllSuccess());
        assertNull(manager.findTask(task.getTaskId()));
    }

    @Test
    public void restartRestoresUnfinishedTasksStopped() {
        UploadTask task = upload("report", new Step(false), new Step(false));
        // Stopping, saving and then marking the task RUNNING in the table leaves it looking like a
        // run cut off by a restart.
        task.stop();
        TreeTaskCache.saveAll(task.toRecords());
        TreeTaskCache.updateStatus(task.getTaskId(), TaskStatus.RUNNING.getCode());

        manager.loadTasks(FACTORY);

        UploadTask restored = manager.findTask(task.getTaskId());
        assertNotNull(restored);
        // loadTasks brings the task back STOPPED, not RUNNING, with both of its steps.
        assertTrue(restored.hasStatus(TaskStatus.STOPPED));
        assertEquals(2, restored.getSubTaskCount());
        List<TaskRecord> records = TreeTaskCache.listTasks();
        // Three records stay in the table after loading, for a task of two steps.
        assertEquals(3, records.size());
    }

    @Test
    public void detailPageContinueRunsAStoppedTask() {
        UploadTask task = stoppedOnMobileNowOnWifi();
        Intent intent = detailPage(task);
        AsyncTaskDetailActivity detail = Robolectric.buildActivity(AsyncTaskDetailActivity.class, intent).setup().get();
        // The continue button runs the task now that the network is Wi-Fi.
        detail.findViewById(com.belvilor.newsteel.R.id.btn_continue).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(task.isAllSuccess());
        assertNull(manager.findTask(task.getTaskId()));
    }

    @Test
    public void detailPageOpenedOnWifiStartsTheStoppedTask() {
        UploadTask task = stoppedOnMobileNowOnWifi();
        Intent intent = detailPage(task);
        // With EXTRA_NET_START the page starts the task by itself, with no click.
        intent.putExtra(AsyncTaskDetailActivity.EXTRA_NET_START, true);
        Robolectric.buildActivity(AsyncTaskDetailActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();

        assertTrue(task.isAllSuccess());
        assertNull(manager.findTask(task.getTaskId()));
    }

    /** A task added on mobile data, which stays stopped; the phone is then on Wi-Fi. */
    private UploadTask stoppedOnMobileNowOnWifi() {
        // The network changes only after add, so the task is queued while the phone is on mobile
        // data.
        network(ConnectivityManager.TYPE_MOBILE);
        UploadTask task = upload("report", new Step(false));
        manager.add(task);
        network(ConnectivityManager.TYPE_WIFI);
        return task;
    }

    private static Intent detailPage(UploadTask task) {
        // The detail page finds its task by the id in EXTRA_TASK_ID.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AsyncTaskDetailActivity.class);
        return intent.putExtra(AsyncTaskDetailActivity.EXTRA_TASK_ID, task.getTaskId());
    }
}

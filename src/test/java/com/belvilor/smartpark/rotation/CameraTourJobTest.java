package com.belvilor.smartpark.rotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belvilor.http.protocol.device.PayloadBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Job 26: a camera tour is saved as a plan and played camera after camera, round and round, until stopped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraTourJobTest {

    private static RotationPlanInfo camera(String id, int seconds) {
        RotationPlanInfo info = new RotationPlanInfo();
        info.setCameraId(id);
        info.setRotationTime(seconds);
        return info;
    }

    @Test
    public void savedTourPlaysEachCameraForItsTimeAndLoops() {
        Application app = RuntimeEnvironment.getApplication();
        RotationPlanDao dao = new RotationPlanDao(app);
        RotationPlan plan = new RotationPlan();
        plan.setName("gates");
        plan.setItems(new ArrayList<>(Arrays.asList(camera("cam-2011", 10), camera("cam-3011", 20))));
        assertTrue(dao.addPlan(plan));
        // a second plan of the same name is refused
        RotationPlan twin = new RotationPlan();
        twin.setName("gates");
        twin.setItems(new ArrayList<>());
        assertFalse(dao.addPlan(twin));

        List<PayloadBean> payloads = new ArrayList<>();
        for (RotationPlanInfo info : dao.getPlanValues(plan.getId())) {
            PayloadBean bean = new PayloadBean();
            bean.setDeviceId(info.getId());
            bean.setDeviceName(info.getId());
            bean.setRoundTime(info.getRotationTime());
            payloads.add(bean);
        }
        assertEquals(2, payloads.size());

        List<String> played = new ArrayList<>();
        boolean[] finished = new boolean[1];
        RotationPlayer player = new RotationPlayer(app, payloads, new RotationPlayer.PlayCallback() {
            @Override
            public void onPlay(PayloadBean device) {
                played.add(device.getDeviceId());
            }

            @Override
            public void onFinished() {
                finished[0] = true;
            }
        });
        player.playNext();
        assertEquals(Arrays.asList("cam-2011"), played);
        ShadowLooper.idleMainLooper(12, TimeUnit.SECONDS);
        assertEquals(1, played.size());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("cam-2011", "cam-3011"), played);
        ShadowLooper.idleMainLooper(23, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("cam-2011", "cam-3011", "cam-2011"), played);

        player.stop();
        assertTrue(finished[0]);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(3, played.size());
    }

    /** A tour without cameras ends at once. */
    @Test
    public void emptyTourFinishesAtOnce() {
        boolean[] finished = new boolean[1];
        RotationPlayer player = new RotationPlayer(RuntimeEnvironment.getApplication(), new ArrayList<>(), new RotationPlayer.PlayCallback() {
            @Override
            public void onPlay(PayloadBean device) {
                throw new AssertionError("nothing to play");
            }

            @Override
            public void onFinished() {
                finished[0] = true;
            }
        });
        player.playNext();
        assertTrue(finished[0]);
    }
}

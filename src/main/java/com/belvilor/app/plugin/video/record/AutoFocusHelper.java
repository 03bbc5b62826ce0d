/*
 * Drives auto-focus on a legacy android.hardware.Camera. The constructor switches the camera to
 * auto focus mode when it is supported and schedules one idle check a second later. requestFocus
 * cancels any running focus, posts a fresh autoFocus call with this object as the callback, and
 * marks focusing until onAutoFocus records when it finished; autoRefocusIfIdle compares that
 * finish time with the idle threshold to decide whether to refocus. setFocusPoint writes a single
 * weighted focus area around a point in the camera's -1000..1000 space. A FocusListener, if set,
 * hears each focus start and result, with isMeasure false in both calls.
 */
package com.belvilor.app.plugin.video.record;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;

import app.file.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动对焦辅助类
 *
 */
public class AutoFocusHelper implements Camera.AutoFocusCallback {

    /**
     * 对焦区域的大小
     */
    private static final int FOCUS_AREA_WIDTH = 80;

    /**
     * Together with the width this gives an 80x80 box, a small part of the 2000x2000 area
     * coordinate space.
     */
    private static final int FOCUS_AREA_HEIGHT = 80;

    /**
     * 焦点空闲时间（毫秒）
     */
    private static final int FOCUS_IDLE_MS = 3000;

    /**
     * Supplied once by the constructor and not replaced afterwards.
     */
    private Camera camera;

    /**
     * Wall-clock millis of the last finished auto-focus, successful or not; while it is still 0
     * any idle check sees a huge gap and refocuses.
     */
    private long lastFocusTime = 0;

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the helper must be
     * created on a thread that has one.
     */
    private Handler handler = new Handler();

    private FocusListener focusListener;

    /**
     * True from a successfully posted focus request until onAutoFocus reports back.
     */
    private boolean focusing = false;

    /**
     * 构造创建一个实例
     *
     * @param camera 相机
     */
    public AutoFocusHelper(Camera camera) {
        this.camera = camera;
        // Parameters are read, changed and written back; setParameters can throw on a rejected
        // value, hence the try.
        Camera.Parameters parameters = camera.getParameters();
        // 设置自动对焦模式
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            try {
                camera.setParameters(parameters);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        // Only a single delayed idle check is posted, and autoRefocusIfIdle does not reschedule
        // itself.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AutoFocusHelper.this.autoRefocusIfIdle();
            }
        }, 1000);
    }

    /**
     * Cancels first and then posts autoFocus, so the new request runs after the cancel has
     * returned. It returns true once the request is posted, so a failure inside the posted
     * autoFocus is only logged. It returns false when the camera is null or cancelAutoFocus
     * throws.
     */
    private boolean startAutoFocus() {
        if (null != camera) {
            try {
                camera.cancelAutoFocus();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Passing this as the callback is what routes the result to
                            // onAutoFocus.
                            AutoFocusHelper.this.camera.autoFocus(AutoFocusHelper.this);
                        } catch (Exception e) {
                            LogUtils.logException(e);
                        }
                    }
                });
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * 是否支持聚焦
     *
     * @return true或false
     */
    public boolean isFocusAreaSupported() {
        if (camera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters == null) {
                return false;
            }
            // A maximum of 0 focus areas means the device accepts no focus regions, which is why
            // setFocusPoint applies the same test.
            return parameters.getMaxNumFocusAreas() > 0;
        } catch (Exception e) {
            // 获取参数失败时视为不支持
        }
        return false;
    }

    /**
     * 请求聚焦
     */
    public void requestFocus() {
        // The focusing flag and the listener are updated only when the request was actually
        // posted.
        if (startAutoFocus()) {
            focusing = true;
            if (focusListener != null) {
                focusListener.onFocusStateChanged(false);
            }
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // The time is stamped on failure too, so a failed focus also restarts the idle timer.
        lastFocusTime = System.currentTimeMillis();
        focusing = false;
        if (focusListener != null) {
            focusListener.onFocusResult(false, success);
        }
    }

    /**
     * 设置对焦监听器
     *
     * @param listener 监听器
     */
    public void setFocusListener(FocusListener listener) {
        this.focusListener = listener;
    }

    /**
     * 对焦空闲时重新对焦
     */
    public void autoRefocusIfIdle() {
        // With the constants, an idle gap over 3000 ms refocuses if no focus is running. A gap
        // over 6000 ms refocuses even while focusing is still true. For example, lastFocusTime 0
        // passes the first test at once.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastFocusTime > FOCUS_IDLE_MS && !focusing) {
            // 前一次对焦结束，空闲
            requestFocus();
        } else if (currentTime - lastFocusTime > 2 * FOCUS_IDLE_MS) {
            // 对焦时间过长，重新对焦
            requestFocus();
        }
    }

    /**
     * 设置聚焦点
     *
     * @param x 横坐标，范围 -1000 ~ 1000
     * @param y 纵坐标，范围 -1000 ~ 1000
     */
    public void setFocusPoint(int x, int y) {
        if (null == camera) {
            return;
        }
        // Any coordinate outside the camera's -1000..1000 range is logged and ignored.
        if (x < -1000 || x > 1000
            || y < -1000 || y > 1000) {
            LogUtils.error("setFocusPoint: values are not ideal x=%d, y=%d.", x, y);
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (null != parameters && parameters.getMaxNumFocusAreas() > 0) {
            // 设置对焦点
            List<Camera.Area> areaList = new ArrayList<>();
            // 定义一个宽为FOCUS_AREA_WIDTH、高为FOCUS_AREA_HEIGHT的区域作为对焦区域，相对于整个可视区域左上角对应（-1000，-1000），
            // 区域右下角对应（1000，1000）的平面坐标系
            int left = Math.max(-1000, Math.min(x - FOCUS_AREA_WIDTH / 2, 1000 - FOCUS_AREA_WIDTH));
            // The corner is clamped so the whole box stays in range. For x = 990, x - 40 = 950,
            // which is capped at 1000 - 80 = 920, giving left 920 and right 1000. For x = -1000,
            // -1040 is raised to -1000, giving right -920. The top edge uses y in the same way.
            int top = Math.max(-1000, Math.min(y - FOCUS_AREA_HEIGHT / 2, 1000 - FOCUS_AREA_HEIGHT));
            // A weight of 1000 is the highest that Camera.Area accepts.
            Camera.Area area = new Camera.Area(new Rect(
                left, top, left + FOCUS_AREA_WIDTH, top + FOCUS_AREA_HEIGHT),
                1000);
            areaList.add(area);
            // This replaces any earlier focus areas with this single one.
            parameters.setFocusAreas(areaList);
            try {
                camera.setParameters(parameters);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    /**
     * 对焦监听器
     *
     */
    public interface FocusListener {

        /**
         * 对焦状态改变
         */
        void onFocusStateChanged(boolean isMeasure);

        /**
         * 对焦结果
         *
         * @param isSuccess 是否对焦成功
         */
        void onFocusResult(boolean isMeasure, boolean isSuccess);
    }

}

/*
 * Turns touches on a camera view into pan-tilt and lens commands for one device, and reports what
 * comes back. handleTouch is the entry point. It first offers each event to handleMoveButton and
 * then to handleLensButton, which map a press or release on a known ImageView to a command and a
 * button image. Only after both reject the event is it treated as a drag. A drag's command comes
 * from getDirection and getTouchSpeed, which compare the press point with the current point, and
 * reverseDirection mirrors directions when a settings flag is on. Every command goes out through
 * BelvilorSdk with this object as callback, and onResult uses reportErrors, which button presses
 * set, to decide whether a failure is shown.
 */
package com.belvilor.smartpark;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.error.ErrorCodeMapper;
import com.belvilor.smartpark.utils.MessageSender;
import app.ui.image.ScreenUtils;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.ResultCallback;
import app.file.LogUtils;
import net.valnelor.service.ApiResponse;
import app.device.StringUtils;

/**
 * Passes itself to the SDK as the callback, so the outcome of every command, from a button or a
 * drag, arrives in onResult on this same instance and reads its reportErrors state.
 */
public class PtzController implements PtzCommands, ResultCallback<ApiResponse>
{
    /** 控制类型 移动控制 */
    public static final int CONTROL_MODE_MOVE = 1;
    /** 控制类型 镜头控制 */
    public static final int CONTROL_MODE_CAMERA = 2;
    /** 上下文对象 */
    private Context context;
    /** 按下时的 X,Y 坐标 */
    private float downX = 0, downY = 0;
    /** 移动时的 X,Y 坐标 */
    private float moveX = 0, moveY = 0;
    /** 移动状态 */
    private static final int RELEASE_STATE = 1;
    /** 取消控制 */
    private static final String NO_DIRECTION = "0";
    /** 控制参数，1-10 */
    private static final int MAX_TOUCH_PARAM = 10;
    /** 按下 */
    private static final int PRESS_ACTION = 0;
    /** 釋放 */
    private static final int RELEASE_ACTION = 1;
    /** 默认速度 */
    private static final int DEFAULT_SPEED = 2;

    /**
     * 手勢狀態，0-没有手势，1-单手势，2-多手势
     */
    private int touchState = 0;

    /**
     * Pixel distance between the first two pointers when a second finger touched down; above 10 it
     * marks the gesture as multi-touch.
     */
    private double touchDistance;

    /**
     * Selects the full-screen mipmap images for direction buttons instead of the normal drawables.
     */
    private boolean fullScreen = false;
    /** 是否上报控制异常 */
    private boolean reportErrors = false;
    /**
     * Direction already sent in the current drag, or null after a press. While it holds a real
     * direction, later moves send nothing and the lift sends a stop.
     */
    String lastDirection = null;
    /**
     * Container whose direct children hideControls and showControls toggle.
     */
    private RelativeLayout controlLayout;
    /**
     * Supplies the device id for every command; while it is null both send methods only log.
     */
    private PayloadBean payload;

    public PtzController(Context context, PayloadBean camera)
    {
        this.context = context;
        this.payload = camera;
    }

    /**
     * Later commands, including the stop for a motion already started, go to the new device id.
     */
    public void setPayload(PayloadBean camera)
    {
        this.payload = camera;
    }

    public void setFullScreen(boolean fullScreen)
    {
        this.fullScreen = fullScreen;
    }

    /**
     * Returns true when the event is consumed. Any ImageView with a listed id is handled by the
     * button methods, even on ACTION_MOVE, where they send nothing. Only events they reject reach
     * the drag logic below.
     */
    public boolean handleTouch(View v, MotionEvent event)
    {
        // 處理不同類型的事件
        int eventAction = event.getAction() & MotionEvent.ACTION_MASK;
        // Masking strips the pointer index, so pointer events match below for any finger.
        // PRESS_ACTION 0 and RELEASE_ACTION 1 equal ACTION_DOWN and ACTION_UP, so the button
        // methods read the same masked value.
        if (handleMoveButton(v, eventAction))
        {
            LogUtils.debug("handleMovePress true");
            return true;
        }
        if (handleLensButton(v, eventAction))
        {
            LogUtils.debug("handleCameraPress true");
            return true;
        }

        switch (eventAction)
        {
        case MotionEvent.ACTION_MOVE:
            moveX = event.getX();
            moveY = event.getY();
            // Each move retries until the drag leaves the dead zone. After a direction has been
            // sent, further moves are ignored, so changing course mid-drag does not steer the
            // camera.
            if (lastDirection == null || NO_DIRECTION.equals(lastDirection))
            {
                lastDirection = getDirection(downX, downY, moveX, moveY);
                if (lastDirection != NO_DIRECTION)
                {
                    // Speed is fixed by the drag length at the moment the direction is first
                    // found, and is not updated as the drag continues.
                    sendPtzControl(lastDirection, 2, getTouchSpeed(downX, downY, moveX, moveY));
                }
            }

            break;
        case MotionEvent.ACTION_UP:
            moveX = event.getX();
            moveY = event.getY();
            // A pinch (touchState 2) sends no stop here. The state is cleared either way, so the
            // next press starts a fresh gesture.
            if (touchState != 2)
            {
                // A stop follows a lift far enough from the press to count as a direction, or any
                // gesture that already sent a direction. A short tap returns false and is not consumed.
                String direction = getDirection(downX, downY, moveX, moveY);
                if (!direction.equals(NO_DIRECTION) || (lastDirection != null && !NO_DIRECTION.equals(lastDirection)))
                {
                    sendPtzControl(PtzCommands.ptzStop, 2, getTouchSpeed(downX, downY, moveX, moveY));
                }
                else
                {
                    touchState = 0;
                    return false;
                }
            }
            touchState = 0;
            break;
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            touchState = 1;
            // Clearing lastDirection lets the new drag send a direction again.
            lastDirection = null;
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            LogUtils.debug("onTouchEvent | ACTION_POINTER_DOWN");
            touchDistance = getPinchDistance(event);
            // Two pointers 10 px apart or closer keep the single-touch state, so the lift is still
            // treated as the end of a drag.
            if (touchDistance > 10)
            {
                touchState = 2;
            }
            break;
        case MotionEvent.ACTION_POINTER_UP:
            if (touchState == 2)
            {
                double distance = getPinchDistance(event);
            }
            break;
        default:
            LogUtils.debug("onTouchEvent | other");
            break;
        }

        return true;
    }

    /** 获取多點觸碰的距離 */
    private double getPinchDistance(MotionEvent event)
    {
        // Needs at least two pointers, which pointer-down events have; pointers at (0,0) and
        // (30,40) are 50 px apart.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return Math.sqrt(x * x + y * y);
    }

    /** 获得根据坐标点计算方向 */
    private String getDirection(float startX, float startY, float endX, float endY)
    {

        // Deltas are in screen pixels with y growing downward, so a positive distanceY means the
        // finger moved down.
        float distanceX = endX - startX;
        float distanceY = endY - startY;
        float totalDisX = (distanceX >= 0 ? distanceX : -distanceX);
        float totalDisY = (distanceY >= 0 ? distanceY : -distanceY);

        // 移动位移小于十二分之一屏幕
        if (totalDisX + totalDisY < ScreenUtils.getScreenWidth() / 12.0)
        {
            // The dead zone uses |dx| + |dy|, not straight-line length. On a 1080 px wide screen
            // the limit is 90: a drag of 50 right and 30 down (80) returns NO_DIRECTION, while 60
            // and 40 (100) passes.
            return NO_DIRECTION;
        }
        // Each branch picks the move opposite to the finger's path: a drag right and down yields
        // ptzUpLeft before reverseDirection.
        String direction = "";
        // Exactly horizontal or vertical drags are handled first, which also keeps the ratios
        // below from dividing by a zero distanceY.
        if (distanceX == 0)
        {
            direction = distanceY > 0 ? reverseDirection(PtzCommands.ptzUp) : reverseDirection(PtzCommands.ptzDown);
        }
        else if (distanceY == 0)
        {
            direction = distanceX > 0 ? reverseDirection(PtzCommands.ptzLeft) : reverseDirection(PtzCommands.ptzRight);
        }
        else if (distanceX > 0 && distanceY > 0)
        {
            // The ratio of horizontal to vertical travel splits each quadrant into three sectors:
            // above 1.79 counts as horizontal, below 0.56 as vertical, and between them as
            // diagonal. For example, dx 200 and dy 100 give 2.0, so ptzLeft; dx 100 and dy 100
            // give 1.0, so ptzUpLeft.
            double tan = distanceX / distanceY;
            if (tan > 1.79)
            {
                direction = reverseDirection(PtzCommands.ptzLeft);
            }
            if (tan <= 1.79 && tan >= 0.56)
            {
                direction = reverseDirection(PtzCommands.ptzUpLeft);
            }
            if (tan < 0.56)
            {
                direction = reverseDirection(PtzCommands.ptzUp);
            }
        }
        else if (distanceX < 0 && distanceY > 0)
        {
            // Negating keeps the ratio positive when the signs differ, so the same thresholds
            // apply; dx -100, dy 300 gives 0.33, so ptzUp.
            double tan = -(distanceX / distanceY);
            if (tan > 1.79)
            {
                direction = reverseDirection(PtzCommands.ptzRight);
            }
            if (tan <= 1.79 && tan >= 0.56)
            {
                direction = reverseDirection(PtzCommands.ptzUpRight);
            }
            if (tan < 0.56)
            {
                direction = reverseDirection(PtzCommands.ptzUp);
            }
        }
        else if (distanceX < 0 && distanceY < 0)
        {
            // Both deltas are negative, so the plain quotient is already positive; a drag left and
            // up picks right, down-right or down.
            double tan = distanceX / distanceY;
            if (tan > 1.79)
            {
                direction = reverseDirection(PtzCommands.ptzRight);
            }
            if (tan <= 1.79 && tan >= 0.56)
            {
                direction = reverseDirection(PtzCommands.ptzDownRight);
            }
            if (tan < 0.56)
            {
                direction = reverseDirection(PtzCommands.ptzDown);
            }
        }
        else if (distanceX > 0 && distanceY < 0)
        {
            // dx 300, dy -100 gives 3.0, so ptzLeft.
            double tan = -(distanceX / distanceY);
            if (tan > 1.79)
            {
                direction = reverseDirection(PtzCommands.ptzLeft);
            }
            if (tan <= 1.79 && tan >= 0.56)
            {
                direction = reverseDirection(PtzCommands.ptzDownLeft);
            }
            if (tan < 0.56)
            {
                direction = reverseDirection(PtzCommands.ptzDown);
            }
        }
        return direction;
    }

    /**
     * Returns true for an ImageView whose id is one of the eight direction buttons. A press sends
     * that direction and a release sends ptzStop; any other action is consumed without sending or
     * changing the image.
     */
    public boolean handleMoveButton(View v, int action)
    {
        LogUtils.debug("action:" + action);
        if (null == v || !(v instanceof ImageView))
        {
            return false;
        }
        ImageView imgView = (ImageView) v;
        String operation = null;
        int imgResId = 0;
        // reportErrors is set before the id is checked, so it changes for any ImageView, even one
        // rejected below. It stays true from press to release, so failures reported in that span
        // are shown.
        if (action == PRESS_ACTION)
        {
            reportErrors = true;
        }
        else if (RELEASE_ACTION == action)
        {
            reportErrors = false;
        }
        switch (imgView.getId())
        {
        // 上
        case R.id.btn_ptz_up:
            if (action == PRESS_ACTION)
            {
                // In full-screen mode the button switches between pressed and normal images;
                // otherwise press and release set the same drawable.
                imgResId = (fullScreen ? R.mipmap.btn_fs_ptz_up_pre : R.drawable.btn_ptz_ctrl_up_nor);
                operation = PtzCommands.ptzUp;
            }
            else if (RELEASE_ACTION == action)
            {
                imgResId = (fullScreen ? R.mipmap.btn_fs_ptz_up_nor : R.drawable.btn_ptz_ctrl_up_nor);
                operation = PtzCommands.ptzStop;
            }
            break;
        // 下
        case R.id.btn_ptz_down:
            if (action == PRESS_ACTION)
            {
                imgResId = (fullScreen ? R.mipmap.btn_fs_ptz_down_pre : R.drawable.btn_ptz_ctrl_down_nor);
                operation = PtzCommands.ptzDown;
            }
            else if (RELEASE_ACTION == action)
            {
                imgResId = (fullScreen ? R.mipmap.btn_fs_ptz_down_nor : R.drawable.btn_ptz_ctrl_down_nor);
                operation = PtzCommands.ptzStop;
            }
            break;
        // 左
        case R.id.btn_ptz_left:
            if (action == PRESS_ACTION)
            {
                imgResId = (fullScreen ? R.mipmap.btn_fs_ptz_left_pre : R.drawable.btn_ptz_ctrl_left_nor);
                operation = PtzCommands.ptzLeft;
            }
            else if (RELEASE_ACTION == action)
            {
                imgResId = (fullScreen ? R.mipmap.btn_fs_ptz_left_nor : R.drawable.btn_ptz_ctrl_left_nor);
                operation = PtzCommands.ptzStop;
            }
            break;
        // 右
        case R.id.btn_ptz_right:
            if (action == PRESS_ACTION)
            {
                imgResId = (fullScreen ? R.mipmap.btn_fs_ptz_right_pre : R.drawable.btn_ptz_ctrl_right_nor);
                operation = PtzCommands.ptzRight;
            }
            else if (RELEASE_ACTION == action)
            {
                imgResId = (fullScreen ? R.mipmap.btn_fs_ptz_right_nor : R.drawable.btn_ptz_ctrl_right_nor);
                operation = PtzCommands.ptzStop;
            }
            break;
        // 左下
        case R.id.btn_ptz_left_down:
            if (action == PRESS_ACTION)
            {
                imgResId = (fullScreen ? R.mipmap.btn_fs_ptz_left_down_pre : R.drawable.btn_ptz_ctrl_up_nor);
                operation = PtzCommands.ptzDownLeft;
            }
            else if (RELEASE_ACTION == action)
            {
                imgResId = (fullScreen ? R.mipmap.btn_fs_ptz_left_down_nor : R.drawable.btn_ptz_ctrl_up_nor);
                operation = PtzCommands.ptzStop;
            }
            break;
        // 左上
        case R.id.btn_ptz_left_up:
            if (action == PRESS_ACTION)
            {
                imgResId = (fullScreen ? R.mipmap.btn_fs_ptz_left_up_pre : R.drawable.btn_ptz_ctrl_up_nor);
                operation = PtzCommands.ptzUpLeft;
            }
            else if (RELEASE_ACTION == action)
            {
                imgResId = (fullScreen ? R.mipmap.btn_fs_ptz_left_up_nor : R.drawable.btn_ptz_ctrl_up_nor);
                operation = PtzCommands.ptzStop;
            }
            break;
        // 右下
        case R.id.btn_ptz_right_down:
            if (action == PRESS_ACTION)
            {
                imgResId = (fullScreen ? R.mipmap.btn_fs_ptz_right_down_pre : R.drawable.btn_ptz_ctrl_up_nor);
                operation = PtzCommands.ptzDownRight;
            }
            else if (RELEASE_ACTION == action)
            {
                imgResId = (fullScreen ? R.mipmap.btn_fs_ptz_right_down_nor : R.drawable.btn_ptz_ctrl_up_nor);
                operation = PtzCommands.ptzStop;
            }
            break;
        // 右上
        case R.id.btn_ptz_right_up:
            if (action == PRESS_ACTION)
            {
                imgResId = (fullScreen ? R.mipmap.btn_fs_ptz_right_up_pre : R.drawable.btn_ptz_ctrl_up_nor);
                operation = PtzCommands.ptzUpRight;
            }
            else if (RELEASE_ACTION == action)
            {
                imgResId = (fullScreen ? R.mipmap.btn_fs_ptz_right_up_nor : R.drawable.btn_ptz_ctrl_up_nor);
                operation = PtzCommands.ptzStop;
            }
            break;
        default:
            return false;
        }
        // Both operation and imgResId stay unset for actions other than press and release.
        if (null != operation)
        {
            // Speed comes from AppSettings2 rather than from the touch, unlike drags, which use
            // getTouchSpeed.
            sendPtzControl(operation, 2, AppSettings2.getInstance().getPtzContParam2());
        }
        if (imgResId != 0)
        {
            imgView.setImageResource(imgResId);
        }
        return true;
    }

    /**
     * 镜头控制
     */
    public boolean handleLensButton(View v, int action)
    {
        if (null == v || !(v instanceof ImageView))
        {
            LogUtils.debug("this is not a ImageView");
            return false;
        }
        ImageView imgView = (ImageView) v;
        String operation = null;
        int imgResId = 0;

        switch (imgView.getId())
        {
        // 调整焦距+
        case R.id.image_zoom_in:
            if (action == PRESS_ACTION)
            {
                imgResId = R.mipmap.realvideo_zoom_in_icon_press;
                operation = PtzCommands.ptzLensZoomIn;
            }
            else if (RELEASE_ACTION == action)
            {
                imgResId = R.drawable.selector_realvideo_zoom_in_icon;
                operation = PtzCommands.ptzStop;
            }
            break;
        // 调整焦距-
        case R.id.image_zoom_out:
            if (action == PRESS_ACTION)
            {
                imgResId = R.mipmap.realvideo_zoom_out_icon_press;
                operation = PtzCommands.ptzLensZoomOut;

            }
            else if (RELEASE_ACTION == action)
            {
                imgResId = R.drawable.selector_realvideo_zoom_out_icon;
                operation = PtzCommands.ptzStop;
            }
            break;
        // 调整焦点+
        case R.id.image_focus_near:
            if (action == PRESS_ACTION)
            {
                imgResId = R.mipmap.realvideo_focus_near_press;
                operation = PtzCommands.ptzLensFocalNear;
            }
            else if (RELEASE_ACTION == action)
            {
                imgResId = R.mipmap.realvideo_focus_near;
                operation = PtzCommands.ptzStop;
            }
            break;
        // 调整焦点-
        case R.id.image_focus_far:
            if (action == PRESS_ACTION)
            {
                imgResId = R.mipmap.realvideo_focus_far_press;
                operation = PtzCommands.ptzLensFocalFar;
            }
            else if (RELEASE_ACTION == action)
            {
                imgResId = R.mipmap.realvideo_focus_far;
                operation = PtzCommands.ptzStop;
            }
            break;
        // 开大光圈
        case R.id.image_light_up:
            if (action == PRESS_ACTION)
            {
                imgResId = R.mipmap.realvideo_light_up_press;
                operation = PtzCommands.ptzLensApertureOpen;
            }
            else if (RELEASE_ACTION == action)
            {
                imgResId = R.mipmap.realvideo_light_up;
                operation = PtzCommands.ptzStop;
            }
            break;
        // 开小光圈
        case R.id.image_light_down:
            if (action == PRESS_ACTION)
            {
                imgResId = R.mipmap.realvideo_light_down_press;
                operation = PtzCommands.ptzLensApertureClose;
            }
            else if (RELEASE_ACTION == action)
            {
                imgResId = R.mipmap.realvideo_light_down;
                operation = PtzCommands.ptzStop;
            }
            break;
        default:
            return false;
        }
        if (null != operation)
        {
            sendPtzCommand(operation);
        }
        if (imgResId != 0)
        {
            imgView.setImageResource(imgResId);
        }
        return true;
    }

    public void hideControls()
    {
        // Only direct children change; the layout itself keeps its visibility.
        for (int i = 0; i < controlLayout.getChildCount(); i++)
        {
            controlLayout.getChildAt(i).setVisibility(View.GONE);
        }
    }

    public void showControls()
    {
        for (int i = 0; i < controlLayout.getChildCount(); i++)
        {
            controlLayout.getChildAt(i).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取触屏操作的速度
     */
    private int getTouchSpeed(float startX, float startY, float stopX, float stopY)
    {
        float distanceX = stopX - startX;
        float distanceY = stopY - startY;
        double distance = Math.sqrt(distanceX * distanceX + distanceY * distanceY);
        // Maps straight-line drag length to a speed of 1 to 10 as a share of screen width. For
        // example, 270 px on a 1080 px screen gives 2.5, truncated to 2. Very short drags rise to
        // 1, and drags longer than the width cap at 10.
        int result = (int) ((distance * MAX_TOUCH_PARAM) / ScreenUtils.getScreenWidth());
        result = (result < 1 ? 1 : result);
        result = (result > MAX_TOUCH_PARAM ? MAX_TOUCH_PARAM : result);
        LogUtils.debug("getTouchParam: " + result);

        return result;
    }

    /**
     * 发送控制命令
     */
    private void sendPtzControl(String direction, int controlType, int speed)
    {
        LogUtils.debug();

        // Without a payload there is no device id, so the command is only logged and onResult is
        // never called for it.
        if (payload == null)
        {
            LogUtils.error("sendPTZMoveControl | camera is null");
            return;
        }
        // The control type and speed go out as strings, and the result arrives in onResult.
        BelvilorSdk.getInstance().controlCameraPtz(payload.getDeviceId(), direction, String.valueOf(controlType),
            String.valueOf(speed), this);
    }

    public void setControlLayout(RelativeLayout controlLayout)
    {
    }

    /**
     * With the spare flag off, the input is returned unchanged. With it on, each of the eight
     * directions maps to its opposite through the centre, for example ptzUpRight to ptzDownLeft.
     * Any other string, including ptzStop or a lens command, becomes null.
     */
    private String reverseDirection(String old)
    {
        String dir = old;
        if (!AppSettings2.getInstance().isSpareFlag())
        {
            return old;
        }
        if (PtzCommands.ptzDown.equals(old))
        {
            dir = PtzCommands.ptzUp;
        }
        else if (PtzCommands.ptzUp.equals(old))
        {
            dir = PtzCommands.ptzDown;
        }
        else if (PtzCommands.ptzLeft.equals(old))
        {
            dir = PtzCommands.ptzRight;
        }
        else if (PtzCommands.ptzRight.equals(old))
        {
            dir = PtzCommands.ptzLeft;
        }
        else if (PtzCommands.ptzUpRight.equals(old))
        {
            dir = PtzCommands.ptzDownLeft;
        }
        else if (PtzCommands.ptzDownRight.equals(old))
        {
            dir = PtzCommands.ptzUpLeft;
        }
        else if (PtzCommands.ptzUpLeft.equals(old))
        {
            dir = PtzCommands.ptzDownRight;
        }
        else if (PtzCommands.ptzDownLeft.equals(old))
        {
            dir = PtzCommands.ptzUpRight;
        }
        else
        {
            dir = null;
        }
        return dir;

    }

    /**
     * Sends any command string as is, with control type CONTROL_MODE_CAMERA and the speed stored
     * in AppSettings2, without mirroring.
     */
    public void sendPtzCommand(String direction)
    {
        LogUtils.debug();

        if (payload == null)
        {
            LogUtils.error("sendPTZMoveControl | camera is null");
            return;
        }
        BelvilorSdk.getInstance().controlCameraPtz(payload.getDeviceId(), direction,
            Integer.toString(CONTROL_MODE_CAMERA),
            Integer.toString(AppSettings2.getInstance().getPtzContParam2()), this);
    }

    /**
     * Success posts flag 5001 as true. A failure with a non-zero code posts it as false and, only
     * while reportErrors holds, shows a message; a failure with code 0 changes nothing.
     */
    @Override
    public void onResult(boolean b, int i, ApiResponse apiResponse)
    {
        LogUtils.info("--->", "success:" + b + "," + "error:" + i);
        if (b)
        {
            MessageSender.sendFlag(5001, true);
        }
        else if (i != 0)
        {
            MessageSender.sendFlag(5001, false);
            if (reportErrors)
            {
                // The server's message is toasted when it is not empty; otherwise ErrorCodeMapper
                // reports the numeric code.
                if (!StringUtils.isEmpty(apiResponse.getRetMsg()))
                {
                    ToastUtils.showToast(MyApplication.getAppContext(), apiResponse.getRetMsg());
                }
                else
                {
                    ErrorCodeMapper.getInstance().reportError(i);
                }

            }

        }
    }

}

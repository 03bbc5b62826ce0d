/*
 * Shows turn-by-turn navigation details in a fixed-size dialog at the bottom-left of the screen.
 * All views are looked up in onCreate, which Dialog runs when the dialog is first shown. So every
 * setter checks its view for null and drops any value given before then instead of storing it.
 * Callers push strings and bitmaps through the setters, and showEnlargeView and showRouteGuide
 * switch between a map close-up image and the turn guide layout.
 */
package com.belvilor.smartpark.ui.browse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.newsteel.R;

/**
 * @Class: NaviEventDialog
 * @Description:导航事件弹框
 *
 */
public class NaviEventDialog extends Dialog {

    /**
     * The context passed to the constructor, used to get the layout inflater and the
     * location-state strings.
     */
    private Context context;

    /**
     * Container for the turn guide views. It is hidden while the map close-up shows and shown
     * again by showRouteGuide.
     */
    private LinearLayout guideLayout;

    // 当前剩余时间
    private TextView remainTimeText;

    // 当前剩余距离
    private TextView remainDistanceText;

    // 当前速度
    private TextView currentSpeedText;

    // 转向图
    private ImageView turnImage;

    // 距离下个路口距离
    private TextView remainDistance;

    // 下个路口名称
    private TextView nextRoadText;

    // 前往目标距离
    private TextView alongMetersText;

    // 当前道路名称
    private TextView currentRoadText;

    // 地图放大图
    private ImageView enlargeImage;

    // 定位中
    private TextView locateText;

    public NaviEventDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * True shows the location-success string and false shows the locating string. Calls made
     * before onCreate change nothing.
     */
    public void setLocationState(boolean locationState) {

        if (null != locateText) {
            locateText.setText(locationState ? context.getString(R.string.module_location_success)
                    : context.getString(R.string.common_locationing));
        }
    }

    public void setCurrentRoad(String currentRoad) {
        if (null != currentRoadText) {
            currentRoadText.setText(currentRoad);
        }
    }

    public void setCurrentSpeed(String currentSpeed) {
        if (null != currentSpeedText) {
            currentSpeedText.setText(currentSpeed);
        }
    }

    /**
     * Sets the distance-to-next-intersection view, which is a different view from
     * remainDistanceText, set by setRemainDistanceText.
     */
    public void setRemainDistance(String remainDistance) {
        if (null != this.remainDistance) {
            this.remainDistance.setText(remainDistance);
        }
    }

    public void setNextRoad(String nextRoad) {
        if (null != nextRoadText) {
            nextRoadText.setText(nextRoad);
        }
    }

    // 设置当前剩余距离
    public void setRemainDistanceText(String remainDistanceText) {
        if (null != this.remainDistanceText) {
            this.remainDistanceText.setText(remainDistanceText);
        }
    }

    // 设置当前剩余时间
    public void setRemainTime(String remainTime) {
        if (null != remainTimeText) {
            remainTimeText.setText(remainTime);
        }
    }

    /**
     * The no-title feature is requested before setContentView, because Window requires features to
     * be set before content is added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.navi_event_dialog, null);
        setContentView(layout);

        if (null == layout) {
            return;
        }

        Window dialogWindow = getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Window layout sizes are in pixels, so the dialog's physical size varies with screen
        // density.
        lp.width = 700; // 宽度
        lp.height = 700; // 高度
        dialogWindow.setAttributes(lp);
        // Anchors the dialog window to the bottom-left corner.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);

        guideLayout = (LinearLayout) layout.findViewById(R.id.route_guide_ll);

        remainTimeText = (TextView) layout.findViewById(R.id.remain_time_tx);

        remainDistanceText = (TextView) layout.findViewById(R.id.remain_distance_tx);

        currentSpeedText = (TextView) layout.findViewById(R.id.current_speed_tx);

        turnImage = (ImageView) layout.findViewById(R.id.turn_img);

        remainDistance = (TextView) layout.findViewById(R.id.remain_distance);

        nextRoadText = (TextView) layout.findViewById(R.id.next_road_tx);

        alongMetersText = (TextView) layout.findViewById(R.id.along_meters_tx);

        currentRoadText = (TextView) layout.findViewById(R.id.current_road_tx);

        enlargeImage = (ImageView) layout.findViewById(R.id.enlarge_view_img);

        locateText = (TextView) layout.findViewById(R.id.loacte_tx);
    }

    // 隐藏转向界面,显示地图放大图
    public void showEnlargeView(int iconType, Bitmap enlargeMap, Bitmap hudIcon) {

        // The close-up map is set as the image and the second bitmap as the background drawable
        // behind it. The guide layout is then hidden, so only one of the two views shows.
        if (null != enlargeImage) {
            enlargeImage.setImageBitmap(enlargeMap);
            enlargeImage.setBackgroundDrawable(new BitmapDrawable(hudIcon));
            enlargeImage.setVisibility(View.VISIBLE);
        }

        if (null != guideLayout) {
            guideLayout.setVisibility(View.GONE);
        }
    }

    // 隐藏地图放大图,显示转向界面
    public void showRouteGuide() {

        // Reverses showEnlargeView. The bitmaps stay set on the hidden image view.
        if (null != enlargeImage) {
            enlargeImage.setVisibility(View.GONE);
        }

        if (null != guideLayout) {
            guideLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Like the other setters, a call made before onCreate is dropped, so the icon must be set
     * again once the dialog has been shown.
     */
    public void setTurnImage(Bitmap icon) {
        if (null != turnImage) {
            turnImage.setImageBitmap(icon);
        }
    }

    public void setAlongMeters(String alongMeters) {
        if (null != alongMetersText) {
            alongMetersText.setText(alongMeters);
        }
    }
}

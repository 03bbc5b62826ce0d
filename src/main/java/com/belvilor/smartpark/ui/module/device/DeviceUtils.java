/*
 * Static helpers that map cameras and groups to mipmap icon resources, check camera coordinates,
 * and turn a DeltaX azimuth into localized text. The class has no fields, so each result depends
 * only on the argument passed in. getAzimuthText reads its strings through the application context
 * from MyApplication rather than through a caller's context.
 */
package com.belvilor.smartpark.ui.module.device;

import android.content.Context;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.MyApplication;
import com.belvilor.towerlibrary.protocol.management.Camera2;
import com.belvilor.towerlibrary.protocol.management.Group2;
import com.belvilor.towerlibrary.protocol.control.DeltaX;

import app.device.StringUtils;

import java.util.Locale;

public final class DeviceUtils {
    // 摄像机图标
    public static int getCameraIcon(Camera2 camera) {
        // The ptz type picks the icon family: 2 gives the yun icons, 3 gives the plain camera
        // icons, and any other value gives the gun icons. The online flag then picks the online or
        // offline variant.
        int id;
        // 云台
        if (camera.getPtzType() == 2) {
            id = camera.isOnline() ? R.mipmap.icon_camera_yun_online : R.mipmap.icon_camera_yun_offline;
        }
        // 球机
        else if (camera.getPtzType() == 3) {
            id = camera.isOnline() ? R.mipmap.icon_camera_online : R.mipmap.icon_camera_offline;
        }
        // 其他摄像机
        else {
            id = camera.isOnline() ? R.mipmap.icon_camera_gun_online : R.mipmap.icon_camera_gun_offline;
        }

        return id;
    }

    // 摄像机经纬度是否有效
    public static boolean isLocationValid(Camera2 camera) {
        // A coordinate of exactly 0 counts as missing, so a camera placed at longitude 0 is
        // rejected. NaN needs its own test because NaN != 0 is true. A null camera returns false
        // instead of throwing.
        return camera != null
                && camera.getLongitude() != 0
                && !Double.isNaN(camera.getLongitude())
                && camera.getLatitude() != 0
                && !Double.isNaN(camera.getLatitude());
    }

    // 分组图标
    public static int getGroupIcon(Group2 group) {
        // Only the strings "1" and "2" get their own icons. Every other type value falls through
        // to the city icon.
        if (StringUtils.isEqual(group.getType(), "1")) {
            return R.mipmap.icon_group_area;
        } else if (StringUtils.isEqual(group.getType(), "2")) {
            return R.mipmap.icon_group_client;
        } else {
            return R.mipmap.icon_group_city;
        }
    }

    // 方位角文字描述
    public static String getAzimuthText(DeltaX deltaX) {
        Context context = MyApplication.getAppContext();
        // This text stays the result when either angle is NaN. It also stays when the sum is
        // infinite, because % then yields NaN and no branch below can match.
        String ydirText = context.getString(R.string.module_no_azimuth_info);
        if (!Double.isNaN(deltaX.getDXInit()) && !Double.isNaN(deltaX.getDX())) {
            // The sum is wrapped into one turn, e.g. 350 + 30 = 380 becomes 20. A negative sum
            // is shifted up by one turn after %, e.g. -30 becomes 330.
            double dx = (deltaX.getDXInit() + deltaX.getDX()) % 360.0;
            if (dx < 0) {
                dx += 360.0;
            }
            // The checks compare exactly and read the angle clockwise from east: 0 is east, 90
            // south, 180 west and 270 north. Any value between those falls into one of the open
            // intervals below.
            if (dx == 0) {
                ydirText = context.getString(R.string.module_due_east);
            } else if (dx == 90) {
                ydirText = context.getString(R.string.module_due_south);
            } else if (dx == 180) {
                ydirText = context.getString(R.string.module_due_west);
            } else if (dx == 270) {
                ydirText = context.getString(R.string.module_due_north);
            } else if (0 < dx && dx < 90) {
                // Each quadrant's text is built from a direction prefix, the offset within the
                // quadrant, the limit_east label, the full angle and the limit label. In the first
                // quadrant the offset equals dx, so the same number appears twice.
                ydirText = StringUtils.concat(context.getString(R.string.module_due_east_south),
                        String.format(Locale.getDefault(), "%.2f", dx), context.getString(R.string.module_limit_east),
                        String.format(Locale.getDefault(), "%.2f", dx), context.getString(R.string.module_limit));
            } else if (90 < dx && dx < 180) {
                // The offset is measured from 90 here. For example, dx = 120 prints 30.00 as the
                // offset and 120.00 as the full angle.
                ydirText = StringUtils.concat(context.getString(R.string.module_due_west_south),
                        String.format(Locale.getDefault(), "%.2f", dx - 90), context.getString(R.string.module_limit_east),
                        String.format(Locale.getDefault(), "%.2f", dx), context.getString(R.string.module_limit));
            } else if (180 < dx && dx < 270) {
                ydirText = StringUtils.concat(context.getString(R.string.module_due_west_north),
                        String.format(Locale.getDefault(), "%.2f", dx - 180),
                        context.getString(R.string.module_limit_east), String.format(Locale.getDefault(), "%.2f", dx),
                        context.getString(R.string.module_limit));
            } else if (270 < dx && dx < 360) {
                ydirText = StringUtils.concat(context.getString(R.string.module_due_east_north),
                        String.format(Locale.getDefault(), "%.2f", dx - 270), context.getString(R.string.module_limit_east),
                        String.format(Locale.getDefault(), "%.2f", dx), context.getString(R.string.module_limit));
            }
        }

        return ydirText;
    }
}

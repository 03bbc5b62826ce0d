package com.belvilor.smartpark.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.belvilor.smartpark.ui.module.replay.baseReplayView.timeline.util.DimensionUtils;

/**
 * 生成圆角、描边背景的 {@link GradientDrawable} 工具类
 */
public class ShapeUtils {

    /**
     * 创建圆角矩形背景，
     *
     * @param context 上下文
     * @param radius  圆角半径
     * @param fillId  填充色id
     */
    public static GradientDrawable createRoundDrawable(Context context, float radius, int fillId) {
        // fillId must be a colour resource id. It is resolved without a theme. No border is drawn.
        return createDrawable(context, radius, context.getResources().getColor(fillId),
                              0, 0);
    }

    /**
     * 创建圆角矩形背景
     *
     * @param context 上下文
     * @param radius  圆角半径
     * @param fill    填充色
     */
    public static GradientDrawable createRoundDrawable(Context context, float radius, String fill) {
        // parseColor accepts #RRGGBB, #AARRGGBB or a colour name, and throws
        // IllegalArgumentException otherwise.
        return createDrawable(context, radius, Color.parseColor(fill), 0, 0);
    }

    /**
     * 创建带边框的圆角背景
     *
     * @param radius      圆角半径
     * @param fill        填充色
     * @param borderWidth 边框宽度
     * @param borderColor 边框颜色
     */
    public static GradientDrawable createStrokeDrawable(Context context, float radius, String fill, int borderWidth, String
                                                        borderColor) {
        return createDrawable(context, radius, Color.parseColor(fill), borderWidth,
                              Color.parseColor(borderColor));
    }

    /**
     * 创建带边框的圆角背景
     *
     * @param radius      圆角半径
     * @param fill        填充色
     * @param borderWidth 边框宽度
     * @param borderColor 边框颜色
     */
    public static GradientDrawable createStrokeDrawable(Context context, float radius, String fill,
                                                        int borderWidth, int borderColor) {
        // The fill is parsed from a string, and the border is taken as an ARGB int.
        return createDrawable(context, radius, Color.parseColor(fill), borderWidth,
                              borderColor);
    }

    /**
     * 创建GradientDrawable
     *
     * @param radius      圆角半径
     * @param fill        填充色
     * @param borderWidth 边框宽度
     * @param borderColor 边框颜色
     */
    public static GradientDrawable createDrawable(Context context, float radius, int fill,
                                                  int borderWidth, int borderColor) {
        // radius and borderWidth are given in dp and passed through DimensionUtils.dpToPx.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(DimensionUtils.dpToPx(context, radius));
        gradientDrawable.setColor(fill);
        // A border is drawn only when width and colour are both non-zero. A fully transparent
        // black border, 0x00000000, therefore means no stroke.
        if (borderWidth != 0 && borderColor != 0) {
            gradientDrawable.setStroke(DimensionUtils.dpToPx(context, borderWidth), borderColor);
        }
        return gradientDrawable;
    }
}

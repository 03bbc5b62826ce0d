package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import java.util.HashMap;
import java.util.Random;

public class ColorStore {
    private static HashMap<String, Integer> cache = new HashMap<>();

    /**
     * 获取随机色
     *
     * @return color
     */
    public static int randomColor() {
        return randomRgb(256, 256, 256);
    }

    /**
     * 读取颜色值
     *
     * @param ctx ctx
     * @param tag tag
     * @return color value
     */
    private static int readColor(Context ctx, String tag) {
        SharedPreferences preferences = ctx.getSharedPreferences("stardemo", Context.MODE_PRIVATE);
        return preferences.getInt(tag, -1);
    }

    /**
     * 获取随机色
     *
     * @param limitR limitR
     * @return color
     */
    public static int randomRgb(int limitR, int limitG, int limitB) {
        Random rd = new Random();
        // nextInt(limit) returns 0..limit-1, so each limit must be positive; 256 covers the full
        // 0..255 range.
        return Color.rgb(rd.nextInt(limitR), rd.nextInt(limitG), rd.nextInt(limitB));
    }

    /**
     * 获取颜色值
     *
     * @param ctx ctx
     * @param tag tag
     * @return color value
     */
    public static int getColor(Context ctx, String tag) {
        // Only newly generated colors are cached, so a color already in preferences is read again
        // on every call.
        if (cache.get(tag) == null) {
            int color = readColor(ctx, tag);
            // -1 means the tag has no stored value. Generated colors never clash with it, because
            // components from randomRgb(200, 200, 200) stay within 0..199, while -1 is white
            // (0xFFFFFFFF).
            if (color == -1) {
                color = randomRgb(200, 200, 200);
                cache.put(tag, color);
                saveColor(ctx, tag, color);
            }
            return color;
        }
        return cache.get(tag);
    }

    /**
     * 保存颜色值
     *
     * @param ctx   ctx
     * @param tag   tag
     * @param color color
     */
    private static void saveColor(Context ctx, String tag, int color) {
        SharedPreferences preferences = ctx.getSharedPreferences("stardemo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(tag, color);
        editor.commit();
    }
}

/*
 * Static helpers keyed on the resource type code: a dated storage folder path, a cleaned file
 * extension, and a display name taken from a string array resource.
 */
package app.resource;

import android.content.Context;

import app.R;
import app.date.DateUtils;
import app.device.StringUtils;

import java.util.Date;

/** 资源工具类 */
public class ResourceUtils {
    /**
     * 构造存储路径
     *
     * @param basePath 基准路径
     * @param type 资源类型
     * @param time 时间
     */
    public static String buildStoragePath(String basePath, int type, long time) {
        String typePath;
        switch (type) {
            case 0: // 图片
                typePath = "/image/";
                break;

            case 1: // 音频
                typePath = "/audio/";
                break;

            case 2: // 视频
                typePath = "/video/";
                break;

            case 3: // 文档
                typePath = "/document/";
                break;

            default:
                typePath = "/other/";
                break;
        }

        // The day folder is the eight-digit yyyyMMdd form of time, so files from one day share a
        // folder; the pieces are joined in the order base, type folder, day, slash.
        String timePath = DateUtils.formatDate(new Date(time), "yyyyMMdd");
        return StringUtils.join(basePath, typePath, timePath, "/");
    }

    /**
     * 构造当前存储路径
     *
     * @param basePath 基准路径
     * @param type 资源类型
     */
    public static String buildCurrentStoragePath(String basePath, int type) {
        return buildStoragePath(basePath, type, System.currentTimeMillis());
    }

    /**
     * 获取文件扩展名
     *
     * @param name 文件名
     * @param type 资源类型
     */
    public static String getFileExtension(String name, int type) {
        String normalName = StringUtils.normalize(name);

        // 扩展名
        int dotIndex = normalName.lastIndexOf(".");
        // No dot, or a dot only at the start as in ".profile", gives no extension.
        if (dotIndex <= 0) {
            return "";
        }

        String extension = normalName.substring(dotIndex);
        // Temporary extensions are swapped for the type's usual one, so "clip.temp" with type 2
        // gives ".mp4"; the match is case-sensitive, and other types keep ".tmp" or ".temp".
        if (".tmp".equals(extension) || ".temp".equals(extension)) {
            switch (type) {
                case 0: // 图片
                    extension = ".jpeg";
                    break;

                case 1: // 音频
                    extension = ".mp3";
                    break;

                case 2: // 视频
                    extension = ".mp4";
                    break;

                default:
                    break;
            }
        }

        // Extensions longer than five characters counting the dot are dropped, so ".backup" gives
        // "" while ".jpeg" is kept.
        return extension.length() > 5 ? "" : extension;
    }

    /**
     * 获取类型名称
     *
     * @param context 上下文
     * @param type 资源类型
     */
    public static String getTypeName(Context context, int type) {
        // The array must hold at least six entries, since unknown types read index 5.
        String[] names = context.getResources().getStringArray(R.array.im_msg_type);
        switch (type) {
            case 0: // 图片
                return names[1];

            case 1: // 音频
                return names[4];

            case 2: // 视频
                return names[2];

            default:
                return names[5];
        }
    }
}

/*
 * Java entry points to a native AMR codec. The static block loads the "amrcodec" library once,
 * when the class is initialized, and logs rather than throws if loading fails. getInstance hands
 * out one lazily created instance whose native methods convert between AMR and WAV files given
 * their paths.
 */
package com.belvilor.app.plugin.jni;

import app.file.LogUtils;

/**
 * AMR文件转码jni暴露接口
 *
 */
public class LibAmrCodecJni {

    private static LibAmrCodecJni s_instance;

    // 加载动态库
    static {
        try {
            System.loadLibrary("amrcodec");
        }
        catch (UnsatisfiedLinkError e) {
            LogUtils.error("Can't load amr codec jni library: " + e);
        }
        catch (SecurityException e) {
            LogUtils.error("Encountered a security issue when loading nssjni library: " + e);
        }
    }

    public static LibAmrCodecJni getInstance() {
        // The second null check, done under the class lock, stops two racing threads from both
        // creating an instance.
        if (null == s_instance) {
            synchronized (LibAmrCodecJni.class) {
                if (null == s_instance) {
                    s_instance = new LibAmrCodecJni();
                }
            }
        }

        return s_instance;
    }

    // *******************************************JNI导出方法*************************************//
    public native void amrToWav(String amrPath, String wavPath);

    /**
     * 转换wav文件为amr
     */
    public native void wavToAmr(String wavPath, String amrPath, int type, int optimize);
}

package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

/**
 * Stand-in for the yzq zxing library's ZxingConfig (com.yzq.zxinglibrary.bean.ZxingConfig): the
 * capture screen's options, which the typed-in capture screen stand-in does not use. c() to g()
 * are five of the library's seven boolean setters (setPlayBeep, setShake, setShowbottomLayout,
 * setShowFlashLight, setShowAlbum, setDecodeBarCode, setFullScreenScan); the caller sets all five
 * to true, so which name each letter stands for is not known and the letters stay.
 */
public class ZxingConfig implements Serializable {

    public void c(boolean value) {
    }

    public void d(boolean value) {
    }

    public void e(boolean value) {
    }

    public void f(boolean value) {
    }

    public void g(boolean value) {
    }
}

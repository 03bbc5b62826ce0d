package e.a0.a.c;

import java.io.Serializable;

/**
 * Stand-in for the yzq zxing library's ZxingConfig (com.yzq.zxinglibrary.bean.ZxingConfig),
 * under the obfuscated names callers use: the capture screen's options, which the typed-in
 * capture screen stand-in does not use.
 */
public class a implements Serializable {

    /** setPlayBeep */
    public void c(boolean value) {
    }

    /** setShake */
    public void d(boolean value) {
    }

    /** setDecodeBarCode */
    public void e(boolean value) {
    }

    /** setFullScreenScan */
    public void f(boolean value) {
    }

    /** setShowAlbum */
    public void g(boolean value) {
    }
}

package e.a0.a.c;

import java.io.Serializable;

/**
 * Stand-in for the yzq zxing library's ZxingConfig (com.yzq.zxinglibrary.bean.ZxingConfig),
 * under the obfuscated names callers use: the capture screen's options.
 */
public class a implements Serializable {

    private boolean playBeep = true;
    private boolean shake = true;
    private boolean decodeBarCode = true;
    private boolean fullScreenScan = true;
    private boolean showAlbum = true;

    /** setPlayBeep */
    public void c(boolean value) {
        playBeep = value;
    }

    /** setShake */
    public void d(boolean value) {
        shake = value;
    }

    /** setDecodeBarCode */
    public void e(boolean value) {
        decodeBarCode = value;
    }

    /** setFullScreenScan */
    public void f(boolean value) {
        fullScreenScan = value;
    }

    /** setShowAlbum */
    public void g(boolean value) {
        showAlbum = value;
    }

    public boolean isDecodeBarCode() {
        return decodeBarCode;
    }
}

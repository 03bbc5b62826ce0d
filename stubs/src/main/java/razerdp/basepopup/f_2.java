package razerdp.basepopup;

import android.content.Context;

/**
 * Stand-in for BasePopup 2.x's BasePopupWindow under the obfuscated name
 * (razerdp.basepopup.f_2) that callers use; all its work is in BasePopupWindow.
 */
public abstract class f_2 extends BasePopupWindow {

    public f_2(Context context) {
        super(context);
    }

    /** BasePopupWindow.OnDismissListener under the obfuscated name callers use */
    public abstract static class k_2 extends BasePopupWindow.OnDismissListener {
    }
}

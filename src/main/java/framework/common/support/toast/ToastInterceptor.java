package framework.common.support.toast;

import android.text.TextUtils;
import android.widget.Toast;

/**
 * Decides whether a toast is dropped before it shows: an empty text is.
 */
public class ToastInterceptor {

    public boolean intercept(Toast toast, CharSequence text) {
        return TextUtils.isEmpty(text);
    }
}

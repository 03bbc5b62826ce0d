/*
 * Checks a list of runtime permissions and sorts them into granted and denied. When some are
 * denied and the context is a ComponentActivity, it asks the system once through that activity's
 * result registry. Then it checks all of them again and reports the result. When the context is
 * not a ComponentActivity, the current state is reported at once without asking. With no
 * permissions added, both lists are empty and the listener is never called.
 */
package lib.common.system.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Checks runtime permissions: reports those already granted, and asks the system for the others through
 * the host activity's result registry, reporting the answer when it comes.
 */
public final class PermissionRequest {

    private final Context context;

    private final List<String> permissions = new ArrayList<>();

    private PermissionRequest(Context context) {
        this.context = context;
    }

    public static PermissionRequest with(Context context) {
        return new PermissionRequest(context);
    }

    public PermissionRequest permission(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    public void request(PermissionResultListener listener) {
        request(listener, false);
    }

    /**
     * answered is true only on the second pass, after the system prompt has returned. This stops a
     * denied permission from bringing the prompt back again and again.
     */
    private void request(PermissionResultListener listener, boolean answered) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_GRANTED) {
                granted.add(p);
            } else {
                denied.add(p);
            }
        }
        if (!denied.isEmpty() && !answered && context instanceof ComponentActivity) {
            // the answer comes back through the host's result registry, and is reported then
            ActivityResultLauncher<String[]>[] prompt = new ActivityResultLauncher[1];
            // The key includes this object's hashCode, so separate requests register under
            // separate keys. The one-element array lets the callback reach its own launcher.
            prompt[0] = ((ComponentActivity) context).getActivityResultRegistry().register("permission#" + hashCode(),
                    new ActivityResultContracts.RequestMultiplePermissions(), answer -> {
                        // Each registration is used once, so it is removed as soon as the answer
                        // arrives.
                        prompt[0].unregister();
                        // The answer map itself is not read; the permissions are checked again
                        // from the system state instead.
                        request(listener, true);
                    });
            prompt[0].launch(denied.toArray(new String[0]));
            return;
        }
        if (!granted.isEmpty()) {
            // all is true only when nothing is left denied.
            listener.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            // isNever is always false in this class.
            listener.onDenied(denied, false);
        }
    }
}

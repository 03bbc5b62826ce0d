package e.l.a;

import androidx.lifecycle.LifecycleOwner;

import e.l.a.n.e_2;
import e.l.a.n.h_2;

/**
 * Stand-in for EasyHttp's entry point (com.hjq.http.EasyHttp), under the obfuscated name its
 * callers use.
 */
public final class c_2 {

    private c_2() {
    }

    /** post(lifecycle) */
    public static h_2 g(LifecycleOwner lifecycle) {
        return new h_2(lifecycle);
    }

    /** get(lifecycle) */
    public static e_2 d(LifecycleOwner lifecycle) {
        return new e_2(lifecycle);
    }
}

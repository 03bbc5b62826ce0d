package app.base.route.navigation;

import android.content.Context;
import android.content.Intent;

import e.a.a.a.f.g.e_2;

/**
 * App路由跳转导航接口类
 *
 */
public interface NavigationService extends e_2 {

    void navigate(Context context, Intent intent);

    /**
     * Returns Object, so callers must cast to the fragment type they expect.
     */
    Object getFragment();
}

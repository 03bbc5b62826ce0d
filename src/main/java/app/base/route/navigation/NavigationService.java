/*
 * Routable provider contract: navigate acts on a Context and Intent; getFragment returns an
 * untyped Object.
 */
package app.base.route.navigation;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * App路由跳转导航接口类
 *
 */
public interface NavigationService extends IProvider {

    void navigate(Context context, Intent intent);

    Object getFragment();
}

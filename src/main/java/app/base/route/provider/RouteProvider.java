/*
 * ARouter provider registered at BASE_PATH whose init does nothing, so obtaining it performs no
 * setup.
 */
package app.base.route.provider;

import android.content.Context;

import app.base.route.path.RoutePaths;

import com.alibaba.android.arouter.facade.annotation.Route;

// 声明路由 path：添加路由属性很重要，这是分辨服务提供者的唯一标识
@Route(path = RoutePaths.BASE_PATH)
public class RouteProvider implements ProviderContract {

    @Override
    public void init(Context context) {

    }

}

package app.ui.tabbar;

import android.content.Context;
import android.view.View;

/**
 * Tab项view工厂
 */
public interface TabViewFactory {

    /**
     * 生成tab
     *
     * @param context - 生成环境
     * @return - 生成的view
     */
    View createTabView(Context context);
}

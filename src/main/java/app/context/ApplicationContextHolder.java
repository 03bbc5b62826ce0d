/*
 * Holds one process-wide application Context; getContext returns null until setContext has run.
 */
package app.context;

import android.content.Context;

/**
 * applications全局变量的持有类
 *
 */
public class ApplicationContextHolder {

    public static final ApplicationContextHolder instance = new ApplicationContextHolder();

    private Context context;

    private ApplicationContextHolder() {
    }

    /**
     * 设置applications上下文，只保存不含UI资源的application上下文
     */
    public void setContext(Context context) {
        // Storing the application context means a passed Activity is not retained; a null argument
        // throws here.
        this.context = context.getApplicationContext();
    }

    /**
     * 获取applications上下文
     */
    public Context getContext() {
        return context;
    }

}

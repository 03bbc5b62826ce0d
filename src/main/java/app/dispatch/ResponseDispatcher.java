/*
 * Routes error codes to user feedback: handleError logs the code, shows a timeout toast for 520,
 * and otherwise offers the code to registered ErrorListeners in the order they were added. If none
 * claims it and it is non-zero, a generic toast that includes the number is shown. mapCode lets an
 * optional CodeMapper rewrite protocol codes before ApiRequest reports them. The shared instance
 * comes from getInstance, and the toasts use the context inherited from BaseComponent.
 */
package app.dispatch;

import android.content.Context;

import app.file.LogUtils;
import lib.core.app.res.StringRes;
import app.ui.image.ToastUtils;
import com.belvilor.app.core.base.BaseComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * 错误码处理
 */
public class ResponseDispatcher extends BaseComponent {

    /**
     * Error Listeners
     */
    private List<ErrorListener> listeners;

    /**
     * 编码过滤器
     */
    private CodeMapper filter;

    // ========== INIT START ============ //

    private static class Holder {
        /**
         * Holder is initialized by the JVM on the first getInstance call, so the shared instance
         * is created lazily and only once.
         */
        private static ResponseDispatcher INSTANCE = new ResponseDispatcher();
    }

    public static ResponseDispatcher getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * A separately constructed instance has its own empty listener list and no mapper; only
     * getInstance returns the shared one.
     */
    public ResponseDispatcher() {
        listeners = new ArrayList<>();
    }

    // =========== INIT END ================ //

    /**
     * 添加编码过滤器
     */
    public void setFilter(CodeMapper filter) {
        this.filter = filter;
    }

    /**
     * 添加错误监听器
     */
    public void addListener(ErrorListener listener) {
        // Null listeners are dropped, so the loop in handleError never meets one; the same
        // listener added twice is called twice.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Without a mapper every code passes through unchanged, e.g. 1139 stays 1139.
     */
    public int mapCode(int original) {
        if (filter == null) {
            return original;
        }

        return filter.map(original);
    }

    /**
     * 处理错误码
     */
    public void handleError(int errCode) {
        // Reports with 0 as the function id.
        handleError(0, errCode);
    }

    /**
     * 处理错误码
     */
    public void handleError(int id, int errCode) {
        LogUtils.debug("functionId:", Integer.toString(id), " | errorCode: " + errCode);

        // 520: 超时
        if (520 == errCode) {
            // Code 520 returns here, so listeners never see it.
            ToastUtils.showResource(context, StringRes.error_520_time_out);

            return;
        }

        boolean handled = false;

        // 消息通知
        for (ErrorListener one : listeners) {

            // The first listener that returns true stops the loop, and later listeners are
            // skipped.
            handled = one.onError(id, errCode);

            if (handled) {
                break;
            }

        }

        // 错误提示
        if (!handled && errCode != 0) {
            // Code 0 never produces this toast, even when no listener handles it.
            ToastUtils.showMessage(context, context.getString(StringRes.error_tip_common, errCode));
        }

    }


    /**
     * 错误处理接口
     */
    public interface ErrorListener {

        /**
         * 错误码
         */
        boolean onError(int id, int errCode);

    }

    /**
     * 过滤接口
     */
    public interface CodeMapper {

        /**
         * 映射错误码
         */
        int map(int original);

    }

}

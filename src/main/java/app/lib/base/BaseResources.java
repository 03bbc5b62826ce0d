package app.lib.base;

/**
 * Resources of the base library, grouped by type.
 */
public final class BaseResources {

    private BaseResources() {
    }

    public static final class StringRes {
        public static final int common_btn_delete_tip = lib.core.app.res.StringRes.common_btn_delete_tip;
    }
}

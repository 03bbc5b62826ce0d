package e.g.a.d.a;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 3.x's BaseMultiItemQuickAdapter
 * (com.chad.library.adapter.base.BaseMultiItemQuickAdapter), under the obfuscated names its
 * callers use: a row layout per item type (addItemType = b(type, layout)); the type is the item's
 * getItemType().
 */
public abstract class c_2<T, VH extends BaseViewHolder> extends f_2<T, VH> {

    private final SparseIntArray layouts = new SparseIntArray();

    public c_2(List<T> data) {
        super(0, data);
    }

    /** addItemType */
    protected void b(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int layoutOf(int viewType) {
        return layouts.get(viewType);
    }

    @Override
    public int getItemViewType(int position) {
        Object item = i().get(position);
        try {
            Method m = item.getClass().getMethod("getItemType");
            return ((Number) m.invoke(item)).intValue();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return 0;
        }
    }
}

package e.g.a.d.a;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import e.g.a.d.a.a0.g_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 3.x's BaseQuickAdapter
 * (com.chad.library.adapter.base.BaseQuickAdapter), under the obfuscated names its callers use:
 * one row layout per item (or per item type), bound by the subclass's convert = a(holder, item),
 * with a click listener on each row.
 */
public abstract class f_2<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    private final int layoutResId;
    private List<T> data;
    private g_2 itemClickListener;

    public f_2(int layoutResId) {
        this(layoutResId, null);
    }

    public f_2(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<>() : data;
    }

    /** convert */
    protected abstract void a(VH helper, T item);

    /** the layout of a row of the given type */
    protected int layoutOf(int viewType) {
        return layoutResId;
    }

    /** getData */
    @NonNull
    public List<T> i() {
        return data;
    }

    /** setOnItemClickListener */
    public void a(g_2 listener) {
        itemClickListener = listener;
    }

    public void setNewData(List<T> list) {
        data = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    /** setList: replaces the items with a copy of the list */
    public void c(List<T> list) {
        if (list != data) {
            data.clear();
            if (list != null) {
                data.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutOf(viewType), parent, false);
        VH holder = (VH) new BaseViewHolder(view);
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.a(this, v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        a(holder, data.get(position));
    }
}

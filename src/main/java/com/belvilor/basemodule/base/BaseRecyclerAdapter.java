/*
 * Base RecyclerView adapter whose holders inflate their own layout and wire up click handling.
 * Listeners are stored on the adapter, and each holder reads them once, in its constructor, so
 * listeners must be set before holders are created. Binding goes from onBindViewHolder to the
 * holder's onBindView, which calls bind by default. The attached RecyclerView is remembered so
 * holders can inflate into it and pass it to listeners.
 */
package com.belvilor.basemodule.base;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter base: holders inflate their own layout, and item, item-child and child
 * clicks are reported with the position of the holder.
 */
public abstract class BaseRecyclerAdapter<VH extends BaseRecyclerAdapter<?>.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final Context context;
    /**
     * Set only while attached to a RecyclerView. It is null before attaching and after detaching,
     * so inflating and listeners then get null.
     */
    private RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;
    /**
     * Keyed by child view id; setting a second listener for the same id replaces the first.
     */
    private final SparseArray<OnItemChildClickListener> childClickListeners = new SparseArray<>();

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.onBindView(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public Context getContext() {
        return context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public String getString(int id, Object... args) {
        return context.getString(id, args);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** Clicks on the view {@code id} inside each item. */
    public void setOnItemChildClickListener(int id, OnItemChildClickListener listener) {
        childClickListeners.put(id, listener);
    }

    public void setOnChildClickListener(int id, OnChildClickListener listener) {
        // Adapts the listener into the same table, so it shares ids with
        // setOnItemChildClickListener and replaces any listener already set for that id.
        childClickListeners.put(id, listener::onChildClick);
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(RecyclerView recyclerView, View childView, int position);
    }

    public interface OnChildClickListener {
        void onChildClick(RecyclerView recyclerView, View childView, int position);
    }

    /** A holder that inflates {@code layoutId} into the adapter's RecyclerView. */
    public abstract class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ViewHolder(int layoutId) {
            // Inflates with the RecyclerView as parent for the layout params but does not attach,
            // because RecyclerView adds the view itself.
            this(LayoutInflater.from(context).inflate(layoutId, recyclerView, false));
        }

        public ViewHolder(View itemView) {
            super(itemView);
            // Only the listeners present now are wired up; one set later won't reach this holder.
            if (itemClickListener != null) {
                itemView.setOnClickListener(this);
            }
            for (int i = 0; i < childClickListeners.size(); i++) {
                // Ids that are absent from this layout are skipped.
                View child = findViewById(childClickListeners.keyAt(i));
                if (child != null) {
                    child.setOnClickListener(this);
                }
            }
        }

        public final View findViewById(int id) {
            return itemView.findViewById(id);
        }

        /** Binds the item at position; by default through {@link #bind(int)}. */
        public void onBindView(int position) {
            bind(position);
        }

        public void bind(int position) {
        }

        @Override
        public void onClick(View v) {
            // Negative when the holder has no laid-out position, such as during removal, and the
            // click is then dropped.
            int position = getLayoutPosition();
            if (position < 0) {
                return;
            }
            if (v == itemView) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(recyclerView, v, position);
                }
                return;
            }
            // Any other clicked view is a child, and its listener is found by the view's id.
            OnItemChildClickListener listener = childClickListeners.get(v.getId());
            if (listener != null) {
                listener.onItemChildClick(recyclerView, v, position);
            }
        }
    }
}

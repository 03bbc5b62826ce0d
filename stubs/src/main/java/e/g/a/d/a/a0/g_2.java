package e.g.a.d.a.a0;

import android.view.View;

import androidx.annotation.NonNull;

import e.g.a.d.a.f_2;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 3.x's OnItemClickListener
 * (com.chad.library.adapter.base.listener.OnItemClickListener), under the obfuscated names
 * (a = onItemClick) that callers use.
 */
public interface g_2 {

    void a(@NonNull f_2<?, ?> adapter, @NonNull View view, int position);
}

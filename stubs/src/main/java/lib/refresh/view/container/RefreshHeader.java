package lib.refresh.view.container;

import android.content.Context;

import e.o.a.c.d_2;

/**
 * Stand-in for SpringView's DefaultHeader (com.liaoinstan.springview.container.DefaultHeader)
 * under the other name (lib.refresh.view.container.RefreshHeader) that a caller uses.
 */
public class RefreshHeader extends d_2 {

    public RefreshHeader(Context context) {
        super(context);
    }
}

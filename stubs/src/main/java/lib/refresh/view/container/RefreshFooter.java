package lib.refresh.view.container;

import android.content.Context;

import e.o.a.c.c_2;

/**
 * Stand-in for SpringView's DefaultFooter (com.liaoinstan.springview.container.DefaultFooter)
 * under the other name (lib.refresh.view.container.RefreshFooter) that a caller uses.
 */
public class RefreshFooter extends c_2 {

    public RefreshFooter(Context context) {
        super(context);
    }
}

package e.o.a.c;

import android.content.Context;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

/**
 * Stand-in for SpringView's DefaultFooter (com.liaoinstan.springview.container.DefaultFooter),
 * under the obfuscated name callers use: the classic pull-up footer.
 */
public class c_2 extends ClassicsFooter {

    public c_2(Context context) {
        super(context);
    }
}

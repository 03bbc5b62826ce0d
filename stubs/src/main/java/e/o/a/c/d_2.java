package e.o.a.c;

import android.content.Context;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;

/**
 * Stand-in for SpringView's DefaultHeader (com.liaoinstan.springview.container.DefaultHeader),
 * under the obfuscated name callers use: the classic pull-down header.
 */
public class d_2 extends ClassicsHeader {

    public d_2(Context context) {
        super(context);
    }
}

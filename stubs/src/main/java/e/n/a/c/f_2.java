package e.n.a.c;

/**
 * Stand-in for Kongzue DialogV3's OnMenuItemClickListener
 * (com.kongzue.dialog.interfaces.OnMenuItemClickListener), under the obfuscated names callers use.
 */
public interface f_2 {

    /** onClick(text, index) */
    void a(String text, int index);
}

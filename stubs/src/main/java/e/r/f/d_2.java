package e.r.f;

import com.necer.enumeration.CheckModel;

/**
 * Stand-in for NCalendar 5.x's CheckModel constants, under the obfuscated name
 * (e.r.f.d_2) that some callers use.
 */
public final class d_2 {

    public static final CheckModel SINGLE_DEFAULT_UNCHECKED = CheckModel.SINGLE_DEFAULT_UNCHECKED;

    private d_2() {
    }
}

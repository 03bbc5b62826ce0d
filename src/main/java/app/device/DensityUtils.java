package app.device;

import android.content.Context;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.ui.image.ScreenUtils;

/**
 * Screen sizes, dp conversion and small helpers for input fields.
 */
public class DensityUtils {

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Width and height of the display in pixels. */
    public static Point getScreenSize(Context context) {
        return ScreenUtils.getScreenSize(context);
    }

    /** Shows the field when visible is true, else removes it from the layout. */
    public static void setClearVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Keeps the field on one line with the cursor after its text. */
    public static void adjustEditText(Context context, EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setSingleLine(true);
        editText.setSelection(editText.getText().length());
    }

    /** Focuses the field and opens the soft keyboard for it. */
    public static void bindInput(Context context, EditText editText) {
        if (editText == null) {
            return;
        }
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}

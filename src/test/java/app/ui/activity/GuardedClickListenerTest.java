/*
 * Builds a BaseActivity subclass with Robolectric and runs a GuardedClickListener's onClick with a
 * code and a label. It then checks that one button with that label is appended to the activity's
 * oper_btn_layout row.
 */
package app.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belvilor.app.core.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import lib.kit.app.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuardedClickListenerTest {

    public static class HostActivity extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The AppCompat theme is set before super.onCreate so that it is in place while the
            // base activity sets itself up.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            setContentView(android.R.layout.simple_list_item_1);
        }
    }

    @Test
    public void clickWithCodeAndTextAddsTextButtonToTopActivity() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // simple_list_item_1 has no such id, so this row comes from BaseActivity's part of the
        // window.
        LinearLayout operButtons = activity.findViewById(R.id.oper_btn_layout);
        int before = operButtons.getChildCount();

        new GuardedClickListener(3, "Delete", v -> { }).onClick(new View(activity));

        assertEquals(before + 1, operButtons.getChildCount());
        // The new button sits at the old child count, which is the end of the row.
        assertEquals("Delete", ((Button) operButtons.getChildAt(before)).getText().toString());
    }
}

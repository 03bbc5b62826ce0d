package e.c.b.d.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.belvilor.app.core.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.lib.base.res.IdRes;

/** The in-app banner: shown over the screen the user is on, gone when its time is up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationViewTest {

    private static NotificationView show(BaseActivity screen, String title) {
        NotificationView banner = new NotificationView(screen.getApplication());
        DefaultNotifyInfo info = new DefaultNotifyInfo();
        info.setTitle(title);
        info.setContent("gate 3");
        banner.show(info);
        return banner;
    }

    /** The banner is a window of the screen under it, so it carries that screen's token. */
    @Test
    public void aBannerShowsAsAWindowOfTheTopScreen() {
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        NotificationView banner = show(screen, "fire alarm");
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) banner.getLayoutParams();
        assertNotNull(window.token);
        assertEquals(screen.getWindow().getAttributes().token, window.token);
        assertEquals("fire alarm", ((TextView) banner.findViewById(IdRes.tv_ntf_title)).getText().toString());

        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(banner.getParent());
    }

    /** A screen closed under its banner takes the banner with it; the banner ends quietly and shows again. */
    @Test
    public void aBannerClosedWithItsScreenEndsQuietlyAndShowsAgain() {
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        NotificationView banner = show(screen, "fire alarm");
        // What the platform does to the windows of a destroyed screen.
        WindowManagerGlobal.getInstance().closeAll(screen.getWindow().getAttributes().token, "screen", "Activity");
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(banner.getParent());

        BaseActivity next = Robolectric.buildActivity(BaseActivity.class).setup().get();
        DefaultNotifyInfo info = new DefaultNotifyInfo();
        info.setTitle("second alarm");
        banner.show(info);
        assertEquals(next.getWindow().getAttributes().token, ((WindowManager.LayoutParams) banner.getLayoutParams()).token);
        assertNotNull(banner.getParent());
    }
}

package com.belvilor.smartpark.photo.display;

import static com.belvilor.smartpark.AppHost.await;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.ui.module.me.SafeFragment;

import net.valnelor.content.ContentItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;

/**
 * A page of the picture viewer shows a picture of the server, fetched into the cache first.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoBrowseJobTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session("admin", "Admin@123");

    private static byte[] png(int colour) {
        return png(colour, 160, 90);
    }

    private static byte[] png(int colour, int width, int height) {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Shows the server's file at path as a page of the viewer does, over the screen; returns the picture's view. */
    private View show(PlaceHolderActivity screen, String path) {
        ContentItem photo = new ContentItem();
        photo.setUrl("http://" + session.server.host() + ":" + session.server.port() + path);
        PhotoBrowseView page = new PhotoBrowseView(screen);
        screen.addContentView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        page.loadImageInfo(photo);
        return page.findViewById(R.id.photo_view);
    }

    /** Two pictures of the same name in different folders are two pictures. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureNamedLikeAnotherIsShownAsItself() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        session.server.state().files.put("/file/alarm/a1/snap.png", png(0xFFB04A2F));
        session.server.state().files.put("/file/alarm/a2/snap.png", png(0xFF2F6AB0));
        // the viewer's pages are shown over a screen of the app
        PlaceHolderActivity screen = AppHost.openPage(SafeFragment.class);

        View first = show(screen, "/file/alarm/a1/snap.png");
        assertTrue(await(() -> AppHost.middleColour(first) == 0xFFB04A2F));
        View second = show(screen, "/file/alarm/a2/snap.png");
        assertTrue(await(() -> AppHost.middleColour(second) == 0xFF2F6AB0));
    }

    /** The viewer, opened as the app opens it, shows a picture that comes in over several reads (progress below 100%). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theViewerShowsAPictureThatComesInSteps() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        byte[] picture = png(0xFF3FA05A, 1600, 900);
        assertTrue("more than one read of the download", picture.length > 4 * 1024);
        session.server.state().files.put("/file/alarm/a3/snap.png", picture);
        AppHost.openPage(SafeFragment.class);
        ContentItem photo = new ContentItem();
        photo.setUrl("http://" + session.server.host() + ":" + session.server.port() + "/file/alarm/a3/snap.png");

        PhotoLauncher.launchPhoto(photo);
        PhotoActivity viewer = AppHost.launch(AppHost.nextScreen());

        ImageDisplayView pages = viewer.findViewById(R.id.view_image_browse);
        assertTrue(await(() -> pages.getDisplayImageView() != null
                && AppHost.middleColour(pages.getDisplayImageView().findViewById(R.id.photo_view)) == 0xFF3FA05A));
    }
}

/*
 * Exercises ViewImage started with a poster's extras. Online, it fetches the image from the
 * gallery address served by the StandIn rule, shows it, and shares it as a content Uri; offline,
 * it shows only a message. openPoster builds the activity and then advances the main looper half a
 * second, since the loader starts only after that delay, so every test goes through it. signIn
 * runs before each test so the database holds a signed-in user.
 */
package pages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bitech.beryl.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

import computations.Connections;
import support.Screens;
import support.StandIn;

/** Job 15: ViewImage downloads image_url from the stand-in, or says it is offline. */
@RunWith(RobolectricTestRunner.class)
public class ViewImageTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Before
    public void signIn() {
        standIn.signedInWithData();
    }

    /** The extras EventViewed gives when its poster is tapped; the loader starts after 0.5 s. */
    private ViewImage openPoster() {
        Bundle b = new Bundle();
        b.putString("title", "Campus Jam Night");
        // The image URL joins the gallery address from Connections with the file name.
        b.putString("image_url", Connections.getGalleryAddress() + "campus_jam.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewImage.class).putExtras(b);
        ViewImage page = Robolectric.buildActivity(ViewImage.class, intent).setup().get();
        // Without this half second of looper time the loader would not start, and the image
        // container would never become visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return page;
    }

    @Test
    public void downloadsTheImageAndSharesIt() throws Exception {
        ViewImage page = openPoster();
        ImageView image = (ImageView) page.findViewById(R.id.loaded_image);
        Screens.until(() -> page.findViewById(R.id.loaded_image_container).getVisibility() == View.VISIBLE);
        // A width of 48 matches the served image, so the bitmap shown is the downloaded one.
        assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(View.GONE, page.findViewById(R.id.loading_image_container).getVisibility());
        // The server recorded no plain app-server paths, so only the gallery address was used.
        assertEquals("[]", standIn.server.plainAppServerPaths.toString());

        page.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        // The share action starts a chooser whose wrapped intent carries the image as a stream.
        Intent send = Screens.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // Reading the Uri back through the content resolver must decode to the same 48-pixel-wide
        // bitmap, so the shared file holds the full image.
        assertEquals(48, BitmapFactory.decodeStream(page.getContentResolver().openInputStream(stream)).getWidth());
    }

    @Test
    public void offlineSaysSo() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check report offline before the activity is
        // built.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ViewImage page = openPoster();
        assertEquals("You are currently offline.Please turn on wifi or mobile data to load this image",
                ((TextView) page.findViewById(R.id.response)).getText().toString());
    }
}

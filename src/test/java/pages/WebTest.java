/*
 * Runs Web with the extras of the first world story and checks what its WebView loads. Online, it
 * loads the story's link, steps to neighbouring links through previous and next, and shares via a
 * chooser. Offline, it loads an inline no-connection page instead of the link. loaded returns the
 * WebView shadow's last URL, so each assertion sees only the latest navigation.
 */
package pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.webkit.WebView;

import com.bitech.beryl.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import support.Screens;
import support.StandIn;

/** Job 11: a news card opens Web on the story's link; previous/next step through the feed; share; offline page. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    /**
     * These are the first and second links of the stored world feed, in feed order; next and
     * previous move between them.
     */
    private static final String STORY_1 = "http://feeds.bbci.co.uk/news/world/story-1.html";
    private static final String STORY_2 = "http://feeds.bbci.co.uk/news/world/story-2.html";

    @Rule
    public StandIn standIn = new StandIn();

    @Before
    public void signIn() {
        standIn.signedInWithData();
    }

    /** The extras NewsTileAdapter gives for the first card of the world feed. */
    private Web openFirstWorldStory() {
        // type picks the feed and position the index within it; previous and next step that index.
        Bundle bundle = new Bundle();
        bundle.putString("title", "Leaders meet for climate summit");
        bundle.putString("link", STORY_1);
        bundle.putString("summary", "");
        bundle.putString("type", "world");
        bundle.putInt("position", 0);
        bundle.putString("imageSrc", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Web.class).putExtras(bundle);
        return Robolectric.buildActivity(Web.class, intent).setup().get();
    }

    /**
     * Only loadUrl calls are recorded here, so the offline page, which goes through
     * loadDataWithBaseURL, leaves this null.
     */
    private static String loaded(Web web) {
        return shadowOf((WebView) web.findViewById(R.id.browser)).getLastLoadedUrl();
    }

    @Test
    public void storyLoadsStepsThroughFeedAndShares() {
        Web web = openFirstWorldStory();
        assertEquals(STORY_1, loaded(web));

        // At position 0, previous cannot step back, so Web shows a toast and keeps the current
        // URL.
        web.findViewById(R.id.previous).performClick();
        assertEquals("well this is the first of world news.Hit next to view more", ShadowToast.getTextOfLatestToast());
        // next raises the position to 1 and loads STORY_2; previous then returns to 0 and STORY_1.
        web.findViewById(R.id.next).performClick();
        assertEquals(STORY_2, loaded(web));
        web.findViewById(R.id.previous).performClick();
        assertEquals(STORY_1, loaded(web));

        web.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        // Sharing starts a chooser that wraps an ACTION_SEND with the title as subject and the
        // link inside the text.
        Intent chooser = Screens.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Leaders meet for climate summit", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(STORY_1));
    }

    @Test
    public void offlineShowsNoConnectionPage() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes Web treat the device as offline from the start.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Web web = openFirstWorldStory();
        WebView view = (WebView) web.findViewById(R.id.browser);
        // Offline, no URL is loaded at all.
        assertEquals(null, shadowOf(view).getLastLoadedUrl());
        // Taken as it is (loadData would end the page at its first '#', a colour code).
        String page = shadowOf(view).getLastLoadDataWithBaseURL().data;
        // The page names the failed link and offers a reload button.
        assertTrue(page, page.contains("No Connection") && page.contains(STORY_1) && page.contains("value='Reload Page'"));
    }
}

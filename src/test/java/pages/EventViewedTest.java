package pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bitech.beryl.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import computations.TimingFunctions;
import database.Manager;
import support.Screens;
import support.StandIn;

/** Job 9: an event's page, reached by a long press on a Music tile (Campus Jam Night, first of three). */
@RunWith(RobolectricTestRunner.class)
public class EventViewedTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * The EventViewed screen opened by openCampusJamNight and read by every test.
     */
    private EventViewed viewed;

    private void openCampusJamNight() {
        // Sign in must come first so MainRun and Events have events to list.
        standIn.signedInWithData();
        MainRun mainRun = Robolectric.buildActivity(MainRun.class).setup().get();
        shadowOf(mainRun).clickMenuItem(R.id.events);
        Events events = Screens.follow(Events.class);
        // Events adds its six tabs asynchronously; selecting one before they exist would fail.
        Screens.until(() -> events.getSupportActionBar().getTabCount() == 6);
        events.getSupportActionBar().selectTab(events.getSupportActionBar().getTabAt(2));
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so this
        // waits for the Music page fragment to be created.
        Screens.until(() -> events.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.events_pager + ":2") != null);
        RecyclerView music = (RecyclerView) events.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.events_pager + ":2").getView().findViewById(R.id.event_gallery);
        // A long press on the first Music tile opens EventViewed directly, with no summary dialog.
        music.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        viewed = Screens.follow(EventViewed.class);
    }

    private String screen() {
        // Every text under beryl_grid joined into one string, so checks can use contains on it.
        return Screens.texts(viewed.findViewById(R.id.beryl_grid));
    }

    private boolean starred(String eventUsername) {
        // A fresh Manager for each read, closed at once so no connection lingers between asserts.
        Manager manager = new Manager(RuntimeEnvironment.getApplication());
        boolean starred = manager.getStarredStatus(eventUsername);
        manager.closeManager();
        return starred;
    }

    @Test
    public void showsTheEventAndStepsThroughItsCategory() {
        openCampusJamNight();
        String texts = screen();
        assertTrue(texts, texts.contains("Campus Jam Night") && texts.contains("Great Hall")
                && texts.contains("GHc \n30.00") && texts.contains("in " + TimingFunctions.getDaysBetween(TimingFunctions.getTodaysDate(),
                        LocalDate.now().plusDays(5).toString()) + " day(s) time")
                && texts.contains("Campus Jam Night is being organized by Heartstring."));

        // At position 0, previous only shows a toast and the page stays on the first event.
        viewed.findViewById(R.id.previous).performClick();
        assertEquals("well this is the first of Musical events.Hit next to view more", ShadowToast.getTextOfLatestToast());
        viewed.findViewById(R.id.next).performClick();
        assertTrue(screen().contains("Acoustic Evening"));
        viewed.findViewById(R.id.next).performClick();
        assertTrue(screen().contains("Jazz on the Lawn"));
        // After the third event, next shows an end-of-category toast and does not wrap round.
        viewed.findViewById(R.id.next).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry, but this is the end of Musical events"));
        // Previous from the last event goes back one, to the second.
        viewed.findViewById(R.id.previous).performClick();
        assertTrue(screen().contains("Acoustic Evening"));
    }

    /** Day counts take a month as 30 days and a year as 365. */
    @Test
    public void countsTheDaysToEventsInOtherMonthsAndYears() throws Exception {
        LocalDate today = LocalDate.now();
        // The test relies on events index 2 being Campus Jam Night; its date becomes the last day
        // of next year.
        standIn.server.events.getJSONObject(2).put("start_date", (today.getYear() + 1) + "-12-31");
        // Index 4 is taken as the third Music event, the one shown after two nexts; its date
        // becomes the first day of this year.
        standIn.server.events.getJSONObject(4).put("start_date", today.getYear() + "-01-01");
        openCampusJamNight();
        // Days ahead are counted with 30-day months: on March 10 this gives 365 + 30 × 9 + 31 − 10
        // = 656.
        int ahead = 365 + 30 * (12 - today.getMonthValue()) + 31 - today.getDayOfMonth();
        assertTrue(screen(), screen().contains("in " + ahead + " day(s) time"));
        viewed.findViewById(R.id.next).performClick();
        viewed.findViewById(R.id.next).performClick();
        // Days past use the same rule: on March 10 this gives 30 × 2 + 10 − 1 = 69; only on
        // January 1 is it 0, which shows comes of today instead.
        int ago = 30 * (today.getMonthValue() - 1) + today.getDayOfMonth() - 1;
        assertTrue(screen(), screen().contains(ago == 0 ? "comes of today" : "happened " + ago + " days ago"));
    }

    @Test
    public void starThenUnstarStoresTheShownEvent() {
        openCampusJamNight();
        // One next moves to Acoustic Evening, so the star applies to the shown event, not the one
        // opened.
        viewed.findViewById(R.id.next).performClick();
        shadowOf(viewed).clickMenuItem(R.id.starred_status);
        assertEquals("You starred this", ShadowToast.getTextOfLatestToast());
        assertTrue(starred("acousticevening-8804"));
        shadowOf(viewed).clickMenuItem(R.id.starred_status);
        assertEquals("You unstarred this", ShadowToast.getTextOfLatestToast());
        assertFalse(starred("acousticevening-8804"));
        // The event that was opened stays unstarred, proving the menu works on the current event.
        assertFalse(starred("campusjam-8803"));
    }

    @Test
    public void shareOrganizerLinkAndPosterOpenTheirScreens() {
        openCampusJamNight();
        shadowOf(viewed).clickMenuItem(R.id.share);
        // Share starts a chooser that wraps the send intent in EXTRA_INTENT.
        Intent chooser = Screens.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text begins with the title and includes the price written as Ghc30.00, unlike
        // the GHc on screen.
        assertTrue(text, text.startsWith("Campus Jam Night") && text.contains("Ticket Price: Ghc30.00"));

        // The organizer link opens BusinessSelected with the organizer's username as
        // businessUsername.
        viewed.findViewById(R.id.organizer_link).performClick();
        Intent organizer = Screens.nextStarted();
        assertEquals(BusinessSelected.class.getName(), organizer.getComponent().getClassName());
        assertEquals("heartstring-6350", organizer.getStringExtra("businessUsername"));

        // Tapping the poster area opens ViewImage with the image URL as an extra.
        viewed.findViewById(R.id.image_holder).performClick();
        Intent poster = Screens.nextStarted();
        assertEquals(ViewImage.class.getName(), poster.getComponent().getClassName());
        assertTrue(poster.getStringExtra("image_url").endsWith("campus_jam.png"));
    }

    @Test
    public void offlineNextDropsThePreviousPoster() {
        openCampusJamNight();
        ImageView cover = (ImageView) viewed.findViewById(R.id.cover_art);
        // The poster loads asynchronously, so the test waits until the cover has a drawable before
        // going offline.
        Screens.until(() -> cover.getDrawable() != null);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the app sees being offline in this test.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        viewed.findViewById(R.id.next).performClick();
        assertTrue(screen().contains("Acoustic Evening"));
        // Offline, the next event's texts still show but the previous poster is cleared instead of
        // being left in place.
        assertNull(cover.getDrawable());
    }
}

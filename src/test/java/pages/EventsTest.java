package pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bitech.beryl.R;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.Screens;
import support.StandIn;

/** Jobs 7 and 8: the Events screen's six tabs over its pager, and the event tiles. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Set by openEvents and used by gallery, so openEvents must run before gallery.
     */
    private Events events;

    /** Opens Events as a user does, from the main screen's options menu, and lets its tabs come up. */
    private Events openEvents() {
        // Events is reached from MainRun's menu, so the same path a user takes is exercised.
        MainRun mainRun = Robolectric.buildActivity(MainRun.class).setup().get();
        shadowOf(mainRun).clickMenuItem(R.id.events);
        events = Screens.follow(Events.class);
        // Tabs are added asynchronously; tests would otherwise see fewer than six.
        Screens.until(() -> events.getSupportActionBar().getTabCount() == 6);
        return events;
    }

    private RecyclerView gallery(int position) {
        // A pager page's fragment exists only once the pager has created it, so this waits on
        // FragmentPagerAdapter's android:switcher:<pager id>:<position> tag.
        Screens.until(() -> events.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.events_pager + ":" + position) != null);
        View page = events.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.events_pager + ":" + position).getView();
        // Each page keeps its tiles in a RecyclerView with the id event_gallery.
        return (RecyclerView) page.findViewById(R.id.event_gallery);
    }

    @Test
    public void tabsMoveThePagerAndSwipesSelectTheTab() {
        standIn.signedInWithData();
        openEvents();
        ActionBar bar = events.getSupportActionBar();
        ViewPager pager = (ViewPager) events.findViewById(R.id.events_pager);
        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < bar.getTabCount(); i++) {
            tabs.append(bar.getTabAt(i).getText()).append(' ');
        }
        // Tab order fixes the position numbers used in every test: Music is 2, Parties 4, Others
        // 5.
        assertEquals("Trending Religious Music Educational Parties Others ", tabs.toString());

        bar.selectTab(bar.getTabAt(2));
        // Selecting a tab moves the pager, but not necessarily at once, so the test waits for it.
        Screens.until(() -> pager.getCurrentItem() == 2);
        assertEquals(3, gallery(2).getAdapter().getItemCount());
        assertTrue(Screens.texts(gallery(2)).contains("Campus Jam Night"));

        pager.setCurrentItem(5);
        // The other direction: moving the pager must also select the matching tab.
        Screens.until(() -> bar.getSelectedNavigationIndex() == 5);
        assertEquals(2, gallery(5).getAdapter().getItemCount()); // Sports and Comedy fall under Others
    }

    @Test
    public void tabWhoseCategoryHasNoEventsShowsAnEmptyGallery() throws Exception {
        // Copies every event except those of type Party, so the Parties tab has nothing to show.
        JSONArray withoutParties = new JSONArray();
        for (int i = 0; i < standIn.server.events.length(); i++) {
            if (!standIn.server.events.getJSONObject(i).getString("event_type").equals("Party")) {
                withoutParties.put(standIn.server.events.getJSONObject(i));
            }
        }
        // Replaced before sign in, so the data loaded never held a Party event.
        standIn.server.events = withoutParties;
        standIn.signedInWithData();
        openEvents();
        events.getSupportActionBar().selectTab(events.getSupportActionBar().getTabAt(4));
        RecyclerView parties = gallery(4);
        assertEquals(0, parties.getAdapter().getItemCount());
        // An empty category still shows its page; the gallery's parent stays visible with no
        // tiles.
        assertEquals(View.VISIBLE, ((View) parties.getParent()).getVisibility());
    }

    @Test
    public void tileTapShowsSummaryWhoseMoreOpensEventViewedAndLongPressOpensIt() {
        standIn.signedInWithData();
        openEvents();
        events.getSupportActionBar().selectTab(events.getSupportActionBar().getTabAt(2));
        RecyclerView music = gallery(2);

        // A plain tap on a tile opens a summary dialog rather than the event page.
        music.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog summary = ShadowDialog.getLatestDialog();
        String texts = Screens.texts(summary.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Campus Jam Night") && texts.contains("Great Hall") && texts.contains("GHc \n30.00"));
        summary.findViewById(R.id.more_event_button).performClick();
        // The more button closes the summary before opening the event page.
        assertTrue(!summary.isShowing());
        Intent more = Screens.nextStarted();
        assertEquals(EventViewed.class.getName(), more.getComponent().getClassName());
        assertEquals("campusjam-8803", more.getStringExtra("eventUsername"));
        // Music tiles pass Musical as eventType, the name EventViewed uses for the category.
        assertEquals("Musical", more.getStringExtra("eventType"));
        // position is the tile's index in its gallery, so EventViewed can step from there.
        assertEquals(0, more.getIntExtra("position", -1));

        // A long press on the second tile opens EventViewed directly with position 1.
        Screens.longPress(music.findViewHolderForAdapterPosition(1).itemView);
        // The latest dialog is still the earlier summary, proving the long press opened none.
        assertEquals(summary, ShadowDialog.getLatestDialog()); // lifting the finger shows no summary
        Intent longPress = Screens.nextStarted();
        assertEquals(EventViewed.class.getName(), longPress.getComponent().getClassName());
        assertEquals("acousticevening-8804", longPress.getStringExtra("eventUsername"));
        assertEquals(1, longPress.getIntExtra("position", -1));
    }
}

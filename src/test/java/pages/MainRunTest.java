/*
 * Exercises MainRun after a signed-in download: its toolbar icon list moves the pager between
 * pages and sets the action bar title, and its options menu either moves the pager or starts other
 * activities. The page helper finds each pager fragment by the "android:switcher:<pager
 * id>:<position>" tag format the support FragmentPagerAdapter uses. The items helper counts a
 * page's list through its adapter, so rows not yet laid out still count.
 */
package pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bitech.beryl.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import services.BerylGetMicroDataService;
import support.Screens;
import support.StandIn;

/** Job 6: the main screen's five pages, its toolbar icons and its options menu. */
@RunWith(RobolectricTestRunner.class)
public class MainRunTest {

    @Rule
    public StandIn standIn = new StandIn();

    private MainRun mainRun;

    /**
     * Returns the view of the pager fragment at a position; the fragment must already exist, since
     * getView is called straight on the lookup result.
     */
    private View page(int position) {
        return mainRun.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mainrun_pager + ":" + position).getView();
    }

    private int items(View page, int listId) {
        return ((RecyclerView) page.findViewById(listId)).getAdapter().getItemCount();
    }

    @Test
    public void toolbarIconsShowTheFivePagesOfStoredData() {
        standIn.signedInWithData();
        // the micro sync (started on each launch) brings today's messages of the default senders:
        // Beryl 2, Heartstring 1
        Robolectric.buildService(BerylGetMicroDataService.class, new Intent()).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification marks the end of the sync, so MainRun is built only after the messages
        // are stored.
        Screens.until(() -> shadowOf(notifications).size() > 0);

        mainRun = Robolectric.buildActivity(MainRun.class).setup().get();
        RecyclerView icons = (RecyclerView) mainRun.findViewById(R.id.toolbar_menu);
        ViewPager pager = (ViewPager) mainRun.findViewById(R.id.mainrun_pager);
        TextView unread = (TextView) icons.getChildAt(1).findViewById(R.id.item_sub_title);
        // The unread badge on the second icon sums the synced messages, 2 + 1 = 3, shown with a
        // space on each side.
        assertEquals(" +3 ", unread.getText().toString());

        String catchUp = Screens.texts(page(0));
        assertTrue(catchUp, catchUp.contains("Local") && catchUp.contains("Legon hosts national science fair"));
        // The catch-up page's news list must hold 6 * (1 + 5) = 36 adapter items.
        assertEquals(6 * (1 + 5), items(page(0), R.id.news_cards));

        icons.getChildAt(1).performClick();
        // The test waits for the pager to reach page 1 before reading the title and the folders.
        Screens.until(() -> pager.getCurrentItem() == 1);
        assertEquals("Interactions", mainRun.getSupportActionBar().getTitle());
        String folders = Screens.texts(page(1));
        assertTrue(folders, folders.contains("Beryl") && folders.contains("+2"));
        assertEquals(2, items(page(1), R.id.inbox_folders));

        icons.getChildAt(2).performClick();
        // A later page's fragment may not exist yet when its icon is clicked, so the test waits
        // for page 2's fragment before reading it.
        Screens.until(() -> page(2) != null);
        assertTrue(Screens.texts(page(2)).contains("Acoustic Evening"));
        assertEquals(6, items(page(2), R.id.event_gallery));

        icons.getChildAt(3).performClick();
        // The test also waits for the food list's adapter, because items() would fail on a list
        // that has none.
        Screens.until(() -> page(3) != null && ((RecyclerView) page(3).findViewById(R.id.food_services_list)).getAdapter() != null);
        assertEquals("Food", mainRun.getSupportActionBar().getTitle());
        assertTrue(Screens.texts(page(3)).contains("Papa's Pizza"));
        assertEquals(3, items(page(3), R.id.food_services_list));

        // The organizations menu item, not an icon, moves the pager to its last page, position 4.
        shadowOf(mainRun).clickMenuItem(R.id.organizations);
        Screens.until(() -> page(4) != null && ((RecyclerView) page(4).findViewById(R.id.business_directories_list)).getAdapter() != null);
        assertEquals(4, pager.getCurrentItem());
        assertEquals("Connections", mainRun.getSupportActionBar().getTitle());
        assertEquals(standIn.server.organizations.length(), items(page(4), R.id.business_directories_list));
    }

    @Test
    public void optionsMenuOpensTheOtherScreens() {
        standIn.signedInWithData();
        mainRun = Robolectric.buildActivity(MainRun.class).setup().get();
        ViewPager pager = (ViewPager) mainRun.findViewById(R.id.mainrun_pager);

        ((RecyclerView) mainRun.findViewById(R.id.toolbar_menu)).getChildAt(2).performClick();
        // Reload must leave the pager on the page chosen before it, here page 2.
        shadowOf(mainRun).clickMenuItem(R.id.reload);
        assertEquals(2, pager.getCurrentItem());

        shadowOf(mainRun).clickMenuItem(R.id.events);
        Intent events = Screens.nextStarted();
        assertEquals(Events.class.getName(), events.getComponent().getClassName());
        assertEquals("fromApp", events.getStringExtra("type"));
        shadowOf(mainRun).clickMenuItem(R.id.news);
        assertEquals(News.class.getName(), Screens.nextStarted().getComponent().getClassName());
        shadowOf(mainRun).clickMenuItem(R.id.help_and_settings);
        assertEquals(Settings.class.getName(), Screens.nextStarted().getComponent().getClassName());
        shadowOf(mainRun).clickMenuItem(R.id.company_sign_in);
        // The company sign-in item restarts MainRun rather than opening another screen.
        assertEquals(MainRun.class.getName(), Screens.nextStarted().getComponent().getClassName());

        shadowOf(mainRun).clickMenuItem(R.id.about);
        BusinessSelected about = Screens.follow(BusinessSelected.class);
        // About opens the business page of the app's own account, which the businessUsername extra
        // identifies.
        assertEquals("beryl", about.getIntent().getStringExtra("businessUsername"));
        String texts = Screens.texts(about.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Beryl"));
    }
}

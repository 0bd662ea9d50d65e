/*
 * Runs GetData's first download against the StandIn rule's server, then inspects what it left
 * behind: the user status and last-updated date in Manager's database, the organization, food menu
 * and branch rows, and the files in rss_feeds. Two tests change the server's data first, to show
 * that an empty event list with a missing feed still completes, and that a malformed event ends in
 * the connection alert without a crash.
 */
package pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import com.bitech.beryl.R;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import computations.TimingFunctions;
import database.Manager;
import support.Screens;
import support.StandIn;

/** Job 5: the first download fills the database and the feed files, then opens MainRun. */
@RunWith(RobolectricTestRunner.class)
public class GetDataTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void firstDownloadStoresEverythingAndOpensMainRun() throws Exception {
        standIn.signedInWithData();
        Application app = RuntimeEnvironment.getApplication();
        Manager manager = new Manager(app);
        assertEquals("user_available_and_got_data", manager.appHasUser());
        // The last-updated value must equal today's date as TimingFunctions formats it, so a
        // download stamps the day it ran.
        assertEquals(TimingFunctions.getTodaysDate(), manager.getLastUpdated());
        assertEquals(standIn.server.organizations.length(), manager.getEventOrganizationObjects("all", "").size());
        assertTrue(manager.getFoodMenuObjects("papaspizza-4410").size() > 0);
        assertTrue(manager.getBranchObjects("papaspizza-4410").size() > 0);
        manager.closeManager();
        File[] feeds = app.getDir("rss_feeds", 0).listFiles();
        assertEquals(6, feeds.length);
        // the app's server is asked over HTTPS only
        assertEquals("[]", standIn.server.plainAppServerPaths.toString());
    }

    @Test
    public void noEventsAndAFailedLastFeedStillStoreEverything() throws Exception {
        standIn.server.events = new JSONArray();
        // Removing this path makes one feed request fail; the test then expects the file named
        // learn to be stored empty while the directory still holds all six files.
        standIn.server.feeds.remove("/most-popular/feed/");

        standIn.signedInWithData();

        Application app = RuntimeEnvironment.getApplication();
        Manager manager = new Manager(app);
        assertEquals("user_available_and_got_data", manager.appHasUser());
        assertEquals(standIn.server.organizations.length(), manager.getEventOrganizationObjects("all", "").size());
        manager.closeManager();
        assertEquals(0, new File(app.getDir("rss_feeds", 0), "learn").length());
        assertEquals(6, app.getDir("rss_feeds", 0).listFiles().length);
    }

    @Test
    public void anEmptyTicketPriceFailsTheDownloadWithoutCrashing() throws Exception {
        // An empty ticket_price on the second event makes the download fail; the activity must
        // fall back to its try-again view and the connection-down alert.
        standIn.server.events.getJSONObject(1).put("ticket_price", "");

        GetData getData = Robolectric.buildActivity(GetData.class).setup().get();
        View tryAgain = getData.findViewById(R.id.try_again);
        // The failure is reported only after the download ends, so the test waits for the
        // try-again view before reading the alert.
        Screens.until(() -> tryAgain.getVisibility() == View.VISIBLE);

        assertEquals("oooo! seems like your internet connection is down.Please try again.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}

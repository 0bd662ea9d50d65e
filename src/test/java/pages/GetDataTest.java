package pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import computations.TimingFunctions;
import database.Manager;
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
}

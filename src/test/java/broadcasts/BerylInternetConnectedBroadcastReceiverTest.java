package broadcasts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import database.Manager;
import support.StandIn;

/** Job 21: back online, the micro sync starts, and once a day the full sync and the news refresh. */
@RunWith(RobolectricTestRunner.class)
public class BerylInternetConnectedBroadcastReceiverTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent connectivityChange() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void firstConnectionOfTheDayStartsAllThreeSyncs() {
        standIn.signedInWithData();
        Manager manager = new Manager(app);
        manager.insertLastUpdated("2000-01-01");
        manager.closeManager();

        assertEquals("services.BerylGetMicroDataService", connectivityChange().getComponent().getClassName());
        Intent data = shadowOf(app).getNextStartedService();
        assertEquals("services.BerylGetDataService", data.getComponent().getClassName());
        Intent news = shadowOf(app).getNextStartedService();
        assertEquals("services.BerylGetNewsService", news.getComponent().getClassName());
        assertTrue(news.getBooleanExtra("notify", false));
    }

    @Test
    public void alreadyUpdatedTodayStartsOnlyTheMicroSync() {
        standIn.signedInWithData();

        assertEquals("services.BerylGetMicroDataService", connectivityChange().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }
}

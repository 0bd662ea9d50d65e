/*
 * Checks IndexPage's routing: after the splash delay it starts FirstRun, GetData or MainRun
 * depending on the status stored in user_checker, and for a user with data it also starts the
 * micro-data service.
 */
package pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import database.Manager;
import support.Screens;

/** Job 1: the splash routes by the stored user status after 2 s. */
@RunWith(RobolectricTestRunner.class)
public class IndexPageTest {

    /**
     * Idles the main looper 1900 ms and asserts nothing has started, then idles 100 ms more, so
     * routing must happen at 2000 ms and not earlier; the started intent is only peeked, which
     * leaves it queued for Screens.follow.
     */
    private Intent routeAfterSplash() {
        Robolectric.buildActivity(IndexPage.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(null, Screens.nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    private void setStatus(String status) {
        Manager manager = new Manager(RuntimeEnvironment.getApplication());
        // Writes the status on every user_checker row directly, so each test picks its route
        // without running a download.
        manager.wdb.execSQL("UPDATE user_checker set status = ?", new Object[]{status});
        manager.closeManager();
    }

    @Test
    public void freshInstallShowsFirstRunWelcome() {
        assertEquals(FirstRun.class.getName(), routeAfterSplash().getComponent().getClassName());
        FirstRun firstRun = Screens.follow(FirstRun.class);
        String texts = Screens.texts(firstRun.findViewById(com.bitech.beryl.R.id.first_run_pager));
        assertTrue(texts, texts.contains("Welcome"));
    }

    @Test
    public void userWithoutDataGoesToGetData() {
        setStatus("user_available");
        assertEquals(GetData.class.getName(), routeAfterSplash().getComponent().getClassName());
    }

    @Test
    public void userWithDataGoesToMainRunAndStartsMicroSync() {
        setStatus("user_available_and_got_data");
        assertEquals(MainRun.class.getName(), routeAfterSplash().getComponent().getClassName());
        // The micro sync is checked through the class name of the started service, as a side
        // effect of routing to MainRun.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("services.BerylGetMicroDataService", service.getComponent().getClassName());
    }
}

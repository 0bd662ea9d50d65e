/*
 * A JUnit rule that starts the server before each test and stops it after, so each test gets
 * freshly loaded data. signedInWithData sets up a signed-in user: it writes the user through
 * Manager, makes the app's folders and runs GetData against the running server. It then checks
 * that GetData moved on to MainRun.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import database.Manager;
import objects.User;
import pages.GetData;
import standin.StandInServer;

/** A JUnit rule: the stand-in server runs, fresh, for each test. */
public class StandIn extends ExternalResource {

    public StandInServer server;

    @Override
    protected void before() {
        // Public so tests can read or change the server's data, such as orders or orderDelay,
        // while it runs.
        server = StandInServer.start();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** A signed-in user (stored with its folders, as sign in does) whose first download ran through GetData. */
    public void signedInWithData() {
        Application app = RuntimeEnvironment.getApplication();
        Manager manager = new Manager(app);
        manager.insertUserDetails(new User("Ama", "Mensah", "1999-04-12", "female", "amamensah",
                "ama.mensah@example.com", "secret123"));
        manager.halfWaythere();
        manager.closeManager();
        for (String folder : new String[]{"order_images", "cached_images", "rss_feeds"}) {
            // getDir creates each folder when it is missing.
            app.getDir(folder, 0);
        }
        Robolectric.buildActivity(GetData.class).setup();
        // GetData downloads on real threads, so the looper is idled until it starts its next
        // activity.
        Screens.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        if (!next.getComponent().getClassName().equals("pages.MainRun")) {
            throw new AssertionError("GetData did not open MainRun: " + next);
        }
        // Each call removes one recorded service start, so later checks see only services started
        // afterwards.
        while (shadowOf(app).getNextStartedService() != null) {
            // drop the services GetData started
        }
    }
}

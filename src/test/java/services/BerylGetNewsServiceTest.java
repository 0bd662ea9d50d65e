/*
 * Runs BerylGetNewsService with notify and checks three things: the feed files it writes to the
 * app's rss_feeds directory, the last-updated date, and the single notification. staleNews empties
 * that directory and stores a long-past date first, so a refresh is due and any file found
 * afterwards was written by this run. The feeds are compared with the StandIn server's feeds map
 * in iteration order, which must match NAMES.
 */
package services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import computations.TimingFunctions;
import database.Manager;
import pages.News;
import support.Background;
import support.StandIn;

/** Job 19: the news refresh stores the six feeds and, with notify, posts one headline that opens News. */
@RunWith(RobolectricTestRunner.class)
public class BerylGetNewsServiceTest {

    /**
     * These are the feed file names in tab order; an index into this array is also a
     * notification's newsPos.
     */
    private static final String[] NAMES = {"local", "business", "sports", "world", "tech", "learn"};

    @Rule
    public StandIn standIn = new StandIn();

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * getDir creates the directory if it is missing, so listFiles returns an array rather than
     * null.
     */
    private final File feedDir = app.getDir("rss_feeds", 0);

    /** A user with data whose feed files are gone and whose last update was long ago. */
    private void staleNews() {
        standIn.signedInWithData();
        for (File feed : feedDir.listFiles()) {
            feed.delete();
        }
        Manager manager = new Manager(app);
        // A long-past date makes the refresh due.
        manager.insertLastUpdated("2000-01-01");
        manager.closeManager();
    }

    private void refreshWithNotify() {
        Background background = new Background();
        Robolectric.buildService(BerylGetNewsService.class, new Intent(app, BerylGetNewsService.class).putExtra("notify", true))
                .create().startCommand(0, 1);
        background.finish();
    }

    private String lastUpdated() {
        Manager manager = new Manager(app);
        String date = manager.getLastUpdated();
        manager.closeManager();
        return date;
    }

    @Test
    public void refreshStoresFeedsAndNotifiesOneHeadlineOpeningNews() throws Exception {
        staleNews();

        refreshWithNotify();

        // Copying the map's values relies on their iteration order matching NAMES; for example,
        // index 3 must be the world feed.
        List<String> served = new ArrayList<>(standIn.server.feeds.values());
        for (int i = 0; i < NAMES.length; i++) {
            // Each stored file must equal the served text exactly.
            assertEquals(served.get(i), new String(Files.readAllBytes(new File(feedDir, NAMES[i]).toPath()), StandardCharsets.UTF_8));
        }
        assertEquals(TimingFunctions.getTodaysDate(), lastUpdated());

        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(News.class.getName(), opens.getComponent().getClassName());
        Bundle extras = opens.getExtras();
        assertEquals("fromNotification", extras.getString("origin"));
        // newsPos picks the feed (3 means world) and must agree with the type extra.
        int newsPos = extras.getInt("newsPos");
        assertEquals(NAMES[newsPos], extras.getString("type"));
        // Finds successive title and link pairs in the served feed. Calling find position + 1
        // times stops on the notified item; for example, position 1 stops on the second item.
        Matcher item = Pattern.compile("<item>\\s*<title>(.*?)</title>\\s*<link>(.*?)</link>").matcher(served.get(newsPos));
        for (int i = 0; i <= extras.getInt("position"); i++) {
            assertTrue(item.find());
        }
        assertEquals(item.group(1), extras.getString("title"));
        assertEquals(item.group(2), extras.getString("link"));
        assertEquals(item.group(1), shadowOf(notification).getContentTitle().toString());
    }

    @Test
    public void aFailedLastFeedStillStoresTheOthersAndNotifies() {
        staleNews();
        // Removing the last feed's path makes only that one request fail.
        standIn.server.feeds.remove("/most-popular/feed/");

        refreshWithNotify();

        // All six files exist even though one request failed, so one failure does not stop the
        // other feeds.
        assertEquals(6, feedDir.listFiles().length);
        assertEquals(TimingFunctions.getTodaysDate(), lastUpdated());
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void offlineNothingHappens() {
        staleNews();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        refreshWithNotify();

        // Offline, nothing is written and the date stays as staleNews left it.
        assertEquals(0, feedDir.listFiles().length);
        assertEquals("2000-01-01", lastUpdated());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}

/*
 * Runs BerylGetDataService against a server whose data differs from the stored copy, then checks
 * the database with count queries and reads the notification manager. changedServer must run
 * first: it signs in with data and then edits the server's lists. runSync starts the service and
 * finishes Background before the assertions read any table. The three tests share that setup and
 * differ only in the notify extra and one bad field.
 */
package services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import database.Manager;
import pages.MainRun;
import support.Background;
import support.StandIn;

/** Job 17: the full sync upserts by time, applies deletions and, with notify, posts "New Info". */
@RunWith(RobolectricTestRunner.class)
public class BerylGetDataServiceTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** A user with data, then on the server: two events renamed (one with a new time), an organization renamed
     *  with its old time, a new organization, two deletions. */
    private void changedServer() throws Exception {
        standIn.signedInWithData();
        standIn.server.events.getJSONObject(0).put("name", "Sunday Praise Night").put("time_updated", "2024-05-01 08:00:00");
        standIn.server.events.getJSONObject(1).put("name", "Renamed Vigil");
        standIn.server.organizations.getJSONObject(1).put("name", "Renamed Hub");
        // The copy is parsed from entry 0's JSON text, so it shares no object with that entry;
        // only name and username differ.
        standIn.server.organizations.put(new JSONObject(standIn.server.organizations.getJSONObject(0).toString())
                .put("name", "New Club").put("username", "newclub-7001"));
        // This entry leaves the served list and gets a deletions record below, so the sync must
        // drop its stored row.
        standIn.server.organizations.remove(3); // legonchapel-1102
        standIn.server.foodMenus.remove(2); // F103
        standIn.server.deletions.put(new JSONObject().put("type", "organizer").put("id", "legonchapel-1102"));
        standIn.server.deletions.put(new JSONObject().put("type", "food_menu").put("id", "F103"));
    }

    private void runSync(Intent intent) {
        // Background is created before the service starts and finished after, so the assertions
        // run once the service's work has completed.
        Background background = new Background();
        // startCommand receives no flags and start id 1.
        Robolectric.buildService(BerylGetDataService.class, intent).create().startCommand(0, 1);
        background.finish();
    }

    /**
     * Returns the first column of the first row, such as a count, using its own Manager and
     * closing both the cursor and the manager.
     */
    private int count(String sql) {
        Manager manager = new Manager(app);
        Cursor cursor = manager.rdb.rawQuery(sql, null);
        cursor.moveToNext();
        int n = cursor.getInt(0);
        cursor.close();
        manager.closeManager();
        return n;
    }

    @Test
    public void syncWithNotifyStoresChangesAppliesDeletionsAndNotifies() throws Exception {
        changedServer();

        runSync(new Intent(app, BerylGetDataService.class).putExtra("notify", true));

        // Event 0 had a new time, so its new name is stored; event 1 kept its time, so its old
        // name remains.
        assertEquals(1, count("select count(*) from events where event_username = 'praiseservice-8801' and name = 'Sunday Praise Night'"));
        assertEquals(1, count("select count(*) from events where event_username = 'eastervigil-8802' and name = 'Easter Vigil'"));
        // The organization renamed with its old time keeps its stored name, while the new club is
        // inserted.
        assertEquals(1, count("select count(*) from event_organizers where username = 'techhub-1933' and name = 'Tech Hub'"));
        assertEquals(1, count("select count(*) from event_organizers where username = 'newclub-7001' and name = 'New Club'"));
        assertEquals(0, count("select count(*) from event_organizers where username = 'legonchapel-1102'"));
        assertEquals(0, count("select count(*) from food_menus where food_id = 'F103'"));
        // Dropping F103 leaves that organization's other two menus in place.
        assertEquals(2, count("select count(*) from food_menus where organization_username = 'papaspizza-4410'"));

        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("New Info", shadowOf(notification).getContentTitle().toString());
        // The notification's PendingIntent opens MainRun.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainRun.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void syncWithoutNotifyStoresButPostsNoNotification() throws Exception {
        changedServer();

        runSync(new Intent(app, BerylGetDataService.class));

        assertEquals(1, count("select count(*) from event_organizers where username = 'newclub-7001'"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void anEmptyTicketPriceFailsTheSyncWithoutCrashing() throws Exception {
        changedServer();
        // An empty ticket price on the second event makes the sync stop part way through the
        // events.
        standIn.server.events.getJSONObject(1).put("ticket_price", "");

        runSync(new Intent(app, BerylGetDataService.class).putExtra("notify", true));

        // the event before it is stored, the later sections are not and no success is shown
        assertEquals(1, count("select count(*) from events where name = 'Sunday Praise Night'"));
        assertEquals(0, count("select count(*) from event_organizers where username = 'newclub-7001'"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}

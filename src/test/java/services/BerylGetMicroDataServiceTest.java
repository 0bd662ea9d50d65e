/*
 * Runs BerylGetMicroDataService and reads back the stored senders in send order, followed by the
 * stored last-updated date, as one string. Each test first rewinds or deletes the date in
 * messages_last_update through Manager's writable database. The service asks only for messages
 * after that date and then moves the date forward. runMicroSync wraps the start in Background, so
 * stored rows and notifications can be checked once it returns.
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

import java.time.LocalDate;

import computations.TimingFunctions;
import database.Manager;
import pages.MainRun;
import support.Background;
import support.StandIn;

/** Job 18: the micro sync stores new messages from starred and default senders and tells how many came. */
@RunWith(RobolectricTestRunner.class)
public class BerylGetMicroDataServiceTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private void runMicroSync() {
        Background background = new Background();
        Robolectric.buildService(BerylGetMicroDataService.class, new Intent(app, BerylGetMicroDataService.class))
                .create().startCommand(0, 1);
        background.finish();
    }

    /**
     * Builds a string like "a b | date": senders ordered by time_sent, a bar, then the date the
     * next sync starts from.
     */
    private String messagesAndDate() {
        Manager manager = new Manager(app);
        StringBuilder out = new StringBuilder();
        Cursor cursor = manager.rdb.rawQuery("select sender from messages order by time_sent", null);
        while (cursor.moveToNext()) {
            out.append(cursor.getString(0)).append(' ');
        }
        cursor.close();
        out.append("| ").append(manager.getLastMessagesUpdatedDate());
        manager.closeManager();
        return out.toString();
    }

    @Test
    public void storesMessagesFromStarredAndDefaultSendersSinceTheStoredDate() {
        standIn.signedInWithData();
        Manager manager = new Manager(app);
        // Setting the date to yesterday makes messages sent since then new, while older ones are
        // not fetched.
        manager.wdb.execSQL("update messages_last_update set last_updated = ?", new Object[]{LocalDate.now().minusDays(1).toString()});
        // Starring campusfm-2201 makes its message count as wanted; freshersparty-8808 is not
        // starred, so it stays out.
        manager.star("campusfm-2201", "campusfm-2201", "ama.mensah@example.com");
        manager.closeManager();

        runMicroSync();

        // not freshersparty-8808 (neither starred nor default), not the beryl message of 3 days ago
        String today = TimingFunctions.getTodaysDate();
        // After a complete run the date becomes today.
        assertEquals("techhub-1933 beryl beryl heartstring-6350 campusfm-2201 | " + today, messagesAndDate());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Welcome to Beryl", shadowOf(notification).getContentTitle().toString());
        // The text counts the five messages stored by this run.
        assertEquals("+5 new interact(s) from Beryl , ...", shadowOf(notification).getContentText().toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainRun.class.getName(), opens.getComponent().getClassName());

        // Clearing the notifications lets the second run show whether it posts anything.
        notifications.cancelAll();
        // A second run starting from today finds nothing new, so the rows are unchanged, nothing
        // is stored twice and no notification is posted.
        runMicroSync();

        assertEquals("techhub-1933 beryl beryl heartstring-6350 campusfm-2201 | " + today, messagesAndDate());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void aBadEventStillLoadsOrganizationsAndAnUnstoredMessageKeepsTheDate() throws Exception {
        standIn.signedInWithData();
        String yesterday = LocalDate.now().minusDays(1).toString();
        Manager manager = new Manager(app);
        manager.wdb.execSQL("update messages_last_update set last_updated = ?", new Object[]{yesterday});
        manager.closeManager();
        // A bad ticket price on the first event must not stop the organizations from loading.
        standIn.server.events.getJSONObject(0).put("ticket_price", "");
        standIn.server.organizations.put(new JSONObject(standIn.server.organizations.getJSONObject(0).toString())
                .put("name", "New Club").put("username", "newclub-7001"));
        standIn.server.messages.getJSONObject(1).remove("body"); // beryl's "Five tips for exam week"

        runMicroSync();

        // the other messages are stored, but the date stays, so the lost one is asked for again
        assertEquals("techhub-1933 beryl heartstring-6350 | " + yesterday, messagesAndDate());
        manager = new Manager(app);
        // The added organization is stored despite the failed event.
        assertTrue(manager.checkExistence("newclub-7001", "eventOrganizationObject").getExistenceStatus());
        manager.closeManager();
    }

    @Test
    public void anUnreadableDateSendsNothingAndDoesNotCrash() {
        standIn.signedInWithData();
        Manager manager = new Manager(app);
        // With no row there is no date to send, so the service must return without posting or
        // throwing.
        manager.wdb.execSQL("delete from messages_last_update");
        manager.closeManager();

        runMicroSync();

        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}

/*
 * Opens the Interactions screen by an explicit intent, once after a micro-data sync has stored
 * messages and once with none. After the sync, each shown folder row's heading and unread count
 * are collected and compared; without messages the content view is hidden and the empty header
 * text shows.
 */
package pages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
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

import java.util.LinkedHashMap;
import java.util.Map;

import services.BerylGetMicroDataService;
import support.Screens;
import support.StandIn;

/** Interactions started by intent: the message folders with their unread counts, or the empty text. */
@RunWith(RobolectricTestRunner.class)
public class InteractionsTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Builds the activity from an explicit intent naming Interactions, with no extras.
     */
    private static Interactions start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Interactions.class);
        return Robolectric.buildActivity(Interactions.class, intent).setup().get();
    }

    @Test
    public void showsTheFoldersOfSyncedMessagesWithTheirUnreadCounts() {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(BerylGetMicroDataService.class, new Intent(app, BerylGetMicroDataService.class))
                .create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The sync is started directly and awaited through its notification, so the folders are
        // stored before the activity reads them.
        Screens.until(() -> shadowOf(notifications).size() > 0);

        Interactions activity = start();
        RecyclerView folders = (RecyclerView) activity.findViewById(R.id.inbox_folders);
        Map<String, String> counts = new LinkedHashMap<>();
        // Only the rows the RecyclerView has laid out are read, keyed by folder heading with the
        // count text as the value.
        for (int i = 0; i < folders.getChildCount(); i++) {
            View row = folders.getChildAt(i);
            counts.put(((TextView) row.findViewById(R.id.heading)).getText().toString(),
                    ((TextView) row.findViewById(R.id.message_count)).getText().toString());
        }
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("Heartstring", "+1");
        expected.put("Beryl", "+2");
        // Map equality compares entries only, so this checks each folder's count (one unread for
        // one sender, two for the other) but not the order of the rows.
        assertEquals(expected, counts);
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void withoutMessagesTheEmptyTextShows() {
        Interactions activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.content).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
        assertEquals("You have no messages in your inbox", ((TextView) activity.findViewById(R.id.empty_header)).getText().toString());
    }
}

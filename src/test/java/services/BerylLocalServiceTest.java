/*
 * Starts BerylLocalService repeatedly and checks each notification against the organizations
 * stored for a signed-in user. Each start picks at random between an organization, whose
 * notification opens BusinessSelected, and a food service, which opens FoodMenu. The test loops
 * until it has seen both kinds. With no signed-in user nothing is stored, and no start may post
 * anything.
 */
package services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import database.Manager;
import objects.EventOrganizationObject;
import pages.BusinessSelected;
import pages.FoodMenu;
import support.StandIn;

/** Job 20: "of the moment" picks a stored organization or food service at random and notifies it. */
@RunWith(RobolectricTestRunner.class)
public class BerylLocalServiceTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Each call builds a new service instance and starts it once; the notification is read right
     * after it returns.
     */
    private void start() {
        Robolectric.buildService(BerylLocalService.class, new Intent(app, BerylLocalService.class)).create().startCommand(0, 1);
    }

    @Test
    public void notifiesAStoredOrganizationOrFoodService() {
        standIn.signedInWithData();
        Manager manager = new Manager(app);
        Map<String, String> stored = new HashMap<>();
        // Keys are usernames and values are "name|type", the form both branches compare the
        // notification against.
        for (EventOrganizationObject organization : manager.getEventOrganizationObjects("all", "")) {
            stored.put(organization.getUsername(), organization.getName() + "|" + organization.getType());
        }
        manager.closeManager();

        // the pick is random: start it until both kinds were notified (each start has a 1 in 2 chance)
        boolean organizationSeen = false;
        boolean foodServiceSeen = false;
        // With a one-in-two chance per start, sixty starts leave one kind unseen with a
        // probability of about 2 in 2 to the power 60. A failure therefore means a kind is never
        // picked.
        for (int run = 0; run < 60 && !(organizationSeen && foodServiceSeen); run++) {
            start();
            Notification notification = shadowOf(notifications).getAllNotifications().get(0);
            Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
            String title = shadowOf(notification).getContentTitle().toString();
            if (opens.getComponent().getClassName().equals(BusinessSelected.class.getName())) {
                String username = opens.getStringExtra("businessUsername");
                assertEquals(title, opens.getStringExtra("businessName"));
                // Organizations are matched on the name prefix alone, since their stored type
                // varies.
                assertTrue(stored.get(username).startsWith(title + "|"));
                organizationSeen = true;
            } else {
                assertEquals(FoodMenu.class.getName(), opens.getComponent().getClassName());
                String username = opens.getStringExtra("food_service_id");
                assertEquals(title, opens.getStringExtra("food_service_name"));
                // A food service must be stored with the type "Food Service".
                assertEquals(title + "|Food Service", stored.get(username));
                foodServiceSeen = true;
            }
        }
        assertTrue(organizationSeen && foodServiceSeen);
    }

    @Test
    public void withNoOrganizationsStoredPostsNothing() {
        // No user is signed in here, so nothing is stored, and none of the ten starts may post a
        // notification.
        for (int run = 0; run < 10; run++) {
            start();
        }
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}

package adaptors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bitech.beryl.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import database.Manager;
import objects.EventObject;
import objects.OrderObject;
import support.Screens;
import support.StandIn;

/** Job 23: ordering tickets from an EventAdapter row, hosted in a plain activity's ListView. */
@RunWith(RobolectricTestRunner.class)
public class EventAdapterTest {

    @Rule
    public StandIn standIn = new StandIn();

    private ArrayList<EventObject> events;

    /** The stored musical events in a ListView, posters loaded (if posters) as a host would; returns the order dialog of the first row (Campus Jam Night, GHc 30). */
    private Dialog openOrderDialog(boolean posters) {
        standIn.signedInWithData();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Manager manager = new Manager(activity);
        events = manager.getEventObjects("musical");
        manager.closeManager();
        ListView list = new ListView(activity);
        activity.setContentView(list);
        EventAdapter adapter = new EventAdapter(activity, events);
        list.setAdapter(adapter);
        for (EventObject event : events) {
            event.setCoverArtUrl(event.getPosterName());
            if (posters) {
                event.loadImage(adapter);
            }
        }
        Screens.until(() -> (!posters || events.get(0).getCoverArt() != null) && list.getChildCount() > 0);
        assertEquals("Campus Jam Night", events.get(0).getEventName());
        list.getChildAt(0).findViewById(R.id.event_order_button).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Opens a picker from the order dialog and taps one of its rows. */
    private static void pick(Dialog order, int field, int row) {
        order.findViewById(field).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView choices = picker.findViewById(R.id.dialog_listview);
        Screens.until(() -> choices.getChildCount() > row);
        shadowOf(choices).performItemClick(row);
        assertTrue(!picker.isShowing());
    }

    @Test
    public void orderIsBilledSentAndStoredWithItsPoster() throws Exception {
        Dialog order = openOrderDialog(true);
        assertEquals("Campus Jam Night", text(order, R.id.dialog_event_name));

        ((EditText) order.findViewById(R.id.number_of_tickets)).setText("3");
        assertEquals("GHc 90.00", text(order, R.id.tickets_amount));
        assertEquals("GHc 2.00", text(order, R.id.delivery_charge));
        assertEquals("GHc 92.0", text(order, R.id.total_amount));

        pick(order, R.id.delivery_location, 1);
        assertEquals("Akuaffo Hall", text(order, R.id.delivery_location));
        pick(order, R.id.delivery_time, 2);
        assertEquals("evening ( after 7pm )", text(order, R.id.delivery_time));
        ((EditText) order.findViewById(R.id.room_number)).setText("B12");

        order.findViewById(R.id.event_order_dialog_confirm_button).performClick();
        assertTrue(!order.isShowing());
        Screens.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("order sent.you can view your receipt at myOrders.", ShadowToast.getTextOfLatestToast());

        assertEquals(1, standIn.server.orders.length());
        JSONObject sent = standIn.server.orders.getJSONObject(0);
        assertEquals("amamensah", sent.getString("username"));
        assertEquals("campusjam-8803", sent.getString("event_username"));
        assertEquals("3", sent.getString("number_of_tickets"));
        assertEquals("92.0", sent.getString("total_amount"));

        Application app = RuntimeEnvironment.getApplication();
        Manager manager = new Manager(app);
        ArrayList<OrderObject> stored = manager.getOders();
        manager.closeManager();
        assertEquals(1, stored.size());
        OrderObject storedOrder = stored.get(0);
        assertEquals("Campus Jam Night", storedOrder.getEventInfo().getEventName());
        assertEquals("Akuaffo Hall", storedOrder.getUserOrderInfo().getDeliveryLocation());
        assertEquals("B12", storedOrder.getUserOrderInfo().getRoomNumber());
        assertEquals(3, storedOrder.geteventOrderTicketInfo().getNumberOfTickets());
        assertEquals(sent.getString("order_key"), storedOrder.getOrderResponse().getOrderKey());
        assertEquals("pending", storedOrder.getOrderResponse().getDeliveryStatus());

        File poster = new File(app.getDir("order_images", 0), Uri.encode("campus_jam.png"));
        assertTrue(poster.length() > 0);
    }

    @Test
    public void anOrderWhoseReplyIsSlowIsReportedAsSent() {
        Dialog order = openOrderDialog(true);
        standIn.server.orderDelay = 1500;
        ((EditText) order.findViewById(R.id.number_of_tickets)).setText("1");
        pick(order, R.id.delivery_location, 0);
        pick(order, R.id.delivery_time, 0);
        ((EditText) order.findViewById(R.id.room_number)).setText("B12");

        order.findViewById(R.id.event_order_dialog_confirm_button).performClick();
        Screens.until(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("order sent.you can view your receipt at myOrders.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, standIn.server.orders.length());
    }

    @Test
    public void clearedCountResetsTheBillAndAnEmptyFieldSendsNothing() {
        Dialog order = openOrderDialog(true);
        EditText count = order.findViewById(R.id.number_of_tickets);
        count.setText("2");
        count.setText("");
        assertEquals("GHc .00", text(order, R.id.tickets_amount));
        assertEquals("GHc .00", text(order, R.id.delivery_charge));

        count.setText("2");
        pick(order, R.id.delivery_location, 0);
        pick(order, R.id.delivery_time, 0);
        order.findViewById(R.id.event_order_dialog_confirm_button).performClick();

        assertEquals("All fields are required.Please fill the form and click confirm again", ShadowToast.getTextOfLatestToast());
        assertTrue(order.isShowing());
        assertEquals(0, standIn.server.orders.length());
    }

    @Test
    public void orderWhosePosterIsNotLoadedIsStillConfirmedAndStored() {
        Dialog order = openOrderDialog(false);
        ((EditText) order.findViewById(R.id.number_of_tickets)).setText("1");
        pick(order, R.id.delivery_location, 0);
        pick(order, R.id.delivery_time, 0);
        ((EditText) order.findViewById(R.id.room_number)).setText("B12");
        order.findViewById(R.id.event_order_dialog_confirm_button).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        Screens.until(() -> !progress.isShowing());

        assertEquals("order sent.you can view your receipt at myOrders.", ShadowToast.getTextOfLatestToast());
        Manager manager = new Manager(RuntimeEnvironment.getApplication());
        assertEquals(1, manager.getOders().size());
        manager.closeManager();
    }
}

/*
 * Checks MyOrders, which takes its title and icon from the request_details extra and lists orders
 * stored through Manager.insertOrders. Each test stores its orders before starting the activity. A
 * tapped row opens a receipt dialog whose fields come from the stored event, bill and delivery
 * details; with no orders, the empty message shows instead of rows.
 */
package pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bitech.beryl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import database.Manager;
import objects.EventObject;
import objects.EventOrderTicketObject;
import objects.OrderObject;
import objects.OrderResponse;
import objects.UserOrderInfo;

/** Job 24: MyOrders, started with request_details, lists the stored orders and shows a receipt. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

    private static MyOrders start() {
        // request_details is a two-element array: the action bar title, then a drawable id written
        // as a string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrders.class)
                .putExtra("request_details", new String[]{"My Orders", String.valueOf(R.drawable.default_pic)});
        return Robolectric.buildActivity(MyOrders.class, intent).setup().get();
    }

    /**
     * Stores one order with a fixed venue, message and delivery details; only the name, price,
     * ticket count, order time, key and status vary, and the delivery charge is always 2.00.
     */
    private static void storeOrder(String eventName, double price, int tickets, String timeOrdered, String key, String status) {
        EventObject event = new EventObject();
        event.setEventName(eventName);
        event.setEventVenue("Great Hall");
        event.setEventDate("2024-03-09");
        event.setEventTime("20:00:00");
        event.setEventMessage("Live bands and DJs all night long.");
        event.setEventTicketPrice(price);
        event.setPosterName(eventName + ".png");
        EventOrderTicketObject bill = new EventOrderTicketObject();
        bill.setTicketPrice(price);
        bill.setNumberOfTickets(tickets);
        bill.setDeliveryCharge(2.00);
        Manager manager = new Manager(RuntimeEnvironment.getApplication());
        manager.insertOrders(new OrderObject(new UserOrderInfo("amamensah", "Volta Hall", "B12", "evening ( after 7pm )"),
                event, bill, new OrderResponse("1", timeOrdered, key, status)));
        manager.closeManager();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsOrdersAndShowsTheReceiptOfATappedRow() {
        storeOrder("Jazz on the Lawn", 25.00, 1, "2024-03-01 09:15:00", "AAA111", "delivered");
        storeOrder("Campus Jam Night", 30.00, 3, "2024-03-05 14:30:00", "B7C9D2", "pending");
        MyOrders activity = start();
        assertEquals("My Orders", activity.getSupportActionBar().getTitle());

        ListView list = (ListView) activity.findViewById(R.id.my_orders_listview);
        // Rows are read from laid-out children; both orders are laid out, in the order they were
        // stored.
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals("Jazz on the Lawn", text(first, R.id.heading));
        assertEquals("delivered", text(first, R.id.order_status));
        View second = list.getChildAt(1);
        assertEquals("Campus Jam Night", text(second, R.id.heading));
        // The stored order time is reformatted for the row as abbreviated month, day and year,
        // then the hour and minute on a new line with GMT.
        assertEquals("sent on Mar 05, 2024\n@14:30 GMT", text(second, R.id.subheading));
        // A stored status of pending is shown as ordered, while delivered is shown unchanged.
        assertEquals("ordered", text(second, R.id.order_status));

        shadowOf(list).performItemClick(1);
        Dialog receipt = ShadowDialog.getLatestDialog();
        assertTrue(receipt.isShowing());
        View content = receipt.getWindow().getDecorView();
        assertEquals("Campus Jam Night", text(content, R.id.dialog_event_name));
        // The receipt formats the same time with "ordered on" and a space after the @.
        assertEquals("ordered on Mar 05, 2024\n@ 14:30 GMT", text(content, R.id.time_ordered));
        assertEquals("B7C9D2", text(content, R.id.order_key));
        assertEquals("3", text(content, R.id.number_of_tickets));
        // The ticket amount is price times tickets: 30.00 × 3 = 90.00.
        assertEquals("GHc 90.00", text(content, R.id.tickets_amount));
        assertEquals("GHc 2.00", text(content, R.id.delivery_charge));
        // The total adds the delivery charge, 90.00 + 2.00 = 92.0, shown with one decimal unlike
        // the other amounts.
        assertEquals("GHc 92.0", text(content, R.id.total_amount));
        assertEquals("Volta Hall", text(content, R.id.delivery_location));
        assertEquals("B12", text(content, R.id.room_number));

        receipt.findViewById(R.id.my_orders_order_dialog_close_button).performClick();
        assertTrue(!receipt.isShowing());
    }

    @Test
    public void withoutOrdersTheEmptyMessageShows() {
        MyOrders activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.my_orders_empty_message).getVisibility());
        assertEquals(0, ((ListView) activity.findViewById(R.id.my_orders_listview)).getCount());
    }
}

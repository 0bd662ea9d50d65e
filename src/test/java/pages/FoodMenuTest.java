package pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bitech.beryl.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import database.Manager;
import support.Screens;
import support.StandIn;

/** Job 13: a food service's menu, star, branches (tap = call, long press = SMS order) and info. */
@RunWith(RobolectricTestRunner.class)
public class FoodMenuTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Before
    public void signIn() {
        standIn.signedInWithData();
    }

    /** The extras FoodServiceCardAdapter gives when a Food card is tapped. */
    private FoodMenu open(String username, String name) {
        // The page reads food_service_id to load the menu and food_service_name for its texts.
        Bundle data = new Bundle();
        data.putString("food_service_id", username);
        data.putString("food_service_name", name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FoodMenu.class).putExtras(data);
        // setup runs create, start and resume, so loading has begun when the page is returned.
        return Robolectric.buildActivity(FoodMenu.class, intent).setup().get();
    }

    /** Opens the branches dialog from the menu and returns the row of the branch at location. */
    private View branchRow(FoodMenu page, String location) {
        // The call menu item opens the branches dialog, which becomes the latest dialog.
        page.onOptionsItemSelected(new RoboMenuItem(R.id.call));
        return row((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.number_list), location);
    }

    /** The row of a shown list whose texts contain text. */
    private static View row(RecyclerView list, String text) {
        // Unlike the lookup in the organization tests, this waits for rows first, since branches
        // and cards load asynchronously.
        Screens.until(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The failure message lists every text in the list, showing what was there instead.
        throw new AssertionError("no row with " + text + " in\n" + Screens.texts(list));
    }

    @Test
    public void menuStarAndInfo() {
        FoodMenu page = open("papaspizza-4410", "Papa's Pizza");
        RecyclerView list = (RecyclerView) page.findViewById(R.id.food_menu_list);
        Screens.until(() -> list.getChildCount() == 3);
        String menu = Screens.texts(list);
        assertTrue(menu, menu.contains("Pepperoni Pizza") && menu.contains("Four slices, GHc 12.00"));

        // The same star menu item as on organization pages, stored in the same local table read by
        // getStarredStatus.
        page.onOptionsItemSelected(new RoboMenuItem(R.id.starred_status));
        assertEquals("You starred this", ShadowToast.getTextOfLatestToast());
        Manager manager = new Manager(RuntimeEnvironment.getApplication());
        assertTrue(manager.getStarredStatus("papaspizza-4410"));
        manager.closeManager();

        // Info opens BusinessSelected, which shows the food service's profile text.
        page.onOptionsItemSelected(new RoboMenuItem(R.id.info));
        BusinessSelected info = Screens.follow(BusinessSelected.class);
        assertEquals("Fresh pizza delivered to every hall.", ((TextView) info.findViewById(R.id.profile)).getText().toString());
    }

    @Test
    public void starOnAFoodCardStaysWhenTheCardIsBoundAgain() {
        MainRun mainRun = Robolectric.buildActivity(MainRun.class).setup().get();
        ((ViewPager) mainRun.findViewById(R.id.mainrun_pager)).setCurrentItem(3);
        RecyclerView cards = (RecyclerView) mainRun.findViewById(R.id.food_services_list);
        row(cards, "Papa's Pizza").findViewById(R.id.star).performClick();
        // Rebinding makes the card read its star state again, as after scrolling off and back.
        Screens.rebind(cards);
        // A full grey star resource shows the stored star was used when the card was bound again.
        assertEquals(R.drawable.grey_star_full,
                shadowOf(row(cards, "Papa's Pizza").findViewById(R.id.star).getBackground()).getCreatedFromResId());
    }

    @Test
    public void serviceWithoutMenuSaysNotCreatedYet() {
        FoodMenu page = open("nightbites-6632", "Night Bites");
        // With no menu, the list screen is hidden and an empty header names the service.
        assertEquals(View.GONE, page.findViewById(R.id.got_data_screen).getVisibility());
        assertEquals("Night Bites has not created their menu yet",
                ((TextView) page.findViewById(R.id.empty_header)).getText().toString());
    }

    @Test
    public void branchTapConfirmsThenCalls() {
        // Tapping a branch row asks for confirmation before any call intent is started.
        branchRow(open("papaspizza-4410", "Papa's Pizza"), "Lagos Avenue, East Legon").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        Intent call = Screens.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call dials that branch's own number, taken from the tapped row.
        assertTrue(call.getData().toString(), call.getData().toString().endsWith("0244500601"));
    }

    @Test
    public void branchLongPressSendsOrderBySms() {
        // A long press on the same branch row opens the SMS order dialog instead of calling.
        Screens.longPress(branchRow(open("papaspizza-4410", "Papa's Pizza"), "Lagos Avenue, East Legon"));
        Dialog order = ShadowDialog.getLatestDialog();
        // The order dialog shows the order format expected from the user.
        assertEquals("Order format: pizza name, size, quantity, hall and room number",
                ((TextView) order.findViewById(R.id.order_format)).getText().toString());
        ((EditText) order.findViewById(R.id.message_content)).setText("Pepperoni Pizza, large, 1, Volta Hall room 12");
        // Send opens a confirmation; the positive button on the next line actually sends.
        order.findViewById(R.id.send).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();

        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("0244500601", sms.getDestinationAddress());
        // The SMS goes to the branch number, with two line breaks and a signature appended after
        // the typed order.
        assertEquals("Pepperoni Pizza, large, 1, Volta Hall room 12\n\nSent from Beryl App", sms.getText());
        assertEquals("Message has been sent successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serviceNotStoredStillOpensItsBranches() {
        // closedkitchen-0001 is not in the stored data, yet the branches dialog still opens and
        // shows the empty branches header.
        FoodMenu page = open("closedkitchen-0001", "Closed Kitchen");
        page.onOptionsItemSelected(new RoboMenuItem(R.id.call));
        assertEquals("Sorry,this organization has not placed contacts here yet",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.empty_header)).getText().toString());
    }
}

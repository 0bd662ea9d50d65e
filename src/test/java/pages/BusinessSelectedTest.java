package pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bitech.beryl.R;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import database.Manager;
import support.Screens;
import support.StandIn;

/** Job 12: the organization page: profile, star/unstar (menu and Connections card), share, branches and call. */
@RunWith(RobolectricTestRunner.class)
public class BusinessSelectedTest {

    @Rule
    public StandIn standIn = new StandIn();

    /** The extras EventOrganizationCardAdapter gives when a Connections card is tapped. */
    private BusinessSelected open(String username, String name) {
        // The page reads businessUsername to load the organization; businessName and colorPosition
        // are passed as a card would pass them.
        Bundle data = new Bundle();
        data.putString("businessUsername", username);
        data.putString("businessName", name);
        data.putInt("colorPosition", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessSelected.class).putExtras(data);
        // setup runs the whole create, start and resume sequence, so the page has begun loading
        // when it is returned.
        return Robolectric.buildActivity(BusinessSelected.class, intent).setup().get();
    }

    /**
     * Reads a TextView's current text as a plain String.
     */
    private static String text(BusinessSelected page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static boolean starred(String username) {
        // A new Manager is opened for every read and closed straight after, so no database handle
        // is left open between checks.
        Manager manager = new Manager(RuntimeEnvironment.getApplication());
        boolean starred = manager.getStarredStatus(username);
        manager.closeManager();
        return starred;
    }

    /** The row of a shown list whose texts contain text. */
    private static View row(RecyclerView list, String text) {
        // Only rows currently attached to the RecyclerView are searched, so the wanted row must be
        // on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The failure message lists every text in the list, showing what was there instead.
        throw new AssertionError("no row with " + text + " in\n" + Screens.texts(list));
    }

    @Test
    public void profileFromDatabaseAndShare() {
        // Signs in and seeds the local data the page reads its profile from.
        standIn.signedInWithData();
        BusinessSelected page = open("heartstring-6350", "Heartstring");
        assertEquals("Heartstring", text(page, R.id.name));
        assertEquals("Entertainment", text(page, R.id.type));
        assertEquals("Heartstring puts on music nights, jams and parties on campus.", text(page, R.id.profile));
        assertEquals("0244200300", text(page, R.id.call));
        assertEquals("bookings@heartstring.com", text(page, R.id.email_address));
        // Empty web and Twitter fields are shown as not available rather than blank.
        assertEquals("not available", text(page, R.id.web_address));
        assertEquals("not available", text(page, R.id.twitter_handle));

        // Calling the handler directly skips menu inflation and runs the share branch alone.
        page.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        // The started intent is a chooser; the real send intent is nested in its EXTRA_INTENT.
        Intent send = Screens.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Shared text starts with the name, a space, then two line breaks and a leading space
        // before the profile.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Heartstring \n\n Heartstring puts on music nights"));
    }

    @Test
    public void aboutOpensBerylsPage() {
        standIn.signedInWithData();
        // About lives in MainRun's menu, not on this page; it leads to BusinessSelected for Beryl
        // itself.
        MainRun mainRun = Robolectric.buildActivity(MainRun.class).setup().get();
        mainRun.onOptionsItemSelected(new RoboMenuItem(R.id.about));
        BusinessSelected page = Screens.follow(BusinessSelected.class);
        assertEquals("Beryl", text(page, R.id.name));
        assertEquals("hello@beryl.com", text(page, R.id.email_address));
    }

    @Test
    public void starFromMenuAndFromConnectionsCard() {
        standIn.signedInWithData();
        BusinessSelected page = open("techhub-1933", "Tech Hub");
        // Same menu item twice: the first press stars, the second unstars, both writing to the
        // local database.
        page.onOptionsItemSelected(new RoboMenuItem(R.id.starred_status));
        assertTrue(starred("techhub-1933"));
        page.onOptionsItemSelected(new RoboMenuItem(R.id.starred_status));
        assertEquals("You unstarred this", ShadowToast.getTextOfLatestToast());
        assertFalse(starred("techhub-1933"));

        MainRun mainRun = Robolectric.buildActivity(MainRun.class).setup().get();
        ((ViewPager) mainRun.findViewById(R.id.mainrun_pager)).setCurrentItem(4);
        RecyclerView cards = (RecyclerView) mainRun.findViewById(R.id.business_directories_list);
        // Cards load asynchronously, so the test waits for at least one row before searching.
        Screens.until(() -> cards.getChildCount() > 0);
        View card = row(cards, "Tech Hub");
        // The card's own star button stars the organization without opening the page.
        card.findViewById(R.id.star).performClick();
        assertTrue(starred("techhub-1933"));
        // scrolled off and back: the card is bound again and keeps its full star
        Screens.rebind(cards);
        card = row(cards, "Tech Hub");
        // getCreatedFromResId names the drawable resource the star's background came from, so a
        // full grey star proves the bound state came from the stored star.
        assertEquals(R.drawable.grey_star_full, shadowOf(card.findViewById(R.id.star).getBackground()).getCreatedFromResId());
        card.performClick();
        // Tapping the card body, not the star, starts BusinessSelected with the card's username.
        Intent next = Screens.nextStarted();
        assertEquals(BusinessSelected.class.getName(), next.getComponent().getClassName());
        assertEquals("techhub-1933", next.getStringExtra("businessUsername"));
    }

    @Test
    public void branchCallIsConfirmedThenDialled() {
        standIn.signedInWithData();
        BusinessSelected page = open("campusfm-2201", "Campus FM");
        // The call menu item opens a dialog listing the organization's branches.
        page.onOptionsItemSelected(new RoboMenuItem(R.id.call));
        Dialog branches = ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) branches.findViewById(R.id.number_list);
        // Branch rows arrive asynchronously, so the test waits before searching them.
        Screens.until(() -> list.getChildCount() > 0);
        row(list, "Sarbah Park, Legon").performClick();
        // Choosing a branch does not dial at once; it first shows a charge warning dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("This call is not free,data charges apply.Proceed?",
                ((TextView) confirm.findViewById(R.id.message)).getText().toString());
        confirm.findViewById(R.id.positive_button).performClick();
        Intent call = Screens.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call intent's data ends with that branch's number, so the dialled number comes from
        // the chosen row.
        assertTrue(call.getData().toString(), call.getData().toString().endsWith("0244400500"));
    }

    @Test
    public void organizationWithoutBranchesShowsEmptyState() {
        standIn.server.branches = new JSONArray();
        standIn.signedInWithData();
        BusinessSelected page = open("campusfm-2201", "Campus FM");
        page.onOptionsItemSelected(new RoboMenuItem(R.id.call));
        Dialog branches = ShadowDialog.getLatestDialog();
        // With no branches the dialog's content area is hidden and an empty header is shown in its
        // place.
        assertEquals(View.GONE, branches.findViewById(R.id.content).getVisibility());
        assertEquals("Sorry,this organization has not placed contacts here yet",
                ((TextView) branches.findViewById(R.id.empty_header)).getText().toString());
    }

    @Test
    public void organizationWithAnEmptyNameStillOpens() throws Exception {
        // The test relies on organizations index 2 being the Heartstring entry opened below.
        standIn.server.organizations.getJSONObject(2).put("name", "");
        standIn.signedInWithData();
        BusinessSelected page = open("heartstring-6350", "");
        // An empty name gives empty initials rather than a crash, and the rest of the profile
        // still loads.
        assertEquals("", text(page, R.id.company_initials));
        assertEquals("Entertainment", text(page, R.id.type));
    }

    @Test
    public void unknownOrganizationShowsAlert() {
        standIn.signedInWithData();
        open("nobody-0000", "Nobody");
        assertEquals("Sorry, the company's profile could not be loaded.Please try again ",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}

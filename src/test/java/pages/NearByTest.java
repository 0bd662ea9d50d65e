/*
 * Drives NearBy's nearby-places tool, with the device's last known location set on the network
 * provider and the places served by the StandIn rule's server. Each load runs behind a progress
 * dialog and fills the list in the map-tools dialog. The tests check which places fall within 700
 * m, how the search box filters them, the details and show-on-map actions of a row's popup menu,
 * and duplicate loads. They also check the alerts for no provider, no loaded places and no places
 * in range.
 */
package pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.bitech.beryl.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import support.Background;
import support.Screens;
import support.StandIn;

/** Job 22: places within 700 m of the device, their filter, details and markers. */
@RunWith(RobolectricTestRunner.class)
public class NearByTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Enables only the network provider and gives it a last known fix at the given coordinates;
     * the GPS provider is not touched.
     */
    private static void deviceAt(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    /** Taps the nearby menu item and waits for the load to end (its progress dialog closes). */
    private static Dialog openNearbyPlaces(NearBy nearBy) {
        nearBy.onOptionsItemSelected(new RoboMenuItem(R.id.nearby_places));
        Dialog progress = ShadowDialog.getLatestDialog();
        Screens.until(() -> !progress.isShowing());
        return nearBy.mapToolsDialog;
    }

    private static String alertText() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Joins the latest alert's title and message as "title: message", so one assertion covers
        // both.
        return shadowOf(alert).getTitle() + ": " + shadowOf(alert).getMessage();
    }

    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Each row is inflated from the adapter with no recycled view, so rows beyond the
            // laid-out ones are included; a null adapter yields an empty string.
            out.append(Screens.texts(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }

    @Test
    public void listsPlacesWithin700mFiltersThemAndShowsDetailsAndMarkers() {
        deviceAt(5.6510, -0.1870);
        NearBy nearBy = Robolectric.buildActivity(NearBy.class).setup().get();
        GoogleMap map = ((SupportMapFragment) nearBy.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        Marker here = map.getMarkers().get(0);
        assertEquals("I am here", here.getTitle());
        // The camera is centred on the device fix, within 1e-9 degrees.
        assertEquals(5.6510, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(-0.1870, map.getCameraPosition().target.longitude, 1e-9);

        Dialog tools = openNearbyPlaces(nearBy);
        assertTrue(tools.isShowing());
        ListView list = tools.findViewById(R.id.places_list);
        String rows = rows(list);
        // Campus Cafe's row comes first, with its type and its distance of 188.83 m, well inside
        // the 700 m limit.
        assertTrue(rows, rows.startsWith("Campus Cafe\ncafe\nJust 188.83 meters from here...\n"));
        for (String name : new String[]{"Students' Bank", "Hall Pharmacy", "Unity Chapel", "Night Market Restaurant", "Campus Post Office"}) {
            assertTrue(name, rows.contains(name + "\n"));
        }
        assertEquals(6, list.getAdapter().getCount()); // the library's type is not asked for; the supermarket is 3.5 km away

        EditText search = tools.findViewById(R.id.nearby_search_box);
        search.setText("Church");
        // The search matches a place's type and ignores case: Church finds the one place of type
        // church, Unity Chapel, at 419.03 m.
        assertEquals("Unity Chapel\nchurch\nJust 419.03 meters from here...\n", rows(list));
        search.setText("campus");
        // Searching campus leaves the two places with Campus in their names.
        assertEquals(2, list.getAdapter().getCount());

        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.overflow).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.view_details));
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Viewing details shows the details dialog and then another dialog on top of it, so the
        // details dialog is the second-latest; the test waits for the latest one to close before
        // reading the details.
        Dialog details = dialogs.get(dialogs.size() - 2);
        Screens.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Campus Cafe\nUniversity Road, Legon, Accra, Ghana\n030 250 0101\n",
                Screens.texts(details.getWindow().getDecorView()));

        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.show_on_map));
        // Show on map adds a second marker after the device's own, at the place's coordinates, and
        // confirms with a toast.
        Marker shown = map.getMarkers().get(1);
        assertEquals("Campus Cafe", shown.getTitle());
        assertEquals(5.6525, shown.getPosition().latitude, 1e-9);
        assertEquals("Campus Cafe has been shown on map.", ShadowToast.getTextOfLatestToast());

        // another place's details while the server is down: an error, not Campus Cafe's details
        standIn.server.stop();
        list.getAdapter().getView(1, null, list).findViewById(R.id.overflow).performClick();
        PopupMenu other = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(other).getOnMenuItemClickListener().onMenuItemClick(other.getMenu().findItem(R.id.view_details));
        Dialog progress = ShadowDialog.getLatestDialog();
        Screens.until(() -> !progress.isShowing());
        assertEquals("Places Error: Sorry error occured.", alertText());
    }

    @Test
    public void secondTapDuringTheFirstLoadListsEachPlaceOnce() {
        deviceAt(5.6510, -0.1870);
        NearBy nearBy = Robolectric.buildActivity(NearBy.class).setup().get();
        Background background = new Background();
        // The first load's progress dialog is cancelled and a second load is started before
        // Background.finish(); the list must still hold each of the six places only once.
        nearBy.onOptionsItemSelected(new RoboMenuItem(R.id.nearby_places));
        ShadowDialog.getLatestDialog().cancel();
        nearBy.onOptionsItemSelected(new RoboMenuItem(R.id.nearby_places));
        background.finish();
        assertEquals(6, ((ListView) nearBy.mapToolsDialog.findViewById(R.id.places_list)).getAdapter().getCount());
    }

    @Test
    public void noProviderEnabledGivesTheGpsAlert() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Robolectric.buildActivity(NearBy.class).setup();
        // With both location providers disabled, building the activity alone raises the GPS alert.
        assertEquals("GPS Status: Couldn't get location information. Please enable GPS", alertText());
    }

    @Test
    public void searchBeforeAnyPlaceLoadedSaysCantSearch() {
        deviceAt(5.6510, -0.1870);
        NearBy nearBy = Robolectric.buildActivity(NearBy.class).setup().get();
        // Stopping the server before the first load leaves no places, so typing in the search box
        // brings the Cant Search alert instead of filtering.
        standIn.server.stop();
        Dialog tools = openNearbyPlaces(nearBy);
        ((EditText) tools.findViewById(R.id.nearby_search_box)).setText("cafe");
        assertEquals("Cant Search: Beryl couldnt load nearby places,therefore search is impossible.Please click the green button to reload.", alertText());
    }

    @Test
    public void noPlacesWithin700mGivesNoPlacesFound() {
        // At latitude and longitude 0 no served place is within 700 m, so the load ends with the
        // no-places alert.
        deviceAt(0, 0);
        NearBy nearBy = Robolectric.buildActivity(NearBy.class).setup().get();
        openNearbyPlaces(nearBy);
        assertEquals("Near Places: Sorry no places found. Try to change the types of places", alertText());
    }
}

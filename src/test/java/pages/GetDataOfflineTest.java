/*
 * Checks GetData's offline path: with no active network, building the activity must show the
 * not-connected alert and a visible try-again view, and tapping that view must start GetData
 * again. The network is cleared before the activity is built, because the alert is read as soon as
 * setup() returns.
 */
package pages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import support.Screens;

/** Job 5, offline: GetData shows its alert and a try-again button that opens GetData again. */
@RunWith(RobolectricTestRunner.class)
public class GetDataOfflineTest {

    @Test
    public void offlineShowsTheAlertAndTryAgainReopensGetData() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is what makes the device count as offline here.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        GetData getData = Robolectric.buildActivity(GetData.class).setup().get();
        assertEquals("oooo,you are not connected to the internet.Please make sure your wifi or data is turned on and try again",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        View tryAgain = getData.findViewById(com.bitech.beryl.R.id.try_again);
        assertEquals(View.VISIBLE, tryAgain.getVisibility());
        tryAgain.performClick();
        // The restart shows up as the next started intent naming GetData itself, not some other
        // screen.
        assertEquals(GetData.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }
}

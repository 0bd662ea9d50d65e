/*
 * Checks the Settings screen reached from MainRun's options menu. The load-images checkbox writes
 * its state through Manager, so a new Settings instance reads it back. The two update buttons each
 * start their sync service with notify set. Started services come off the application shadow's
 * queue in order, so each click must stay paired with its getNextStartedService call.
 */
package pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;

import com.bitech.beryl.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import database.Manager;
import support.Screens;
import support.StandIn;

/** Job 16: Help & Settings from MainRun: the load-images toggle is stored; update data / news start their services. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void loadImagesToggleIsStoredAndUpdatesStartServices() {
        standIn.signedInWithData();
        Application app = RuntimeEnvironment.getApplication();
        MainRun mainRun = Robolectric.buildActivity(MainRun.class).setup().get();
        mainRun.onOptionsItemSelected(new RoboMenuItem(R.id.help_and_settings));
        Settings settings = Screens.follow(Settings.class);

        CheckBox loadImages = (CheckBox) settings.findViewById(R.id.load_images_checkbox);
        // The label reflects the stored state, and a fresh user starts with images off.
        assertEquals("load images is off", loadImages.getText().toString());
        loadImages.performClick();
        // A separate Manager reads the stored flag directly and is closed before another activity
        // opens the database.
        Manager manager = new Manager(app);
        assertTrue(manager.getLoadImageStatus());
        manager.closeManager();
        // A second, freshly built Settings proves the checked state comes from storage and not
        // from the first screen's view.
        Settings again = Robolectric.buildActivity(Settings.class).setup().get();
        CheckBox readBack = (CheckBox) again.findViewById(R.id.load_images_checkbox);
        assertTrue(readBack.isChecked());
        assertEquals("load images is on", readBack.getText().toString());

        settings.findViewById(R.id.update_data).performClick();
        // getNextStartedService takes the oldest queued service intent, so this is the data
        // service started by the click above.
        Intent data = shadowOf(app).getNextStartedService();
        assertEquals("services.BerylGetDataService", data.getComponent().getClassName());
        assertTrue(data.getBooleanExtra("notify", false));
        settings.findViewById(R.id.update_news).performClick();
        Intent news = shadowOf(app).getNextStartedService();
        assertEquals("services.BerylGetNewsService", news.getComponent().getClassName());
        assertTrue(news.getBooleanExtra("notify", false));
    }
}

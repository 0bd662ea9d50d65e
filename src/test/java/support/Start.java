/*
 * Runs the app from launch to its first routed screen against the server and prints that screen's
 * class and visible texts. The server runs for the whole launch and is stopped in finally, so its
 * ports are free again even when a step fails.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import pages.IndexPage;
import standin.StandInServer;

/**
 * The start command (see README): starts the stand-in server, launches IndexPage as Android
 * launches a launcher activity, lets the splash run its 2 s, and prints the screen it routes to.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Robolectric.buildActivity(IndexPage.class, launch).setup();
            // Advances the looper clock by 2 s without any real time passing, so the splash's
            // delayed step runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = Screens.nextStarted();
            // The named class is loaded and checked to be an Activity; any other class throws
            // ClassCastException here.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            // Runs work the activity posted during setup before its texts are read.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Screen: " + screen.getName());
            System.out.println(Screens.texts(activity.getWindow().getDecorView()));
        } finally {
            server.stop();
        }
    }
}

/*
 * Routes every AsyncTask onto one paused executor, so a test decides when background work runs;
 * create it before the app starts tasks.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Holds the AsyncTasks the app starts from now on, until finish() runs them and their onPostExecute. */
public class Background {

    private final PausedExecutorService executor = new PausedExecutorService();

    public Background() {
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    public void finish() {
        // Repeats because an onPostExecute run on the looper can start further tasks, which land
        // on the same executor.
        do {
            executor.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.hasQueuedTasks());
    }
}

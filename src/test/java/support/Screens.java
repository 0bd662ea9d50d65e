/*
 * Drives the app in tests as a user and the Android system would. until polls the main looper
 * while real background threads work. follow turns the last recorded start request into a created
 * activity. longPress and rebind push input or a data change through the looper. texts walks the
 * view tree into one text per line, for tests to compare or print. Nothing posted to the main
 * looper runs until one of these methods idles it.
 */
package support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helpers: wait on the main looper, follow started activities, read a screen's texts. */
public class Screens {

    /** Runs the main looper until the condition holds (AsyncTasks finish on real threads). */
    public static void until(BooleanSupplier condition) {
        // A 15 s wall-clock limit; idle does not advance the looper's own clock, so delayed
        // messages stay queued while waiting.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling before the check lets results that background threads posted back run before
            // the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static Intent nextStarted() {
        // Removes the intent from the application's record and gives null when no activity was
        // started, so each call returns a later start.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts, as Android would, the activity that the app asked for last; it must be cls. */
    public static <T extends Activity> T follow(Class<T> cls) {
        Intent intent = nextStarted();
        // When nothing was started, intent is null and this line throws NullPointerException
        // instead of failing the assertion.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A finger held on view past the long-press time, then lifted, as a user long-presses. */
    public static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advancing the looper clock by twice the timeout lets the view's posted long-press check
        // fire while the finger is still down. For example, a 500 ms timeout gives 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2L * ViewConfiguration.getLongPressTimeout()));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Binds a list's shown rows again, as when they scroll off and back or its data changes. */
    public static void rebind(RecyclerView list) {
        list.getAdapter().notifyDataSetChanged();
        // The 100 ms of looper time runs the layout pass the change requested, and that pass binds
        // the rows again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The texts of the shown TextViews (buttons and fields too) below view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden or gone view is skipped with all its children, even ones set visible
        // themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts leave no blank line; a field counts only its entered text, never its
            // hint.
            if (text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}

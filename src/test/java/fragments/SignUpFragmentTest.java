package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.bitech.beryl.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import database.Manager;
import objects.User;
import pages.FirstRun;
import pages.GetData;
import pages.IndexPage;
import support.Screens;
import support.StandIn;

/** Jobs 2-3: the sign up page of FirstRun. */
@RunWith(RobolectricTestRunner.class)
public class SignUpFragmentTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * The FirstRun screen reached from the splash, shared by the helpers and every test.
     */
    private FirstRun firstRun;

    /** The splash routes a fresh install to FirstRun; the user swipes to the third page, sign up. */
    @Before
    public void openSignUpPage() {
        Robolectric.buildActivity(IndexPage.class).setup();
        // Advancing the main looper by two seconds lets delayed work posted by IndexPage run, so
        // the next started activity exists when Screens.follow looks for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // From here on every lookup goes through this instance, so the splash activity itself is
        // never touched again.
        firstRun = Screens.follow(FirstRun.class);
        ((ViewPager) firstRun.findViewById(R.id.first_run_pager)).setCurrentItem(2, false);
        // Without this idle, the fragment behind page index 2 may not have its views yet and the
        // field lookups below would find nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly, with no key events, so only the values the submit handler later
     * reads matter.
     */
    private void type(int id, String text) {
        ((EditText) firstRun.findViewById(id)).setText(text);
    }

    /**
     * Always fills all four text fields, so a test that wants one bad value passes it here and
     * changes other fields later with type.
     */
    private void fill(String displayName, String email, String password, String confirm) {
        type(R.id.display_name, displayName);
        type(R.id.email, email);
        type(R.id.password, password);
        type(R.id.confirm_password, confirm);
    }

    private void submit() {
        // Clicking runs the page's checks synchronously; the idle then flushes anything the click
        // posted, such as a toast or the confirm dialog.
        firstRun.findViewById(R.id.first_run_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signUpStoresTheUserMakesTheFoldersAndOpensGetData() throws Exception {
        // Only this test sets first name, last name, date of birth and gender; the other tests
        // submit without them.
        type(R.id.firstname, "Yaw");
        type(R.id.lastname, "Asante");
        // Tapping the date field opens a date dialog, taken as the latest dialog on the next line.
        firstRun.findViewById(R.id.dob).performClick();
        Dialog dateDialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dateDialog.findViewById(R.id.date_picker)).updateDate(2000, 2, 15);
        dateDialog.findViewById(R.id.done).performClick();
        // DatePicker months count from zero, so updateDate(2000, 2, 15) is March and the field
        // reads 2000-03-15.
        assertEquals("2000-03-15", ((EditText) firstRun.findViewById(R.id.dob)).getText().toString());
        ((RadioGroup) firstRun.findViewById(R.id.gender)).getChildAt(0).performClick(); // Male
        fill("yawasante", "yaw.asante@example.org", "yawpass1", "yawpass1");
        submit();
        // A valid form opens a confirm dialog; nothing is sent until its positive button is
        // pressed.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.positive_button).performClick();

        // The upload runs off the main thread, so the test polls until some activity has been
        // started instead of checking at once.
        Screens.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(GetData.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertTrue(firstRun.isFinishing());
        JSONObject registered = standIn.server.users.getJSONObject(standIn.server.users.length() - 1);
        assertEquals("yaw.asante@example.org male", registered.getString("email") + " " + registered.getString("gender"));

        Application app = RuntimeEnvironment.getApplication();
        Manager manager = new Manager(app);
        User user = manager.getUserDetails();
        // appHasUser reports user_available only after the user row has been written locally.
        assertEquals("user_available", manager.appHasUser());
        // The manager is closed as soon as its reads are done, before the asserts on the User it
        // returned.
        manager.closeManager();
        assertEquals("Yaw Asante 2000-03-15 male yawasante yaw.asante@example.org",
                String.join(" ", user.getFirstName(), user.getLastName(), user.getDateOfBirth(),
                        user.getGender(), user.getUsername(), user.getEmail()));
        // The stored password must be three colon-separated fields, 10000 then 24 and 44 non-space
        // characters, so the typed yawpass1 itself never matches.
        assertTrue(user.getPassword(), user.getPassword().matches("10000:\\S{24}:\\S{44}"));
        // Each of these folders must exist as a directory under the app's data directory once sign
        // up succeeds.
        for (String folder : new String[]{"app_order_images", "app_cached_images", "app_rss_feeds"}) {
            assertTrue(folder, new File(app.getApplicationInfo().dataDir, folder).isDirectory());
        }
    }

    @Test
    public void shortDisplayNameGivesItsToastAndSendsNothing() {
        // Recorded before submitting so the test can prove that a failed check sends nothing to
        // the server.
        int usersBefore = standIn.server.users.length();
        // yaw is three characters, so the display name check fails before any other field is
        // looked at.
        fill("yaw", "yaw.asante@example.com", "yawpass1", "yawpass1");
        submit();
        assertEquals("Please your display name should have more than 6 characters", ShadowToast.getTextOfLatestToast());
        // No dialog at all means the flow stopped before the confirm step.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(usersBefore, standIn.server.users.length());
    }

    @Test
    public void fieldChecksRunInOrderAndShowOnlyTheFirstFailure() {
        // Email, password and confirm are all bad here, yet only the email message is expected:
        // checks stop at the first failure.
        fill("yawasante", "yaw.asante.example", "yaw", "other");
        submit();
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());
        // Fixing only the email makes the password check the first failure; yaw has three
        // characters, under the six required.
        type(R.id.email, "yaw.asante@example.com");
        submit();
        assertEquals("Password should have at least 6 characters", ShadowToast.getTextOfLatestToast());
        // With the password fixed, yawpass1 against other leaves only the confirm check failing.
        type(R.id.password, "yawpass1");
        submit();
        assertEquals("Password and Confirm password fields should have the same characters.", ShadowToast.getTextOfLatestToast());
        // Even after three submissions no confirm dialog has been shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void alreadyRegisteredEmailGivesTheToastAndStoresNothing() {
        fill("amamensah", "ama.mensah@example.com", "secret123", "secret123");
        submit();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        String failed = "Sorry,details could not be sent. Please try again";
        // The rejection arrives asynchronously, so the test waits for the failure toast rather
        // than checking it at once.
        Screens.until(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Screens.nextStarted());
        assertFalse(firstRun.isFinishing());
        Manager manager = new Manager(RuntimeEnvironment.getApplication());
        // No user was written locally, so appHasUser reports anything except user_available.
        assertFalse("user_available".equals(manager.appHasUser()));
        manager.closeManager();
    }
}

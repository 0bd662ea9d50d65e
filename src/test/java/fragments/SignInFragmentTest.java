package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.bitech.beryl.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import database.Manager;
import objects.User;
import pages.FirstRun;
import pages.GetData;
import pages.IndexPage;
import support.Screens;
import support.StandIn;

/** Job 4: the sign in page of FirstRun. */
@RunWith(RobolectricTestRunner.class)
public class SignInFragmentTest {

    @Rule
    public StandIn standIn = new StandIn();

    private FirstRun firstRun;

    /** The splash routes a fresh install to FirstRun; the user swipes to the second page, sign in. */
    @Before
    public void openSignInPage() {
        Robolectric.buildActivity(IndexPage.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        firstRun = Screens.follow(FirstRun.class);
        ((ViewPager) firstRun.findViewById(R.id.first_run_pager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void signIn(String email, String password) {
        ((EditText) firstRun.findViewById(R.id.sign_in_email)).setText(email);
        ((EditText) firstRun.findViewById(R.id.sign_in_password)).setText(password);
        firstRun.findViewById(R.id.sign_in_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void confirmAndAwaitToast(String toast) {
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        Screens.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Screens.nextStarted());
    }

    @Test
    public void signInStoresTheUserFromTheReplyAndOpensGetData() {
        signIn("ama.mensah@example.com", "secret123");
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();

        Screens.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(GetData.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertTrue(firstRun.isFinishing());
        Manager manager = new Manager(RuntimeEnvironment.getApplication());
        User user = manager.getUserDetails();
        assertEquals("user_available", manager.appHasUser());
        manager.closeManager();
        assertEquals("Ama Mensah 1999-04-12 female amamensah ama.mensah@example.com",
                String.join(" ", user.getFirstName(), user.getLastName(), user.getDateOfBirth(), user.getGender(),
                        user.getUsername(), user.getEmail()));
        // only a salted hash of the password is kept
        assertTrue(user.getPassword(), user.getPassword().matches("10000:\\S{24}:\\S{44}"));
    }

    @Test
    public void wrongPasswordGivesItsToast() {
        signIn("ama.mensah@example.com", "notherpass");
        confirmAndAwaitToast("Sorry,seems you entered the wrong password.Please try again");
    }

    @Test
    public void unknownEmailGivesItsToast() {
        signIn("nobody.here@example.org", "secret123");
        confirmAndAwaitToast("No such username exists.Please enter a registered username.If not please sign up.");
    }

    @Test
    public void unreachableServerGivesTheGeneralToast() {
        standIn.server.stop();
        signIn("ama.mensah@example.com", "secret123");
        confirmAndAwaitToast("Sorry,details could not be sent. Please try again");
    }

    @Test
    public void emailAndPasswordAreCheckedBeforeAnythingIsSent() {
        signIn("ama.mensah@example", "secret123");
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());
        signIn("ama.mensah@example.com", "short");
        assertEquals("Passwords usually contains 6 or more characters.Please enter a valid password", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}

package database;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import objects.User;

/** The local database that every job rests on. */
@RunWith(RobolectricTestRunner.class)
public class ManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aManagerStaysUsableWhenAnotherOneCloses() {
        Manager sync = new Manager(app);
        Manager screen = new Manager(app);
        screen.insertUserDetails(new User("Ama", "Mensah", "1999-04-12", "female", "amamensah",
                "ama.mensah@example.com", "secret123"));
        screen.closeManager();

        assertEquals("ama.mensah@example.com", sync.getUserDetails().getEmail());
        sync.closeManager();
    }
}

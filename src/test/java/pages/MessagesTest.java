/*
 * Follows a message from the inbox folders on MainRun to MessageList and then to Message, checking
 * the unread count in Manager's database at each step: three after the sync, two once one message
 * is opened. It also checks that the opened article loads its image, that tapping the image starts
 * ViewImage with that image's URL, and that an inbox with no synced messages shows the
 * no-interacts text.
 */
package pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bitech.beryl.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import database.Manager;
import services.BerylGetMicroDataService;
import support.Screens;
import support.StandIn;

/** Job 14: Interactions folders -> a sender's messages -> a message, stored as read; an article's image. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Reads the unread count through a Manager that is opened and closed for this one call.
     */
    private static int unread() {
        Manager manager = new Manager(RuntimeEnvironment.getApplication());
        int count = manager.getUnreadMessageCount();
        manager.closeManager();
        return count;
    }

    /** The row of a shown list whose texts contain text. */
    private static View row(RecyclerView list, String text) {
        // Waits for at least one laid-out row, then searches only laid-out rows; if none contains
        // the text, it fails and lists every shown text.
        Screens.until(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text + " in\n" + Screens.texts(list));
    }

    @Test
    public void folderMessagesAndArticleMarkedRead() {
        standIn.signedInWithData();
        // The micro sync, as IndexPage starts it, stores today's messages of the default senders.
        Robolectric.buildService(BerylGetMicroDataService.class, new Intent()).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits on its "+N new interact(s)" notification, not on the database: Manager's handles are
        // static, so a Manager opened and closed here meanwhile would close the sync's handles.
        Screens.until(() -> shadowOf(notifications).size() > 0);
        assertEquals(3, unread());

        MainRun mainRun = Robolectric.buildActivity(MainRun.class).setup().get();
        RecyclerView folders = (RecyclerView) mainRun.findViewById(R.id.inbox_folders);
        // This only checks that the other sender's folder is shown; the second folder's row is the
        // one opened.
        row(folders, "Heartstring");
        row(folders, "Beryl").performClick();

        MessageList messageList = Screens.follow(MessageList.class);
        // MessageList reuses the inbox_folders id for its message list, which must hold the
        // folder's two messages.
        RecyclerView messages = (RecyclerView) messageList.findViewById(R.id.inbox_folders);
        assertEquals(2, messages.getAdapter().getItemCount());
        // a folder logo arriving now rebinds the folders, which still show as folders
        Screens.rebind(folders);
        // Opening a folder does not clear its count: it still reads +2 after the rebind.
        assertEquals("+2", ((TextView) row(folders, "Beryl").findViewById(R.id.message_count)).getText().toString());
        row(messages, "Five tips for exam week").performClick();

        Message message = Screens.follow(Message.class);
        // Opening one message marks it read, taking the unread count from 3 to 2.
        assertEquals(2, unread());
        assertEquals("Five tips for exam week", ((TextView) message.findViewById(R.id.message_heading)).getText().toString());
        String timeSent = ((TextView) message.findViewById(R.id.time_sent)).getText().toString();
        assertTrue(timeSent, timeSent.startsWith("author : Beryl Team"));
        ImageView image = (ImageView) message.findViewById(R.id.article_image);
        // the stand-in's image is 48 px square, the placeholder 96
        Screens.until(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 48);

        message.findViewById(R.id.image_holder).performClick();
        Intent viewImage = Screens.nextStarted();
        assertEquals(ViewImage.class.getName(), viewImage.getComponent().getClassName());
        // The image URL passed to ViewImage must end in the article image's file name.
        assertTrue(viewImage.getStringExtra("image_url"), viewImage.getStringExtra("image_url").endsWith("/exam_tips.png"));
    }

    @Test
    public void emptyInboxSaysNoInteracts() {
        standIn.signedInWithData();
        // Without the micro sync there are no messages, so the pager's texts must include the
        // no-interacts text.
        MainRun mainRun = Robolectric.buildActivity(MainRun.class).setup().get();
        String texts = Screens.texts(mainRun.findViewById(R.id.mainrun_pager));
        assertTrue(texts, texts.contains("You have no interacts"));
    }
}

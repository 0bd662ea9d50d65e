/*
 * Drives the News activity under Robolectric twice: once reached from MainRun's menu, and once
 * started directly with a notification's extras. Both tests first advance the main looper one
 * second through tabsUp, because the tab bar and the notification jump exist only after that
 * delay. The cards helper then waits for the ViewPager's page fragment at a position and reads its
 * RecyclerView. Each test must set the shared news field before calling either helper.
 */
package pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;

import com.bitech.beryl.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import support.Screens;
import support.StandIn;

/** Job 10: the News screen's six tabs of stored feed items, and its start from a news notification. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Set by each test before tabsUp or cards runs; both helpers read it, so calling them first
     * would throw a NullPointerException.
     */
    private News news;

    /** News sets up its tabs (and the notification jump) 1 s after it is created. */
    private void tabsUp() {
        // Advancing the paused main looper by exactly one second runs the delayed setup, and
        // checking for six tabs right after proves it ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(6, news.getSupportActionBar().getTabCount());
    }

    /**
     * Returns the card list of the pager page at position, waiting first because a page's fragment
     * is attached asynchronously.
     */
    private RecyclerView cards(int position) {
        // The tag is built from the pager's view id and then the position, as a
        // FragmentPagerAdapter names its pages; for example, page 2 ends in ":2". The lookup
        // returns null until that page has been created.
        Screens.until(() -> news.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.news_pager + ":" + position) != null);
        return (RecyclerView) news.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.news_pager + ":" + position).getView().findViewById(R.id.news_cards);
    }

    @Test
    public void sixTabsShowTheStoredFeedsAndFollowThePager() {
        standIn.signedInWithData();
        MainRun mainRun = Robolectric.buildActivity(MainRun.class).setup().get();
        shadowOf(mainRun).clickMenuItem(R.id.news);
        news = Screens.follow(News.class);
        tabsUp();
        ActionBar bar = news.getSupportActionBar();
        ViewPager pager = (ViewPager) news.findViewById(R.id.news_pager);
        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < bar.getTabCount(); i++) {
            tabs.append(bar.getTabAt(i).getText()).append(' ');
        }
        // Each tab text is followed by a space, so the expected string ends with one.
        assertEquals("Local Business Sports World Tech Learn ", tabs.toString());

        // Selecting tab 2 must move the pager to item 2, which checks the sync from tab to pager.
        bar.selectTab(bar.getTabAt(2));
        Screens.until(() -> pager.getCurrentItem() == 2);
        String sports = Screens.texts(cards(2));
        assertTrue(sports, sports.contains("Sports") && sports.contains("Black Stars name squad for qualifiers"));
        // The adapter must report one row more than the five stored sports items.
        assertEquals(1 + 5, cards(2).getAdapter().getItemCount());

        // This checks the opposite direction: moving the pager to item 5 must select the last tab.
        pager.setCurrentItem(5);
        Screens.until(() -> bar.getSelectedNavigationIndex() == 5);
    }

    @Test
    public void fromANotificationItMovesToTheTabAndOpensTheStory() {
        standIn.signedInWithData();
        // the extras BerylGetNewsService puts on the notification's intent, for the second world story
        Bundle extras = new Bundle();
        // newsPos 3 picks the fourth tab and position 1 picks the second story within that feed;
        // the checks below read both back.
        extras.putInt("newsPos", 3);
        extras.putString("title", "Floods hit coastal towns");
        extras.putString("link", "http://feeds.bbci.co.uk/news/world/story-2.html");
        extras.putString("summary", "Heavy rain causes floods in several coastal towns, forcing thousands to move.");
        extras.putString("type", "world");
        extras.putInt("position", 1);
        extras.putString("imageSrc", "");
        extras.putString("origin", "fromNotification");
        news = Robolectric.buildActivity(News.class,
                new Intent(RuntimeEnvironment.getApplication(), News.class).putExtras(extras)).setup().get();
        tabsUp();

        // After tabsUp, News has moved both the pager and the tab to newsPos, and then opened Web
        // for the story given in the extras.
        assertEquals(3, ((ViewPager) news.findViewById(R.id.news_pager)).getCurrentItem());
        assertEquals(3, news.getSupportActionBar().getSelectedNavigationIndex());
        Web web = Screens.follow(Web.class);
        assertEquals("world", web.getIntent().getStringExtra("type"));
        assertEquals(1, web.getIntent().getIntExtra("position", -1));
        assertEquals("Floods hit coastal towns", web.getSupportActionBar().getTitle());
    }
}

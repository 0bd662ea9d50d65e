/*
 * Hosts the main screen: a ViewPager of pages from MainRunFragmentPagerAdapter and a toolbar menu
 * of four items drawn in a one-row grid by ToolBarMenuAdapter. The Interactions item's subtitle
 * holds the unread message count from Manager, recounted in onPause and onResume once the menu has
 * child views. Changing page recolors the toolbar menu and sets the action bar title. Static
 * fields are shared across MainRun instances; the static asyncTasks list is cancelled when a new
 * instance is created and before leaving for settings or another MainRun.
 */
package pages;

import adaptors.MainRunFragmentPagerAdapter;
import adaptors.ToolBarMenuAdapter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;

import com.bitech.beryl.R;

import computations.DesignAlgorithms;

import database.Manager;

import java.lang.reflect.Field;
import java.util.ArrayList;

import objects.DrawerListItem;

public class MainRun extends ActionBarActivity
{
   ViewPager mPager;
    private CharSequence mTitle;
    private CharSequence mDrawerTitle;
    /**
     * Static, so the names set in onCreate are shared by all instances; the page listener reads
     * them by page position.
     */
    private static String[] items;
    private String[] items_subtitle;
    private int[] item_images;
    public static ActionBar actionBar;
    /**
     * Page the reload menu item returns to; within this class it is only read.
     */
    public static int currentPageNumber=0;
    public static FragmentManager fragmentManager;
    public static boolean goingToIntent=false;
    public static boolean gotData=false;
    /**
     * Tasks to cancel when leaving; cancelTasks() cancels every task in it, and onCreate then
     * swaps in a new empty list.
     */
    public static ArrayList<AsyncTask> asyncTasks=new ArrayList<AsyncTask>();
    RecyclerView toolbarMenu;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Uses reflection to set ViewConfiguration's private sHasPermanentMenuKey to false, so the
     * action bar keeps its overflow menu even where a hardware menu key exists. Any reflection
     * failure, such as the field not existing, is printed and ignored.
     */
    private void getOverflowMenu() {

        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if(menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * cancel(true) lets each running task be interrupted; the list itself is left as is, and an
     * exception stops the loop and is only logged.
     */
    public static void cancelTasks()
    {
        try
        {
            for(AsyncTask task:asyncTasks)
            {
                task.cancel(true);
                Log.i("@ async cancelled","moved to a different page");

            }
        }catch (Exception e)
        {
            Log.e("error cancelling tasks",e.toString());
        }
    }




    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Index order must match item_images and the first four pager positions: index 1
        // "Interactions" pairs with megaphone_bw and page 1.
        items=new String[]{"CatchUp","Interactions","Upcoming Events","Food"};
        item_images=new int[]{R.drawable.running,R.drawable.megaphone_bw,R.drawable.event_bw,R.drawable.scooter_bw};
        goingToIntent=false;


        String[] actionBarTitle={"Beryl Lite"};
        getSupportActionBar().setTitle(actionBarTitle[0]);
        getSupportActionBar().setIcon(R.drawable.beryl);

        mTitle=mDrawerTitle=getTitle();

        // Tasks still listed from an earlier MainRun are cancelled before the list is replaced,
        // since the static list outlives that instance.
        cancelTasks();
        asyncTasks=new ArrayList<AsyncTask>();



        // The layout is set before any findViewById call below; the toolbar, menu and pager all
        // come from it.
        setContentView(R.layout.main_run_xml);

        ProgressDialog progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Please Wait");

        // fetch unread message count
        int count=0;
        final Manager manager=new Manager(getApplicationContext());
        try
        {

            // If counting throws, count stays 0 and the Interactions item shows "0".
            count=manager.getUnreadMessageCount();
        }
        catch (Exception e)
        {
            Log.i("count_error","could not count messages");
        }
        finally
        {
            //close the manager
            manager.closeManager();
        }

        //setup toolbar menu

        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        final ArrayList<DrawerListItem> drawerMenuItems=new ArrayList<DrawerListItem>();
        // Builds one item per name with an empty subtitle; only the item whose title matches
        // "interactions" ignoring case gets the count, so with 3 unread messages item 1 shows "3".
        for(int i=0;i<items.length;i++)
        {
            DrawerListItem listItem=new DrawerListItem();
            listItem.setItemTitle(items[i]);
            listItem.setItemSubTitle("");
            //set interactions value
            if(items[i].equalsIgnoreCase("interactions"))
            {
                listItem.setItemSubTitle(""+count);
            }
            listItem.setItemImage(item_images[i]);
            drawerMenuItems.add(listItem);
        }
        toolbarMenu=(RecyclerView)toolbar.findViewById(R.id.toolbar_menu);
        toolbarMenu.setHasFixedSize(true);
        // The span count equals the item count, 4, so all items sit in a single row.
        toolbarMenu.setLayoutManager(new GridLayoutManager(getApplicationContext(),items.length));


        FragmentManager fragmentManager=getSupportFragmentManager();

        // Built with the number 5 and this activity; the page listener below names positions 0 to
        // 3 from items, 4 as "Connections" and anything higher with a default title.
        MainRunFragmentPagerAdapter mAdapter=new MainRunFragmentPagerAdapter(fragmentManager,5,this);
        mPager=(ViewPager)findViewById(R.id.mainrun_pager);
        mPager.setAdapter(mAdapter);

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position)
            {
                // The toolbar recolors for every selected page, given the position and the menu
                // size of 4.
                ToolBarMenuAdapter.MyViewHolder.swapColors(position,drawerMenuItems.size(),toolbarMenu);
                // Example: position 2 sets "Upcoming Events", position 4 sets "Connections".
                if(position<4)
                {
                    getSupportActionBar().setTitle(items[position]);
                }
               else  if(position==4)
                {
                    getSupportActionBar().setTitle("Connections");
                }
                else
                {
                    getSupportActionBar().setTitle("Beryl");
                }



            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The adapter receives the menu items, its own RecyclerView, the action bar and the pager,
        // so it is built after the pager exists.
        ToolBarMenuAdapter toolBarMenuAdapter=new  ToolBarMenuAdapter(drawerMenuItems,toolbarMenu,getSupportActionBar(),mPager);
        toolbarMenu.setAdapter(toolBarMenuAdapter);


        // Runs last, after the action bar and layout are set up.
        getOverflowMenu();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.actionbar_menu,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {

            case R.id.reload:
                //go back to the current page
                mPager.setCurrentItem(currentPageNumber);
                break;

            case R.id.events:
                //go to the events page
                Intent events=new Intent(MainRun.this,Events.class);
                Bundle eventsBundle=new Bundle();
                // The "type" extra set to "fromApp" is passed to both Events and News.
                eventsBundle.putString("type","fromApp");
                events.putExtras(eventsBundle);
                startActivity(events);
                break;

            case R.id.news:
                //go to the news page
                Intent news=new Intent(MainRun.this,News.class);
                Bundle bundle=new Bundle();
                bundle.putString("type","fromApp");
                news.putExtras(bundle);
                startActivity(news);
                break;

            case R.id.help_and_settings:
                // Running tasks are cancelled before leaving for settings; the events and news
                // routes leave them running.
                cancelTasks();
                //go to the settings page
                Intent settings=new Intent(MainRun.this,Settings.class);
                startActivity(settings);
                break;

            case R.id.company_sign_in:
                cancelTasks();
                //open a new main run page

                Intent companySignIn=new Intent(MainRun.this,MainRun.class);
                // A new MainRun is stacked on this one; its onCreate cancels the shared tasks
                // again and starts a fresh list.
                startActivity(companySignIn);
                break;

                case R.id.about:
                //start business selected intent for beryl
                Intent businessSelected=new Intent(MainRun.this,BusinessSelected.class);
                Bundle data=new Bundle();
                data.putString("businessUsername","beryl");
                data.putString("businessName","Beryl");
                // colorPosition comes from DesignAlgorithms.generateRandomNumber(), so it can
                // differ on each open.
                data.putInt("colorPosition", DesignAlgorithms.generateRandomNumber());
                businessSelected.putExtras(data);
                startActivity(businessSelected);
                break;

            case R.id.organizations:
                getSupportActionBar().setTitle("Connections");
                // Page 4 is the "Connections" page, matching the title set here and in the page
                // listener.
                mPager.setCurrentItem(4);


        }
        // Returns false for every item, including the ones handled above.
        return false;
    }

    @Override
    public void setTitle(CharSequence title)
    {
        // Stores the title and pushes it to the support action bar, so setTitle calls show in the
        // toolbar.
        mTitle=title;
        getSupportActionBar().setTitle(mTitle);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // fetch unread message count
        int count=0;
        Manager manager=null;
        try
        {
            // Only runs once the toolbar menu has child views to update; otherwise no Manager is
            // opened and the subtitle set in onCreate stays.
            if (toolbarMenu.getChildCount() > 0)
            {
                manager = new Manager(getApplicationContext());
                count = manager.getUnreadMessageCount();

                //reset the count in the toolbar
                ToolBarMenuAdapter.MyViewHolder.reCountInteractions(count, toolbarMenu);
            }
        }
        catch (Exception e)
        {
            // A failed recount is only logged; the previous subtitle stays.
            Log.i("count_error","could not recount messages");
        }
        finally
        {
            //close the manager
            if (manager != null)
            {
                // Closed only if it was opened, which the null check tracks when the child-count
                // test skips the query.
                manager.closeManager();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // fetch unread message count
        int count=0;
        Manager manager=null;
        try
        {
            // Same recount as onPause, so the unread count shown is refreshed when the user comes
            // back from another screen.
            if (toolbarMenu.getChildCount() > 0)
            {
                manager = new Manager(getApplicationContext());
                count = manager.getUnreadMessageCount();

                //reset the count in the toolbar
                ToolBarMenuAdapter.MyViewHolder.reCountInteractions(count, toolbarMenu);
            }
        }
        catch (Exception e)
        {
            Log.i("count_error","could not recount messages");
        }
        finally
        {
            //close the manager
            if (manager != null)
            {
                manager.closeManager();
            }
        }
    }
}

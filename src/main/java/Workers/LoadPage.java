/*
 * Loads one navigation page into a given root view, choosing the page by the integer position
 * passed to LoadPage. getPage reads that position once per call and runs one branch. Position 0
 * fills a news grid, 1 runs LoadMessageFolders to list inbox folders, 3 and 4 start a PageLoader
 * whose completion listener fills a card list, and 5 builds a six-page events pager linked to
 * action bar tabs. Other positions leave the view untouched. Branches 0, 1, 3 and 4 reset the
 * action bar to standard navigation first, while 5 replaces its tabs on a later turn of the
 * message loop.
 */
package Workers;

import adaptors.CustomFragmentPagerAdapter;
import adaptors.EventOrganizationCardAdapter;
import adaptors.FoodServiceCardAdapter;
import adaptors.InboxListItemAdapter;
import adaptors.NewsTileAdapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bitech.beryl.R;

import computations.DesignAlgorithms;
import computations.LoadingAnimations;

import database.Manager;

import fragments.NewsPageFragment;

import java.util.ArrayList;

import listeners.PageLoaderListener;

import objects.EventOrganizationObject;
import objects.InboxListItem;
import objects.NewsTileItem;
import objects.ObjectUniverse;

import services.BerylGetNewsService;

import tasks.PageLoader;

/**
 * The constructor sets every field once, and getPage reads them later, partly from callbacks that
 * run after getPage has returned, such as the page-loader listeners and the posted tab setup.
 */
public class LoadPage {
    ActionBar actionBar;
    Context context;
    int position;
    final String[] pages = {"welcome","events","movies","plays"};
    View rootView;
    FragmentManager fragmentManager;

    public LoadPage(Context context,int position,View rootView,ActionBar actionBar,FragmentManager fragmentManager){
        this.context = context;
        this.position = position;
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Must be called on the thread that owns rootView, since every branch touches its views
     * directly. Branches 0 and 1 finish before returning, while branches 3, 4 and 5 finish in
     * callbacks.
     */
    public void getPage(){
        ConnectionDetector connectionDetector = new ConnectionDetector(context);
        // Connectivity is sampled once, before any branch, and the page-3 and page-4 listeners
        // capture this same value, so their images follow the state at this call, not the state
        // when loading finishes.
        final boolean isConnected = connectionDetector.isConnectingToInternet();
        if(position == 0) {
            // Like positions 1, 3 and 4, clears the event tabs that position 5 adds.
            actionBar.removeAllTabs();
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            //set up loading animation
            final ImageView loading_image = (ImageView) rootView.findViewById(R.id.loading_image);
            LoadingAnimations.startLoadingAnimation(loading_image);

            //try leading the news headlines
            ArrayList<NewsTileItem> newsTileItems = new ArrayList<NewsTileItem>();
            // If getHeadlines throws, newsTileItems stays the empty list created above, so the
            // page falls through to the no-data screen instead of failing.
            try {
                newsTileItems = NewsPageFragment.getHeadlines(context); //get news tile items
                for(NewsTileItem n:newsTileItems){
                    // Tiles typed "header" (matched case-insensitively) keep their type, and every
                    // other tile is retyped to "catchUpFeed" before it reaches the adapter.
                    if(!n.getType().equalsIgnoreCase("header"))
                        n.setType("catchUpFeed");
                }
            }catch(Exception e1){
                // The failure is only logged at info level, and the user sees the empty-state
                // screen below.
                Log.i("load news error", e1.toString());
            }

            //load the items in view
            NewsTileAdapter newsTileAdapter = new NewsTileAdapter(newsTileItems);
            DesignAlgorithms designAlgorithms = new DesignAlgorithms(context);
            RecyclerView newsCards = (RecyclerView) rootView.findViewById(R.id.news_cards);
            newsCards.setHasFixedSize(true);
            // Columns are the screen width divided by 300, rounded down: a width of 1080 gives 3
            // columns, as does any width from 900 to 1199.
            double numTiles = designAlgorithms.getScreenWidth() / 300;
            newsCards.setLayoutManager(new GridLayoutManager(context, (int) Math.floor(numTiles)));
            newsCards.setAdapter(newsTileAdapter);
            // The animation is stopped and the data screen shown before the emptiness check, and
            // the empty branch below hides that screen again.
            LoadingAnimations.stopLoadingAnimation(loading_image);
            final LinearLayout got_data_screen = (LinearLayout) rootView.findViewById(R.id.got_data_screen);
            got_data_screen.setVisibility(View.VISIBLE);

            //display no data screen if there are no items in tile
            if (newsTileItems.size() == 0) {
                TextView heading = (TextView) rootView.findViewById(R.id.no_data_heading);
                TextView subHeading = (TextView) rootView.findViewById(R.id.no_data_sub_heading);
                final Button reloadNews = (Button) rootView.findViewById(R.id.reload_news);

                heading.setTypeface(designAlgorithms.getOpenSansFontRegular());
                subHeading.setTypeface(designAlgorithms.getOpenSansFontRegular());

                heading.setText("Ooo seems like News has not been updated!");
                subHeading.setText("Click on the button below to reload the news.");

                // The button only starts the news service with "notify" set to true and shows a
                // toast. Nothing in this listener refreshes the grid.
                reloadNews.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent getNewsService = new Intent(context, BerylGetNewsService.class);
                            getNewsService.putExtra("notify", true);
                            context.startService(getNewsService);
                            Toast.makeText(context, "loading News.You can do other things whilst this loads,you will be alerted once it is done.", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            // A failure to start the service is only logged, with no message to
                            // the user.
                            Log.e("get data error", e.toString());

                        }
                    }
                });


                LinearLayout noDataScreen = (LinearLayout) rootView.findViewById(R.id.no_data_screen);

                got_data_screen.setVisibility(View.GONE);
                noDataScreen.setVisibility(View.VISIBLE);

            }
        }else if(position ==1){
            actionBar.removeAllTabs();
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            final ImageView loading_image = (ImageView) rootView.findViewById(R.id.loading_image);
            LoadingAnimations.startLoadingAnimation(loading_image);
            LoadingAnimations.startLoadingAnimation(loading_image);
            // LoadMessageFolders does all its work inside execute on this thread, so the folder
            // list and the stopped animation are in place when getPage returns. Its context comes
            // from rootView rather than the stored field.
            new LoadMessageFolders(rootView.getContext(),rootView,loading_image).execute(); //load the message folders
        }else if(position==3){
            actionBar.removeAllTabs();
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

            final ImageView loading_image = (ImageView) rootView.findViewById(R.id.loading_image);
            LoadingAnimations.startLoadingAnimation(loading_image);

            // The same ObjectUniverse is passed to the loader and read by the listener, so the
            // listener sees whatever the loader placed in it by the time it reports completion.
            final ObjectUniverse objectUniverse = new ObjectUniverse();
            PageLoader pageLoader = new PageLoader(context,0,objectUniverse,new PageLoaderListener() {
                @Override
                public void onPageLoadCompleteListener(Integer position) {
                    LoadingAnimations.stopLoadingAnimation(loading_image);
                    // The objects are copied into a new list, which is both handed to the adapter
                    // and walked for image loading.
                    ArrayList<EventOrganizationObject> eventOrganizationObjects = new ArrayList<EventOrganizationObject>(objectUniverse.getEventOrganizationObjects());
                    DesignAlgorithms designAlgorithms = new DesignAlgorithms(context);
                    RecyclerView food_services_list = (RecyclerView) rootView.findViewById(R.id.food_services_list);
                    food_services_list.setHasFixedSize(true);
                    food_services_list.setLayoutManager(new LinearLayoutManager(context));
                    FoodServiceCardAdapter foodServiceCardAdapter = new FoodServiceCardAdapter(eventOrganizationObjects);
                    food_services_list.setAdapter(foodServiceCardAdapter);
                    ((LinearLayout)rootView.findViewById(R.id.got_data_screen)).setVisibility(View.VISIBLE);
                    Manager manager = null;
                    try{
                        manager = new Manager(context);
                        // Images are requested only when the stored setting allows it and the
                        // device was connected when getPage ran. Each object's loadImage receives
                        // the adapter that shows it.
                        if(manager.getLoadImageStatus() && isConnected) {
                            for (EventOrganizationObject e : eventOrganizationObjects) {
                                e.loadImage(foodServiceCardAdapter);
                            }
                        }
                    }catch(Exception e){
                        Toast.makeText(context,"Sorry Beryl could not load images",Toast.LENGTH_LONG).show();
                    }finally{
                        // manager stays null if the Manager constructor throws, hence the check
                        // before closing. Any exception in this block, including from that
                        // constructor, ends in the toast rather than escaping the listener.
                        if(manager != null) manager.closeManager();
                    }
                }
            });
            // The page position, 3 here, goes to execute, while the constructor receives a fixed
            // 0.
            pageLoader.execute(position);
        }else if(position == 4){
            // Same flow as position 3, except that the objects go to the business directory list
            // through EventOrganizationCardAdapter.
            actionBar.removeAllTabs();
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

            final ImageView loading_image = (ImageView) rootView.findViewById(R.id.loading_image);
            LoadingAnimations.startLoadingAnimation(loading_image);

            final ObjectUniverse objectUniverse = new ObjectUniverse();
            PageLoader pageLoader = new PageLoader(context,0,objectUniverse,new PageLoaderListener() {
                @Override
                public void onPageLoadCompleteListener(Integer position) {
                    LoadingAnimations.stopLoadingAnimation(loading_image);
                    ArrayList<EventOrganizationObject> eventOrganizationObjects = new ArrayList<EventOrganizationObject>(objectUniverse.getEventOrganizationObjects());
                    DesignAlgorithms designAlgorithms = new DesignAlgorithms(context);
                    RecyclerView business_directories_list = (RecyclerView) rootView.findViewById(R.id.business_directories_list);
                    business_directories_list.setHasFixedSize(true);
                    business_directories_list.setLayoutManager(new LinearLayoutManager(context));
                    EventOrganizationCardAdapter eventOrganizationCardAdapter = new EventOrganizationCardAdapter(eventOrganizationObjects);
                    business_directories_list.setAdapter(eventOrganizationCardAdapter);
                    ((LinearLayout)rootView.findViewById(R.id.got_data_screen)).setVisibility(View.VISIBLE);
                    Manager manager = null;
                    try{
                        manager = new Manager(context);
                        if(manager.getLoadImageStatus() && isConnected) {
                            for (EventOrganizationObject e : eventOrganizationObjects) {
                                e.loadImage(eventOrganizationCardAdapter);
                            }
                        }
                    }catch(Exception e){
                        Toast.makeText(context,"Sorry Beryl could not load images",Toast.LENGTH_LONG).show();
                    }finally{
                        if(manager != null) manager.closeManager();
                    }
                }
            });
            // The page position, 4 here, goes to execute.
            pageLoader.execute(position);
        }else if(position == 5){
            // The adapter is built for 6 pages, matching the six tabs added below in the same
            // order, so tab index and page index line up.
            CustomFragmentPagerAdapter mAdapter = new CustomFragmentPagerAdapter(fragmentManager, 6, context);
            final ViewPager mPager = (ViewPager) rootView.findViewById(R.id.events_pager);
            mPager.setAdapter(mAdapter);


            // A zero delay still posts the runnable to the pager's message queue, so the tabs are
            // rebuilt after getPage returns rather than inline.
            mPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Clearing first keeps repeated visits to this page from stacking extra tabs.
                    actionBar.removeAllTabs();
                    ActionBar.TabListener tablistener = new ActionBar.TabListener() {
                        @Override
                        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
                            // This is the tab-to-page direction: selecting tab i moves the pager
                            // to page i.
                            mPager.setCurrentItem(tab.getPosition());
                        }

                        @Override
                        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

                        }

                        @Override
                        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

                        }
                    };
                    actionBar.addTab(actionBar.newTab().setText("Trending")
                            .setTabListener(tablistener));
                    actionBar.addTab(actionBar.newTab().setText("Religious")
                            .setTabListener(tablistener));
                    actionBar.addTab(actionBar.newTab().setText("Music")
                            .setTabListener(tablistener));
                    actionBar.addTab(actionBar.newTab().setText("Educational")
                            .setTabListener(tablistener));
                    actionBar.addTab(actionBar.newTab().setText("Parties")
                            .setTabListener(tablistener));
                    actionBar.addTab(actionBar.newTab().setText("Others")
                            .setTabListener(tablistener));
                    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

                    // This is the page-to-tab direction: swiping the pager selects the matching
                    // tab, which completes the two-way link with the tab listener. Setting it
                    // replaces any earlier listener on this pager.
                    mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {


                            // Here position is the new page index passed by the pager, not the
                            // LoadPage field.
                            actionBar.setSelectedNavigationItem(position);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                }
            }, 0);
        }
    }


    /**
     * Reads inbox folders from the local Manager store and shows them in the inbox_folders list,
     * an empty-state panel, or an alert on failure. execute runs in full on the calling thread.
     */
    public class LoadMessageFolders{
        Context context;
        View rootview;
        /**
         * Assigned only when getInboxFolders returns normally, and read afterwards only on that
         * success path.
         */
        ArrayList<InboxListItem> inboxListItems;
        ImageView loading_image,imageView;
        public LoadMessageFolders(Context context,View rootview,ImageView loading_image){
            this.context = context;
            this.rootview = rootview;
            this.loading_image = loading_image;
        }

        public void execute(){
            // This stays "false" unless getInboxFolders returns without throwing. The Manager is
            // closed either way.
            String success = "false";
            Manager folderManager = null;
            try{

                folderManager = new Manager(context);
                inboxListItems = folderManager.getInboxFolders();
                success = "true";
            }catch(Exception e){
                Log.e("could not load message ",e.toString());
            }finally{
                // The Manager is null here only if its constructor threw.
                if(folderManager != null) folderManager.closeManager();
            }

            // The animation is stopped on both the success and the failure path, before either is
            // handled.
            LoadingAnimations.stopLoadingAnimation(loading_image);
            if(success.equalsIgnoreCase("true")){
                RecyclerView inboxFolders = (RecyclerView) rootview.findViewById(R.id.inbox_folders);
                inboxFolders.setVisibility(View.VISIBLE);
                inboxFolders.setHasFixedSize(true);
                inboxFolders.setLayoutManager(new LinearLayoutManager(context));
                // The "folder" argument is passed to the adapter along with the items.
                InboxListItemAdapter inboxListItemAdapter = new InboxListItemAdapter(inboxListItems,"folder");
                inboxFolders.setAdapter(inboxListItemAdapter);

                //show the no interactions area
                if (inboxListItems.size() == 0) {
                    LinearLayout linearLayout = (LinearLayout) rootview.findViewById(R.id.content);
                    linearLayout.setVisibility(View.GONE);
                    TextView header = (TextView) rootview.findViewById(R.id.empty_header);
                    TextView sub = (TextView) rootview.findViewById(R.id.empty_sub);
                    DesignAlgorithms designAlgorithms = new DesignAlgorithms(context);
                    header.setTypeface(designAlgorithms.getOpenSansFontRegular());
                    sub.setTypeface(designAlgorithms.getOpenSansFontRegular());
                    header.setText("You have no interacts");
                    sub.setText("create a few connections to receive interacts from them");
                    LinearLayout empty = (LinearLayout) rootview.findViewById(R.id.empty);
                    empty.setVisibility(View.VISIBLE);
                }
                // Connectivity is checked again here, not taken from getPage. With no connection
                // no images are requested, and with a connection they still also require the
                // stored load-image setting.
                ConnectionDetector connectionDetector = new ConnectionDetector(context);
                boolean isConnected = connectionDetector.isConnectingToInternet();
                if(isConnected){
                    Manager manager = null;
                    try{
                        manager = new Manager(context);
                        if(manager.getLoadImageStatus()) {
                            for (InboxListItem e : inboxListItems) {
                                e.loadImage(inboxListItemAdapter);
                            }
                        }
                    }catch(Exception e){
                        // Any exception while reading the setting or requesting images ends in
                        // this toast. The folder list stays as already shown.
                        Toast.makeText(context,"Sorry Beryl could not load images",Toast.LENGTH_LONG).show();
                    }finally{
                        if(manager != null) manager.closeManager();
                    }
                }


            }else{
                // On failure only an alert with an empty title is shown, and the folder list and
                // empty panel keep their current visibility.
                AlertDialogManager alertDialogManager = new AlertDialogManager();
                alertDialogManager.showAlertDialog(context,"","Sorry,messages could not be loaded.Please click the reload button to reload the page.",false);
            }
        }
    }
}

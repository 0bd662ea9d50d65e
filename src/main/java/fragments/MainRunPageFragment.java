/*
 * Builds one of five main pages, chosen by the section index stored by loadPage: 0 news, 1 inbox
 * folders, 2 upcoming events, 3 food services, 4 business directory. The news, inbox and upcoming
 * pages read their data synchronously while the view is built. The food and directory pages start
 * a PageLoader and fill their lists in its completion listener. The event, organization and inbox
 * pages ask each item to load its image through the list's adapter, but only when the device is
 * online and the stored image setting allows it, opening and closing a Manager around that check.
 */
package fragments;

import Workers.AlertDialogManager;
import Workers.ConnectionDetector;

import adaptors.EventGalleryTileAdapter;
import adaptors.EventOrganizationCardAdapter;
import adaptors.FoodServiceCardAdapter;
import adaptors.InboxListItemAdapter;
import adaptors.NewsTileAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bitech.beryl.R;

import computations.DataPopulation;
import computations.DesignAlgorithms;
import computations.LoadingAnimations;

import database.Manager;

import java.util.ArrayList;

import listeners.PageLoaderListener;

import objects.EventGalleryTileObject;
import objects.EventOrganizationObject;
import objects.InboxListItem;
import objects.NewsTileItem;
import objects.ObjectUniverse;

import services.BerylGetNewsService;

import tasks.PageLoader;

public class MainRunPageFragment extends Fragment {


    /**
     * Same key as EventPageFragment uses, but the value is stored as given rather than minus one.
     */
    private static final String ARG_SECTION_NUMBER = "val";
    private ObjectUniverse eventData;
    int fragmentValue;


    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static MainRunPageFragment loadPage(int val) {
        MainRunPageFragment fragment = new MainRunPageFragment();
        Bundle args = new Bundle();
        // Stored unchanged, so val must already be a page index from 0 to 4.
        args.putInt(ARG_SECTION_NUMBER,val);
        fragment.setArguments(args);
        return fragment;
    }

    public MainRunPageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the news page, index 0, is built.
        fragmentValue = getArguments() != null ? getArguments().getInt(ARG_SECTION_NUMBER) : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        // The context is taken from container, so the fragment must be inflated into a parent
        // view; a null container throws here.
        final Context context = container.getContext();
        ConnectionDetector connectionDetector = new ConnectionDetector(context);
        // Connectivity is sampled once. The page-load listeners below read this value when they
        // run later, even if the connection has changed since.
        boolean isConnected = connectionDetector.isConnectingToInternet();


        //load news page
        if(fragmentValue == 0) {
            rootView = inflater.inflate(R.layout.fragment_news_xml, container, false);
//------------------------------animate the loading image----------------------------------------//
            final ImageView loading_image = (ImageView)rootView.findViewById(R.id.loading_image);
            LoadingAnimations.startLoadingAnimation(loading_image);
//---------------------------load the news---------------------------------------//
            ArrayList<NewsTileItem> newsTileItems = new ArrayList<>();
            try {
                // If getHeadlines throws, the list stays empty and the no-data screen is shown
                // below.
                newsTileItems = NewsPageFragment.getHeadlines(context);
                for (NewsTileItem n : newsTileItems) {
                    // Every item except headers is retyped to catchUpFeed. An item whose type is
                    // null makes equalsIgnoreCase throw; the catch only logs it, and the list
                    // keeps the items retyped up to that point.
                    if (!n.getType().equalsIgnoreCase("header")) {
                        n.setType("catchUpFeed");
                    }
                }
            } catch (Exception ex) {
                Log.i("load news error", ex.toString());
            }
            NewsTileAdapter newsTileAdapter = new NewsTileAdapter(newsTileItems);
            final DesignAlgorithms designAlgorithms = new DesignAlgorithms(context);
            RecyclerView newsCards = (RecyclerView) rootView.findViewById(R.id.news_cards);
            newsCards.setHasFixedSize(true);
            // One column per 300 units of screen width, rounded down: a width of 1080 gives 3
            // columns, and a width under 300 gives 0, which GridLayoutManager rejects.
            double numTiles = designAlgorithms.getScreenWidth() / 300;
            newsCards.setLayoutManager(new GridLayoutManager(context, (int) Math.floor(numTiles)));
            newsCards.setAdapter(newsTileAdapter);

//---------------------------create the news layout----------------------------------------------//
            LoadingAnimations.stopLoadingAnimation(loading_image);
            LinearLayout got_data_screen = (LinearLayout) rootView.findViewById(R.id.got_data_screen);
            got_data_screen.setVisibility(View.VISIBLE);
//----------------- if we did not load any data create a mesage that directs the user to reload------//
            if (newsTileItems.size() == 0) {
                final TextView heading = (TextView) rootView.findViewById(R.id.no_data_heading);
                TextView subHeading = (TextView) rootView.findViewById(R.id.no_data_sub_heading);
                Button reloadNews = (Button) rootView.findViewById(R.id.reload_news);
                heading.setTypeface(designAlgorithms.getOpenSansFontRegular());
                subHeading.setTypeface(designAlgorithms.getOpenSansFontRegular());
                heading.setText("Ooo seems like News has not been updated!");
                subHeading.setText("Click on the button below to reload the news.");
                // The button only starts BerylGetNewsService with "notify" set to true; this page
                // is not refreshed here. A failure to start the service is logged and no toast is
                // shown.
                reloadNews.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent getNewsService = new Intent(context, BerylGetNewsService.class);
                            getNewsService.putExtra("notify", true);
                            context.startService(getNewsService);
                            Toast.makeText(context, "loading News.You can do other things whilst this loads,you will be alerted once it is done.", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            Log.e("get data error", e.toString());
                        }
                    }
                });

                LinearLayout noDataScreen = (LinearLayout) rootView.findViewById(R.id.no_data_screen);
                // got_data_screen was made visible above, so it is hidden again here and only the
                // no-data screen remains.
                got_data_screen.setVisibility(View.GONE);
                noDataScreen.setVisibility(View.VISIBLE);


            }


        }else if(fragmentValue == 1){
            rootView = inflater.inflate(R.layout.inbox_xml,container,false);
            ImageView loading_image = (ImageView)rootView.findViewById(R.id.loading_image);
            LoadingAnimations.startLoadingAnimation(loading_image);
            LoadingAnimations.startLoadingAnimation(loading_image);
            // LoadMessageFolders is a plain inner class, not a background task, so execute runs at
            // once on this thread. The folder list is bound, or the error alert shown, before
            // onCreateView returns.
            new LoadMessageFolders(rootView.getContext(),rootView,loading_image).execute();


        }

        else if(fragmentValue == 2){
            //inflate the xml
            rootView = inflater.inflate(R.layout.fragment_upcoming, container, false);

            //load event page
            TextView upcoming_page_title = (TextView) rootView.findViewById(R.id.title);
            DesignAlgorithms designAlgorithms = new DesignAlgorithms(rootView.getContext());
            upcoming_page_title.setTypeface(designAlgorithms.getOpenSansFontRegular());
            upcoming_page_title.setText("Upcoming Events");

            ImageView loading_image = (ImageView)rootView.findViewById(R.id.loading_image);
            // Started and stopped straight away, so no animation stays visible while the upcoming
            // events are read.
            LoadingAnimations.startLoadingAnimation(loading_image);

            LoadingAnimations.stopLoadingAnimation(loading_image);

            /* ----------------load the events------------------------------*/
            ArrayList<EventGalleryTileObject> eventGalleryTileObjects = new ArrayList<EventGalleryTileObject>();
            EventGalleryTileObject eventGalleryTileObject = new EventGalleryTileObject();
            try{
                DataPopulation dataPopulation = new DataPopulation();
                // Reads the "upcoming" category from DataPopulation. If that throws, a toast is
                // shown and the grid is built from the empty list.
                eventGalleryTileObjects.addAll(new ArrayList<EventGalleryTileObject>(dataPopulation.populateEventGalleryTileObject(getActivity().getApplicationContext(), "upcoming")));
            }catch (Exception e){
                Toast.makeText(context, "Sorry,beryl coul not load upcoming events",Toast.LENGTH_LONG).show();

            }


            EventGalleryTileAdapter eventGalleryTileAdapter = new EventGalleryTileAdapter(eventGalleryTileObjects);
            RecyclerView event_gallery = (RecyclerView) rootView.findViewById(R.id.event_gallery);
            event_gallery.setHasFixedSize(true);
            double numTiles = designAlgorithms.getScreenWidth() / 300;
            event_gallery.setLayoutManager(new GridLayoutManager(context,(int) Math.floor(numTiles)));
            event_gallery.setAdapter(eventGalleryTileAdapter);
            LinearLayout got_data_screen = (LinearLayout)rootView.findViewById(R.id.got_data_screen);
            got_data_screen.setVisibility(View.VISIBLE);
            // Images are requested only when online and the stored setting allows it. The Manager
            // is closed in finally whatever happens, and any failure just shows a toast.
            if(isConnected){
                Manager manager = null;
                try {
                    manager = new Manager(getActivity().getApplicationContext());
                    if (manager.getLoadImageStatus()) {
                        for (EventGalleryTileObject o : eventGalleryTileObjects) {
                            o.loadImage(eventGalleryTileAdapter);
                        }
                    }
                }catch (Exception e){
                    Toast.makeText(getActivity().getApplicationContext(), "Sorry Beryl could not load images", Toast.LENGTH_LONG).show();
                }finally {
                    if (manager != null) manager.closeManager();
                }
            }

        }else if(fragmentValue ==3){
            rootView = inflater.inflate(R.layout.fragment_food_delivery_xml, container, false);
            final ImageView loading_image = (ImageView)rootView.findViewById(R.id.loading_image);
            LoadingAnimations.startLoadingAnimation(loading_image);
            final ObjectUniverse objectUniverse = new ObjectUniverse();
            // rootView is assigned more than once in this method, so the anonymous listener cannot
            // capture it; it uses this final copy instead.
            final View rootView1 = rootView;
            // The listener reads organizations from objectUniverse, the same instance given to
            // PageLoader, so it relies on PageLoader having filled it before calling back. The
            // animation keeps running until that callback arrives.
            PageLoader pageLoader = new PageLoader(context, 0, objectUniverse, new PageLoaderListener() {
                @Override
                public void onPageLoadCompleteListener(Integer result) {
                    LoadingAnimations.stopLoadingAnimation(loading_image);
                    ArrayList<EventOrganizationObject> eventOrganizationObjects = new ArrayList<EventOrganizationObject>(objectUniverse.getEventOrganizationObjects());
                    final DesignAlgorithms designAlgorithms = new DesignAlgorithms(context);



                    RecyclerView food_services_list = (RecyclerView) rootView1.findViewById(R.id.food_services_list);
                    food_services_list.setHasFixedSize(true);
                    food_services_list.setLayoutManager(new LinearLayoutManager(context));

                    FoodServiceCardAdapter foodServiceCardAdapter = new FoodServiceCardAdapter(eventOrganizationObjects);

                    food_services_list.setAdapter(foodServiceCardAdapter);


                    LinearLayout got_data_screen = (LinearLayout)rootView1.findViewById(R.id.got_data_screen);
                    got_data_screen.setVisibility(View.VISIBLE);
                    Manager manager = null;
                    try {
                        manager = new Manager(context);
                        // isConnected is the value taken when the view was built, not when loading
                        // finished.
                        if (manager.getLoadImageStatus() == true && isConnected == true) {
                            for (EventOrganizationObject o : eventOrganizationObjects) {
                                o.loadImage(foodServiceCardAdapter);
                            }
                        }
                    }catch (Exception e){
                        Toast.makeText(context, "Sorry Beryl could not load images",Toast.LENGTH_LONG).show();
                    }finally {
                        if (manager != null) manager.closeManager();
                    }
                }
            });
            // Passes 3, the food-services index, to the loader.
            pageLoader.execute(fragmentValue);



        }else if(fragmentValue ==4) {
            //load the layout
            rootView = inflater.inflate(R.layout.fragment_business_directory_xml, container, false);
            final ImageView loading_image = (ImageView) rootView.findViewById(R.id.loading_image);
            LoadingAnimations.startLoadingAnimation(loading_image);
            final ObjectUniverse objectUniverse = new ObjectUniverse();
            final View rootView1 = rootView;
            // Same flow as the food page, but it binds an EventOrganizationCardAdapter to
            // business_directories_list.
            PageLoader pageLoader = new PageLoader(context, 0, objectUniverse, new PageLoaderListener() {
                @Override
                public void onPageLoadCompleteListener(Integer result) {
                    LoadingAnimations.stopLoadingAnimation(loading_image);
                    ArrayList<EventOrganizationObject> eventOrganizationObjects = new ArrayList<EventOrganizationObject>(objectUniverse.getEventOrganizationObjects());
                    final DesignAlgorithms designAlgorithms = new DesignAlgorithms(context);
                    RecyclerView business_directories_list = (RecyclerView) rootView1.findViewById(R.id.business_directories_list);
                    business_directories_list.setHasFixedSize(true);
                    business_directories_list.setLayoutManager(new LinearLayoutManager(context));

                    EventOrganizationCardAdapter eventOrganizationCardAdapter = new EventOrganizationCardAdapter(eventOrganizationObjects);

                    business_directories_list.setAdapter(eventOrganizationCardAdapter);


                    LinearLayout got_data_screen = (LinearLayout) rootView1.findViewById(R.id.got_data_screen);
                    got_data_screen.setVisibility(View.VISIBLE);
                    Manager manager = null;
                    try {
                        manager = new Manager(context);
                        if (manager.getLoadImageStatus() == true && isConnected == true) {
                            for (EventOrganizationObject o : eventOrganizationObjects) {
                                o.loadImage(eventOrganizationCardAdapter);
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, "Sorry Beryl could not load images",Toast.LENGTH_LONG).show();
                    } finally {
                        if (manager != null) manager.closeManager();
                    }

                }
            });
            // Passes 4, the business-directory index, to the loader.
            pageLoader.execute(fragmentValue);

        }

        // Any fragmentValue outside 0 to 4 leaves rootView null, so the fragment shows no view.
        return rootView;
    }

    /**
     * Reads the inbox folders from Manager and lays them out in an already inflated inbox page.
     * All work happens synchronously in execute, which looks up its views inside rootview and so
     * must run only after that view is inflated.
     */
    public class LoadMessageFolders {
        Context context;
        ImageView imageView;
        /**
         * Null until getInboxFolders returns, and read only when the load succeeded.
         */
        ArrayList<InboxListItem> inboxListItems;

        View rootview;
        ImageView loading_image;

        public LoadMessageFolders(Context context, View rootview, ImageView loading_image) {
            this.context = context;
            this.rootview = rootview;
            this.loading_image = loading_image;
        }

        public void execute() {
            // Becomes "true" only after getInboxFolders returns. Any exception leaves it "false",
            // and the error dialog is shown instead of the list. The Manager is closed either way.
            String success = "false";
            Manager folderManager = null;
            try {
                folderManager = new Manager(context);
                this.inboxListItems = folderManager.getInboxFolders();
                success = "true";
            } catch (Exception ex) {
                Log.e("could not load message ", ex.toString());
            } finally {
                if (folderManager != null) folderManager.closeManager();
            }
            // Stopped before either outcome is shown, so the loading image does not stay on screen
            // after success or failure.
            LoadingAnimations.stopLoadingAnimation(loading_image);

            if (success.equalsIgnoreCase("true")) {

                RecyclerView inboxFolders = (RecyclerView) rootview.findViewById(R.id.inbox_folders);
                inboxFolders.setVisibility(View.VISIBLE);
                inboxFolders.setHasFixedSize(true);
                inboxFolders.setLayoutManager(new LinearLayoutManager(context));
                InboxListItemAdapter inboxListItemAdapter = new InboxListItemAdapter(inboxListItems, "folder");
                inboxFolders.setAdapter(inboxListItemAdapter);

                // An empty folder list keeps the adapter attached but hides the content layout and
                // shows the empty-state headings instead.
                if (inboxListItems.size() == 0) {
                    LinearLayout linearLayout = (LinearLayout) rootview.findViewById(R.id.content);
                    linearLayout.setVisibility(View.GONE);

                    TextView header = (TextView) rootview.findViewById(R.id.empty_header);
                    TextView sub = (TextView) rootview.findViewById(R.id.empty_sub);
                    final DesignAlgorithms designAlgorithms = new DesignAlgorithms(context);

                    header.setTypeface(designAlgorithms.getOpenSansFontRegular());
                    sub.setTypeface(designAlgorithms.getOpenSansFontRegular());

                    header.setText("You have no interacts");
                    sub.setText("create a few connections to receive interacts from them");

                    LinearLayout empty = (LinearLayout) rootview.findViewById(R.id.empty);
                    empty.setVisibility(View.VISIBLE);


                }

                // Connectivity is checked again here, independently of the check made in
                // onCreateView.
                ConnectionDetector connectionDetector = new ConnectionDetector(context);
                boolean isConnected = connectionDetector.isConnectingToInternet();


                if (isConnected == true) {
                    Manager manager = null;
                    try {
                        manager = new Manager(context);
                        // Each folder receives the adapter that displays it. The Manager is closed
                        // in finally, and any exception only shows a toast.
                        if (manager.getLoadImageStatus() == true) {
                            for (InboxListItem o : inboxListItems) {
                                o.loadImage(inboxListItemAdapter);
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, "Sorry Beryl could not load images",Toast.LENGTH_LONG).show();
                    } finally {
                        if (manager != null) manager.closeManager();
                    }
                }
            }

            else{
                // On failure no list is bound, and only an alert with an empty title and a reload
                // hint is shown.
                AlertDialogManager alertDialogManager = new AlertDialogManager();
                alertDialogManager.showAlertDialog(context, "", "Sorry,messages could not be loaded.Please click the reload button to reload the page.", false);
            }
        }
    }


}

/*
 * Builds the news screens from RSS feeds already stored on the device. Four parallel static arrays
 * describe six categories, and one index into all of them yields a header tile. Each fragment
 * shows one category, chosen by the index passed to loadPage and read back in onCreate.
 * onCreateView puts that category's header tile ahead of the items parsed from its stored feed and
 * shows them in a grid. When the device is online and the stored setting allows, it then asks each
 * tile to load its image. The static getHeadlines joins all six categories into one list.
 */
package fragments;

import Workers.ConnectionDetector;

import adaptors.NewsTileAdapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bitech.beryl.R;

import computations.Connections;
import computations.DesignAlgorithms;
import computations.LoadingAnimations;
import computations.RSSAlgorithms;

import database.Manager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import objects.NewsTileItem;

public class NewsPageFragment extends Fragment{

    /**
     * The four arrays are parallel, and so are the six carpet colours built in getHeadlines and
     * getHeadlineTile: index i in each describes the same category, so all must keep the same
     * length and order. This array holds the names handed to the feed store and the parser.
     */
    public static String[] newsCategories = {"local", "business", "sports", "world", "tech", "learn"};
    public static String[] newsTabs = {"Local", "Business", "Sports", "World", "Tech", "Learn"};
    public static String[] newsTabsGist = {"all about ghana", "its not all about the money", "football,basketball golf and the others", "the world and more", "keep up with technology", "everyday brings something new"};
    public static int[] images = {R.drawable.local_news, R.drawable.business, R.drawable.sports, R.drawable.world_news, R.drawable.tech, R.drawable.learn};
    /**
     * Category index into the arrays above, set in onCreate; valid values are 0 to 5.
     */
    int fragmentValue;
    /**
     * The index travels in the arguments under "val", which the framework keeps when it recreates
     * the fragment, so onCreate can read it back.
     */
    public static NewsPageFragment loadPage(int val) {
        NewsPageFragment newsPageFragment = new NewsPageFragment();
        Bundle args = new Bundle();
        args.putInt("val", val);
        newsPageFragment.setArguments(args);
        return newsPageFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the index falls back to 1, the Business entry of each array.
        fragmentValue = getArguments() != null ? getArguments().getInt("val") : 1;
    }

    /**
     * Returns a header tile followed by the first five parsed items of each category, in array
     * order, so a full result holds 6 × (1 + 5) = 36 entries. All feeds are read and parsed before
     * anything is added, so a read or parse error leaves the list empty. A category with fewer
     * than five items makes subList throw, and the list then ends with that category's header.
     * Errors are logged, never thrown.
     */
    public static ArrayList<NewsTileItem> getHeadlines(Context context){
        RSSAlgorithms rssAlgorithms = new RSSAlgorithms();
        NewsTileItem newsTileItem;

        ArrayList<NewsTileItem> headlines = new ArrayList<>();

        try{

            // Each feed is read as a string from the stored feeds directory by category name.
            // getBytes then turns it back into bytes with the platform default charset, and the
            // bytes are parsed with the same category name passed along.
            String localFeedString = rssAlgorithms.getRSSFeedFromMemory(context, Connections.getRSSFeedsDirectory(), newsCategories[0]);
            ByteArrayInputStream localFeedStream = new ByteArrayInputStream(localFeedString.getBytes());
            ArrayList<NewsTileItem> local = rssAlgorithms.parse(localFeedStream, newsCategories[0]);


            String businessFeedString = rssAlgorithms.getRSSFeedFromMemory(context, Connections.getRSSFeedsDirectory(), newsCategories[1]);
            ByteArrayInputStream businessFeedStream = new ByteArrayInputStream(businessFeedString.getBytes());
            ArrayList<NewsTileItem> business = rssAlgorithms.parse(businessFeedStream, newsCategories[1]);

            String sportsFeedString = rssAlgorithms.getRSSFeedFromMemory(context, Connections.getRSSFeedsDirectory(), newsCategories[2]);
            ByteArrayInputStream sportsFeedStream = new ByteArrayInputStream(sportsFeedString.getBytes());
            ArrayList<NewsTileItem> sports = rssAlgorithms.parse(sportsFeedStream, newsCategories[2]);

            String worldFeedString = rssAlgorithms.getRSSFeedFromMemory(context, Connections.getRSSFeedsDirectory(), newsCategories[3]);
            ByteArrayInputStream worldFeedStream = new ByteArrayInputStream(worldFeedString.getBytes());
            ArrayList<NewsTileItem> world = rssAlgorithms.parse(worldFeedStream, newsCategories[3]);

            String techFeedString = rssAlgorithms.getRSSFeedFromMemory(context, Connections.getRSSFeedsDirectory(), newsCategories[4]);
            ByteArrayInputStream techFeedStream = new ByteArrayInputStream(techFeedString.getBytes());
            ArrayList<NewsTileItem> tech = rssAlgorithms.parse(techFeedStream, newsCategories[4]);

            String learnFeedString = rssAlgorithms.getRSSFeedFromMemory(context, Connections.getRSSFeedsDirectory(), newsCategories[5]);
            ByteArrayInputStream learnFeedStream = new ByteArrayInputStream(learnFeedString.getBytes());
            ArrayList<NewsTileItem> learn = rssAlgorithms.parse(learnFeedStream, newsCategories[5]);

            DesignAlgorithms designAlgorithms = new DesignAlgorithms(context);

            int[] carpetColors = {designAlgorithms.getPaletteColor(8), designAlgorithms.getPaletteColor(4), designAlgorithms.getPaletteColor(14), designAlgorithms.getPaletteColor(11),
                    designAlgorithms.getPaletteColor(3), designAlgorithms.getPaletteColor(15)};

            ArrayList<NewsTileItem> newsTileHeaderItems = new ArrayList<>();

            // Header tiles hold only the tab heading, gist, colour and image and are typed
            // "header"; their index pairs each with the category it precedes below.
            for(int i = 0; i < newsTabs.length; i++){
                newsTileItem = new NewsTileItem();
                newsTileItem.setNewsHeading(newsTabs[i]);
                newsTileItem.setNewsSummary(newsTabsGist[i]);
                newsTileItem.setCarpetColor(carpetColors[i]);
                newsTileItem.setNewsImage(images[i]);
                newsTileItem.setType("header");
                newsTileHeaderItems.add(newsTileItem);
            }

            headlines.add(newsTileHeaderItems.get(0));
            headlines.addAll(local.subList(0, 5));
            headlines.add(newsTileHeaderItems.get(1));
            headlines.addAll(business.subList(0, 5));
            headlines.add(newsTileHeaderItems.get(2));
            headlines.addAll(sports.subList(0, 5));
            headlines.add(newsTileHeaderItems.get(3));
            headlines.addAll(world.subList(0, 5));
            headlines.add(newsTileHeaderItems.get(4));
            headlines.addAll(tech.subList(0, 5));
            headlines.add(newsTileHeaderItems.get(5));
            headlines.addAll(learn.subList(0, 5));

        }catch (Exception e){
            Log.i("headlineError", e.toString());
        }
        return headlines;
    }
    /**
     * Builds the same header tile as getHeadlines, for one category. position must be 0 to 5, or
     * the array lookups throw ArrayIndexOutOfBoundsException. For example 2 gives the Sports
     * heading, gist and image with the palette colour at index 14.
     */
    public NewsTileItem getHeadlineTile(int position, Context context){

            DesignAlgorithms designAlgorithms = new DesignAlgorithms(context);
            NewsTileItem newsTileItem;
            int[] carpetColors = {designAlgorithms.getPaletteColor(8), designAlgorithms.getPaletteColor(4), designAlgorithms.getPaletteColor(14), designAlgorithms.getPaletteColor(11),
                    designAlgorithms.getPaletteColor(3), designAlgorithms.getPaletteColor(15)};
                newsTileItem = new NewsTileItem();
                newsTileItem.setNewsHeading(newsTabs[position]);
                newsTileItem.setNewsSummary(newsTabsGist[position]);
                newsTileItem.setCarpetColor(carpetColors[position]);
                newsTileItem.setNewsImage(images[position]);
                newsTileItem.setType("header");


            return newsTileItem;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflate the news fragment
        View layoutView = inflater.inflate(R.layout.fragment_news_xml, container, false);
        // The animation spans the read and parse below, which run on this thread, and is stopped
        // before the view is returned.
        ImageView loading_image = (ImageView)layoutView.findViewById(R.id.loading_image);
        LoadingAnimations.startLoadingAnimation(loading_image);
        Context context = getActivity().getApplicationContext();
        ArrayList<NewsTileItem> newsTileItems = new ArrayList<NewsTileItem>();

        RSSAlgorithms rssAlgorithms = new RSSAlgorithms();

        // The header goes in first, so a missing or unparseable feed still leaves the header tile
        // on screen. If getHeadlineTile itself throws, the list stays empty.
        try{
        	NewsTileItem headerTile = getHeadlineTile(fragmentValue, context);
        	newsTileItems.add(headerTile);
            String feed = rssAlgorithms.getRSSFeedFromMemory(context, Connections.getRSSFeedsDirectory(), newsCategories[fragmentValue]);
            ByteArrayInputStream feedStream = new ByteArrayInputStream(feed.getBytes());
            newsTileItems.addAll(rssAlgorithms.parse(feedStream, newsCategories[fragmentValue]));
        }catch (Exception e){
            Log.e("load news error: ", e.toString());
        }

        NewsTileAdapter newsTileAdapter = new NewsTileAdapter(newsTileItems);

        DesignAlgorithms designAlgorithms = new DesignAlgorithms(context);

        RecyclerView newsCards = (RecyclerView)layoutView.findViewById(R.id.news_cards);
        newsCards.setHasFixedSize(true);
        // one grid column per 300 units of screen width
        double numTiles = designAlgorithms.getScreenWidth() / 300;
        newsCards.setLayoutManager(new GridLayoutManager(context, (int) Math.floor(numTiles)));
        newsCards.setAdapter(newsTileAdapter);

        LoadingAnimations.stopLoadingAnimation(loading_image);
        LinearLayout got_data_screen = (LinearLayout)layoutView.findViewById(R.id.got_data_screen);
        got_data_screen.setVisibility(View.VISIBLE);

        // Images load only when a connection is reported and Manager's stored image setting is on;
        // each tile is handed the adapter that shows it.
        ConnectionDetector cd = new ConnectionDetector(layoutView.getContext());
        if(cd.isConnectingToInternet()){
            // Manager starts as null so the finally block closes it only if the constructor
            // succeeded. Any error in this block, including one from a tile, shows a toast instead
            // of failing the view.
            Manager manager = null;
            try{
                manager = new Manager(getActivity().getApplicationContext());
                boolean load = manager.getLoadImageStatus();
                if(load){
                    for(NewsTileItem e : newsTileItems){
                        e.loadImage(newsTileAdapter);
                    }
                }
            }catch (Exception e){
                Toast.makeText(getActivity().getApplicationContext(), "Sorry Beryl could not load images", Toast.LENGTH_LONG).show();
            }finally{
                if(manager != null) manager.closeManager();
            }
        }

        return layoutView;
    }
}

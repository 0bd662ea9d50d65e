/*
 * Shows upcoming events as a grid of tiles. loadPage puts an integer into the arguments bundle and
 * hands the event collection straight to the eventData field. onCreateView copies that
 * collection's tiles into an adapter, and falls back to reloadEvents when the tiles cannot be
 * read. The column count comes from the screen width. When a connection exists and the Manager
 * setting allows it, each tile loads its image against the adapter.
 */
package fragments;

import Workers.ConnectionDetector;

import adaptors.EventGalleryTileAdapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import objects.EventGalleryTileObject;
import objects.ObjectUniverse;

public class UpcomingFragment extends Fragment {

    /**
     * Read from the "val" argument in onCreate, and set to 1 when the fragment has no arguments.
     */
    int fragmentValue;
    private ObjectUniverse eventData;
    String[] eventCategories = {"upcoming", "religious", "music", "educational", "parties", "others"};

    public UpcomingFragment() {
    }

    /**
     * The events go into a field rather than the bundle, so a fragment rebuilt through the empty
     * constructor starts with eventData null.
     */
    public static UpcomingFragment loadPage(int val, ObjectUniverse events){
        UpcomingFragment upcomingFragment = new UpcomingFragment();
        Bundle args = new Bundle();
        args.putInt("val", val);
        upcomingFragment.setArguments(args);
        upcomingFragment.setEventData(events);
        return upcomingFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        fragmentValue = getArguments() != null ? getArguments().getInt("val") : 1;
    }

    /**
     * Builds a fresh ObjectUniverse from DataPopulation's "upcoming" tiles. It calls
     * getActivity(), so it must run only while the fragment is attached.
     */
    public ObjectUniverse reloadEvents(){
        ObjectUniverse events = new ObjectUniverse();
        DataPopulation dataPopulation = new DataPopulation();
        events.setEventGalleryTileObjects(new ArrayList<>(dataPopulation.populateEventGalleryTileObject(getActivity().getApplicationContext(), "upcoming")));
        return events;
    }

    public void setEventData(ObjectUniverse events){
        eventData = events;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View layoutView = inflater.inflate(R.layout.fragment_upcoming, container, false);

        TextView upcoming_page_title = (TextView) layoutView.findViewById(R.id.title);
        DesignAlgorithms designAlgorithms = new DesignAlgorithms(layoutView.getContext());
        upcoming_page_title.setTypeface(designAlgorithms.getOpenSansFontRegular());
        upcoming_page_title.setText("Upcoming Events");

        Context context = layoutView.getContext();

        ImageView loading_image = (ImageView) layoutView.findViewById(R.id.loading_image);
        LoadingAnimations.startLoadingAnimation(loading_image);
        LoadingAnimations.stopLoadingAnimation(loading_image);

        ArrayList<EventGalleryTileObject> eventGalleryTileObjects = new ArrayList<>();
        EventGalleryTileObject tileDummy = new EventGalleryTileObject();
        // When eventData or its tile list is null, the copy throws and the catch reloads the tiles
        // through reloadEvents instead.
        try{
            eventGalleryTileObjects.addAll(new ArrayList<>(eventData.getEventGalleryTileObjects()));
        }catch (Exception e){
            eventGalleryTileObjects.addAll(new ArrayList<>(reloadEvents().getEventGalleryTileObjects()));
        }

        EventGalleryTileAdapter eventGalleryTileAdapter = new EventGalleryTileAdapter(eventGalleryTileObjects);
        RecyclerView event_gallery = (RecyclerView) layoutView.findViewById(R.id.event_gallery);
        event_gallery.setHasFixedSize(true);
        // Example: a width of 1080 gives 3.6 (or 3 under integer division), floored to 3 columns.
        // GridLayoutManager needs a span count of at least 1, so the width must reach 300.
        double numTiles = designAlgorithms.getScreenWidth()/300;
        event_gallery.setLayoutManager(new GridLayoutManager(context, (int) Math.floor(numTiles)));
        event_gallery.setAdapter(eventGalleryTileAdapter);

        LinearLayout got_data_screen = (LinearLayout) layoutView.findViewById(R.id.got_data_screen);
        got_data_screen.setVisibility(View.VISIBLE);

        ConnectionDetector connectionDetector = new ConnectionDetector(layoutView.getContext());
        // With no connection detected, no tile's loadImage is called and the grid shows the tiles
        // as they are.
        if(connectionDetector.isConnectingToInternet()){
            Manager manager = null;
            try {
                manager = new Manager(getActivity().getApplicationContext());
                // The stored load-image flag in Manager gates the loop, and every tile receives
                // the same adapter that backs the grid.
                if(manager.getLoadImageStatus()) {
                    for (EventGalleryTileObject object : eventGalleryTileObjects) {
                        object.loadImage(eventGalleryTileAdapter);
                    }
                }
            }catch (Exception e){
                // Any exception from opening Manager, reading the flag or a tile's loadImage ends
                // the loop and shows one long toast. Tiles reached before the failure have already
                // had loadImage called.
                Toast.makeText(getActivity().getApplicationContext(), "Sorry Beryl could not load images", Toast.LENGTH_LONG).show();
            }finally {
                // manager stays null if its constructor threw, so only a Manager that was actually
                // opened gets closed.
                if(manager != null) manager.closeManager();
            }
        }
        return layoutView;
    }

}

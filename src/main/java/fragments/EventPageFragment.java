/*
 * Shows one category of events as a grid of tiles. A page is made through loadPage, which stores a
 * zero-based category index in the arguments and passes in already loaded events. onCreateView
 * copies those tiles into a RecyclerView. When the passed data cannot be read, it fetches the
 * category again through DataPopulation using the stored index. Cover images are requested only
 * when the device is online and the stored image setting, read through Manager, allows it.
 */
package fragments;

import Workers.ConnectionDetector;

import adaptors.EventGalleryTileAdapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bitech.beryl.R;

import computations.DataPopulation;
import computations.DesignAlgorithms;
import computations.LoadingAnimations;

import database.Manager;

import java.util.ArrayList;

import objects.EventGalleryTileObject;
import objects.ObjectUniverse;

public class EventPageFragment extends Fragment {







    /**
     * Parallel arrays: entry i of imgs is the drawable for eventCategories[i], so both must keep
     * the same length and order.
     */
    String[] eventCategories = {"religious", "music", "educational", "parties","others"};
    int[] imgs = new int[]{ R.drawable.religious, R.drawable.music, R.drawable.school, R.drawable.party,R.drawable.others };
    /**
     * Held only in this field and not in the arguments Bundle. A fragment rebuilt by the system
     * through the empty constructor therefore has it null, and onCreateView falls back to
     * reloadEvents.
     */
    private ObjectUniverse eventData;
    int fragmentValue;


    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "val";

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static EventPageFragment loadPage(int val,ObjectUniverse events) {
        EventPageFragment fragment = new EventPageFragment();
        Bundle args = new Bundle();
        // Stored minus one, so section numbers counted from 1 become indexes into eventTabs. For
        // example, loadPage(3, events) stores 2, which reloadEvents maps to "educational".
        args.putInt(ARG_SECTION_NUMBER, val-1);
        fragment.setArguments(args);
        fragment.setEventData(events);
        return fragment;
    }

    public EventPageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the index defaults to 1, which reloadEvents maps to "musical".
        fragmentValue = getArguments() != null ? getArguments().getInt(ARG_SECTION_NUMBER) : 1;
    }

    public void setEventData(ObjectUniverse events){
        eventData = events;
    }

    /**
     * position must be 0 to 4, or the array lookup throws ArrayIndexOutOfBoundsException. The
     * fragment must also be attached, because getActivity() supplies the context for
     * DataPopulation.
     */
    public  ObjectUniverse reloadEvents(int position){
        String[] eventTabs = {"religious", "musical", "educational", "party","others"};
        ObjectUniverse events = new ObjectUniverse();
        DataPopulation dataPopulation = new DataPopulation();
        events.setEventGalleryTileObjects(new ArrayList<EventGalleryTileObject>(dataPopulation.populateEventGalleryTileObject(getActivity().getApplicationContext(), eventTabs[position])));
        return events;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {



        /*-------------------inflate and personalise the xml file---------------------- */
        View layoutView = inflater.inflate(R.layout.fragment_events_xml, container, false);
        ImageView loading_image = (ImageView)layoutView.findViewById(R.id.loading_image);
        // The animation is stopped three lines below, before any events are read, so it spans only
        // the palette lookup.
        LoadingAnimations.startLoadingAnimation(loading_image);
        DesignAlgorithms designAlgorithms = new DesignAlgorithms(layoutView.getContext());
        int[] paletteColors = {designAlgorithms.getPaletteColor(4),designAlgorithms.getPaletteColor(14),designAlgorithms.getPaletteColor(11), designAlgorithms.getPaletteColor(3), designAlgorithms.getPaletteColor(9)};
        LoadingAnimations.stopLoadingAnimation(loading_image);

        /* ----------------load the events------------------------------*/
        ArrayList<EventGalleryTileObject> eventGalleryTileObjects = new ArrayList<EventGalleryTileObject>();
        try{
            // Any exception here, including one from a null eventData, is caught and the tiles are
            // rebuilt for fragmentValue. An exception thrown by that reload is not caught and
            // leaves onCreateView.
            eventGalleryTileObjects.addAll(new ArrayList<EventGalleryTileObject>(eventData.getEventGalleryTileObjects()));
        }catch (Exception ex){
            eventGalleryTileObjects.addAll(new ArrayList<EventGalleryTileObject>(reloadEvents(fragmentValue).getEventGalleryTileObjects()));
        }
        EventGalleryTileAdapter eventGalleryTileAdapter = new EventGalleryTileAdapter(eventGalleryTileObjects);
        RecyclerView event_gallery = (RecyclerView) layoutView.findViewById(R.id.event_gallery);
        event_gallery.setHasFixedSize(true);
        // One column per 300 units of screen width, rounded down, so a width of 1080 gives 3
        // columns. A width under 300 gives 0, which GridLayoutManager rejects because it needs at
        // least one span.
        double numTiles = designAlgorithms.getScreenWidth() / 300;
        event_gallery.setLayoutManager(new GridLayoutManager(layoutView.getContext(),(int) Math.floor(numTiles)));
        event_gallery.setAdapter(eventGalleryTileAdapter);

        LinearLayout got_data_screen = (LinearLayout)layoutView.findViewById(R.id.got_data_screen);
        got_data_screen.setVisibility(View.VISIBLE);
        ConnectionDetector connectionDetector = new ConnectionDetector(layoutView.getContext());
        // Connectivity is checked once, while the view is built.
        boolean isConnected = connectionDetector.isConnectingToInternet();
        if(isConnected){
            Manager manager = null;
            try {
                manager = new Manager(getActivity().getApplicationContext());
                // Each tile receives the adapter that displays it. The Manager is closed in
                // finally whether or not the setting check or an image request throws, and any
                // exception only shows a toast.
                if (manager.getLoadImageStatus()) {
                    for (EventGalleryTileObject e : eventGalleryTileObjects) {
                        e.loadImage(eventGalleryTileAdapter);
                    }
                }
            } catch (Exception e) {
                Toast.makeText(getActivity().getApplicationContext(), "Sorry Beryl could not load images", Toast.LENGTH_LONG).show();
            } finally {
                if (manager != null) manager.closeManager();
            }
        }

        return layoutView;
    }
}

/*
 * Builds the event tabs of a ViewPager. The constructor loads every category's tiles up front
 * through DataPopulation. getItem then gives page 0 the upcoming list and each later page one of
 * five category lists. The order of eventTabs and the order of allEvents must match, because
 * getItem maps pages to lists by index.
 */
package adaptors;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import computations.DataPopulation;

import fragments.EventPageFragment;
import fragments.UpcomingFragment;

import java.util.ArrayList;

import objects.ObjectUniverse;

public class CustomFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Index 0 is the upcoming tab and is not in allEvents; indices 1 to 5 line up with
     * allEvents[0] to allEvents[4].
     */
    String[] eventTabs = {"upcoming", "religious", "musical", "educational", "party", "others"};
    ObjectUniverse upcoming = new ObjectUniverse();
    ObjectUniverse[] allEvents;
    DataPopulation dataPopulation;

    /**
     * number of pages to be outputted
     */
    int pageCount;
    Context context;

    /**
     * constructor
     *
     * @param fm        - fragment manager
     * @param pageCount - number of pages to be outputted
     * @param context
     */
    public CustomFragmentPagerAdapter(FragmentManager fm, int pageCount, Context context) {
        super(fm);

        this.pageCount = pageCount;
        this.context = context;
        dataPopulation = new DataPopulation();

        ObjectUniverse religiousEvents = new ObjectUniverse();
        ObjectUniverse musicalEvents = new ObjectUniverse();
        ObjectUniverse educationalEvents = new ObjectUniverse();
        ObjectUniverse partyEvents = new ObjectUniverse();
        ObjectUniverse otherEvents = new ObjectUniverse();

        // Each call's result is copied into a new ArrayList before it is stored in its category.
        religiousEvents.setEventGalleryTileObjects(new ArrayList<>(dataPopulation.populateEventGalleryTileObject(context, eventTabs[1])));
        musicalEvents.setEventGalleryTileObjects(new ArrayList<>(dataPopulation.populateEventGalleryTileObject(context, eventTabs[2])));
        educationalEvents.setEventGalleryTileObjects(new ArrayList<>(dataPopulation.populateEventGalleryTileObject(context, eventTabs[3])));
        partyEvents.setEventGalleryTileObjects(new ArrayList<>(dataPopulation.populateEventGalleryTileObject(context, eventTabs[4])));
        otherEvents.setEventGalleryTileObjects(new ArrayList<>(dataPopulation.populateEventGalleryTileObject(context, eventTabs[5])));
        upcoming.setEventGalleryTileObjects(new ArrayList<>(dataPopulation.populateEventGalleryTileObject(context, "upcoming")));

        // Upcoming is kept apart, so this array has five entries and pageCount can be at most six.
        allEvents = new ObjectUniverse[]{religiousEvents, musicalEvents, educationalEvents, partyEvents, otherEvents};

    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment;

        switch (position) {
            case 0:
                fragment = UpcomingFragment.loadPage(position, upcoming);
                break;
            default:
                // Page p maps to allEvents[p - 1]; for example, page 3 gets educationalEvents,
                // which was loaded with eventTabs[3].
                fragment = EventPageFragment.loadPage(position, allEvents[position - 1]);
                break;
        }
        return fragment;
    }

}

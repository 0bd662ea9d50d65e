/*
 * Loads the data for one main page shortly after being asked, then tells a listener which page is
 * ready. execute posts a job to run 200 ms later on the thread whose Looper backs the new Handler.
 * That job maps its argument to a page name and fills the given ObjectUniverse from DataPopulation
 * or a Manager, depending on the page. It then calls the listener and closes the Manager.
 */
package tasks;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Gallery;

import computations.DataPopulation;

import database.Manager;

import java.util.ArrayList;

import listeners.PageLoaderListener;

import objects.ObjectUniverse;

import pages.MainRun;

public class PageLoader {

    private Context context;
    private ObjectUniverse objectUniverse;
    private PageLoaderListener pageLoaderListener;

    public PageLoader(Context context, int pageNumber,
                      ObjectUniverse objectUniverse, PageLoaderListener pageLoaderListener){
        this.context = context;
        this.pageLoaderListener = pageLoaderListener;
        this.objectUniverse = objectUniverse;
        this.pageNumber = pageNumber;
    }

    private String[] pages_2 = {"CatchUp", "News","Events", "FoodDelivery", "BusinessDirectory"};
     Gallery upcoming_events_gallery;
    int pageNumber;

    DataPopulation dataPopulation = new DataPopulation();

    /**
     * result must be 0 to 4, since it indexes pages_2; for example 2 selects Events, and with
     * pageNumber 1 the religious tab is loaded. CatchUp and News load nothing.
     */
    public void execute(final Integer result){

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Manager manager = new Manager(context);
                String page = pages_2[result];
                MainRun.gotData = true;

                if(page.equalsIgnoreCase("events")) {
                    final String[] tabs = {"trending","religious","musical","educational","party","others"};
                    objectUniverse.setEventGalleryTileObjects(new ArrayList<>(dataPopulation.populateEventGalleryTileObject(context,tabs[pageNumber])));

                } else if(page.equalsIgnoreCase("foodDelivery")) {
                    objectUniverse.setEventOrganizationObjects(new ArrayList<>(manager.getEventOrganizationObjects("Food Service", "")));


                } else if(page.equalsIgnoreCase("businessDirectory")) {
                    objectUniverse.setEventOrganizationObjects(new ArrayList<>(manager.getEventOrganizationObjects("all", "")));


                }
                try {
                    pageLoaderListener.onPageLoadCompleteListener(result);
                } catch (Exception e) {
                    Log.e("log_tag", "Error sending result " + e.toString());
                }
                // Closed only after the listener returns or fails, so the listener runs while the
                // Manager is still open.
                manager.closeManager();
            }
        },200);
    }
}

/*
 * Fills the shared ObjectUniverse with the data one main page needs, then tells the listener which
 * page finished. doInBackground only passes the page position through, so all loading happens in
 * onPostExecute on the main thread.
 */
package tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Gallery;

import computations.DataPopulation;

import database.Manager;

import java.util.ArrayList;

import listeners.PageLoaderListener;

import objects.ObjectUniverse;

import pages.MainRun;

public class OldPageLoader extends AsyncTask<Integer, Void, Integer>
{	
	/**
	 * The index order fixes the page for each position: 0 News, 1 Events, 2 FoodDelivery, 3
	 * BusinessDirectory. A position outside 0 to 3 throws ArrayIndexOutOfBoundsException.
	 */
	private String[] pages_2 = {"News", "Events", "FoodDelivery", "BusinessDirectory"};
	private PageLoaderListener pageLoaderListener;
	private Context context;
	private ObjectUniverse objectUniverse;

	DataPopulation dataPopulation = new DataPopulation();
	Gallery upcoming_events_gallery;

	/**
	 * Used only for the Events page, as an index into six tab names, so it must be 0 to 5 there.
	 */
	int pageNumber;
	

	public OldPageLoader(Context context, int pageNumber, ObjectUniverse objectUniverse, PageLoaderListener pageLoaderListener)
	{							
		this.context = context;
		this.pageLoaderListener = pageLoaderListener;
		this.objectUniverse = objectUniverse;
		this.pageNumber = pageNumber;
	}

	@Override
	protected Integer doInBackground(Integer ... pagePosition)
	{
		return pagePosition[0];
	}

	@Override
	protected void onPostExecute(Integer result)
	{			
		super.onPostExecute(result);
		
		Manager dbManager = new Manager(context);
		
		String chosenPage = pages_2[result];
		
		//mark that the main page now has its data
		MainRun.gotData = true;
		
		// Matching ignores case, so "foodDelivery" matches the FoodDelivery entry. News matches no
		// branch and only sets the flag and notifies the listener.
		if(chosenPage.equalsIgnoreCase("events")) 
		{                                  
			String [] tabNames = new String[]{"trending", "religious", "musical", "educational", "party", "others"};

			objectUniverse.setEventGalleryTileObjects(new ArrayList<>(dataPopulation.populateEventGalleryTileObject(context, tabNames[pageNumber])));
		}		
		else if(chosenPage.equalsIgnoreCase("foodDelivery"))
		{
			objectUniverse.setEventOrganizationObjects(new ArrayList<>(dbManager.getEventOrganizationObjects("Food Service", "")));
		}
		else if(chosenPage.equalsIgnoreCase("businessDirectory"))
		{
			objectUniverse.setEventOrganizationObjects(new ArrayList<>(dbManager.getEventOrganizationObjects("all", "")));
		}
		
		try
		{
			pageLoaderListener.onPageLoadCompleteListener(result);
		}
		catch(Exception e)
		{
			Log.e("log_tag", "Error sending result "+e.toString());
		}		
	}
}

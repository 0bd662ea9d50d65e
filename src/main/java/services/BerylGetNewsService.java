package services;

import Workers.ConnectionDetector;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import computations.Connections;
import computations.NumberAlgorithms;
import computations.RSSAlgorithms;
import computations.TimingFunctions;

import database.Manager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import objects.NewsTileItem;

import pages.News;

/**
 * Started service that, when online, fetches six RSS feeds off the main thread, stores them and
 * can post a news notification.
 */
public class BerylGetNewsService extends Service{

	/**
	 * onPostExecute splits the joined result on this marker, so the six feeds must be joined in
	 * the same order as rssnames.
	 */
	static final String BERYLSPLITTER = "<beryl-splitter>";
	/**
	 * Written in onStartCommand and read in onPostExecute to decide whether to post a
	 * notification.
	 */
	public boolean pushNotify = false;
	public NewsTileItem newsTileItem = new NewsTileItem();
	/**
	 * Set on the background thread and read in onPostExecute; this is the chosen feed's index in
	 * rssnames.
	 */
	public int newsPos = 0;
	/**
	 * Index of the chosen item within that feed's parsed list; it is passed to News as "position".
	 */
	public int newsItemPos = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {		
		super.onCreate();
	}

	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ConnectionDetector networkDetector = new ConnectionDetector(this);
		boolean wifiPresent = networkDetector.isConnectingToInternet();
		// "none" is the marker onPostExecute checks; it stays set when no item could be picked,
		// which gives the generic notification.
		newsTileItem.setNewsHeading("none");
		newsTileItem.setNewsSummary("");

		try {
			// A null intent throws here, and the catch leaves pushNotify at its previous value.
			pushNotify = intent.getBooleanExtra("notify", false);
		}
		catch(Exception e) {
			Log.e("newsError", e.toString());
		}

		// When offline, nothing is fetched or stored and no notification appears.
		if(wifiPresent) {			
			GetNewsTask getData = new GetNewsTask();
			getData.execute();

			return super.onStartCommand(intent, flags, startId);
		}
		else
		{
			return super.onStartCommand(intent, flags, startId);
		}
	}


	//Get data from Server
	public class GetNewsTask extends AsyncTask<Void, Void, String> {	

		/**
		 * Every feed starts as an empty string, so a failed fetch still fills its slot. An
		 * exception stops the remaining fetches, and those feeds stay empty.
		 */
		@Override
		protected String doInBackground(Void... params) {
			
			String localRSSData = "";
			String businessRSSData = "";
			String sportsRSSData = "";
			String worldRSSData = "";
			String techRSSData = "";
			String learnRSSData = "";

			RSSAlgorithms rssAlgorithms = new RSSAlgorithms();

			try{

				//call rss news algortithm to get the items in the local chennai news
				 localRSSData = rssAlgorithms.getRssFeed(Connections.getLocalRSSFeedLink());
				//call rss news algortithm to get the items in the business news
				 businessRSSData = rssAlgorithms.getRssFeed(Connections.getBusinessRSSFeedLink());
				//call rss news algortithm to get the items in the sports news
				 sportsRSSData = rssAlgorithms.getRssFeed(Connections.getSportsRSSFeedLink());
				//call rss news algortithm to get the items in the world news
				 worldRSSData = rssAlgorithms.getRssFeed(Connections.getWorldRSSFeedLink());
				//call rss news algortithm to get the items in the technology news
				 techRSSData = rssAlgorithms.getRssFeed(Connections.getTechRSSFeedLink());
				//call rss news algortithm to get the items in the beryl learning news
				 learnRSSData = rssAlgorithms.getRssFeed(Connections.getLearnRSSFeedLink());

			} catch (Exception e){
				e.printStackTrace();
			}
			
			//get a random heading
            try
    		{
    			//put the strings in an array and generate a random number to know which array of newsTiles to call
            	String[] rssnames = new String[]{"local", "business", "sports", "world", "tech", "learn"};
    			// Same order as rssnames, so one index picks both the data and its name.
    			String[] rssfeeds = new String[] {localRSSData, businessRSSData, sportsRSSData, worldRSSData, techRSSData, learnRSSData};
    			// Used as an index into the two six-entry arrays, so it must stay within 0 to 5.
    			newsPos = NumberAlgorithms.generateRandomNumber(0, 6);
    			// getBytes uses the platform default charset to turn the feed back into a stream.
    			ArrayList<NewsTileItem> newsTileItems = rssAlgorithms.parse(new ByteArrayInputStream(rssfeeds[newsPos].getBytes()),rssnames[newsPos]);	
    			
    			//get a random number to get the random newstile object
    			newsItemPos = NumberAlgorithms.generateRandomNumber(0, newsTileItems.size());
    			// An empty list throws here. The catch keeps the item whose heading is "none".
    			newsTileItem = newsTileItems.get(newsItemPos);
    		}
    		catch(Exception e)
    		{
    			Log.e("headingError", e.toString());
    		}

			//returns all the rss feeds joined by the splitter
			return localRSSData+BERYLSPLITTER+businessRSSData+BERYLSPLITTER+sportsRSSData+BERYLSPLITTER+worldRSSData+BERYLSPLITTER+techRSSData+BERYLSPLITTER+learnRSSData;
		}



		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) {	
			String[] rssnames = {"local", "business", "sports", "world", "tech", "learn"};
			// Parts come back in the joined order: local, business, sports, world, tech, learn. The
			// limit -1 keeps empty trailing feeds, so there are always six parts.
			String[] rssDataArray = result.split(BERYLSPLITTER, -1);
			RSSAlgorithms rssAlgorithms = new RSSAlgorithms();
			
			try
			{			
				//store the rss files for use in the beryl app.the naming for each RSS feed knows wat it has to put.
				for(int i=0; i<rssnames.length; i++)
				{

					// Each feed is stored under its rssnames entry; rssDataArray[i] must be the
					// feed with that name.
					rssAlgorithms.storeRSSFeed(getApplicationContext(), rssDataArray[i], rssnames[i]);						
				}
				
				// Only a start with the "notify" extra set to true posts a notification and
				// records the update date.
				if(pushNotify)
				{
					
					if(!newsTileItem.getNewsHeading().equalsIgnoreCase("none"))
					{				
						/*
						 * Title of News----push into notification
						 * Summary of the news follows the genre in the notification text.
						 * the user can then click and it goes straight to that news item
						 */
						Bundle newsBundle = new Bundle();
						// These extras tell News which feed and item to open.
						newsBundle.putInt("newsPos", newsPos);
						newsBundle.putString("title", newsTileItem.getNewsHeading());
						newsBundle.putString("link", newsTileItem.getNewsLink());
						newsBundle.putString("summary", RSSAlgorithms.removeTags(newsTileItem.getnewsSummary()));
						newsBundle.putString("type", newsTileItem.getGenre());
						newsBundle.putInt("position", newsItemPos);
						newsBundle.putString("imageSrc", newsTileItem.getCoverArtUrl());
						newsBundle.putString("origin", "fromNotification");

						BerylNotify newsNotify = new BerylNotify(getApplicationContext(),newsTileItem.getNewsHeading(),"@"+newsTileItem.getGenre()+" news.Tap to read more."+RSSAlgorithms.removeTags(newsTileItem.getnewsSummary()),new Intent(BerylGetNewsService.this,News.class).putExtras(newsBundle));
						newsNotify.popNotification();
					}
					else
					{
						// With no picked item, only the feed index goes to News.
						BerylNotify newsNotify = new BerylNotify(getApplicationContext(),"Beryl News Around the World","News is ready! its time to catch up....",new Intent(BerylGetNewsService.this,News.class).putExtra("newsPos", newsPos));
						newsNotify.popNotification();
					}

					try
					{
						Manager dbManager = new Manager(getApplicationContext());
						// Its own catch keeps a database failure from hiding the notification
						// already posted.
						dbManager.insertLastUpdated(TimingFunctions.getTodaysDate());
					}
					catch(Exception e)
					{
						Log.e("insertDate",e.toString());
					}
				}
			}
			catch(Exception e)
			{
				Log.i("Get News Failed", e.toString());
			}			
		}		

	}
}

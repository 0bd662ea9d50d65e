/*
 * Writes a downloaded, splitter-joined payload into the local database on a background thread and
 * reports the outcome. The payload comes from the constructor, not from the execute arguments.
 * doInBackground parses the first five parts as JSON arrays of events, organizations, food menus,
 * branches and food delivery info, and inserts one record per element through Manager. It then
 * stores six news feeds and records today's date as the last update. The listener receives
 * "success" only if every step finished, otherwise "failure".
 */
package tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import computations.RSSAlgorithms;
import computations.TimingFunctions;

import database.Manager;

import listeners.InsertNewDataTaskListener;

import objects.BranchObject;
import objects.EventObject;
import objects.EventOrganizationObject;
import objects.FoodMenuObject;
import objects.FoodOrgObject;

import org.json.JSONArray;
import org.json.JSONObject;

public class InsertNewData extends AsyncTask<String , Void ,String>
{
	InsertNewDataTaskListener insertNewDataTaskListener;
	Context context;
	String result;
	
	/**
	 * The payload is captured here, so execute can be called with no arguments; the varargs of
	 * doInBackground are not read.
	 */
	public InsertNewData(Context context, String result, InsertNewDataTaskListener insertNewDataTaskListener)
	{
		this.context = context;
		this.result = result;
		this.insertNewDataTaskListener = insertNewDataTaskListener;
	}
   
	@Override
    protected String doInBackground(String... success) 
	{
		Manager dbManager = new Manager(context);
		
		// Stays "failure" unless control reaches the end of the try block. Records inserted before
		// an exception are kept, so a failed run can leave the earlier sections stored.
		String response = "failure";
		
		try
		{
			// Part layout: 0 events, 1 organizations, 2 food menus, 3 branches, 4 food delivery
			// info, 6 to 11 the feeds. Part 5 is not read. The limit -1 keeps empty trailing feeds.
			String [] parser = result.split("<beryl-splitter>", -1);
			
			// A missing key, a malformed array, an unparsable ticket price or a missing section
			// throws and skips every later section.
			JSONArray eventObjectArray = new JSONArray(parser[0]);
			
			JSONObject EventObjectObject = new JSONObject();
			
			// Each array element becomes one EventObject that is inserted at once, so an error on
			// element 3 leaves elements 0 to 2 stored.
			for (int i = 0; i < eventObjectArray.length(); i++)
			{				
				EventObjectObject = eventObjectArray.getJSONObject(i);
				EventObject eventObject  = new EventObject();

				eventObject.setEventName(EventObjectObject.getString("name"));
				eventObject.setEventType(EventObjectObject.getString("event_type"));
				eventObject.setEventVenue(EventObjectObject.getString("venue"));
				eventObject.setLocation(EventObjectObject.getString("location"));
				eventObject.setEventTime(EventObjectObject.getString("start_time"));
				eventObject.setEventDate(EventObjectObject.getString("start_date"));
				eventObject.setEventDaySpan(EventObjectObject.getString("event_day_span"));
				// getString coerces a JSON number to text, so a ticket_price of 150 or "150" both
				// become 150.0. An empty or non-numeric text throws NumberFormatException.
				eventObject.setEventTicketPrice(Double.parseDouble(EventObjectObject.getString("ticket_price")));
				eventObject.setEventMessage(EventObjectObject.getString("message"));
				eventObject.setEventUsername(EventObjectObject.getString("event_username"));
				eventObject.setEventOrganizerUsername(EventObjectObject.getString("event_organizer_username"));
				eventObject.setPosterName(EventObjectObject.getString("small_poster"));
				eventObject.setTimeUpdated(EventObjectObject.getString("time_updated"));

				dbManager.insertEventObject(eventObject);
			}
			
			JSONArray organizationObjectArray = new JSONArray(parser[1]);
			JSONObject organizationObject = new JSONObject();
			
			// Organizations are stored with the small_logo field as their cover art URL.
			for (int i = 0; i < organizationObjectArray.length(); i++)
			{				
				organizationObject = organizationObjectArray.getJSONObject(i);
				
				EventOrganizationObject eventOrganizationObject = new EventOrganizationObject();
				
				eventOrganizationObject.setName(organizationObject.getString("name"));
				eventOrganizationObject.setType(organizationObject.getString("type"));
				eventOrganizationObject.setAddress(organizationObject.getString("address"));
				eventOrganizationObject.setHotline(organizationObject.getString("hotline"));
				eventOrganizationObject.setWebAddress(organizationObject.getString("web_address"));
				eventOrganizationObject.setEmail(organizationObject.getString("email"));
				eventOrganizationObject.setFacebookAddress(organizationObject.getString("facebook_address"));
				eventOrganizationObject.setTwitterHandle(organizationObject.getString("twitter_handle"));
				eventOrganizationObject.setProfile(organizationObject.getString("profile"));
				eventOrganizationObject.setCoverArtUrl(organizationObject.getString("small_logo"));
				eventOrganizationObject.setUsername(organizationObject.getString("username"));
				eventOrganizationObject.setTimeUpdated(organizationObject.getString("time_updated"));

				dbManager.insertEventOrganizations(eventOrganizationObject);
			}
			
			JSONArray foodMenuArrayObj = new JSONArray(parser[2]);
			JSONObject foodMenuObjectObj = new JSONObject();
			
			for (int i = 0; i < foodMenuArrayObj.length(); i++)
			{				
				foodMenuObjectObj = foodMenuArrayObj.getJSONObject(i);
				
				FoodMenuObject foodMenuObject = new FoodMenuObject();
				
				foodMenuObject.setOrganizationUsername(foodMenuObjectObj.getString("organization_username"));
				foodMenuObject.setFoodName(foodMenuObjectObj.getString("food_name"));
				foodMenuObject.setSaleDescription(foodMenuObjectObj.getString("sale_description"));
				foodMenuObject.setFoodId(foodMenuObjectObj.getString("food_id"));
				foodMenuObject.setTimeUpdated(foodMenuObjectObj.getString("time_updated"));
				
				dbManager.insertFoodMenuObject(foodMenuObject);
			}
			
			JSONArray branchArrayObj = new JSONArray(parser[3]);
			JSONObject branchObjectObj = new JSONObject();
			
			for (int i = 0; i < branchArrayObj.length(); i++)
			{				
				branchObjectObj = branchArrayObj.getJSONObject(i);
				
				BranchObject branchObject = new BranchObject();
				
				branchObject.setUsername(branchObjectObj.getString("username"));
				branchObject.setName(branchObjectObj.getString("name"));
				branchObject.setBranchLocation(branchObjectObj.getString("location"));
				branchObject.setNumber(branchObjectObj.getString("hotline"));
				// getDouble throws JSONException when latitude or longitude is missing or not
				// numeric, and that also ends the run.
				branchObject.setLatitude(branchObjectObj.getDouble("latitude"));
				branchObject.setLongitude(branchObjectObj.getDouble("longitude"));
				// The JSON key is time_editted here and in the food delivery section, unlike
				// time_updated in the sections above.
				branchObject.setTime(branchObjectObj.getString("time_editted"));
				branchObject.setID(branchObjectObj.getString("id"));
				
				dbManager.insertBranchObject(branchObject);
			}
			
			// Part 4 holds delivery info keyed by organization username.
			JSONArray foodDeliveryObjectArray = new JSONArray(parser[4]);
			JSONObject foodDeliveryObjectObj = new JSONObject();
			
			for (int i = 0; i < foodDeliveryObjectArray.length(); i++)
			{				
				foodDeliveryObjectObj = foodDeliveryObjectArray.getJSONObject(i);
				
				FoodOrgObject foodOrgObject = new FoodOrgObject();				
				
				foodOrgObject.setUsername(foodDeliveryObjectObj.getString("username"));
				foodOrgObject.setInfo(foodDeliveryObjectObj.getString("info"));
				foodOrgObject.setTime(foodDeliveryObjectObj.getString("time_editted"));
				
				dbManager.insertFoodOrgObject(foodOrgObject);
			}
			
			// The feed names follow the same order as parts 6 to 11, so parser[6] is stored as
			// local and parser[11] as learn.
			String[] rssnames = new String[]{"local", "business", "sports", "world", "tech", "learn"};			
			RSSAlgorithms rssAlgorithms = new RSSAlgorithms();
			
			//store the news feeds
			for(int i=0; i<rssnames.length; i++)
			{

				rssAlgorithms.storeRSSFeed(context, parser[6+i], rssnames[i]);						
			}
			
			// This is written only after all five sections and all six feeds are stored, so the
			// date marks a complete import.
			dbManager.insertLastUpdated(TimingFunctions.getTodaysDate());
			
		response = "success";
		}
		catch (Exception e)
		{
			Log.e("mysql_insert_error",e.toString());
		}				
		
		return response;
    }	
   
    @Override
    protected void onPostExecute(String success) 
    {
    	try
    	{
    		// Runs on the main thread; an exception thrown by the listener is logged and dropped.
    		insertNewDataTaskListener.onInsertNewDataTaskCompleteListener(success);
    	}
    	catch(Exception e)
    	{
    		Log.e("log_tag", "mysql_insert_error "+e.toString());
    	}
    }
   
}

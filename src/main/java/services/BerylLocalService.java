/*
 * Posts one promotional notification each time the service is started, drawn from organizations
 * stored through Manager. A random number picks the kind: an even value shows a random
 * organization whose notification opens BusinessSelected, and an odd value shows a random food
 * service whose notification opens FoodMenu. Each branch reads its list, picks a random position
 * bounded by the list size, packs the chosen record's username and name into the intent extras,
 * and hands the text and intent to BerylNotify.
 */
package services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import computations.DesignAlgorithms;
import computations.NumberAlgorithms;
import computations.TimingFunctions;

import database.Manager;

import java.util.ArrayList;

import objects.EventOrganizationObject;

import pages.BusinessSelected;
import pages.FoodMenu;

public class BerylLocalService extends Service{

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
		try
		{
				//pick at random between an organization and a food service notification
				int rand = NumberAlgorithms.generateRandomNumber(0, 100);
			
				// The parity of rand splits the two kinds, so 42 leads to the organization branch
				// and 17 leads to the food service branch.
				if(rand%2 == 0)
				{
					try
					{
						Manager dbManager = new Manager(this);
						// The "all" filter takes every stored organization. An empty list makes
						// get throw below; the catch logs it and nothing is shown.
						ArrayList<EventOrganizationObject> eventOrganizations = dbManager.getEventOrganizationObjects("all", "");
						dbManager.closeManager();
						
						EventOrganizationObject organization = eventOrganizations.get(NumberAlgorithms.generateRandomNumber(0, eventOrganizations.size()));
						Intent notificationIntent = new Intent(this,BusinessSelected.class);
						Bundle notificationBundle = new Bundle();
						notificationBundle.putString("businessUsername", organization.getUsername());
						notificationBundle.putString("businessName", organization.getName());
						notificationBundle.putInt("colorPosition", DesignAlgorithms.generateRandomNumber());
						notificationIntent.putExtras(notificationBundle);
		
							Log.i("Alarm Time:",TimingFunctions.getTodaysDate());
		
							BerylNotify notification = new BerylNotify(this, organization.getName(), "is the organization of the moment."+
							    "Learn more about them..", notificationIntent);
							notification.popNotification();
												
					}
					catch(Exception e)		{
						Log.e("orgOfMomError",e.toString());
					}
				}
				else if(rand%2 == 1)
				{
					try
					{
						Manager dbManager = new Manager(this);
						// Only records of type "Food Service" qualify, and the menu screen
						// receives the record's username under the key food_service_id.
						ArrayList<EventOrganizationObject> foodServices = dbManager.getEventOrganizationObjects("Food Service", "");
						EventOrganizationObject foodService = foodServices.get(NumberAlgorithms.generateRandomNumber(0, foodServices.size()));
						dbManager.closeManager();
	
						Intent notificationIntent = new Intent(this, FoodMenu.class);
						Bundle notificationBundle = new Bundle();
						notificationBundle.putString("food_service_id", foodService.getUsername());
						notificationBundle.putString("food_service_name", foodService.getName());
						notificationIntent.putExtras(notificationBundle);
	
						BerylNotify notification = new BerylNotify(this, foodService.getName(), "Hungry? Check out their menu....", notificationIntent);
						notification.popNotification();
					}
					catch(Exception e)
					{
						Log.e("fOrgofMoment",e.toString());
					}
				}
		}
		catch (Exception e)
		{
			Log.i("couldNotCreate", e.toString());				
		}
												
		// Returns the default start mode of Service; all the work above runs synchronously before
		// this return.
		return super.onStartCommand(intent, flags, startId);	
	}
}

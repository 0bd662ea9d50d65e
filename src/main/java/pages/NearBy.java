/*
 * Shows the user's position on a map and, from a menu item, lists nearby places in a dialog with a
 * live text filter. onCreate checks connectivity and location, builds the dialog and its filter,
 * and centres the map. The menu item then opens the dialog and starts LoadPlaces until one load
 * has succeeded. LoadPlaces searches in the background into the shared placesList field. Back on
 * the UI thread it turns the result into list rows, or into an alert chosen by the response
 * status. The filter reads the same placesList, so it finds nothing until a load has filled it.
 */
package pages;

import Workers.AlertDialogManager;
import Workers.ConnectionDetector;
import Workers.GPSTracker;
import Workers.GooglePlaces;

import adaptors.PlacesListAdapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.bitech.beryl.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import computations.GeographicAlgorithms;

import database.Manager;

import java.util.ArrayList;
import java.util.HashMap;

import objects.Place;
import objects.PlacesList;

public class NearBy extends ActionBarActivity {

	GoogleMap googleMap;
	GPSTracker gps;
    /**
     * Set once in onCreate from the connection detector; only the choice between the no-connection
     * alert and the rest of the setup depends on it.
     */
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    GooglePlaces googlePlaces;
    /**
     * Map keys under which each place's fields are stored in the row maps handed to
     * PlacesListAdapter; the address and phone fields use literal keys instead.
     */
    public static String KEY_REFERENCE = "reference";
    public static String KEY_ID = "id";
    /**
     * Written by LoadPlaces on its background thread and read by onPostExecute and by the search
     * filter; it stays null until a search returns.
     */
    PlacesList placesList;
    /**
     * Position from the network provider's last known fix, used for the map marker and given to
     * every adapter; the place search itself uses the GPS tracker's coordinates.
     */
    LatLng location;
    AlertDialogManager alert = new AlertDialogManager();
	public Dialog mapToolsDialog;
    ProgressDialog pDialog;
    PlacesListAdapter placesListAdapter;
    public static String KEY_NAME = "name";
    public static String KEY_ICON = "icon";
    public static String KEY_TYPE = "type";
    /**
     * Rows for the unfiltered list, rebuilt on each successful load.
     */
    ArrayList<HashMap<String, String>> placesListItems = new ArrayList<HashMap<String, String>>();
    ListView place_list;
    EditText near_by_search;
    Button btnShowOnMap;
    /**
     * A one-element array so it can be set from inside the anonymous Runnable in LoadPlaces. It
     * becomes true only after a load returns OK with results, and that stops later menu taps from
     * reloading.
     */
    final boolean[] loadedData = {false};
    /**
     * True only once the dialog and its views exist, which needs both a connection and a location
     * source; the menu handler opens the dialog only then.
     */
    public boolean loadDialog = false;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_xml);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);       
		MainRun.cancelTasks();    
		getSupportActionBar().setTitle("NearBy");
		// creating connection detector class instance
        cd = new ConnectionDetector(getApplicationContext());
        // get Internet status
        isInternetPresent = cd.isConnectingToInternet();
        
        // With no connection, neither the GPS tracker, the dialog nor the map is set up, so
        // loadDialog stays false.
        if (!isInternetPresent)
        {
            // Internet connection is not present
            // Ask user to connect to Internet
            alert.showAlertDialog(NearBy.this, "Internet Connection Error",
                    "Please connect to working Internet connection", false);            
        }
        else
        {
        	gps = new GPSTracker(this);
        	if(gps.canGetLocation()){        
                Log.d("Your Location", "latitude:" + gps.getLatitude() + ", longitude: " + gps.getLongitude());
                // Dialog holding the search box and the place list; it is built once here but
                // shown only from the menu.
                mapToolsDialog = new Dialog(this);
                mapToolsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mapToolsDialog.setContentView(R.layout.map_tools_dialog);
                place_list = (ListView)mapToolsDialog.findViewById(R.id.places_list);
                near_by_search = (EditText)mapToolsDialog.findViewById(R.id.nearby_search_box);
                near_by_search.addTextChangedListener(new TextWatcher() 
                {                  	
                    public void afterTextChanged(Editable s) {
                    }

                    public void beforeTextChanged(CharSequence s, int start,
                            int count, int after) {

                    }

                    // Rebuilds the list on each keystroke from the last loaded placesList. A place
                    // matches when its lowercased name or first type contains the lowercased text,
                    // so "caf" matches a place named "Cafe Royal" or one typed "cafe". An empty
                    // box matches every place. If no load has filled placesList, the loop throws
                    // and the catch shows the reload alert.
                    public void onTextChanged(CharSequence search, int start,
                            int before, int count) {
                        try{
                            final String s = search.toString().toLowerCase();
                            // Cleared first so that when nothing matches, the list is left empty
                            // rather than showing the previous results.
                            place_list.setAdapter(null);
                            ArrayList<Place> searchPlacesList = new ArrayList<Place>();
                            ArrayList<HashMap<String, String>> searchPlacesListItems = new ArrayList<HashMap<String, String>>();
                            for (Place p : placesList.results) {  
                                if (p.name.toLowerCase().contains(s) || p.types[0].toLowerCase().contains(s)) {
                                	searchPlacesList.add(p);
                                }     
                            }
                            if(searchPlacesList.size() > 0){                            	
                                for (Place p : searchPlacesList) {
                                    HashMap<String, String> map = new HashMap<String, String>();
    								map.put(KEY_REFERENCE, p.reference);
    								map.put(KEY_ID, p.place_id);
    								map.put(KEY_ICON, p.icon);
    								map.put(KEY_TYPE, p.type);
                                    map.put("formatted_address",
                                            p.formatted_address);
                                    map.put("formatted_phone_number",
                                            p.formatted_phone_number);
                                    map.put(KEY_NAME, p.name);
                                    // adding HashMap to ArrayList
                                    searchPlacesListItems.add(map);                                	
                                }
                               // The adapter gets the filtered rows and the filtered places
                               // together, so each row lines up with its Place.
                               placesListAdapter = new PlacesListAdapter(NearBy.this,
                                        searchPlacesListItems,searchPlacesList,location,googleMap);
                                // Adding data into listview
                                placesListAdapter.notifyDataSetChanged();
                                place_list.setAdapter(placesListAdapter);
                                try{
                                	Manager db = new Manager(NearBy.this);
                                    // Icons are fetched only when the stored load-images setting
                                    // is on, and each Place is passed the adapter it loads its
                                    // icon for.
                                    if(db.getLoadImageStatus()){
                                    	 for (Place p : searchPlacesList) {
                                    		 p.loadCompanyIcon(placesListAdapter);
                                         }
                                    }                                    
                                    db.closeManager();
                                }catch(Exception e){
                                    Toast.makeText(NearBy.this,"Sorry Beryl could not load images",Toast.LENGTH_LONG).show();
                                }       
                            }
                        }catch(Exception e){
                            alert.showAlertDialog(NearBy.this, "Cant Search", "Beryl couldnt load nearby places,therefore search is impossible.Please click the green button to reload.", false);
                        }
                    }
                });       
                // Set before the map is prepared, so the nearby dialog can still be used when the
                // map or its location fix fails below.
                loadDialog = true;
				try{
					googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
							.getMap();
					LocationManager lm = (LocationManager) getSystemService(
				            Context.LOCATION_SERVICE);
					// The network provider may have no last fix and return null. Reading it then
					// throws, the catch shows the location alert, and this.location stays null.
					Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					this.location = new LatLng(location.getLatitude(),location.getLongitude());
					Marker myspot = googleMap.addMarker(new MarkerOptions().position(this.location)						
							 .title("I am here"));	
					myspot.showInfoWindow();
					// Camera centred on the user at zoom 14, with a 90 degree bearing and a 30
					// degree tilt.
					CameraPosition cameraPosition = new CameraPosition.Builder()
							.target(this.location).zoom(14).bearing(90)
							.tilt(30).build();
	
					googleMap.animateCamera(CameraUpdateFactory
							.newCameraPosition(cameraPosition));			
				}catch(Exception e){
				    Log.e("could not load map",e.toString());
					alert.showAlertDialog(NearBy.this, "GPS Status", "Beryl could not find your location.Please try again later", false);
				}
        	}else{
        	    alert.showAlertDialog(NearBy.this, "GPS Status", "Couldn't get location information. Please enable GPS", false);

        	}
        }     
	}
	 
	 @Override
		public boolean onCreateOptionsMenu(final Menu menu) {
			final MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.nearby_menu,menu);
	        return super.onCreateOptionsMenu(menu);
		}
	 
	 @Override
	 public boolean onPrepareOptionsMenu(Menu menu) {
	     return super.onPrepareOptionsMenu(menu);
	 }
	 
	 
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item)
	 {
	 // Stays false for the home item; the other items return whatever the superclass returns.
	 boolean result = false;           
	 switch (item.getItemId())
	 {   
	  case R.id.nearby_places:   
		  // loadDialog is false both with no connection and with no location source, although this
		  // alert mentions only the connection.
		  if(loadDialog){
			  mapToolsDialog.show();
			    // A load starts only while no earlier load has succeeded; a failed or empty result
			    // leaves the flag false, so the next tap retries.
			    if(!loadedData[0]){
			        LoadPlaces loadPlaces = new LoadPlaces();
			        loadPlaces.execute();
			        MainRun.asyncTasks.add(loadPlaces);
			    }
		  }else{
			  alert.showAlertDialog(this,"","oooo! NearBy places can not be shown because you are not connected to the internet.Please do,and try again ",false);
		  }
	   result = super.onOptionsItemSelected(item);
	   break;
	  case android.R.id.home:
	      onBackPressed();
	      break;
	  default:
	  result = super.onOptionsItemSelected(item);
	  break;
	 }      
	 return result;
	 }
	 
	 class LoadPlaces extends AsyncTask<String, String, String> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Cancelable, so the user can dismiss the spinner with back while the search keeps
				// running.
				pDialog = new ProgressDialog(NearBy.this);
				pDialog.setMessage(Html.fromHtml("<b>Search</b><br/>Loading Places..."));
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(true);
				pDialog.show();
			}

			/**
			 * getting nearby places
			 * */
			@Override
			protected String doInBackground(String... args) {
			    // Cancellation is checked only here, before the request starts; a cancelled
			    // AsyncTask gets onCancelled rather than onPostExecute.
			    if(isCancelled()){
			        Log.i("async cancelled", " @loadingPlaces");
			    }else{
	                googlePlaces = new GooglePlaces();
	                try {
	                    String placesType = GeographicAlgorithms.getPlaceTypes(); 
	                    // Search radius in metres around the GPS tracker's position; the place
	                    // types arrive as one string from GeographicAlgorithms.getPlaceTypes.
	                    double radius = 700; // 700 meters
	                    // get nearest places
	                    placesList = googlePlaces.search(gps.getLatitude(),gps.getLongitude(), radius, placesType);
	                } catch (Exception e) {
	                    // Any failure is only logged and placesList is left unchanged, so on a
	                    // first load it stays null.
	                    Log.e("near places error",e.toString());
	                }
			    }		    
				// The return value is unused; onPostExecute reads placesList instead.
				return null;
			}
			@Override
			protected void onPostExecute(String file_url) {
				// dismiss the progress dialog
				pDialog.dismiss();
				// onPostExecute already runs on the UI thread, so runOnUiThread runs this block
				// straight away.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						/**
						 * Updating parsed Places into LISTVIEW
						 * */
						// Get response status
					    String status = "crash";
					    // "crash" is the fallback for a null placesList: reading its status
					    // throws, the catch logs it, and the "crash" branch below shows the
					    // try-again alert.
					    try{
					        status = placesList.status;
					    }catch(Exception e){
					        Log.e("no response","could not get response + error: "+e.toString());
					    }
						// Check for all possible status
						if(status.equals("OK")){
							// Successfully got places details
							if (placesList.results != null) {
								// A load started again before this one finished fills the list
								// anew, not on top of the first one's places.
								placesListItems.clear();
								// loop through each place
								for (Place p : placesList.results) {
									HashMap<String, String> map = new HashMap<String, String>();
									map.put(KEY_REFERENCE, p.reference);
									map.put(KEY_ID, p.place_id);
									map.put(KEY_ICON, p.icon);
									map.put(KEY_TYPE, p.type);
                                    map.put("formatted_address",
                                            p.formatted_address);
                                    map.put("formatted_phone_number",
                                            p.formatted_phone_number);
									map.put(KEY_NAME, p.name);
									// adding HashMap to ArrayList
									placesListItems.add(map);
								}
								// list adapter
								placesListAdapter = new PlacesListAdapter(NearBy.this,
                                        placesListItems,placesList.results,location,googleMap);
								// Adding data into listview
								place_list.setAdapter(placesListAdapter);
								try{
									Manager db = new Manager(getBaseContext());
                                    if (db.getLoadImageStatus()) {
								        for (Place p : placesList.results) {
								            p.loadCompanyIcon(placesListAdapter);
	                                     }
	                                }
									db.closeManager();
								}catch(Exception e){
									Toast.makeText(getBaseContext(),"Sorry Beryl could not load images",Toast.LENGTH_LONG).show();
								}
								// Set only here, after the rows are shown, so a non-OK status or
								// null results leave the menu item able to reload.
								loadedData[0] = true;
							}
						}else if(status.equals("ZERO_RESULTS")){
							// Zero results found
							alert.showAlertDialog(NearBy.this, "Near Places","Sorry no places found. Try to change the types of places",false);
						}else if(status.equals("UNKNOWN_ERROR"))
						{
							alert.showAlertDialog(NearBy.this, "Places Error","Sorry unknown error occured.",false);
						}
						else if(status.equals("OVER_QUERY_LIMIT"))
						{
							alert.showAlertDialog(NearBy.this, "Places Error","Sorry query limit to google places is reached",false);
						}
						else if(status.equals("REQUEST_DENIED"))
						{
							alert.showAlertDialog(NearBy.this, "Places Error","Sorry error occured. Request is denied",false);
						}
						else if(status.equals("INVALID_REQUEST"))
						{
							alert.showAlertDialog(NearBy.this, "Places Error","Sorry error occured. Invalid Request",false);
						}
						else if(status.equals("crash")){
							alert.showAlertDialog(NearBy.this, "Places Error","Sorry,Beryl could not get nearby.Please try again later.",false);
						}else
						{
							// Reached for any status string not matched above.
							alert.showAlertDialog(NearBy.this, "Places Error","Sorry error occured.",false);
						}
					}
				});
			}
		}
	 
	 /**
	  * Returning to this activity after it was stopped closes it and starts it again with its
	  * original intent. onCreate then reruns the connection, location and map setup, and the
	  * places must be loaded again.
	  */
	 @Override
		protected void onRestart() {	
			super.onRestart();			
			Intent intent = getIntent();
		    finish();
		    startActivity(intent);
		}

}

/*
 * Runs a full data sync when started and the device reports an internet connection. onStartCommand
 * records the stored message count in the static beforeCount, starts GetDataFromBeryl against the
 * transactions address from Connections, and reads the "notify" extra into pushNotify. The task
 * posts one form field, reads the whole response as text, and splits it on a marker into six JSON
 * sections. Through one Manager it inserts events, organizations, food menus, branches and food
 * organization info, then applies delete records. onPostExecute shows a notification only when the
 * task returned "true" and pushNotify is set, and then stops the service.
 */
package services;

import Workers.ConnectionDetector;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import computations.Connections;

import database.Manager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import objects.BranchObject;
import objects.EventObject;
import objects.EventOrganizationObject;
import objects.FoodMenuObject;
import objects.FoodOrgObject;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

import pages.MainRun;

/**
 * A started service only: work begins in onStartCommand and ends when the background task calls
 * stopSelf.
 */
public class BerylGetDataService extends Service {

    /**
     * Set from the "notify" extra on each start, and read in onPostExecute to decide whether the
     * completion notification is shown.
     */
    public boolean pushNotify = false;
    public  BerylGetDataService() {

    }


    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients can start this service but cannot bind to it.
        return null;
    }

    @Override
    public void onCreate(){
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent,int flags,int startId) {
        boolean hasconnection;
        ConnectionDetector cd = new ConnectionDetector(BerylGetDataService.this);
        // Without a connection the else branch stops the service and no task is created.
        hasconnection = cd.isConnectingToInternet();

        if (hasconnection){

        try {
            // The message count before the sync is stored in the static field, where it outlives
            // this service instance.
            beforeCount = new Manager(BerylGetDataService.this).getMessageCount();
            GetDataFromBeryl getDataFromBeryl = new GetDataFromBeryl();
            // execute runs doInBackground on a worker thread, with this address as urls[0].
            getDataFromBeryl.execute(Connections.getAppTransactionsIP());
            // Read after execute, but onPostExecute is posted to the main thread, where this
            // method is still running, so it always sees this value.
            pushNotify = intent.getBooleanExtra("notify",false);
        } catch (Exception e) {
            // Any exception from Manager, from starting the task or from reading the extra is only
            // logged.
            Log.i("could not connect to db", e.toString());
        }

        // The service stops itself once the sync has finished (see onPostExecute).
        return super.onStartCommand(intent,flags,startId);
        }else{
            // no internet connection ... nothing happens, so the service stops at once ...
            stopSelf();
            // Returns the default start mode from the superclass after the stop request.
            return super.onStartCommand(intent,flags,startId);

        }
    }



    /**
     * Returns "true" or "false" as text, and uses the enclosing service's pushNotify and lists.
     */
    public class GetDataFromBeryl extends AsyncTask<String,Void,String> {

        /**
         * Runs off the main thread. Every failure is caught and logged, so it returns "false"
         * instead of throwing.
         */
        protected String doInBackground(String... urls) {
            String result = null;
            InputStream is = null;
            String transactionMessage;
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();

            // The only form field sent, so the body is "getData=fromBerylApp". The response is
            // read as six marker-separated sections.
            nameValuePairs.add(new BasicNameValuePair("getData", "fromBerylApp"));

            try {
                HttpParams params = new BasicHttpParams();
                params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
                HttpClient httpclient = new DefaultHttpClient(params);
                // Only the first URL passed to execute is used.
                HttpPost httppost = new HttpPost(urls[0]);
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = httpclient.execute(httppost);

                HttpEntity entity = response.getEntity();

                is = entity.getContent();
            } catch (Exception e) {
                // If the request fails, is stays null, the reader below throws, and getData stays
                // false.
                Log.e("log_tag", "Error in http connection" + e.toString());
            }

            boolean getData = false;
            try {
                // ISO-8859-1 maps each byte to one char. The reader buffer is 8 chars.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                // The first readLine is appended without a null check, so an empty body becomes
                // the text "null\n", which the first JSONArray then rejects.
                sb.append(reader.readLine() + "\n");
                String line;

                // Each line gets "\n" back, so the result always ends with a newline.
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                result = sb.toString();
                getData = true;
            } catch (Exception e) {
                Log.e("log_tag", "Error converting result " + e.toString());
            }


            // Turns true only after all six sections have been processed without an exception.
            boolean storeData = false;
            if (getData){
                try {

                    // A single Manager is used for every insert and delete in this sync.
                    Manager storeForBeryl = new Manager(getApplicationContext());
                    // For example, "[a]<beryl-splitter>[b]" gives ["[a]", "[b]"]. Sections are
                    // read by position 0 to 5.
                    String[] combinedResult = result.split("<beryl-splitter>");

                    // An exception in any section (malformed JSON, an unparsable ticket price, a
                    // missing section) jumps to the outer catch, so later sections are skipped and
                    // storeData stays false; rows already inserted stay in the database.
                    JSONArray jArray1 = new JSONArray(combinedResult[0]);
                    JSONObject json_data1;
                    // Section 0: events. Each key must be present, because getString throws when
                    // one is missing.
                    for (int i = 0; i < jArray1.length(); i++) {
                        json_data1 = jArray1.getJSONObject(i);
                        EventObject singleEvent = new EventObject();
                        singleEvent.setEventName(json_data1.getString("name"));
                        singleEvent.setEventType(json_data1.getString("event_type"));
                        singleEvent.setEventVenue(json_data1.getString("venue"));
                        singleEvent.setLocation(json_data1.getString("location"));
                        singleEvent.setEventTime(json_data1.getString("start_time"));
                        singleEvent.setEventDate(json_data1.getString("start_date"));
                        singleEvent.setEventDaySpan(json_data1.getString("event_day_span"));
                        // The price arrives as text and is parsed; for example "12.50" becomes
                        // 12.5.
                        singleEvent.setEventTicketPrice(Double.parseDouble(json_data1.getString("ticket_price")));
                        singleEvent.setEventMessage(json_data1.getString("message"));
                        singleEvent.setEventUsername(json_data1.getString("event_username"));
                        singleEvent.setEventOrganizerUsername(json_data1.getString("event_organizer_username"));
                        singleEvent.setPosterName(json_data1.getString("small_poster"));
                        singleEvent.setTimeUpdated(json_data1.getString("time_updated"));

                        // A failed insert is logged and skipped. The loop goes on and storeData is
                        // not affected.
                        try{
                            storeForBeryl.insertEventObject(singleEvent);
                        }catch (Exception e){
                            Log.e("dbLocked", e.toString());
                        }

                    }


                    // Section 1: event organizations.
                    JSONArray jArray2 = new JSONArray(combinedResult[1]);
                    JSONObject json_data2;
                    for (int i = 0; i < jArray2.length(); i++) {
                        json_data2 = jArray2.getJSONObject(i);
                        EventOrganizationObject singleOrganization = new EventOrganizationObject();
                        singleOrganization.setName(json_data2.getString("name"));
                        singleOrganization.setType(json_data2.getString("type"));
                        singleOrganization.setAddress(json_data2.getString("address"));
                        singleOrganization.setHotline(json_data2.getString("hotline"));
                        singleOrganization.setWebAddress(json_data2.getString("web_address"));
                        singleOrganization.setEmail(json_data2.getString("email"));
                        singleOrganization.setFacebookAddress(json_data2.getString("facebook_address"));
                        singleOrganization.setTwitterHandle(json_data2.getString("twitter_handle"));
                        singleOrganization.setProfile(json_data2.getString("profile"));
                        // The "small_logo" value is stored as the organization's cover art URL.
                        singleOrganization.setCoverArtUrl(json_data2.getString("small_logo"));
                        singleOrganization.setUsername(json_data2.getString("username"));
                        singleOrganization.setTimeUpdated(json_data2.getString("time_updated"));

                        try{
                            storeForBeryl.insertEventOrganizations(singleOrganization);
                        }catch (Exception e){
                            Log.e("dbLocked", e.toString());
                        }
                    }

                    // Section 2: food menus, keyed by food_id, which the delete records below
                    // match on.
                    JSONArray jArray3 = new JSONArray(combinedResult[2]);
                    JSONObject json_data3;
                    for (int i = 0; i < jArray3.length(); i++) {
                        json_data3 = jArray3.getJSONObject(i);
                        FoodMenuObject foodMenu = new FoodMenuObject();
                        foodMenu.setOrganizationUsername(json_data3.getString("organization_username"));
                        foodMenu.setFoodName(json_data3.getString("food_name"));
                        foodMenu.setSaleDescription(json_data3.getString("sale_description"));
                        foodMenu.setFoodId(json_data3.getString("food_id"));
                        foodMenu.setTimeUpdated(json_data3.getString("time_updated"));

                        try{
                            storeForBeryl.insertFoodMenuObject(foodMenu);
                        }catch (Exception e){
                            Log.e("dbLocked", e.toString());
                        }
                    }



                    // Recreated empty on each successful read.
                    senders = new ArrayList<>();
                    headings = new ArrayList<>();


                    // Section 3: branches.
                    JSONArray jArray7 = new JSONArray(combinedResult[3]);
                    JSONObject json_data7;

                    for (int i = 0; i < jArray7.length(); i++) {
                        json_data7 = jArray7.getJSONObject(i);
                        BranchObject singleBranch = new BranchObject();

                        singleBranch.setUsername(json_data7.getString("username"));
                        singleBranch.setName(json_data7.getString("name"));
                        singleBranch.setBranchLocation(json_data7.getString("location"));
                        singleBranch.setNumber(json_data7.getString("hotline"));
                        // getDouble accepts a JSON number or a numeric string, such as "5.6".
                        singleBranch.setLatitude(json_data7.getDouble("latitude"));
                        singleBranch.setLongitude(json_data7.getDouble("longitude"));
                        // The key is spelled "time_editted" as the server sends it, here and in
                        // section 4.
                        singleBranch.setTime(json_data7.getString("time_editted"));
                        singleBranch.setID(json_data7.getString("id"));

                        try{
                            storeForBeryl.insertBranchObject(singleBranch);
                        }catch (Exception e){
                            Log.e("branches insert error", e.toString());
                        }
                    }

                    // Section 4: information records for food organizations.
                    JSONArray jArray8 = new JSONArray(combinedResult[4]);
                    JSONObject json_data8;

                    for (int i = 0; i < jArray8.length(); i++) {
                        json_data8 = jArray8.getJSONObject(i);
                        FoodOrgObject singleFoodOrgInfo = new FoodOrgObject();

                        singleFoodOrgInfo.setUsername(json_data8.getString("username"));
                        singleFoodOrgInfo.setInfo(json_data8.getString("info"));
                        singleFoodOrgInfo.setTime(json_data8.getString("time_editted"));

                        try{
                            storeForBeryl.insertFoodOrgObject(singleFoodOrgInfo);
                        }catch (Exception e){
                            Log.e("food_order_info_error", e.toString());
                        }
                    }

                    // Section 5: delete records. Each holds a "type" and an "id".
                    JSONArray jArray100 = new JSONArray(combinedResult[5]);
                    JSONObject json_data100;

                    for (int i = 0; i < jArray100.length(); i++) {
                        json_data100 = jArray100.getJSONObject(i);
                        try {
                            // The type is matched without regard to case. Types other than
                            // "organizer" and "food_menu" are ignored.
                            if (json_data100.getString("type").equalsIgnoreCase("organizer")){
                                // Uses storeForBeryl's wdb with a bound argument.
                                storeForBeryl.wdb.execSQL("delete from event_organizers where lower(username) = ?",
                                        new Object[]{json_data100.getString("id").toLowerCase()});
                            }else if (json_data100.getString("type").equalsIgnoreCase("food_menu")){
                                // Both sides are lower-cased, so an id of "AB12" deletes a stored
                                // "ab12" or "Ab12".
                                storeForBeryl.wdb.execSQL("delete from food_menus where lower(food_id) = ?",
                                        new Object[]{json_data100.getString("id").toLowerCase()});
                            }
                        }catch (Exception e){
                            // A failed delete is logged, and the remaining delete records still
                            // run.
                            Log.e("delete_error", e.toString());
                        }
                    }


                    // Reached only when all six sections parsed without an exception.
                    storeData = true;

                    // Runs only after all sections have been processed.
                    storeForBeryl.closeManager();

                } catch (Exception e1) {
                    // Any exception from the section parsing ends processing here and leaves
                    // storeData false.
                    Log.e("mysql_insert_error", e1.toString());
                }
            }



            // everything has succeeded without errors ...
            if (getData && storeData){
                // Both the read and the storage steps must succeed for "true".
                transactionMessage = "true";
            }else{
                transactionMessage = "false";
            }
            return transactionMessage;
        }

        /**
         * Runs instead of onPostExecute when the task is cancelled, and only logs.
         */
        protected void onCancelled(){
            super.onCancelled();
            Log.i("could not load data: ", " The task was cancelled");
        }

        /**
         * Runs on the main thread with doInBackground's return value.
         */
        protected void onPostExecute(String result){

            // Surrounding whitespace and case are ignored. A "false" result, or pushNotify unset,
            // shows nothing.
            if (result.trim().equalsIgnoreCase("true") && pushNotify){

                // Tapping the notification opens MainRun.
                BerylNotify berylNotify = new BerylNotify(getApplicationContext(),
                        "New Info","Beryl has finished loading data from servers.Check new stuff now...",new Intent(BerylGetDataService.this,MainRun.class));
                berylNotify.popNotification();

            }

            Log.i("getDataSuccessful ", " New data has been loaded from beryl");
            // The sync is over, so the started service stops and is not kept or restarted.
            stopSelf();
        }

    }//end of getDataFromBeryl


    /**
     * Static, so it is shared by every instance of this class and kept between starts. It is
     * separate from the field of the same name in BerylGetMicroDataService.
     */
    public static  int beforeCount = 0;
    public static int afterCount = 0;
    /**
     * Replaced with empty lists in doInBackground on each sync that reads a response.
     */
    public ArrayList<String> senders;
    public ArrayList<String> headings;


}

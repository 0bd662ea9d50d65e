/*
 * Runs an incremental sync of messages, events and organizations when the device reports an
 * internet connection. onStartCommand records the stored message count in the static beforeCount,
 * starts GetDataFromBeryl against the transactions address, and reads the "notify" extra. The task
 * reads the last messages update date from Manager, posts it with a request tag, and splits the
 * response into three JSON sections. It stores messages only from starred senders or a fixed set
 * of usernames, and collects each kept message's capitalized sender name and heading. On a "true"
 * result, onPostExecute advances the stored update date and recounts messages. It then notifies
 * from the first sender and heading when the count grew, or gives a generic notice when pushNotify
 * is set.
 */
package services;

import Workers.ConnectionDetector;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import computations.Connections;
import computations.StringAlgorithms;

import database.Manager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import objects.EventObject;
import objects.EventOrganizationObject;
import objects.InboxListItem;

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
import org.json.JSONException;
import org.json.JSONObject;

import pages.MainRun;

/**
 * A started service that cannot be bound. The sync runs in the inner AsyncTask.
 */
public class BerylGetMicroDataService extends Service {

    /**
     * Set from the "notify" extra on each start. It decides whether a generic notification appears
     * when no message count growth was found.
     */
    public boolean pushNotify = false;
    public  BerylGetMicroDataService() {

    }


    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate(){
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent,int flags,int startId) {
        boolean hasconnection;
        ConnectionDetector cd = new ConnectionDetector(BerylGetMicroDataService.this);
        // Without a connection no task is created, and the else branch only returns the default
        // start mode.
        hasconnection = cd.isConnectingToInternet();

        if (hasconnection){


            try {
                // onPostExecute compares this count with the count after the sync to decide
                // whether there are new messages.
                beforeCount = new Manager(this).getMessageCount();
                GetDataFromBeryl getDataFromBeryl = new GetDataFromBeryl();
                // The transactions address is passed to the task as urls[0].
                getDataFromBeryl.execute(Connections.getAppTransactionsIP());
                // Read before onPostExecute can run, since that callback is posted to the main
                // thread this method is on.
                pushNotify = intent.getBooleanExtra("notify",false);
            } catch (Exception e) {
                // Any exception from Manager, from starting the task or from reading the extra is
                // only logged.
                Log.i("could not connect to db", e.toString());
            }

            return super.onStartCommand(intent,flags,startId);
        }else{
             // no internet connection ... nothing happens ...
            return super.onStartCommand(intent,flags,startId);

        }
    }



    /**
     * Returns "true" or "false" as text, and fills the enclosing service's senders and headings
     * lists.
     */
    public class GetDataFromBeryl extends AsyncTask<String,Void,String> {

        /**
         * Runs on a worker thread. Apart from the early "false" below, every failure is caught and
         * logged.
         */
        protected String doInBackground(String... urls) {
            String result = null;
            InputStream is = null;
            // First holds the last update date, then is reused for the returned status.
            String transactionMessage = null;
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();

            try {
                // If the last update date cannot be read, the task returns "false" at once and no
                // request is sent.
                Manager storeForBeryl = new Manager(getApplicationContext());
                transactionMessage = storeForBeryl.getLastMessagesUpdatedDate();
            } catch (Exception e) {
                return "false";
            }

            // The date is joined after a semicolon, so date D gives "fromBerylAppGetMicroData;D".
            // A null date becomes the text "null" through string concatenation.
            nameValuePairs.add(new BasicNameValuePair("getMicroData", "fromBerylAppGetMicroData;"+transactionMessage));

            try {
                HttpParams params = new BasicHttpParams();
                params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
                HttpClient httpclient = new DefaultHttpClient(params);
                HttpPost httppost = new HttpPost(urls[0]);
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = httpclient.execute(httppost);

                HttpEntity entity = response.getEntity();

                is = entity.getContent();
            } catch (Exception e) {
                // If the request fails, is stays null, the read below throws, and getData stays
                // false.
                Log.e("log_tag", "Error in http connection" + e.toString());
            }

            boolean getData = false;
            try {
                // ISO-8859-1 decodes one char per byte, and the reader buffer is 8 chars.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                // An empty body yields "null\n", because the first readLine result is appended
                // unchecked. The message section then fails as JSON.
                sb.append(reader.readLine() + "\n");
                String line;

                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                result = sb.toString();
                getData = true;
            } catch (Exception e) {
                Log.e("log_tag", "Error converting result " + e.toString());
            }


            boolean storeData = false;
            if (getData){
                try {

                    Manager storeForBeryl = new Manager(getApplicationContext());
                    // Sections by position: 0 messages, 1 events, 2 organizations. Each one has
                    // its own try, so a malformed or missing section is logged and the later ones
                    // still load.
                    String[] combinedResult = result.split("<beryl-splitter>");
                    // Reset each run, so index 0 refers to the first message kept in this sync.
                    senders = new ArrayList<>();
                    headings = new ArrayList<>();
                    // Turns false when the message section or a single message is not stored.
                    boolean messagesStored = true;

                    try {
                        // The split always gives at least one element, so index 0 exists. Only bad
                        // JSON is caught below.
                        JSONArray jArray = new JSONArray(combinedResult[0]);
                        JSONObject json_data;

                        for (int i = 0; i < jArray.length(); i++) {
                            json_data = jArray.getJSONObject(i);
                            // An exception on one message skips only that message, and the run
                            // then does not count as a success. The username checks are
                            // case-insensitive, and getStarredStatus is consulted first.
                            try {

                                if (  storeForBeryl.getStarredStatus(json_data.getString("username")) || // starred
                                        json_data.getString("username").equalsIgnoreCase("beryl") || // beryl default
                                        json_data.getString("username").equalsIgnoreCase("heartstring-6350")|| // beryl default
                                        json_data.getString("username").equalsIgnoreCase("marketprime-8698") || // beryl default
                                        json_data.getString("username").equalsIgnoreCase("mirrormirror-1475") || // beryl default
                                        json_data.getString("username").equalsIgnoreCase("techhub-1933")|| // beryl default
                                        json_data.getString("username").equalsIgnoreCase("trendspick-2131") // beryl default
                                        ){ // store messages only from starred senders or beryl defaults
                                    // Message fields are copied one by one. A missing key throws
                                    // and drops this message.
                                    InboxListItem singleMessage = new InboxListItem();
                                    singleMessage.setSender(json_data.getString("username"));
                                    singleMessage.setSenderName(json_data.getString("name"));
                                    singleMessage.setMessageHeading(json_data.getString("heading"));
                                    singleMessage.setMessageBody(json_data.getString("body"));
                                    singleMessage.setTimeSent(json_data.getString("time_sent"));
                                    singleMessage.setSenderParent(json_data.getString("event_organizer_username"));
                                    singleMessage.setSenderParentName(json_data.getString("organizer_name"));
                                    singleMessage.setCoverArtUrl(json_data.getString("cover_art"));
                                    singleMessage.setSenderLogoUrl(json_data.getString("organizer_logo"));
                                    singleMessage.setMessageType(json_data.getString("message_type"));
                                    singleMessage.setTaggedImage(json_data.getString("tagged_image"));
                                    singleMessage.setAuthor(json_data.getString("author"));


                                    // Sender and heading are added before insertMessage. A message
                                    // whose insert throws still appears in both lists.
                                    senders.add(StringAlgorithms.capitalize(singleMessage.getSenderName()));
                                    headings.add(StringAlgorithms.capitalize(singleMessage.getMessageHeading()));
                                    storeForBeryl.insertMessage(singleMessage);
                                }


                            }catch (Exception e){
                                Log.e("dbLocked", e.toString());
                                messagesStored = false;
                            }
                        }
                    }catch (JSONException js){
                        Log.i("message_load_error", "load message failed");
                        messagesStored = false;
                    }

                    try {
                        // A response with fewer sections throws an index exception here, which the
                        // general catch below logs.
                        JSONArray jArray2 = new JSONArray(combinedResult[1]);
                        JSONObject json_data2;
                        for (int i = 0; i < jArray2.length(); i++) {
                            json_data2 = jArray2.getJSONObject(i);
                            EventObject singleEvent = new EventObject();
                            singleEvent.setEventName(json_data2.getString("name"));
                            singleEvent.setEventType(json_data2.getString("event_type"));
                            singleEvent.setEventVenue(json_data2.getString("venue"));
                            singleEvent.setLocation(json_data2.getString("location"));
                            singleEvent.setEventTime(json_data2.getString("start_time"));
                            singleEvent.setEventDate(json_data2.getString("start_date"));
                            singleEvent.setEventDaySpan(json_data2.getString("event_day_span"));
                            // The price arrives as text and is parsed; for example "7" becomes
                            // 7.0.
                            singleEvent.setEventTicketPrice(Double.parseDouble(json_data2.getString("ticket_price")));
                            singleEvent.setEventMessage(json_data2.getString("message"));
                            singleEvent.setEventUsername(json_data2.getString("event_username"));
                            singleEvent.setEventOrganizerUsername(json_data2.getString("event_organizer_username"));
                            singleEvent.setPosterName(json_data2.getString("small_poster"));
                            singleEvent.setTimeUpdated(json_data2.getString("time_updated"));

                            try{
                                // A failed event insert is only logged and does not change
                                // storeData.
                                storeForBeryl.insertEventObject(singleEvent);
                            }catch (Exception e){
                                Log.e("dbLocked", e.toString());
                            }

                        }
                    }catch (Exception js2){
                        // Any exception in the event section ends it here, and the organization
                        // section still runs.
                        Log.i("event_load_error", "load events failed");
                    }

                    try {
                        // Organizations are read the same way as in the full sync, including
                        // "small_logo" as the cover art URL.
                        JSONArray jArray3 = new JSONArray(combinedResult[2]);
                        JSONObject json_data3;
                        for (int i = 0; i < jArray3.length(); i++) {
                            json_data3 = jArray3.getJSONObject(i);
                            EventOrganizationObject singleOrganization = new EventOrganizationObject();
                            singleOrganization.setName(json_data3.getString("name"));
                            singleOrganization.setType(json_data3.getString("type"));
                            singleOrganization.setAddress(json_data3.getString("address"));
                            singleOrganization.setHotline(json_data3.getString("hotline"));
                            singleOrganization.setWebAddress(json_data3.getString("web_address"));
                            singleOrganization.setEmail(json_data3.getString("email"));
                            singleOrganization.setFacebookAddress(json_data3.getString("facebook_address"));
                            singleOrganization.setTwitterHandle(json_data3.getString("twitter_handle"));
                            singleOrganization.setProfile(json_data3.getString("profile"));
                            singleOrganization.setCoverArtUrl(json_data3.getString("small_logo"));
                            singleOrganization.setUsername(json_data3.getString("username"));
                            singleOrganization.setTimeUpdated(json_data3.getString("time_updated"));

                            try{
                                storeForBeryl.insertEventOrganizations(singleOrganization);
                            }catch (Exception e){
                                Log.e("dbLocked", e.toString());
                            }
                        }
                    }catch (Exception js3){
                        // Any exception in this section, including a missing section, is only
                        // logged.
                        Log.i("organization_load_error", "load organization failed");
                    }




                    // Set once the section blocks have run, even if the event or organization
                    // section logged a failure; a message that was not stored keeps it false, so the
                    // update date stays and those messages are fetched again.
                    storeData = messagesStored;

                    // Runs once the three section blocks have finished.
                    storeForBeryl.closeManager();

                } catch (Exception e1) {
                    // Reached only for failures outside the section blocks, and it leaves
                    // storeData false.
                    Log.e("mysql_insert_error", e1.toString());
                }
            }



            // everything has succeeded without errors ...
            if (getData && storeData){
                // "true" needs a read response and every kept message stored.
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
         * Runs on the main thread. On "false" nothing happens: the date is not advanced and no
         * notification appears.
         */
        protected void onPostExecute(String result){
            if (result.trim().equalsIgnoreCase("true")) {
                Manager storeForBeryl = new Manager(getBaseContext());
                // The date is advanced before the recount, so the next request carries the new
                // date even if the notification step below fails.
                storeForBeryl.updateLastMessagesUpdatedDate();
                try{
                    // A fresh Manager counts the messages after the inserts.
                    afterCount = new Manager(getApplicationContext()).getMessageCount();
                    // For example, before 10 and after 13 gives "+3 new interact(s) from" followed
                    // by the first kept sender. If the lists are empty, get(0) throws and the
                    // catch below only logs it.
                    if(beforeCount < afterCount){
                        BerylNotify berylNotify = new BerylNotify(getApplicationContext(),
                                headings.get(0),"+"+(afterCount - beforeCount) + " new interact(s) from " + senders.get(0) + " , ...",new Intent(BerylGetMicroDataService.this,MainRun.class));
                        berylNotify.popNotification();
                    }else{

                        // The generic notice appears only when no growth was seen and the start
                        // asked for a notification.
                        if (pushNotify){
                            BerylNotify berylNotify = new BerylNotify(getApplicationContext(),
                                    "New Info","Beryl has finished loading data from servers.Check new stuff now...",new Intent(BerylGetMicroDataService.this,MainRun.class));
                            berylNotify.popNotification();
                        }

                        Log.i("No new message","No new message was added."+
                                "before count: " + beforeCount + " | " + "after count: " + afterCount);
                    }
                    Log.i("getDataSuccessful ", " New data has been loaded from beryl");
                }catch (Exception e){
                    // Failures in counting or in building the notification are logged without
                    // rethrowing.
                    Log.e("messageCountErro", e.toString());
                }

            }

        }

    }//end of getDataFromBeryl


    /**
     * Static, so the counts survive between service instances. They are separate from the fields
     * with the same names in BerylGetDataService.
     */
    public static  int beforeCount = 0;
    public static int afterCount = 0;
    /**
     * Written in doInBackground on the worker thread and read in onPostExecute. AsyncTask makes
     * those writes visible to the main thread.
     */
    public ArrayList<String> senders;
    public ArrayList<String> headings;


}

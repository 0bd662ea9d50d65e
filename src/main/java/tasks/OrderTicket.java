/*
 * Sends a ticket order to a server in the background and passes the server's reply to a listener.
 * doInBackground joins the user, event and ticket values into one semicolon-separated string,
 * posts it as the form field orderDetails to the first URL given to execute, and reads the reply
 * body into a string. onPostExecute hands that string to the listener, or null if posting or
 * reading failed. If the task was cancelled, by the connect timeout here or by a cancel call from
 * outside, onCancelled hands it "noConnection" instead.
 */
package tasks;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import listeners.OrderTicketListener;

import objects.EventObject;
import objects.EventOrderTicketObject;
import objects.UserOrderInfo;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class OrderTicket extends AsyncTask<String,Void,String> {

    private OrderTicketListener listener;
    private UserOrderInfo uOI;
    private EventObject eCO;
    private EventOrderTicketObject eOTO;

    /**
     * The three order objects are only read inside doInBackground, so their values at the time the
     * task runs are what gets sent.
     */
    public OrderTicket(UserOrderInfo uOI, EventObject eCO,
                       EventOrderTicketObject eOTO,
                       OrderTicketListener listener) {
        this.uOI = uOI;
        this.eCO = eCO;
        this.eOTO = eOTO;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... urls) {
        String result = null;
        String details;
        InputStream inputstream = null;

        // Eleven values are joined with ';' in this fixed order; for example user ann, location
        // Hall, room 12, time 6pm, event gala, organizer org1, price 5, 2 tickets, charge 1,
        // amount 10 and total 11 give "ann;Hall;12;6pm;gala;org1;5;2;1;10;11".
        String uOIDetails = uOI.getUsername()+";"+ uOI.getDeliveryLocation()+";"
                + uOI.getRoomNumber()+";"+uOI.getDeliveryTime();
        String eCODetails = eCO.getEventUsername()+";"+ eCO.getEventOrganizerUsername();
        String eOTODetails = eOTO.getTicketPrice()+";"+eOTO.getNumberOfTickets()+";"
                + eOTO.getDeliveryCharge()+";"+eOTO.getTicketAmount()+";"+ eOTO.getTotalAmount();
        details = uOIDetails+";"+ eCODetails+";"+eOTODetails;


        ArrayList<NameValuePair> verifydetails = new ArrayList<>();
        verifydetails.add(new BasicNameValuePair("orderDetails", details));

        try {
            HttpParams httpParameters = new BasicHttpParams();
            // Only connecting is limited to one second. Once the order is sent its reply is
            // awaited, so an order the server placed is never reported as failed.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 1000);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            // execute must be given at least one URL; only the first is used.
            HttpPost httppost = new HttpPost(urls[0]);
            httppost.setEntity(new UrlEncodedFormEntity(verifydetails));
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            inputstream = entity.getContent();
        }catch(Exception e){
            Log.e("log_tag", "Error in http connection"+e.toString());
            // No connection within one second, so nothing was sent: onCancelled runs instead of
            // onPostExecute and the listener gets "noConnection".
            if (e instanceof ConnectTimeoutException) {
                cancel(false);
            }
        }

        //convert response to string
        try{
            // Bytes are decoded as ISO-8859-1, one character per byte, through a small
            // eight-character buffer.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream,"iso-8859-1"),8);
            StringBuilder stringbuilder = new StringBuilder();
            String line;
            // Every line gets a trailing newline, so a body "ok" yields "ok\n" and an empty body "".
            while((line = reader.readLine()) != null){
                stringbuilder.append(line + "\n");
            }
            result=stringbuilder.toString();
        }catch(Exception e){
            Log.e("log_tag", "Error converting result "+e.toString());
        }finally {
            // Closed on the failure path too, which also releases the connection.
            if (inputstream != null) {
                try {
                    inputstream.close();
                } catch (Exception e) {
                    Log.e("log_tag", "Error closing result "+e.toString());
                }
            }
        }
        // After a timeout cancel this value is discarded, since Android then calls onCancelled
        // rather than onPostExecute.
        return result;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Runs on the main thread; every cancellation, including cancel(true) from outside,
        // reports "noConnection".
        listener.onOrderTicketCompleteListener("noConnection");
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            // A null result from a failed post or read is passed through unchanged; exceptions
            // thrown by the listener are logged, not rethrown.
            listener.onOrderTicketCompleteListener(result);
        } catch (Exception e) {
            Log.e("log_tag", "Error sending result " + e.toString());
        }
    }
}

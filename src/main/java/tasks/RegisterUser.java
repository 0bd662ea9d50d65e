package tasks;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import listeners.RegisterUserListener;

import objects.User;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts the user's details as a single form field to urls[0] and hands the response text, or
 * "noConnection" when the request fails or is cancelled, to the listener. Used for both sign-up and sign-in; the user's
 * transaction type tells the server which.
 */
public class RegisterUser extends AsyncTask<String,Void,String> {

    private RegisterUserListener listener;
    private User user;

    public RegisterUser(User user, RegisterUserListener listener) {
        this.user = user;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... urls) {
        String result = "noConnection";
        String details;
        InputStream inputstream = null;

        // Eight fields joined by ';' in a fixed order that forms the wire format.
        details = user.getTransactionType()+";"+user.getFirstName()+";"+user.getLastName()+";"
                + user.getDateOfBirth()+";"+user.getGender()+";"+user.getUsername()+";"
                + user.getEmail()+";"+user.getPassword();

        ArrayList<NameValuePair> verifydetails = new ArrayList<>();
        verifydetails.add(new BasicNameValuePair("userDetails", details));

        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(urls[0]);
            httppost.setEntity(new UrlEncodedFormEntity(verifydetails));
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            inputstream = entity.getContent();
        }catch(Exception e){
            Log.e("log_tag", "Error in http connection"+e.toString());
        }

        //convert response to string
        try{
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream,"iso-8859-1"),8);
            StringBuilder stringbuilder = new StringBuilder();
            String line;
            stringbuilder.append(reader.readLine() + "\n");
            while((line = reader.readLine()) != null){
                stringbuilder.append(line + "\n");
            }
            inputstream.close();
            result=stringbuilder.toString();
        }catch(Exception e){
            Log.e("log_tag", "Error converting result "+e.toString());
        }
        return result;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        listener.onRegisterUserCompleteListener("noConnection");
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            // result is "noConnection" if either try block failed.
            listener.onRegisterUserCompleteListener(result);
        } catch (Exception e) {
            Log.e("log_tag", "Error sending result " + e.toString());
        }
    }
}

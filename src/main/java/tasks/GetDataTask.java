package tasks;

import android.os.AsyncTask;
import android.util.Log;

import computations.Connections;
import computations.RSSAlgorithms;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import listeners.GetDataTaskListener;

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
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Posts to urls[0], then fetches the six RSS feeds. It returns the server reply followed by the
 * feeds, all joined by "<beryl-splitter>".
 */
public class GetDataTask extends AsyncTask<String , Void ,String>
{			
	private GetDataTaskListener getDataTaskListener;

	public GetDataTask(GetDataTaskListener getDataTaskListener)
	{
		this.getDataTaskListener = getDataTaskListener;
	}
   
	@Override
    protected String doInBackground(String... urls) 
	{
		String result = null;
		InputStream inputstream = null;

		//we need a post variable for our http connection to our server.
		ArrayList<NameValuePair> postData = new ArrayList<NameValuePair>();
		// Every request sends this single form field.
		postData.add(new BasicNameValuePair("getData","fromBerylApp"));
		
		//http connection by posting the request variable to the url below
		try
		{
			HttpParams httpParameters = new BasicHttpParams();
			HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);

			HttpClient hppclient = new DefaultHttpClient(httpParameters);
			// Only the first URL is used.
			HttpPost httppost = new HttpPost(urls[0]);
			httppost.setEntity(new UrlEncodedFormEntity(postData));

			HttpResponse response = hppclient.execute(httppost);

			HttpEntity entity = response.getEntity();			
			// If the request fails, inputstream stays null. The read below then throws and result
			// stays null.
			inputstream = entity.getContent();
		}
		catch(Exception e)
		{
			Log.e("log_tag", "Error in http connection"+e.toString());
		}
        
        //we then convert the result into a string that we wanna play with
        try
		{
        	// The body is decoded as ISO-8859-1 through an 8-character buffer.
        	BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream, "iso-8859-1"), 8);
        	StringBuilder stringbuilder = new StringBuilder();

        	String line = null;
        	// The first line is appended even when readLine returns null, so an empty body gives
        	// "null\n".
        	stringbuilder.append(reader.readLine() + "\n");

        	while ((line = reader.readLine()) != null) 
        	{
        		stringbuilder.append(line + "\n");
        	}
        	
        	inputstream.close();
            result = stringbuilder.toString();
        }
        catch(Exception e)
		{
        	Log.e("log_tag", "Error converting result "+e.toString());
        }	
        
      //get the rss data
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
      		
      		// Same feed order as BerylGetNewsService: local, business, sports, world, tech, learn.
      		String newsResults = localRSSData+"<beryl-splitter>"+businessRSSData+"<beryl-splitter>"+sportsRSSData+"<beryl-splitter>"+worldRSSData+"<beryl-splitter>"+techRSSData+"<beryl-splitter>"+learnRSSData;
        
        //return the server result followed by the news feeds.
		return result+"<beryl-splitter>"+newsResults;
    }
   
	@Override
	protected void onCancelled()
	{
		super.onCancelled();

		// A cancelled task reports "noConnection" in place of data.
		getDataTaskListener.onGetDataTaskCompleteListener("noConnection");
	}

    @Override
    protected void onPostExecute(String result) 
    {
    	try
    	{
    		getDataTaskListener.onGetDataTaskCompleteListener(result);
    	}
    	catch(Exception e)
    	{
    		Log.e("log_tag", "Error sending result "+e.toString());
    	}
    }
}

/*
 * Describes one place parsed from a JSON response into its @Key fields by the google-api-client
 * parser, and can download the place's icon into a Bitmap for a list. loadCompanyIcon stores the
 * adapter and starts a LoadCompanyIcon task when icon is non-empty. The task fetches that URL on a
 * background thread, and on success sets coverArt and refreshes the adapter.
 */
package objects;

import adaptors.PlacesListAdapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;

public class Place implements Serializable {

    @Key public String formatted_address;
    @Key public String formatted_phone_number;

      @Key public Geometry geometry;
    @Key public String icon;
    @Key public String name;
    @Key public String place_id;
    @Key public String reference;
    @Key public String type;
    @Key	public String[] types;
   @Key public String vicinity;

    // Neither can be serialized, so a serialized Place leaves out its icon and adapter.
    transient Bitmap coverArt;

    transient PlacesListAdapter placesListAdapter;

    /**
     * Joins the main fields with " - "; string concatenation prints any null field as "null".
     */
    @Override public String toString() {
          return   name + " - " + place_id + " - "
               + reference + " - " + icon
               + " - " + type + " - " + formatted_address  + " - " +  formatted_phone_number;
      }

    /**
     * Lets a caller set the icon directly; a later successful download overwrites it.
     */
    public void setCoverArt(Bitmap coverArt)
    {
        this.coverArt = coverArt;
    }

    public Bitmap getCoverArt()
    {
        return coverArt;
    }

    /**
     * Mirrors the nested geometry.location object of the JSON, so lat and lng keep their default
     * 0.0 when that object is absent.
     */
    public static class Location implements Serializable {
        @Key  public double lat;
        @Key public double lng;
    }
    public static class Geometry implements Serializable
    {
        @Key public Location location;
    }

    /**
     * Here icon is treated as a complete URL and passed to the task, which reads it from its
     * argument rather than from the field.
     */
    public void loadCompanyIcon(PlacesListAdapter placesListAdapter) {
        this.placesListAdapter = placesListAdapter;
        if ((icon!=null && !icon.equals("")))
        {
            LoadCompanyIcon loadCompanyIcon = new  LoadCompanyIcon();
            loadCompanyIcon.execute(icon);
           }

    }


    private class LoadCompanyIcon extends AsyncTask<String, String, Bitmap> {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            Log.i("EventChartCoverArtLoad", "Loading Poster");

        }


        @Override
        protected Bitmap doInBackground(String... imageLocation)
        {
            Bitmap bitmap = null;
            InputStream in = null;
            Log.i("EventChartCoverArtLoad", "Attempting to load image @ URL " + imageLocation[0]);
            try {
                // Any exception, such as a malformed URL or network error, is caught and leaves
                // the bitmap null. The stream is closed either way.
                URL url = new URL(imageLocation[0]);
                in = url.openConnection().getInputStream();
                bitmap = BitmapFactory.decodeStream(in);
            }
            catch (Exception e)
            {e.printStackTrace();}
            finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return bitmap;
        }
        @Override
        protected void onPostExecute(Bitmap coverArtFromServer)
        {
            // A failed load leaves in place any icon set earlier, including one given through
            // setCoverArt.
            if ( coverArtFromServer !=null)
            {
                Log.i("Company Icon", "Image successfully loaded ");
                coverArt = coverArtFromServer;
                if (placesListAdapter!=null)
                {
                    placesListAdapter.notifyDataSetChanged();
                }

            }
            else
            {
                Log.e("EventChartCoverArtLoad", "Image  loading failed ");
            }



        }
    }
}

/*
 * Holds one news tile's text, colour and image data and downloads its cover art from an absolute
 * URL. loadImage stores the adapter and, when coverArtUrl is non-empty, starts an
 * EventCoverArtLoad task and records it in MainRun.asyncTasks. The task fetches and decodes the
 * image off the UI thread, then stores it in coverArt and asks the adapter to redraw. Until that
 * finishes, getCoverArt returns null.
 */
package objects;

import adaptors.NewsTileAdapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import pages.MainRun;

public class NewsTileItem {
    private String newsHeading;
    private String newsSummary;
    private String newsLink;
    private String coverArtUrl;
    private Bitmap coverArt;
    private NewsTileAdapter newsTileAdapter;
    private int newsImage;

    int carpetColor;
    private String publicationDate;
    /**
     * Every new tile starts with the type "newsItem" until setType replaces it.
     */
    private String type = "newsItem";

    String genre;

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNewsHeading() {
        return newsHeading;
    }

    public void setNewsHeading(String newsHeading) {
        this.newsHeading = newsHeading;
    }

    public String getnewsSummary() {
        return newsSummary;
    }

    public void setNewsSummary(String newsSummary) {
        this.newsSummary = newsSummary;
    }

    public int getNewsImage()
    {
        return newsImage;
    }

    public void setNewsImage(int newsImage)
    {
        this.newsImage = newsImage;
    }

    public int getCarpetColor()
    {
        return carpetColor;
    }

    public void setCarpetColor(int carpetColor)
    {
        this.carpetColor = carpetColor;
    }

    public String getNewsLink() {
        return newsLink;
    }

    public void setNewsLink(String newsLink) {
        this.newsLink = newsLink;
    }

    public String getPublicationDate()
    {
        return publicationDate;
    }

    public void setPublicationDate(String publicationDate)
    {
        this.publicationDate = publicationDate;
    }

    public String getCoverArtUrl() {
        return coverArtUrl;
    }
    public Bitmap getCoverArt() {
        return coverArt;
    }
    public void setCoverArtUrl(String coverArtUrl) {
        this.coverArtUrl = coverArtUrl;
    }


    public void setAdapter(NewsTileAdapter newsTileAdapter)
    {
        this.newsTileAdapter = newsTileAdapter;

    }


    /**
     * Unlike the inbox item, the URL is used as given after trimming, with no gallery prefix and
     * no encoding, so coverArtUrl must already be a complete address.
     */
    public void loadImage(NewsTileAdapter newsTileAdapter) {
        this.newsTileAdapter = newsTileAdapter;
        // A null or empty coverArtUrl starts nothing, though the adapter passed in is still
        // stored.
        if ( (coverArtUrl!=null && !coverArtUrl.equals("")))
        {
            EventCoverArtLoad loadCompanyLogo = new EventCoverArtLoad();
            loadCompanyLogo.execute(coverArtUrl);
            MainRun.asyncTasks.add(loadCompanyLogo);
        }

    }



    /**
     * Inner task that reads coverArtUrl from the enclosing tile when it runs; the argument given
     * to execute is used only in the log line.
     */
    private class EventCoverArtLoad extends AsyncTask<String, String, Bitmap> {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            Log.i("imageLoader", "loading news image");

        }


        @Override
        protected Bitmap doInBackground(String... imageLocation)
        {
            Bitmap bitmap = null;
            InputStream in = null;
            Log.i("loading news image", "Attempting to load image @ URL " + imageLocation[0]);
            // Cancellation is checked once, before the connection opens, so cancelling later does
            // not stop the download.
            if (isCancelled())
            {
                Log.i("async cancelled", " @newsTileItem");

            } else {
                try {
                    // A value with leading or trailing spaces is trimmed before parsing; a string
                    // with no scheme makes the URL constructor throw, the catch prints the error,
                    // and the task returns null.
                    String coverArtPath = coverArtUrl.trim();
                    URL url = new URL(coverArtPath);
                    in = url.openConnection().getInputStream();
                    bitmap = BitmapFactory.decodeStream(in);
                }
                catch (Exception e)
                {e.printStackTrace();}
                finally {
                    // The stream is closed whether decoding succeeds or throws.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Null here means the load failed or the bytes did not decode; for a cancelled task,
            // AsyncTask delivers the result to onCancelled instead of onPostExecute.
            return bitmap;
        }
        @Override
        protected void onPostExecute(Bitmap coverArtFromServer)
        {
            // A null result only logs and keeps any earlier bitmap in place.
            if ( coverArtFromServer !=null)
            {
                Log.i("EventCoverArtLoad", "Image successfully loaded ");
                coverArt = coverArtFromServer;
                // The adapter is null when loadImage was given null; the bitmap is then stored
                // without a refresh.
                if (newsTileAdapter != null)
                {
                    newsTileAdapter.notifyDataSetChanged();
                }

            }
            else
            {
                Log.e("EventCoverArtLoad", "Image  loading failed ");
            }



        }
    }}

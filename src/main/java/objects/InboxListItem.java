/*
 * Holds one inbox entry's text fields and, on request, fetches its picture over the network into a
 * Bitmap. loadImage stores the adapter, starts a LoadCompanyLogo task when a cover art or sender
 * logo name is present, and records that task in MainRun.asyncTasks. The task builds a gallery URL
 * from the item's own fields on a background thread and decodes the response. On success it stores
 * the result in coverArt and asks the stored adapter to redraw, so getCoverArt returns null until
 * a load has finished.
 */
package objects;

import adaptors.InboxListItemAdapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import computations.Connections;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import pages.MainRun;

public class InboxListItem {
    private String messageHeading;
    private String messageType;
    private String messageStatus;
    private String messageDate;
    private String messageBody;
    private String   sender;
    private String  taggedImage;
    private String coverArtUrl;
    /**
     * Filled only by a successful LoadCompanyLogo run and has no setter, so it stays null until
     * then, and also when every load fails.
     */
    private Bitmap coverArt;
    /**
     * Adapter told to refresh once the image arrives; it is set by setAdapter or loadImage and may
     * be null, in which case the bitmap is stored without any refresh.
     */
    private InboxListItemAdapter inboxListItemAdapter;
    private String author;
    private String senderParentName;
    private String senderLogoUrl;
    private String readStatus;
    private String senderName;
    private String timeSent;
    private String senderParent;
    int  messageCount;
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public String getSenderParentName()
    {
        return senderParentName;
    }

    public void setSenderParentName(String senderParentName)
    {
        this.senderParentName = senderParentName;
    }

    public String getSenderLogoUrl()
    {
        return senderLogoUrl;
    }

    public void setSenderLogoUrl(String senderLogoUrl)
    {
        this.senderLogoUrl = senderLogoUrl;
    }

    public String getSenderName()
    {
        return senderName;
    }

    public void setSenderName(String senderName)
    {
        this.senderName = senderName;
    }

    public String getReadStatus()
    {
        return readStatus;
    }

    public void setReadStatus(String readStatus)
    {
        this.readStatus = readStatus;
    }






    public String getTimeSent()
    {
        return timeSent;
    }

    public void setTimeSent(String timeSent)
    {
        this.timeSent = timeSent;
    }






    public String getSender()
    {
        return sender;
    }

    public void setSender(String sender)
    {
        this.sender = sender;
    }

    public String getSenderParent()
    {
        return senderParent;
    }

    public void setSenderParent(String senderParent)
    {
        this.senderParent = senderParent;
    }

    public String getMessageHeading() {
        return messageHeading;
    }

    public void setMessageHeading(String messageHeading) {
        this.messageHeading = messageHeading;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }

    public String getMessageDate() {
        return messageDate;
    }

    public void setMessageDate(String messageDate) {
        this.messageDate = messageDate;
    }


    public Bitmap getCoverArt() {
        return coverArt;
    }

    public String getCoverArtUrl() {
        return coverArtUrl;
    }

    public void setCoverArtUrl(String coverArtUrl) {
        this.coverArtUrl = coverArtUrl;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getTaggedImage() {
        return taggedImage;
    }

    public void setTaggedImage(String taggedImage) {
        this.taggedImage = taggedImage;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(String messageStatus) {
        this.messageStatus = messageStatus;
    }

    /**
     * Only replaces the adapter the task will notify and starts no download; a task already
     * running reads this field when it finishes, so it refreshes whichever adapter is stored at
     * that moment.
     */
    public void setAdapter(InboxListItemAdapter inboxListItemAdapter)
    {
        this.inboxListItemAdapter = inboxListItemAdapter;

    }


    /**
     * Each call can start one more task, and every task that succeeds overwrites coverArt.
     * Example: with coverArtUrl null and senderLogoUrl "logo.png" the check passes, but the value
     * handed to execute is coverArtUrl, which the task only logs, since the path is built from the
     * fields.
     */
    public void loadImage(InboxListItemAdapter inboxListItemAdapter) {
        this.inboxListItemAdapter = inboxListItemAdapter;
        // Needs a non-null, non-empty value in at least one of coverArtUrl and senderLogoUrl; with
        // both null or empty no task is created and coverArt keeps its current value.
        if ((coverArtUrl!=null && !coverArtUrl.equals("") || senderLogoUrl!=null && !senderLogoUrl.equals("")))
        {
            LoadCompanyLogo loadCompanyLogo = new  LoadCompanyLogo();
            loadCompanyLogo.execute(coverArtUrl);
            // The task is recorded only after execute has already started it.
            MainRun.asyncTasks.add(loadCompanyLogo);
            }

    }


    /**
     * Non-static inner task: it reads type, coverArtUrl and senderLogoUrl of its enclosing item
     * when doInBackground runs rather than when it is created, and writes coverArt back in
     * onPostExecute, which AsyncTask runs on the UI thread.
     */
    private class LoadCompanyLogo extends AsyncTask<String, String, Bitmap> {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            Log.i("imageLoader", "loading inbox image");

        }


        @Override
        protected Bitmap doInBackground(String... imageLocation)
        {
            Bitmap bitmap = null;
            InputStream in = null;
            Log.i("loading inbox item", "Attempting to load image @ URL " + imageLocation[0]);
            // Cancellation is checked only once, before the request, so a task cancelled after
            // this point still downloads and decodes.
            if (isCancelled())
            {
                Log.i("async cancelled", " @inboxListItems");

            } else {
                try {
                    String coverArtPath ;
                      // A "folder" type (any case), or a sender logo equal to the cover art name
                      // (ignoring case), loads the sender logo from the organization gallery.
                      // Anything else, including an item with no sender logo, loads coverArtUrl
                      // from the general gallery. A null type or a null chosen name throws here;
                      // the catch below absorbs it and the bitmap stays null.
                      if (type.equalsIgnoreCase("folder")  ) {
                           // Example: type "Folder" and senderLogoUrl " logo one.png " give the
                           // organization gallery address followed by "logo%20one.png", since trim
                           // removes the outer spaces and Uri.encode escapes the inner one.
                           coverArtPath = Connections.getOrganizationGalleryAddress() +   Uri.encode(senderLogoUrl.trim()) ;
                       }

                       else if (senderLogoUrl != null && senderLogoUrl.equalsIgnoreCase(coverArtUrl)){
                        coverArtPath = Connections.getOrganizationGalleryAddress() +   Uri.encode(senderLogoUrl.trim()) ;
                    }
                    else
                    {
                        coverArtPath = Connections.getGalleryAddress() + Uri.encode(coverArtUrl.trim())  ;
                    }
                    // A malformed address makes the URL constructor throw; the catch logs it
                    // together with senderLogoUrl and the task returns null.
                    URL url = new URL(coverArtPath);
                    in = url.openConnection().getInputStream();
                    // decodeStream returns null when the bytes are not an image, which
                    // onPostExecute treats the same as a failed download.
                    bitmap = BitmapFactory.decodeStream(in);
                }
                catch (Exception e)
                {
                    Log.e("load image error", e.toString() + " " + senderLogoUrl);
                    e.printStackTrace();}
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

            return bitmap;
        }
        @Override
        protected void onPostExecute(Bitmap coverArtFromServer)
        {
            // On null the existing coverArt is kept, so a later failed load does not clear an
            // image loaded earlier.
            if ( coverArtFromServer !=null)
            {
                Log.i("EventCoverArtLoad", "Image successfully loaded ");
                coverArt = coverArtFromServer;
                if (inboxListItemAdapter!=null)
                {
                    // Refreshes the whole list so that the row showing this item redraws with the
                    // new bitmap.
                    inboxListItemAdapter.notifyDataSetChanged();
                }

            }
            else
            {
                Log.e("EventCoverArtLoad", "Image  loading failed ");
            }



        }
    }}

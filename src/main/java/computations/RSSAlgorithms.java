/*
 * Downloads RSS feeds over HTTP, caches their raw text in the app's internal storage, reads it
 * back, and turns feed XML into a list of NewsTileItem tiles. Parsing runs parse, readRss,
 * readChannel, readItem and the per-tag readers in that order. Each level first requires its own
 * start tag and uses skip for unwanted elements, so every call returns with the parser on the end
 * tag of what it read. The genre passed down picks each tile's image, whether it keeps a summary
 * and the source label on its date.
 */
package computations;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.util.Xml;

import com.bitech.beryl.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import objects.NewsTileItem;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RSSAlgorithms {
    /**
     * Keeps only the text before the first "<img", so "Hello<img src=x>world" gives "Hello"; with
     * no "<img" the whole string returns, and a leading "<img" gives an empty string.
     */
    public static String removeTags(String taggedBlock){
        String[] rmTag_textBlocks = taggedBlock.split("<img");
        String antitaggedString = rmTag_textBlocks[0];

        return antitaggedString;
    }

    /**
     * The target directory must already exist, because FileOutputStream does not create it; any
     * failure is only logged, never thrown.
     */
    public void storeRSSFeed(Context context, String rssFeed, String fileName){
        try {
            // Removing "/files" from the files directory path yields the app's internal data root,
            // the same root getRSSFeedFromMemory builds.
            String mainInternalDirectory = context.getFilesDir().getPath().replace("/files", "");
            String cacheFullPath = mainInternalDirectory + "/" + Connections.getRSSFeedsDirectory();

            // Uri.encode turns a name such as a feed link into one path segment with slashes
            // escaped; reading encodes the same way, so one fileName finds one file.
            File rss_feed_xml = new File(cacheFullPath, Uri.encode(fileName));

            FileOutputStream fos = new FileOutputStream(rss_feed_xml);

            try {
                fos.write(rssFeed.getBytes());
            } finally {
                fos.close();
            }

            Log.i("rss feed saved", fileName + " has been stored succesfully");

        }
        catch (Exception e){
            Log.e("feedSaveError", e.toString());
        }
    }

    /**
     * A missing file or any read error is logged and the empty string returned, so callers cannot
     * tell an absent cache from an empty one.
     */
    public String getRSSFeedFromMemory(Context context, String directory, String fileName){

        String output = "";

        try {
            String mainInternalDirectory = context.getFilesDir().getPath().replace("/files", "");
            String cacheFullPath = mainInternalDirectory + "/" + directory;

            File rss_feed_xml = new File(cacheFullPath, Uri.encode(fileName));

            FileReader fr = new FileReader(rss_feed_xml);
            BufferedReader bf = new BufferedReader(fr);
            String text;

            StringBuilder sb = new StringBuilder("");

            try {
                // readLine drops line terminators, so lines are joined with nothing between them:
                // "<a>" and "<b>" on two lines become "<a><b>".
                while ( (text = bf.readLine()) != null ){
                    sb.append(text);
                }

                output = sb.toString();
            } finally {
                bf.close();
            }

        }
        catch (Exception e){
            Log.e("Image fetch Error", "Could not load image from internal storage.Error :  " + e.toString());
        }

        return output;
    }

    /**
     * Serializable holder for one feed entry's four text fields, fixed at construction.
     */
    public static class Item implements Serializable{
        public final String title;
        public final String link;
        public final String description;
        public final String pubDate;

        public Item(String title, String link, String description, String pubDate) {
            this.title = title;
            this.link = link;
            this.description = description;
            this.pubDate = pubDate;
        }

        public String toString(){
            return "{" + this.title + "," + this.link + "," + this.description + "," +
                    this.pubDate + "}";
        }
    }
    /**
     * Parses a whole feed document into tiles for the given genre; the stream is closed in every
     * case, including when parsing throws.
     */
    public ArrayList<NewsTileItem> parse(InputStream in, String genre) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespace processing off, prefixed elements keep their full name, which is how
            // readItem can match "media:thumbnail" literally.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            // Moves past the prolog to the root element, which readRss requires to be rss.
            parser.nextTag();
            return readRss(parser, genre);
        } finally {
            in.close();
        }
    }

    /**
     * Downloads and UTF-8 decodes the whole body; an IOException is printed and the empty string
     * returned. It blocks on the network, so Android forbids calling it on the main thread.
     */
    public String getRssFeed(String rssFeedLink) {

        URL url;
        String rssFeed = "";
        InputStream in = null;

        try {
            url = new URL(rssFeedLink);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            in = conn.getInputStream();

            //Read the file:
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            // read returns -1 at end of stream and may fill only part of the buffer, so exactly
            // count bytes are copied.
            while ((count = in.read(buffer)) != -1) {
                baos.write(buffer, 0, count);
            }
            byte[] response = baos.toByteArray();

            //Set the response string:
            rssFeed = new String(response, "UTF-8");

        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return rssFeed;
    }

    // We don't use namespaces
    private static final String ns = null;

    /**
     * Returns the items of the first channel under rss; other elements are skipped, no channel
     * gives an empty list, and anything after that channel stays unread.
     */
    private ArrayList<NewsTileItem> readRss(XmlPullParser parser, String genre) throws IOException, XmlPullParserException {
        ArrayList<NewsTileItem> entries = new ArrayList<>();
        parser.require(XmlPullParser.START_TAG, ns, "rss");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Starts by looking for the channel tag
            if (name.equals("channel")) {
                entries = readChannel(parser, genre);

                break;

            } else {
                skip(parser);
            }
        }

        return entries;
    }

    /**
     * Consumes an element and all its descendants by counting depth, ending on its matching end
     * tag. For <a><b/></a>: start a gives 1, start b 2, end b 1, end a 0.
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    // Reads every item of the channel into a news tile.
    private ArrayList<NewsTileItem> readChannel(XmlPullParser parser, String genre) throws IOException, XmlPullParserException {
        // Collects every item child of channel in document order; other channel children are
        // skipped.
        ArrayList<NewsTileItem> entries = new ArrayList<>();
        parser.require(XmlPullParser.START_TAG, ns, "channel");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Starts by looking for the item tag which refers to the news item in question
            if (name.equals("item")) {
                entries.add(readItem(parser, genre));
            } else {
                skip(parser);
            }
        }
        return entries;
    }

    /**
     * The image is chosen from the genre before reading; later repeats of a tag overwrite earlier
     * values, and unknown tags are skipped.
     */
    private NewsTileItem readItem(XmlPullParser parser, String genre) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "item");

        NewsTileItem newsTileItem = new NewsTileItem();

        // assign news image based on genre
        if(genre.equalsIgnoreCase("local") || genre.equalsIgnoreCase("business")){
            // it must be from Joyonline
            newsTileItem.setNewsImage(R.drawable.myjoyonline_logo);
        }
        else if(genre.equalsIgnoreCase("sports")){
            // it must be from allsports.com.gh
            newsTileItem.setNewsImage(R.drawable.all_sports);
        }
        else if(genre.equalsIgnoreCase("world")){
            // it must be from bbc.com
            newsTileItem.setNewsImage(R.drawable.bbc);
        }
        else if(genre.equalsIgnoreCase("tech")){
            // it must be from cnet.com
            newsTileItem.setNewsImage(R.drawable.cnet_logo);
        }
        else if(genre.equalsIgnoreCase("learn")){
            // it must be from forbes.com
            newsTileItem.setNewsImage(R.drawable.forbes);
        }
        else{
            // unknown genre, use the generic news image
            newsTileItem.setNewsImage(R.drawable.news_image);
        }

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();

            if (name.equals("title")) {
                String newsHeading = readTitle(parser);
                newsTileItem.setNewsHeading(newsHeading);
            } else if (name.equals("link")) {
                String newsLink = readLink(parser);
                newsTileItem.setNewsLink(newsLink);
            } else if (name.equals("description")) {
                String newsDescription = readDescription(parser);

                // excluding business and local from having summaries
                if(genre.equalsIgnoreCase("local") || genre.equalsIgnoreCase("business")){
                    // The description is still read even when discarded, so the parser moves past
                    // it.
                    newsTileItem.setNewsSummary("");
                }
                else{
                    newsTileItem.setNewsSummary(newsDescription);
                }
            } else if (name.equals("pubDate")) {
                String publicationDate = readPubDate(parser);

                if(genre.equalsIgnoreCase("local") || genre.equalsIgnoreCase("business")){
                    try {
                        // 2017-05-02T21:28:00+0000
                        String[] datetimeSplit = publicationDate.split("T");
                        // For "2017-05-02T21:28:00+0000" the date half becomes "May 02, 2017" and
                        // the time half is cut at "+" to "21:28:00", giving "May 02, 2017
                        // 21:28:00" after the label.
                        String date = TimingFunctions.getFriendlyDate(datetimeSplit[0]);
                        String time = (datetimeSplit[1].split("\\+"))[0];
                        newsTileItem.setPublicationDate("<b>source : myJoyonline.com</b>" + "<br>" + date + " " + time);
                    } catch (Exception e) {
                        // A value without "T" makes datetimeSplit[1] throw, so the raw date is
                        // shown after the label instead.
                        newsTileItem.setPublicationDate("<b>source : myJoyonline.com</b>" + "<br>" + publicationDate);
                    }
                }
                else if(genre.equalsIgnoreCase("world")){
                    newsTileItem.setPublicationDate("<b>source : bbc.com</b>" + "<br>" + publicationDate);
                }
                else if(genre.equalsIgnoreCase("sports")){
                    newsTileItem.setPublicationDate("<b>source : allsports.com.gh</b>" + "<br>" + publicationDate);
                }
                else if(genre.equalsIgnoreCase("tech")){
                    newsTileItem.setPublicationDate("<b>source : cnet.com</b>" + "<br>" + publicationDate);
                }
                else if(genre.equalsIgnoreCase("learn")){
                    newsTileItem.setPublicationDate("<b>source : forbes.com</b>" + "<br>" + publicationDate);
                }
            } else if(name.equals("media:thumbnail")) {
                // readImageUrl takes the url attribute of the thumbnail start tag.
                String newsImageUrl = readImageUrl(parser);
                newsTileItem.setCoverArtUrl(newsImageUrl);
                // the parser is still on the thumbnail's start tag
                skip(parser);
            } else {
                skip(parser);
            }
        }
        newsTileItem.setGenre(genre);
        return newsTileItem;
    }

    // Processes item tags in the feed.
    private String readItemText(XmlPullParser parser) throws IOException, XmlPullParserException {
        return readRequiredTag(parser, "item");
    }


    // Processes pubDate tags in the feed.
    private String readPubDate(XmlPullParser parser) throws IOException, XmlPullParserException {
        return readRequiredTag(parser, "pubDate");
    }

    // Processes news image urls in the feed
    private String readImageUrl(XmlPullParser parser) throws IOException, XmlPullParserException {
        return readImgRequiredTag(parser, "media:thumbnail");
    }

    // Processes description tags in the feed.
    private String readDescription(XmlPullParser parser) throws IOException, XmlPullParserException {
        return readRequiredTag(parser, "description");
    }

    // Processes link tags in the feed.
    private String readLink(XmlPullParser parser) throws IOException, XmlPullParserException {
        return readRequiredTag(parser, "link");
    }


    /**
     * Checks the start tag, takes the text, then requires the same name's end tag; <title></title>
     * gives "", and an element with a child element makes the end-tag check throw.
     */
    private String readRequiredTag(XmlPullParser parser, String tagName) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, tagName);
        String description = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, tagName);
        return description;
    }


    /**
     * Checks the start tag but leaves the element unconsumed, which is why readItem calls skip
     * afterwards.
     */
    private String readImgRequiredTag(XmlPullParser parser, String tagName) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, tagName);
        String url = readImgUrl(parser);
        return url;
    }

    private String readImgUrl(XmlPullParser parser) throws IOException, XmlPullParserException{
        while(!"media:content".equals(parser.getName()) && parser.getEventType() != XmlPullParser.START_TAG){
            parser.next();
        }

        // A null namespace matches the attribute by name alone; null is returned when url is
        // absent.
        String url = parser.getAttributeValue(null, "url");

        return url;
    }

    // Processes title tags in the feed.
    private String readTitle(XmlPullParser parser) throws IOException, XmlPullParserException {
        return readRequiredTag(parser, "title");
    }

    // for text-only tags, extracts their text values.
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        // On an empty element next() lands straight on the end tag, so "" is returned and the
        // parser is already where readRequiredTag expects.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            // nextTag moves from the text onto the closing tag, skipping whitespace, so the
            // end-tag check in readRequiredTag holds.
            parser.nextTag();
        }
        return result;
    }
}

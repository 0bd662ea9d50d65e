/*
 * Shows news articles from a saved RSS feed in a WebView and lets the user step through them in
 * order. onCreate reads "type" and "position", parses the stored feed for that type and opens the
 * item at that position through loadData. The toolbar's next and previous buttons move position
 * within the list and call loadData again. A custom WebViewClient keeps navigation inside the
 * WebView, shows the progress bar while a page loads, and replaces failed pages with a No
 * Connection page whose button links back to the failed URL. The Back key walks the WebView
 * history first, and share sends the heading, the summary and the link as text.
 */
package pages;

import Workers.AlertDialogManager;
import Workers.ConnectionDetector;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bitech.beryl.R;

import computations.Connections;
import computations.RSSAlgorithms;
import computations.StringAlgorithms;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import objects.NewsTileItem;

public class Web extends ActionBarActivity {
    public WebView webView;

    /**
     * Replaced by the parsed feed in onCreate; newsSize caches its size for the bounds checks.
     */
    ArrayList<NewsTileItem> newsTileItems =new ArrayList<>();
    /**
     * Replaced by the item at position once the feed parses. loadData and share read this field,
     * so it must be assigned before loadData is called.
     */
    NewsTileItem currentNewsTileItem=new NewsTileItem();
    ProgressBar progressBar;
    /**
     * position indexes newsTileItems; the next and previous handlers keep it between 0 and
     * newsSize - 1.
     */
    int newsSize,position;
    private ShareActionProvider mShareActionProvider;

    /**
     * Kept as a field so that the failure path in onCreate can read the "link" extra.
     */
    Bundle bundle;
    /**
     * The URL is HTML-encoded so quotes and ampersands cannot end the href attribute early. For
     * example, a"b&c becomes a&quot;b&amp;c. A null URL gives an empty href.
     */
    public String getNoInternetMarkUp(String url){
        // The button sits inside the anchor, so pressing it is an ordinary navigation to url and
        // goes through the WebViewClient again.
        String noInternet="<html><head><title>No Connection</title>" +
                "<style type='text/css'>body{padding-top:25%;padding-left:10%;padding-right:10%;text-align:center;}" +
                "</style></head><body><h1 style='color:#505050'>No Connection</h1>" +
                "<span style='color:#404040'>It seems you are not connected to the internet." +
                "Please check your wifi and your mobile data settings.If they are off," +
                "please turn them on , then click the button below to reload this page.</span><br>" +
                "<br><a href='"+(url == null ? "" : TextUtils.htmlEncode(url))+"'><input type='button' value='Reload Page' style='color:#fff;background:#505050;padding:10px;border-radius:5px'></a></body></html>";
        return noInternet;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, which is why this call comes
        // before super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_xml);

        webView =(WebView)findViewById(R.id.browser);
        // The client is installed before any load, so link handling and the error page apply from
        // the first page onward.
        webView.setWebViewClient(new CustomWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Pages are never served from the cache, so without a network a load fails and shows the
        // No Connection page instead of a stored copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        progressBar=(ProgressBar)findViewById(R.id.progress_bar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        bundle = getIntent().getExtras();
        getSupportActionBar().setTitle(StringAlgorithms.capitalize(bundle.getString("title")));
        final String type=bundle.getString("type");
        // Bundle.getInt returns 0 when the extra is missing, which opens the first item.
        position=bundle.getInt("position");
        try {
            //load data from saved data
            RSSAlgorithms rssAlgorithms=new RSSAlgorithms();
            String feed=rssAlgorithms.getRSSFeedFromMemory(this, Connections.getRSSFeedsDirectory(),type);
            // The stored feed text is turned back into bytes with the platform default charset and
            // parsed as a stream.
            newsTileItems=rssAlgorithms.parse(new ByteArrayInputStream(feed.getBytes()), type);
            newsSize=newsTileItems.size();

            // A position outside the parsed list throws here and takes the failure path below.
            currentNewsTileItem = newsTileItems.get(position);
            loadData(currentNewsTileItem);
        }
        catch(Exception URLLoadException){
            Toast.makeText(this,
                    "Sorry,Beryl could not load news.Please try again later.",
                    Toast.LENGTH_LONG).show();
            webView.loadDataWithBaseURL(null, getNoInternetMarkUp(bundle.getString("link")), "text/html", "UTF-8", null);
            // Returning here skips wiring the next and previous buttons, so after a failure they
            // do nothing.
            return;
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView previous = (TextView) toolbar.findViewById(R.id.previous);
        TextView next = (TextView) toolbar.findViewById(R.id.next);
        final Web web=this;

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{

                    // For example, with newsSize 5 and position 4, 5 < 5 is false and the
                    // end-of-list toast appears.
                    if(position+1 < newsSize )
                    {
                        // The bar is shown and hidden within this click because loadUrl returns at
                        // once; onPageStarted and onPageFinished drive the progress that is
                        // actually visible.
                        progressBar.setIndeterminate(true);
                        progressBar.setVisibility(View.VISIBLE);
                        currentNewsTileItem = newsTileItems.get(position+1);
                        loadData(currentNewsTileItem);
                        // position moves only after loadData returns without throwing, so a failed
                        // load leaves the index on the item that was shown.
                        position++;
                        progressBar.setVisibility(View.GONE);
                        progressBar.setIndeterminate(false);


                    }
                    else{
                        Toast.makeText(web, "Sorry, but this is the end of "+type+
                                " news.You can go back and check other categories", Toast.LENGTH_LONG).show();
                    }
                }
                catch(Exception e){
                    Toast.makeText(web, "Sorry, Beryl could not load next news.Please try again.", Toast.LENGTH_LONG).show();
                }

            }
        });
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{

                    // At position 0, -1 >= 0 is false, so the first-item toast appears.
                    if(position-1 >=0 )
                    {
                        progressBar.setIndeterminate(true);
                        progressBar.setVisibility(View.VISIBLE);
                        // The field is set before loadData because loadData reads
                        // currentNewsTileItem rather than its argument.
                        currentNewsTileItem = newsTileItems.get(position-1);
                        loadData(currentNewsTileItem);
                        position--;

                        progressBar.setVisibility(View.GONE);
                        progressBar.setIndeterminate(false);

                    }
                    else{
                        Toast.makeText(web, "well this is the first of "+type+
                                " news.Hit next to view more", Toast.LENGTH_LONG).show();
                    }
                }
                catch(Exception e){
                    Toast.makeText(web, "Sorry, Beryl could not load previous news.Please try again.", Toast.LENGTH_LONG).show();
                }

            }
        });


    }

    private class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every in-page navigation replaces the article heading with a fixed title and shows
            // the new URL as the subtitle.
            getSupportActionBar().setSubtitle(url);
            getSupportActionBar().setTitle("Beryl Browser");
            view.getSettings().setJavaScriptEnabled(true);

            view.loadUrl(url);
            // Returning true after loading the URL in this same WebView keeps navigation out of
            // any external browser.
            return true;
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            // The error page is loaded with a null base URL and its reload link targets
            // failingUrl, so pressing it retries the page that failed.
            view.loadDataWithBaseURL(null, getNoInternetMarkUp(failingUrl), "text/html", "UTF-8", null);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap favicon) {

            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(webView, s, favicon);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            progressBar.setIndeterminate(false);
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(webView, s);
        }
    }
    public void loadData(NewsTileItem newsTileItem)
    {


        // Title, subtitle and the online URL come from the currentNewsTileItem field. The
        // parameter is used only for the offline link, and callers pass the same object, so the
        // two agree.
        getSupportActionBar().setTitle(currentNewsTileItem.getNewsHeading());
        getSupportActionBar().setSubtitle(currentNewsTileItem.getNewsLink());
        ConnectionDetector cd = new ConnectionDetector(this);
        AlertDialogManager alertDialogManager = new AlertDialogManager();
        // Connectivity is checked again on every load, so next and previous can switch between the
        // live page and the offline page.
        Boolean isConnected=cd.isConnectingToInternet();
        if(isConnected){
            try {
                // This works together with the FEATURE_PROGRESS request made in onCreate.
                getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
                webView.loadUrl(currentNewsTileItem.getNewsLink());

            }
            catch (Exception connectFail ){
                Log.e("cant connect to : "+currentNewsTileItem.getNewsLink(),connectFail.toString());
            }
        }
        else{
            webView.loadDataWithBaseURL(null, getNoInternetMarkUp(newsTileItem.getNewsLink()), "text/html", "UTF-8", null);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

            try{
                // Back first walks the WebView history; once there is none, the key goes to the
                // superclass, which leaves the activity.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
            }
        catch(Exception e){
            // After onBackPressed, the method still continues on to the superclass handler.
            onBackPressed();
        }


        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu resource file.
        getMenuInflater().inflate(R.menu.web_menu, menu);

        // Locate MenuItem with ShareActionProvider
        MenuItem item = menu.findItem(R.id.share);

        // Fetch and store ShareActionProvider
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);

        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value = false;

        switch (item.getItemId()) {

            case R.id.share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TITLE, currentNewsTileItem.getNewsHeading());
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, currentNewsTileItem.getNewsHeading());

                    // The text is the heading, the summary with its tags removed, and the link,
                    // separated by blank lines so it reads as plain text in any receiving app.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, currentNewsTileItem.getNewsHeading()+
                            " \n\n "+
                            RSSAlgorithms.removeTags(currentNewsTileItem.getnewsSummary())+
                            "\n\n Read full story here\n" +
                            currentNewsTileItem.getNewsLink()+" \n\n shared with beryl app");


                // The type is text/plain because only text extras are attached.
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent,  getResources().getText(R.string.send_to)));
                break;
            case android.R.id.home:
                // Up in the action bar behaves like Back, so it leaves the activity rather than
                // stepping through the WebView history.
                onBackPressed();
                break;
            default:
                value = super.onOptionsItemSelected(item);
                break;
        }
        return value;
    }

}

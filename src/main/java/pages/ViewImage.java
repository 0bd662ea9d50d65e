/*
 * Shows one remote image full screen. onCreate reads an image URL and a title from the launching
 * intent, starts a loading animation and, half a second later, checks connectivity. When online,
 * the LoadEventPoster task downloads and decodes the image off the main thread, and its
 * onPostExecute swaps the loading container for the image container. When offline, an offline
 * message is shown instead. Share writes the shown bitmap to a cache file and offers it through a
 * FileProvider, falling back to the URL as text. Reload finishes the activity and starts it again
 * with the same intent.
 */
package pages;

import Workers.ConnectionDetector;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.ShareActionProvider;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bitech.beryl.R;

import computations.DesignAlgorithms;
import computations.LoadingAnimations;
import computations.StringAlgorithms;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class ViewImage extends ActionBarActivity {
    /**
     * These are static, so every instance shares them and they point at the views of the most
     * recently created instance.
     */
    public static ImageView loaded_image,loading_image;
    LinearLayout loaded_image_container,loading_image_container;
    /**
     * Both start empty and are replaced from the extras in onCreate; the download task and the
     * share action read them.
     */
    public String coverArtUrl="",title="";
    private ShareActionProvider mShareActionProvider;
    /**
     * Holds the offline message and is cleared after a successful load.
     */
    public TextView response;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_image);
        MainRun.cancelTasks();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        loaded_image_container =(LinearLayout)findViewById(R.id.loaded_image_container);
        loading_image_container =(LinearLayout)findViewById(R.id.loading_image_container);
        loaded_image = (ImageView)findViewById(R.id.loaded_image);
        response=(TextView)findViewById(R.id.response);
        // The intent must carry "image_url" and "title" extras; without any extras, bundle is null
        // and the getString calls below throw.
        Bundle bundle = getIntent().getExtras();
        loading_image =(ImageView)findViewById(R.id.loading_image);
        // Started before the delay so the user sees progress during the wait and the download. It
        // is stopped only in the offline branch or after a successful load.
        LoadingAnimations.startLoadingAnimation(loading_image);
        coverArtUrl=bundle.getString("image_url");
        title=bundle.getString("title");
        getSupportActionBar().setTitle(StringAlgorithms.capitalize(title));
        final DesignAlgorithms designAlgorithms =new DesignAlgorithms(this);
        // The Runnable uses this reference to pass the activity as a Context, because inside the
        // Runnable "this" is the Runnable itself.
        final ViewImage image=this;
        //start loader after 0.5 seconds
        new Handler().postDelayed(new Runnable() {
            // This runs on the main thread, where the Handler was created, so it can both start
            // the AsyncTask and change views.
            public void run() {
                ConnectionDetector connectionDetector = new ConnectionDetector(image);
                if (connectionDetector.isConnectingToInternet()) {
                    LoadEventPoster loadEventPoster=new LoadEventPoster();
                    // No arguments are passed; doInBackground reads the coverArtUrl field instead.
                    loadEventPoster.execute();
                } else {
                    //display error msg
                    LoadingAnimations.stopLoadingAnimation(loading_image);
                    // The image container is shown even though it holds no bitmap, because it also
                    // holds the response text that carries the message.
                    loading_image_container.setVisibility(View.GONE);
                    response.setTypeface(designAlgorithms.getOpenSansFontRegular());
                    response.setText("You are currently offline.Please turn on wifi or mobile data to load this image");
                    loaded_image_container.setVisibility(View.VISIBLE);

                }
            }
        }, 500);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu resource file.
        getMenuInflater().inflate(R.menu.view_image_actionbar_menu, menu);

        // Locate MenuItem with ShareActionProvider
        MenuItem item = menu.findItem(R.id.share);

        // Fetch and store ShareActionProvider
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);

        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items leave value false; only unknown items take the superclass result.
        boolean value = false;

        switch (item.getItemId()) {


            case R.id.reload_page:
                // onRestart is called directly here so that reload goes through the same
                // finish-and-restart path.
                onRestart();
                break;

            case R.id.share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TITLE,title);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT,title);
                // Any exception falls back to text. This includes a null drawable, a drawable that
                // is not a BitmapDrawable, an I/O error, or a file path that the FileProvider does
                // not cover.
                try{
                    // The shown image is written to a cache file and shared as a content Uri of
                    // the app's FileProvider, which the receiving app may read.
                    File sharedImages = new File(getCacheDir(), "shared_images");
                    sharedImages.mkdirs();
                    // The fixed name means each share overwrites the previous file, so the cache
                    // keeps a single copy.
                    File image = new File(sharedImages, "image.png");
                    FileOutputStream out = new FileOutputStream(image);
                    // PNG is lossless, so the quality value of 100 has no effect.
                    try {
                        ((BitmapDrawable) loaded_image.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
                    } finally {
                        // Closing in finally releases the stream even when compress throws.
                        out.close();
                    }
                    // The authority string must match the provider declared for the app, or
                    // getUriForFile throws and the text fallback is used.
                    sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.bitech.beryl.fileprovider", image));
                    // This lets the receiving app read the content Uri without holding a storage
                    // permission of its own.
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                catch(Exception nulluri){

                    // No image is shown yet, so its address is shared as text.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, coverArtUrl);

                }

                sendIntent.setType("image/*");
                startActivity(Intent.createChooser(sendIntent,  getResources().getText(R.string.send_to)));
                break;
            case android.R.id.home:
               onBackPressed();
               break;
            default:
                value = super.onOptionsItemSelected(item);
                break;
        }
        return value;
    }
    @Override
    protected void onRestart() {

        // The system also calls onRestart when the user returns to a stopped activity, so each
        // return relaunches the activity and downloads the image again.
        super.onRestart();
        // relaunch this activity with the same intent
        Intent i = getIntent();
        // The reused intent still carries the original extras, so the new instance loads the same
        // image and title.
        finish();
        startActivity(i);
    }


    /**
     * The String parameters and progress values are unused. Being an inner class, the task reads
     * and writes the outer activity's fields and views directly.
     */
    private class LoadEventPoster extends AsyncTask<String, String, Bitmap> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("EventCoverArtLoad", "Loading Poster");
        }

        @Override
        protected Bitmap doInBackground(String... imageLocation) {
            Bitmap coverArtFromServer=null;
            Log.i("EventCoverArtLoad", "Attempting to load image @ URL "+coverArtUrl);
            try {
                // A null coverArtUrl throws here and is caught below, giving a null result.
                String coverArtPath = coverArtUrl.trim();
                URL url = new URL(coverArtPath);

                InputStream in = url.openConnection().getInputStream();
                try {
                    // decodeStream returns null when the data is not a decodable image, which
                    // onPostExecute treats the same as a network error.
                    coverArtFromServer = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }

            } catch (Exception e) {
                // Every failure, whether a malformed URL, a network error or a decode error, ends
                // as a null bitmap.
                Log.e("load event poster error",e.toString());
                coverArtFromServer = null;
                e.printStackTrace();
            }
            return coverArtFromServer;
        }
        @Override
        protected void onPostExecute(Bitmap coverArtFromServer) {

            // onPostExecute runs on the main thread, so it may touch views.
            if (coverArtFromServer != null) {
                Log.i("Event Image","Image successfully loaded ");
                try {
                    LoadingAnimations.stopLoadingAnimation(loading_image);
                    loaded_image.setImageBitmap(coverArtFromServer);
                    loading_image_container.setVisibility(View.GONE);
                    response.setText("");
                    loaded_image_container.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    Log.e("change image error",e.toString());
                }

            } else {
                // On failure only a log line is written; the loading views stay as they are, and
                // the reload item restarts the attempt.
                Log.e("Event Image","Image  loading failed ");
            }
        }
    }
}

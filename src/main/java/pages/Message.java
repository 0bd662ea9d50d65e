/*
 * Shows one inbox message. onCreate reads the sender details from its intent extras, sets a
 * screen-sized background and the action bar title, then has the inner LoadMessage look up the
 * stored message through a database Manager and fill in the heading, body and send time. For
 * article messages it also shows a tappable image area that opens ViewImage and, when online,
 * starts LoadArticleImage to download the cover picture in the background. loading_image,
 * article_image and articleImageUrl are shared with these inner classes, so execute must set them
 * before the download task reads them.
 */
package pages;

import Workers.AlertDialogManager;
import Workers.ConnectionDetector;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bitech.beryl.R;

import computations.Connections;
import computations.DesignAlgorithms;
import computations.ImageAlgorithms;
import computations.LoadingAnimations;
import computations.StringAlgorithms;
import computations.TimingFunctions;

import database.Manager;

import java.io.InputStream;
import java.net.URL;

import objects.InboxListItem;

public class Message extends ActionBarActivity {

	/**
	 * Static, so it holds the view of the most recently created Message screen; LoadMessage stops
	 * its animation.
	 */
	public static ImageView loading_image;
	
	public ImageView article_image;
	/**
	 * Set from the loaded item in LoadMessage.execute and read later by LoadArticleImage on its
	 * worker thread; it stays empty until then.
	 */
	public String articleImageUrl = "";
	
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_page);
		
		MainRun.cancelTasks();
		
		DesignAlgorithms aparance = new DesignAlgorithms(Message.this);
		
		LinearLayout beryl_grid = (LinearLayout) findViewById(R.id.beryl_grid);
		Integer beryl_grid_img = getResources().getIdentifier(
				"beryl_grid", "drawable", getPackageName());
		double width = aparance.getScreenWidth();
		double height = aparance.getScreenHeight();

		// The background is decoded and sampled to the screen size, with width and height rounded
		// up to whole pixels, so 719.5 becomes 720.
		beryl_grid.setBackgroundDrawable(new BitmapDrawable(
				ImageAlgorithms.decodeSampledBitmapFromResource(
						getResources(), beryl_grid_img, (int) Math
								.ceil(width), (int) Math.ceil(height))));
		
		

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		final Bundle bundle = getIntent().getExtras();
		loading_image = (ImageView) findViewById(R.id.loading_image);
		LoadingAnimations.startLoadingAnimation(loading_image);
		// Requires a sender_name extra, and getExtras is used without a null check, so the intent
		// must carry extras.
		getSupportActionBar().setTitle(
				StringAlgorithms
						.capitalize(bundle.getString("sender_name")));
		
		LoadMessage load_message = new LoadMessage(bundle);
		load_message.execute();

	}
	
	public class LoadMessage{
		Bundle bundle;
		InboxListItem inboxListItem;
		
		private LoadMessage(Bundle bundle){
			this.bundle = bundle;
		}
		
		
		/**
		 * Runs on the calling thread, not in the background: the database lookup finishes before
		 * execute returns, and the loading animation is stopped before it starts.
		 */
		private void execute(){
			LoadingAnimations.stopLoadingAnimation(loading_image);

			String load = "false";
			Manager manager = new Manager(getApplicationContext());
			try{
				// The flag becomes "true" only if this lookup returns without throwing.
				inboxListItem = manager.getInboxListItem(bundle.getString("sender_parent"), bundle.getString("sender"),bundle.getString("time_sent"));
				load = "true";

			}catch(Exception e){Log.e("could not load message ", e.toString());}
			finally{
				manager.closeManager();
			}
			
			
			if(load.equalsIgnoreCase("true")){

				final LinearLayout gotMessage = (LinearLayout)findViewById(R.id.got_message);
				gotMessage.setVisibility(View.VISIBLE);
				
				TextView heading = (TextView)findViewById(R.id.message_heading);
				TextView body = (TextView)findViewById(R.id.message_body);
				TextView time_sent = (TextView)findViewById(R.id.time_sent);
				article_image = (ImageView)findViewById(R.id.article_image);
				
				articleImageUrl = inboxListItem.getTaggedImage();
				
				DesignAlgorithms font = new DesignAlgorithms(getApplicationContext());
				heading.setTypeface(font.getOpenSansFontRegular());
				body.setTypeface(font.getOpenSansFontRegular());
				time_sent.setTypeface(font.getOpenSansFontRegular());

				
				getSupportActionBar().setSubtitle(inboxListItem.getMessageHeading());
				heading.setText(inboxListItem.getMessageHeading());
				body.setText(inboxListItem.getMessageBody());
				// Splits the stored send time at index 10: the first ten characters go to
				// getFriendlyTimeElapsed and the rest follows the @ sign. The value must have at
				// least ten characters or substring throws.
				time_sent.setText(TimingFunctions.getFriendlyTimeElapsed(inboxListItem.getTimeSent().substring(0,10))
						+ " @ "
						+ inboxListItem.getTimeSent().substring(10));
				
				// Article messages (matched case-insensitively) replace that text with an HTML
				// line: the author in bold, a line break, then the same elapsed time and clock
				// part.
				if(inboxListItem.getMessageType().equalsIgnoreCase("article")){
					time_sent.setText(Html.fromHtml(TimingFunctions.getFriendlyDate("<b>author : "+ inboxListItem.getAuthor() + "</b><br>" + TimingFunctions.getFriendlyTimeElapsed(inboxListItem.getTimeSent().substring(0,10))) 
							+ " @ " + inboxListItem.getTimeSent().substring(10)));
					
					//image url
					final LinearLayout imageHolder = (LinearLayout)findViewById(R.id.image_holder);
					imageHolder.setVisibility(View.VISIBLE);
					imageHolder.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("title", inboxListItem.getMessageHeading());
							// Unlike LoadArticleImage, this URL appends the tagged image name
							// without trimming or URI encoding.
							bundle.putString("image_url", Connections.getArticleGalleryAddress() + inboxListItem.getTaggedImage());
							
							gotMessage.getContext().startActivity(new Intent(gotMessage.getContext(), ViewImage.class).putExtras(bundle));							
						}
					});
					
					ConnectionDetector cd = new ConnectionDetector(gotMessage.getContext());
				
					// The download is tried only when a connection is detected; otherwise the
					// image area stays visible with no picture.
					if(cd.isConnectingToInternet()){
						new LoadArticleImage().execute();
					}
				}
				
			}
			else{
				AlertDialogManager alert = new AlertDialogManager();
				alert.showAlertDialog(Message.this, "", "Sorry,this message couldnt load.Please try refreshing the page.", false);				
			}
			
		}

		//asynchronous class to retrieve article coverart
	private class LoadArticleImage extends AsyncTask<String, String, Bitmap>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.i("EventCoverArtLoad", "Loading Poster");
		}
		
		@Override
		protected Bitmap doInBackground(String... location) {
			Bitmap coverArt = null;
			Log.i("EventCoverArtLoad", "Attempting to load image @ URL " + articleImageUrl);
			
			if(this.isCancelled()){
				Log.i("async cancelled", " @BusinessDirectory");
			}
			else {
				try{
					 
					String articleImage = Connections.getArticleGalleryAddress() + Uri.encode(articleImageUrl.trim());
					URL picture = new URL(articleImage);
					InputStream in = picture.openConnection().getInputStream();
					try{
						coverArt = BitmapFactory.decodeStream(in);
					}finally{
						// Closes the stream even if decoding throws.
						in.close();
					}
					 
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			return coverArt;
		}
		
		@Override
		protected void onPostExecute(Bitmap coverArtFromServer) {
			
			if (coverArtFromServer != null) {
				Log.i("Business Image", "Image successfully loaded "
						);
				 article_image.setImageBitmap(coverArtFromServer);
				
			} else {
				Log.e("Business Image", "Image  loading failed ");
			}

		}
	}
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// app icon in action bar clicked; go home
			onBackPressed();
			// Returns false after going back, so the event is reported as not consumed.
			return false;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();

		// Relaunches this screen with its original intent and finishes the current instance, so
		// returning to it rebuilds everything and reloads the message.
		Intent refresh = getIntent();
		finish();
		startActivity(refresh);
	}

}

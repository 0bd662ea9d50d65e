/*
 * Shows one organization's profile from the local database and lets the user star or unstar it,
 * share its name and profile as plain text, or open a branch dialog, while its logo downloads in
 * the background. onCreate reads the name, username and palette index from the launching intent's
 * extras, loads the record through Manager, fills the views, then starts LoadCompanyLogo and
 * registers it in MainRun.asyncTasks. The menu handlers open a fresh Manager on each call and use
 * starDetails, so they depend on onCreate having loaded the record. The logo task reads
 * coverArtUrl and updates companyLogo and companyInitials, all of which onCreate sets before the
 * task starts.
 */
package pages;

import Workers.AlertDialogManager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.Toast;

import com.bitech.beryl.R;

import computations.Connections;
import computations.DesignAlgorithms;
import computations.LoadingAnimations;

import database.Manager;

import java.io.InputStream;
import java.net.URL;

import listeners.DisplayDialogs;

import objects.EventOrganizationObject;

public class BusinessSelected extends ActionBarActivity {
	/**
	 * File name of the logo on the server; the task appends it, encoded, to the gallery address.
	 */
	public String coverArtUrl;
	ImageView loading_image;
	/**
	 * Cached flag; both menu methods re-read it from the database before using it.
	 */
	boolean starredStatus = false;
	ImageView companyLogo;
	TextView companyInitials;
	public EventOrganizationObject eventOrganizationObject;
	/**
	 * Three entries: the username, the username again, and the signed-in user's email, passed in
	 * that order to Manager.star and Manager.unstar.
	 */
	String[] starDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_selected_xml);
		// Called before this screen adds its own logo task to MainRun.asyncTasks at the end of
		// onCreate.
		MainRun.cancelTasks();

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		final Bundle data = getIntent().getExtras();
		String businessName = data.getString("businessName");
		String businessUsername = data.getString("businessUsername");
		// getInt returns 0 when the extra is absent; the same index colours the carpet and the
		// initials, so the two always match.
		int colorPosition = data.getInt("colorPosition");
		getSupportActionBar().setTitle(businessName);

		loading_image = (ImageView) findViewById(R.id.loading_image);
		LoadingAnimations.startLoadingAnimation(loading_image);// start
		LoadingAnimations.stopLoadingAnimation(loading_image);// stop
		// display got data screen
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.got_data_screen);
		linearLayout.setVisibility(View.VISIBLE);

		DesignAlgorithms designAlgorithms = new DesignAlgorithms(this);
		LinearLayout companyCarpet = (LinearLayout) findViewById(R.id.company_carpet);
		companyCarpet.setBackgroundColor(designAlgorithms.getPaletteColor(colorPosition));
		// load the organization and its star details from the local database
		Manager manager = new Manager(this);
		try {
			// get(0) takes the first matching record; an empty result throws and falls into the
			// catch below.
			eventOrganizationObject = manager.getEventOrganizationObjects("all", businessUsername).get(0);
			starredStatus = manager.getStarredStatus(eventOrganizationObject.getUsername());
			starDetails = new String[] { eventOrganizationObject.getUsername(),
					eventOrganizationObject.getUsername(), manager.getUserDetails().getEmail() };
		} catch (Exception eep) {
			Log.e("errorLoadingBS", eep.toString());
			AlertDialogManager alertDialogManager = new AlertDialogManager();
			alertDialogManager.showAlertDialog(BusinessSelected.this, "",
					"Sorry, the company's profile could not be loaded.Please try again ", true);
			// The finally block still runs, so the manager is closed on both paths; on this path
			// the views stay unfilled and the logo task is not started.
			return;
		} finally {
			manager.closeManager();
		}
		// Copied to the field before the task starts, because doInBackground reads it from there.
		coverArtUrl = eventOrganizationObject.getCoverArtUrl();
		companyLogo = (ImageView) findViewById(R.id.company_logo);
		companyInitials = (TextView) findViewById(R.id.company_initials);
		companyInitials.setBackgroundColor(designAlgorithms.getPaletteColor(colorPosition));
		companyInitials.setText(designAlgorithms.getInitials(eventOrganizationObject.getName()));
		// The initials act as a placeholder until the download succeeds and onPostExecute hides
		// them.
		companyInitials.setVisibility(View.VISIBLE);

		// initiate views
		TextView name, type, profile, profile_heading, contacts_heading, location, call, email_address, web_address, social_media_heading, facebook_address, twitter_handle;
		name = (TextView) findViewById(R.id.name);
		type = (TextView) findViewById(R.id.type);
		profile = (TextView) findViewById(R.id.profile);
		profile_heading = (TextView) findViewById(R.id.profile_heading);
		contacts_heading = (TextView) findViewById(R.id.contacts_heading);
		location = (TextView) findViewById(R.id.location);
		call = (TextView) findViewById(R.id.call);
		email_address = (TextView) findViewById(R.id.email_address);
		web_address = (TextView) findViewById(R.id.web_address);
		social_media_heading = (TextView) findViewById(R.id.social_media_heading);
		facebook_address = (TextView) findViewById(R.id.facebook_address);
		twitter_handle = (TextView) findViewById(R.id.twitter_handle);

		// A stored bitmap is shown at once, otherwise a default drawable; either may be replaced
		// when the download finishes.
		if (eventOrganizationObject.getCoverArt() != null) {
			companyLogo.setImageBitmap(eventOrganizationObject.getCoverArt());
		} else {
			companyLogo.setBackgroundResource(R.drawable.organization);
		}
		// The order of this array matters only for applying the typeface.
		TextView[] views = new TextView[] { name, type, profile, profile_heading, contacts_heading, location,
				web_address, social_media_heading, facebook_address, twitter_handle, call, email_address };

		for (TextView textView : views) {
			textView.setTypeface(designAlgorithms.getOpenSansFontRegular());
		}

		String string = "not available";
		// set data for views
		name.setText(eventOrganizationObject.getName());
		type.setText(eventOrganizationObject.getType());
		// The blank test trims first, so a profile of "   " shows "not available"; the web, email,
		// Facebook and Twitter values are lower-cased, while name, profile, address and hotline
		// keep their case.
		profile.setText(eventOrganizationObject.getProfile().trim().equalsIgnoreCase("") ? string
				: eventOrganizationObject.getProfile());
		location.setText(eventOrganizationObject.getAddress().trim().equalsIgnoreCase("") ? string
				: eventOrganizationObject.getAddress());
		web_address.setText(eventOrganizationObject.getWebAddress().trim().equalsIgnoreCase("") ? string
				: eventOrganizationObject.getWebAddress().toLowerCase());
		call.setText(eventOrganizationObject.getHotline().trim().equalsIgnoreCase("") ? string
				: eventOrganizationObject.getHotline());
		email_address.setText(eventOrganizationObject.getEmail().trim().equalsIgnoreCase("") ? string
				: eventOrganizationObject.getEmail().toLowerCase());
		facebook_address.setText(eventOrganizationObject.getFacebookAddress().trim().equalsIgnoreCase("") ? string
				: eventOrganizationObject.getFacebookAddress().toLowerCase());
		twitter_handle.setText(eventOrganizationObject.getTwitterHandle().trim().equalsIgnoreCase("") ? string
				: eventOrganizationObject.getTwitterHandle().toLowerCase());
		

		LoadCompanyLogo loadCompanyLogo = new LoadCompanyLogo();
		// Started with no arguments; doInBackground ignores its parameters and uses coverArtUrl.
		loadCompanyLogo.execute();
		// Registered so that MainRun.cancelTasks can reach this task.
		MainRun.asyncTasks.add(loadCompanyLogo);

	}

	private ShareActionProvider mShareActionProvider;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.business_selected_actionbar_menu, menu);

		// Locate MenuItem with ShareActionProvider
		MenuItem item = menu.findItem(R.id.share);
		MenuItem star = menu.findItem(R.id.starred_status);

		// Fetch and store ShareActionProvider
		mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
		Manager manager = new Manager(this);
		try {
			// Read fresh from the database; the icon is changed only when starred, otherwise the
			// menu resource's icon stays, and any error is logged without blocking the menu.
			starredStatus = manager.getStarredStatus(starDetails[0]);
			if (starredStatus) {
				star.setIcon(R.drawable.starred);
			}
		} catch (Exception e) {
			Log.e("load star error", e.toString());
		} finally {
			manager.closeManager();
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return false;
		case R.id.starred_status:
			Manager manager = new Manager(this);
			try {
				// The stored state decides the action, so the toggle follows the database rather
				// than the field: stored true leads to unstar and the un_starred icon, stored
				// false to star and the starred icon.
				starredStatus = manager.getStarredStatus(starDetails[0]);
				if (starredStatus) {
					// The inner try gives a star or unstar failure its own message, while a
					// failure reading the status falls to the outer catch with a general message.
					try {
						manager.unstar(starDetails[0], starDetails[1], starDetails[2]);
						item.setIcon(R.drawable.un_starred);
						Toast.makeText(BusinessSelected.this, "You unstarred this", Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						Toast.makeText(BusinessSelected.this,
								"Sorry,Beryl could not unstar this company.Please try again", Toast.LENGTH_LONG)
								.show();
						Log.e("unstar error", e.toString());
					}

				} else {
					try {
						manager.star(starDetails[0], starDetails[1], starDetails[2]);
						item.setIcon(R.drawable.starred);
						Toast.makeText(BusinessSelected.this,
								"You starred this,you will be receiving messages from this organization!",
								Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						Toast.makeText(BusinessSelected.this,
								"Sorry,Beryl could not star this company.Please try again", Toast.LENGTH_LONG).show();
						Log.e("star error", e.toString());
					}
				}
			} catch (Exception e2) {
				Log.e("starr error", e2.toString());
				Toast.makeText(BusinessSelected.this, "The process could not take place.Please try again later.",
						Toast.LENGTH_LONG).show();
			} finally {
				// Closed after every outcome of the toggle, including both failure paths.
				manager.closeManager();
			}
			return false;

		case R.id.share:
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TITLE, eventOrganizationObject.getName());
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, eventOrganizationObject.getName());
			// The shared text is the name, a blank line, the profile, a blank line, then the app
			// tag.
			sendIntent.putExtra(Intent.EXTRA_TEXT, eventOrganizationObject.getName() + " \n\n "
					+ eventOrganizationObject.getProfile() + " \n\n shared with beryl app");
			sendIntent.setType("text/plain");
			// createChooser makes the app picker appear every time instead of using a default app.
			startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.send_to)));
			return false;
		case R.id.call:
			// Passes only the username; the dialog takes it from there.
			DisplayDialogs.showBranchDialog(this, eventOrganizationObject.getUsername());
			return false;

		default:
			// If we got here, the user's action was not recognized.
			// Invoke the superclass to handle it.
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Finishing and restarting with the same intent reruns onCreate with the same extras, so
		// returning to this screen reloads the record, its star state and the logo.
		final Intent intent = getIntent();
		finish();
		startActivity(intent);
	}

	/**
	 * Downloads the logo on a background thread and swaps it in on the UI thread; a null result
	 * means any failure.
	 */
	private class LoadCompanyLogo extends AsyncTask<String, String, Bitmap> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.i("EventCoverArtLoad", "Loading Poster");
		}

		@Override
		protected Bitmap doInBackground(String... imageLocation) {
			Bitmap coverArtFromServer = null;
			Log.i("EventCoverArtLoad", "Attempting to load image @ URL " + coverArtUrl);
			// recheck to see whether download has been cancelled
			if (isCancelled()) {
				Log.i("async cancelled", " @BusinessDirectory");
			} else {

				try {
					// Uri.encode percent-encodes the trimmed name, so "my logo.png" is appended as
					// "my%20logo.png".
					String imageUrl = Connections.getOrganizationGalleryAddress() + Uri.encode(coverArtUrl.trim());

					URL url = new URL(imageUrl);
					InputStream in = url.openConnection().getInputStream();
					try {
						// decodeStream yields null for data it cannot decode, and the stream is
						// closed either way.
						coverArtFromServer = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return coverArtFromServer;
		}

		@Override
		protected void onPostExecute(Bitmap coverArtFromServer) {
			// On success the initials are hidden and the background resource is cleared so the
			// default drawable does not show behind the downloaded bitmap.
			if (coverArtFromServer != null) {
				Log.i("Business Image", "Image successfully loaded ");
				companyInitials.setVisibility(View.GONE);
				companyLogo.setVisibility(View.VISIBLE);
				companyLogo.setBackgroundResource(0);
				companyLogo.setImageBitmap(coverArtFromServer);
			} else {
				// On failure the initials and any stored or default image stay as onCreate left
				// them.
				Log.e("Business Image", "Image  loading failed ");
			}
		}

	}
}

/*
 * Holds the profile data for one organization and fetches its logo image in the background. The
 * two loadImage overloads take the card adapter that shows the object, store it and start a task.
 * The task joins the organization gallery address with the encoded coverArtUrl, downloads the
 * bytes and decodes them into a Bitmap. On the main thread it stores the result in coverArt and
 * notifies whichever stored adapter it finds first. The object can hold both adapters at once, and
 * the task reads them only when it finishes.
 */
package objects;

import adaptors.EventOrganizationCardAdapter;
import adaptors.FoodServiceCardAdapter;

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

public class EventOrganizationObject {
	private String name, username, type, address, webAddress, email, profile,
			coverArtUrl;
	private Bitmap coverArt;
	private String facebookAddress, twitterHandle;
	private EventOrganizationCardAdapter eventOrganizationCardAdapter;
	private FoodServiceCardAdapter foodServiceCardAdapter;
	private String hotline;
	/**
	 * Set and read only through its accessors here; nothing in this class derives it.
	 */
	int rowNum; // row number of the event organization

	/**
	 * Defaults to false until setStarredStatus is called.
	 */
	boolean starredStatus = false;

	public boolean getStarredStatus() {
		return starredStatus;
	}

	public void setStarredStatus(boolean starredStatus) {
		this.starredStatus = starredStatus;
	}

	public String getTimeUpdated() {
		return timeUpdated;
	}

	public void setTimeUpdated(String timeUpdated) {
		this.timeUpdated = timeUpdated;
	}

	/**
	 * Kept as a plain string; it is never parsed or compared here.
	 */
	private String timeUpdated;

	public int getRowNum() {
		return rowNum;
	}

	public void setRowNum(int rowNum) {
		this.rowNum = rowNum;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getHotline() {
		return hotline;
	}

	public void setHotline(String hotline) {
		this.hotline = hotline;
	}

	public String getFacebookAddress() {
		return facebookAddress;
	}

	public void setFacebookAddress(String facebookAddress) {
		this.facebookAddress = facebookAddress;
	}

	public String getTwitterHandle() {
		return twitterHandle;
	}

	public void setTwitterHandle(String twitterHandle) {
		this.twitterHandle = twitterHandle;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getWebAddress() {
		return webAddress;
	}

	public void setWebAddress(String webAddress) {
		this.webAddress = webAddress;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setAdapter(EventOrganizationCardAdapter eventOrganizationCardAdapter) {
		this.eventOrganizationCardAdapter = eventOrganizationCardAdapter;
	}
	
	/**
	 * Stores the organization card adapter and, if coverArtUrl is non-empty, starts a download.
	 * The task is started but not added to MainRun.asyncTasks.
	 */
	public void loadImage(EventOrganizationCardAdapter eventOrganizationCardAdapter) {
		this.eventOrganizationCardAdapter = eventOrganizationCardAdapter;
		if (coverArtUrl != null && !coverArtUrl.equals("")) {
			EventCoverArtLoad eventCoverArtLoad = new EventCoverArtLoad();
			eventCoverArtLoad.execute(coverArtUrl);
		}
	}

	/**
	 * Same flow as the other overload, but this one stores the food service adapter and registers
	 * the task in MainRun.asyncTasks. A null or empty coverArtUrl starts nothing.
	 */
	public void loadImage(FoodServiceCardAdapter foodServiceCardAdapter) {
		this.foodServiceCardAdapter = foodServiceCardAdapter;
		if (coverArtUrl != null && !coverArtUrl.equals("")) {
			EventCoverArtLoad eventCoverArtLoad = new EventCoverArtLoad();
			eventCoverArtLoad.execute(coverArtUrl);
			MainRun.asyncTasks.add(eventCoverArtLoad);
		}
	}

	private class EventCoverArtLoad extends AsyncTask<String, String, Bitmap> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.i("imageLoader", "loading event organizer logo");
		}

		@Override
		protected Bitmap doInBackground(String... imageLocation) {
			Bitmap bitmap = null;
			InputStream in = null;
			Log.i("loadingEOlogo", "Attempting to load image @ URL "
					+ imageLocation[0]);

			if (!isCancelled()) {
				try {
					// Uses the organization gallery address rather than the event one. The URL is
					// trimmed, then escaped, so " my logo.png " becomes "my%20logo.png".
					String coverArtPath = Connections
							.getOrganizationGalleryAddress()
							+ Uri.encode(coverArtUrl.trim());
					URL url = new URL(coverArtPath);
					in = url.openConnection().getInputStream();
					bitmap = BitmapFactory.decodeStream(in);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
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

		/**
		 * Called on the main thread after an uncancelled run. On failure, the previous coverArt is
		 * kept and only an error is logged.
		 */
		protected void onPostExecute(Bitmap coverArtFromServer) {
			if (coverArtFromServer != null) {
				Log.i("EventCoverArtLoad", "Image successfully loaded ");
				coverArt = coverArtFromServer;
				// The organization adapter takes priority: if both adapters were stored, only it
				// is notified. The food service adapter is used only when the organization adapter
				// is null.
				if (eventOrganizationCardAdapter != null)
					eventOrganizationCardAdapter.notifyDataSetChanged();
				else if (foodServiceCardAdapter != null) {
					foodServiceCardAdapter.notifyDataSetChanged();
				}
			} else {
				Log.e("EventCoverArtLoad", "Image  loading failed ");
			}
		}
	}
}

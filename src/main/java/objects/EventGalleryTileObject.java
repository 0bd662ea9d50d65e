/*
 * Holds the data for one event tile and fetches its cover image over the network. Callers fill the
 * fields through setters, then call loadImage with the adapter that shows the tile. loadImage
 * starts a background task that joins the gallery address with the encoded coverArtUrl and decodes
 * the downloaded bytes into a Bitmap. Back on the main thread, the task stores the result in
 * coverArt and asks the adapter to redraw. coverArt has no setter, so until that task succeeds
 * getCoverArt returns null.
 */
package objects;

import adaptors.EventGalleryTileAdapter;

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

public class EventGalleryTileObject {
	private String header;
	private String eventOrganizerName, eventOrganizerUsername;
	private String eventUsername;
	/**
	 * Starts as "event" and keeps that value unless setType replaces it.
	 */
	private String type = "event";
	private String location;
	private String eventDate,eventTime,eventVenue,headerSummary;
	private String eventName;
	private String eventMessage;
	private Bitmap coverArt;
	private String eventType, realEventType;
	private String coverArtUrl;
	/**
	 * These two fields have no access modifier, so other classes in the objects package can read
	 * and write them directly, bypassing the setters.
	 */
	int categoryImage, carpetColor;
	/**
	 * The adapter is read only when the task finishes, so whichever adapter setAdapter or
	 * loadImage stored last is the one notified.
	 */
	private EventGalleryTileAdapter eventGalleryTileAdapter;
	private double ticketPrice;

	public String getRealEventType() {
		return realEventType;
	}

	public void setRealEventType(String realEventType) {
		this.realEventType = realEventType;
	}

	public int getCategoryImage() {
		return categoryImage;
	}

	public void setCategoryImage(int categoryImage) {
		this.categoryImage = categoryImage;
	}


	public int getCarpetColor() {
		return carpetColor;
	}

	public void setCarpetColor(int carpetColor) {
		this.carpetColor = carpetColor;
	}

	public String getHeaderSummary() {
		return headerSummary;
	}

	public void setHeaderSummary(String headerSummary) {
		this.headerSummary = headerSummary;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getEventOrganizerName() {
		return eventOrganizerName;
	}

	public void setEventOrganizerName(String eventOrganizerName) {
		this.eventOrganizerName = eventOrganizerName;
	}

	public String getEventUsername() {
		return eventUsername;
	}

	public void setEventUsername(String eventUsername) {
		this.eventUsername = eventUsername;
	}

	public String getEventOrganizerUsername() {
		return eventOrganizerUsername;
	}

	public void setEventOrganizerUsername(String eventOrganizerUsername) {
		this.eventOrganizerUsername = eventOrganizerUsername;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getEventMessage() {
		return eventMessage;
	}

	public void setEventMessage(String eventMessage) {
		this.eventMessage = eventMessage;
	}

	/**
	 * Only the background task assigns this field, so it stays null until a load succeeds.
	 */
	public Bitmap getCoverArt() {
		return coverArt;
	}

	public String getCoverArtUrl() {
		return coverArtUrl;
	}

	public void setCoverArtUrl(String coverArtUrl) {
		this.coverArtUrl = coverArtUrl;
	}

	public String getEventDate() {
		return eventDate;
	}

	public void setEventDate(String eventDate) {
		this.eventDate = eventDate;
	}

	public double getTicketPrice() {
		return ticketPrice;
	}

	public void setTicketPrice(double ticketPrice) {
		this.ticketPrice = ticketPrice;
	}

	public String getEventTime() {
		return eventTime;
	}

	public void setEventVenue(String eventVenue) {
		this.eventVenue = eventVenue;
	}

	public String getEventVenue() {
		return eventVenue;
	}

	public void setEventTime(String eventTime) {
		this.eventTime = eventTime;
	}

	public void setAdapter(EventGalleryTileAdapter eventGalleryTileAdapter) {
		this.eventGalleryTileAdapter = eventGalleryTileAdapter;
	}

	/**
	 * When coverArtUrl is null or empty, no task starts, but the adapter is still stored. Each
	 * call starts a new task, so two calls download the image twice.
	 */
	public void loadImage(EventGalleryTileAdapter eventGalleryTileAdapter) {
		this.eventGalleryTileAdapter = eventGalleryTileAdapter;
		if (coverArtUrl != null && !coverArtUrl.equals("")) {
			EventCoverArtLoad eventCoverArtLoad = new EventCoverArtLoad();
			eventCoverArtLoad.execute(coverArtUrl);
			MainRun.asyncTasks.add(eventCoverArtLoad);
		}
	}

	private class EventCoverArtLoad extends AsyncTask<String, String, Bitmap> {
		private volatile boolean running = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.i("imageLoader", "loading event image");
		}

		@Override
		protected Bitmap doInBackground(String... imageLocation) {
			Bitmap bitmap = null;
			InputStream in = null;
			Log.i("loading events", "Attempting to load image @ URL "
					+ imageLocation[0]);

			if (!isCancelled()) {
				try {
					// The URL is trimmed before encoding, so surrounding spaces are dropped and
					// the rest is escaped: " summer poster.jpg " becomes "summer%20poster.jpg"
					// before the gallery address is prepended.
					String coverArtPath = Connections.getGalleryAddress()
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
			} else {
				Log.i("async cancelled", " @eventGalleryTileObject");
			}

			return bitmap;
		}

		protected void onCancelled() {
			running = false;
		}

		/**
		 * Runs on the main thread, and only if the task was not cancelled. A null bitmap leaves
		 * any earlier coverArt in place.
		 */
		protected void onPostExecute(Bitmap coverArtFromServer) {
			if (coverArtFromServer != null) {
				Log.i("EventCoverArtLoad", "Image successfully loaded ");
				coverArt = coverArtFromServer;
				// With no adapter stored, the image is still saved, but no redraw is requested.
				if (eventGalleryTileAdapter != null)
					eventGalleryTileAdapter.notifyDataSetChanged();
			} else {
				Log.e("EventCoverArtLoad", "Image  loading failed ");
			}
		}
	}
}

package objects;

import adaptors.EventAdapter;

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

//Basic Info Of an Event.
public class EventObject {
	private String location;
	private String eventDate, eventTime, eventVenue;
	private String eventName;
	private String eventMessage;
	/**
	 * timeUpdated is kept as an unparsed string and stays null until set.
	 */
	public String getTimeUpdated() {
		return timeUpdated;
	}

	public void setTimeUpdated(String timeUpdated) {
		this.timeUpdated = timeUpdated;
	}

	private String timeUpdated;
	Bitmap coverArt;
	private String coverArtUrl;
	private String eventType, realEventType;
	private String posterName;
	private String eventUsername;
	private String eventOrganizerUsername,eventOrganizerName;
	/**
	 * Stored under a capitalised name but exposed through getEventTicketPrice and
	 * setEventTicketPrice; it defaults to 0.0 until set.
	 */
	private double EventTicketPrice;
	private EventAdapter eventAdapter;
	private String eventDaySpan;

	/**
	 * @return the eventOrganizerName
	 */
	public String getEventOrganizerName() {
		return eventOrganizerName;
	}

	/**
	 * @param eventOrganizerName
	 *            the eventOrganizerName to set
	 */
	public void setEventOrganizerName(String eventOrganizerName) {
		this.eventOrganizerName = eventOrganizerName;
	}

	/**
	 * @return the location
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * @param location
	 *            the location to set
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * @return the eventDaySpan
	 */
	public String getEventDaySpan() {
		return eventDaySpan;
	}

	/**
	 * @param eventDaySpan
	 *            the eventDaySpan to set
	 */
	public void setEventDaySpan(String eventDaySpan) {
		this.eventDaySpan = eventDaySpan;
	}

	/**
	 * @return the posterName
	 */
	public String getPosterName() {
		return posterName;
	}

	/**
	 * @param posterName
	 *            the posterName to set
	 */
	public void setPosterName(String posterName) {
		this.posterName = posterName;
	}

	/**
	 * @return the eventMessage
	 */
	public String getEventMessage() {
		return eventMessage;
	}

	/**
	 * @param eventMessage
	 *            the eventMessage to set
	 */
	public void setEventMessage(String eventMessage) {
		this.eventMessage = eventMessage;
	}

	/**
	 * @return the eventName
	 */
	public String getEventName() {
		return eventName;
	}

	/**
	 * @param eventName
	 *            the eventName to set
	 */
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	/**
	 * @return the coverArt
	 */
	public Bitmap getCoverArt() {
		return coverArt;
	}

	/**
	 * @return the coverArtUrl
	 */
	public String getCoverArtUrl() {
		return coverArtUrl;
	}

	/**
	 * @param coverArtUrl
	 *            the coverArtUrl to set
	 */
	public void setCoverArtUrl(String coverArtUrl) {
		this.coverArtUrl = coverArtUrl;
	}

	/**
	 * @return the eventVenue
	 */
	public String getEventVenue() {
		return eventVenue;
	}

	/**
	 * @param eventVenue
	 *            the eventVenue to set
	 */
	public void setEventVenue(String eventVenue) {
		this.eventVenue = eventVenue;
	}

	/**
	 * @return the eventTime
	 */
	public String getEventTime() {
		return eventTime;
	}

	/**
	 * @param eventTime
	 *            the eventTime to set
	 */
	public void setEventTime(String eventTime) {
		this.eventTime = eventTime;
	}

	/**
	 * @return the eventDate
	 */
	public String getEventDate() {
		return eventDate;
	}

	/**
	 * @param eventDate
	 *            the eventDate to set
	 */
	public void setEventDate(String eventDate) {
		this.eventDate = eventDate;
	}

	/**
	 * @return the eventType
	 */
	public String getEventType() {
		return eventType;
	}

	/**
	 * @param eventType
	 *            the eventType to set
	 */
	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	/**
	 * @return the realEventType
	 */
	public String getRealEventType() {
		return realEventType;
	}

	/**
	 * @param realEventType
	 *            the realEventType to set
	 */
	public void setRealEventType(String realEventType) {
		this.realEventType = realEventType;
	}

	/**
	 * @return the eventUsername
	 */
	public String getEventUsername() {
		return eventUsername;
	}

	/**
	 * @param eventUsername
	 *            the eventUsername to set
	 */
	public void setEventUsername(String eventUsername) {
		this.eventUsername = eventUsername;
	}

	/**
	 * @return the eventOrganizerUsername
	 */
	public String getEventOrganizerUsername() {
		return eventOrganizerUsername;
	}

	/**
	 * @param eventOrganizerUsername
	 *            the eventOrganizerUsername to set
	 */
	public void setEventOrganizerUsername(String eventOrganizerUsername) {
		this.eventOrganizerUsername = eventOrganizerUsername;
	}

	/**
	 * @return the eventTicketPrice
	 */
	public double getEventTicketPrice() {
		return EventTicketPrice;
	}

	/**
	 * @param eventTicketPrice
	 *            the eventTicketPrice to set
	 */
	public void setEventTicketPrice(double eventTicketPrice) {
		this.EventTicketPrice = eventTicketPrice;
	}

	public void setAdapter(EventAdapter eventAdapter) {
		this.eventAdapter = eventAdapter;
	}

	/**
	 * Downloads the poster only when coverArtUrl is non-null and non-empty; otherwise coverArt
	 * stays as it was, null on a new object. Every call starts another task, and the adapter given
	 * here replaces any earlier one, including one from setAdapter.
	 */
	public void loadImage(EventAdapter eventAdapter) {
		this.eventAdapter = eventAdapter;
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
			Log.i("EventCoverArtLoad", "Loading Poster");
		}

		@Override
		protected Bitmap doInBackground(String... imageLocation) {
			Bitmap bitmap = null;
			InputStream in = null;
			Log.i("EventCoverArtLoad",
					"Attempting to load image @ URL " + imageLocation[0]);

			// Cancellation is checked only before the request, so a download that has begun is not
			// interrupted here.
			if (!isCancelled()) {
				try {
					// Uses the coverArtUrl field as it is when the task runs, not
					// imageLocation[0], which is only logged. The trimmed name is escaped as a
					// whole, so " a b/c.png " becomes "a%20b%2Fc.png" after the gallery address.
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
			}
			return bitmap;
		}

		/**
		 * Runs on the UI thread and is not called once the task is cancelled. coverArt changes
		 * only on a non-null bitmap, and the adapter is notified only if one was supplied, so a
		 * failed load leaves the old image.
		 */
		protected void onPostExecute(Bitmap coverArtFromServer) {
			if (coverArtFromServer != null) {
				Log.i("EventCoverArtLoad", "Image successfully loaded ");
				coverArt = coverArtFromServer;
				if (eventAdapter != null)
					eventAdapter.notifyDataSetChanged();
			} else {
				Log.e("EventCoverArtLoad", "Image  loading failed ");
			}
		}
	}
}

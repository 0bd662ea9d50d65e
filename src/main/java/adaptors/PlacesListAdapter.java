/*
 * Fills ListView rows for nearby places from two parallel lists read at the same position:
 * placesListItems holds text fields in maps, and placeList holds Place objects with coordinates,
 * types and cover art. Each row shows type, name, icon and distance from location, and its
 * overflow icon opens a popup menu. "View details" shows a dialog and runs LoadSinglePlaceDetails,
 * which fetches the place by its reference off the UI thread, then fills the dialog or shows an
 * alert chosen by status. "Show on map" adds a marker to googleMap and animates the camera to it.
 * progressDialog, placeDetails and googlePlaces are adapter fields shared by every run of the
 * task.
 */
package adaptors;

import Workers.AlertDialogManager;
import Workers.GooglePlaces;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.bitech.beryl.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import computations.DesignAlgorithms;
import computations.GeographicAlgorithms;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import objects.Place;
import objects.PlaceDetails;

public class PlacesListAdapter extends BaseAdapter {

    /**
     * Parallel to placeList: getCount uses this list's size, so placeList needs an entry at every
     * position here.
     */
    ArrayList<HashMap<String, String>> placesListItems;
    Context classcontext;
    AlertDialogManager alert = new AlertDialogManager();
    PlaceDetails placeDetails;
    GooglePlaces googlePlaces;
    List<Place> placeList;
    /**
     * location is the reference point for row distances; pinLocation is overwritten in each
     * getView call.
     */
    LatLng location, pinLocation;
    ProgressDialog progressDialog;
    /**
     * Overwritten in each getView call; each row copies it into a final local so its listener
     * keeps that row's bitmap.
     */
    Bitmap covertArtLoaded;
    GoogleMap googleMap;

    public PlacesListAdapter(Context methodcontext,
                             ArrayList<HashMap<String, String>> placesListItems,
                             ArrayList<Place> placeList,
                             LatLng location, GoogleMap googleMap) {
        this.classcontext = methodcontext;
        this.placesListItems = placesListItems;
        this.placeList = placeList;
        this.location = location;
        this.googleMap = googleMap;
    }

    @Override
    public int getCount() {
        return placesListItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public View getView(int position, View converView, ViewGroup parent) {
        LayoutInflater myinflator = (LayoutInflater) classcontext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row view is inflated on every call; converView is not used.
        View myView = myinflator.inflate(R.layout.places_list_item, null);

        final DesignAlgorithms designAlgorithms = new DesignAlgorithms(classcontext);

        final HashMap<String, String> placeItem = placesListItems.get(position);

        // If reading the cover art throws, the loading_image drawable is decoded instead. A null
        // cover art does not throw and is handled further down.
        try {
            covertArtLoaded = placeList.get(position).getCoverArt();
        } catch (Exception e) {
            covertArtLoaded = BitmapFactory.decodeResource(classcontext.getResources(), R.drawable.loading_image);
            Log.e("load image error", e.toString());
        }

        if (placeItem != null) {
            TextView place_type = (TextView) myView.findViewById(R.id.place_type);
            TextView place_name = (TextView) myView.findViewById(R.id.place_name);
            TextView distance_from_here = (TextView) myView.findViewById(R.id.distance_from_here);
            ImageView place_icon = (ImageView) myView.findViewById(R.id.place_icon);
            ImageView overflow = (ImageView) myView.findViewById(R.id.overflow);

            // Read outside the try above, so a missing entry at this position throws here.
            final Place place = placeList.get(position);
            GeographicAlgorithms geographicAlgorithms = new GeographicAlgorithms();

            pinLocation = new LatLng(place.geometry.location.lat, place.geometry.location.lng);

            final double lat = pinLocation.latitude;
            final double lan = pinLocation.longitude;

            // The label below multiplies this by 1000 and calls the result meters.
            Double distance = geographicAlgorithms.getFlatSurfaceDistance(location, pinLocation);

            final String name = placeItem.get("name");
            final String placeReference = placeItem.get("reference");

            final String formattedAddress = placeItem.get("formatted_address");
            final String formattedPhone = placeItem.get("formatted_phone_number");

            // Copied into a final local because covertArtLoaded is a field the next getView call
            // overwrites.
            final Bitmap sendBitmap = covertArtLoaded;

            overflow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // name fills both name arguments; placeReference is passed as key_id, the
                    // reference later used to fetch details.
                    showPopUpMenu(v, name, sendBitmap, lat, lan, placeReference, name);
                }
            });

            if (place_type != null) {
                try {
                    // Only the first type is shown; a null or empty types array throws, and the
                    // catch shows "..." instead.
                    String placeType = place.types[0];
                    place_type.setText(placeType);
                } catch (Exception e) {
                    Log.e("no type", "Place array empty + error: " + e.toString());
                    place_type.setText("...");
                }

                place_type.setTypeface(designAlgorithms.getOpenSansFontRegular());

            }
            if (covertArtLoaded != null) {
                place_icon.setImageBitmap(covertArtLoaded);
            } else {
                place_icon.setBackgroundResource(R.drawable.loading_image);
            }
            if (place_name != null) {
                place_name.setText(placeItem.get("name"));
                place_name.setTypeface(designAlgorithms.getOpenSansFontBold());
            }
            if (distance_from_here != null) {
                // The pattern pads to at least two integer digits with two decimals: a distance of
                // 0.0053 gives 5.3, shown as "05.30", and 1.2345 gives "1234.50".
                DecimalFormat decimalFormat = new DecimalFormat("00.00");
                distance_from_here.setText("Just " + (decimalFormat.format(distance * 1000)) + " meters from here...");

            }
        }
        return myView;
    }

    /**
     * onPreExecute shows a progress dialog on the UI thread, doInBackground fetches details by
     * reference into the adapter's placeDetails field, and onPostExecute fills the passed dialog
     * from it. Because that field and progressDialog belong to the adapter, overlapping runs share
     * them.
     */
    class LoadSinglePlaceDetails extends AsyncTask<String, String, String> {
        Dialog placeDetailsDialog;
        Bitmap icon;
        String reference;
        Context context;

        public LoadSinglePlaceDetails(Context context, Dialog placeDetailsDialog, Bitmap icon, String reference) {
            this.context = context;
            this.placeDetailsDialog = placeDetailsDialog;
            this.icon = icon;
            this.reference = reference;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in the adapter field so onPostExecute can dismiss it; it cannot be cancelled,
            // so the user waits for the fetch.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Beryl is getting place details.Please wait");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            googlePlaces = new GooglePlaces();

            try {
                // On an exception placeDetails is cleared, so onPostExecute shows the error alert
                // rather than an earlier place's details.
                placeDetails = googlePlaces.getPlaceDetails(reference);

            } catch (Exception e) {
                placeDetails = null;
                e.printStackTrace();
            }

            // The return value is unused; onPostExecute reads the placeDetails field instead.
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Dismissed first, so the spinner closes in every outcome below.
            progressDialog.dismiss();

            if (placeDetails != null) {
                String status = placeDetails.status;

                // With status OK but a null result, nothing is filled in and the details dialog
                // stays as laid out.
                if (status.equals("OK")) {
                    if (placeDetails.result != null) {
                        String name = placeDetails.result.name;

                        String address = placeDetails.result.formatted_address;
                        String phone = placeDetails.result.formatted_phone_number;
                        // Coordinates are only written to the log, not shown in the dialog.
                        String latitude = Double.toString(placeDetails.result.geometry.location.lat);
                        String longitude = Double.toString(placeDetails.result.geometry.location.lng);

                        Log.d("Place ", name + address + phone + latitude + longitude);

                        TextView placeDetailsName = (TextView) placeDetailsDialog.findViewById(R.id.name);
                        TextView placeDetailsAddress = (TextView) placeDetailsDialog.findViewById(R.id.address);
                        TextView placeDetailsNo = (TextView) placeDetailsDialog.findViewById(R.id.phone);
                        ImageView coverArt = (ImageView) placeDetailsDialog.findViewById(R.id.place_details_icon);

                        // If setting the bitmap throws, the loading_image drawable is used as the
                        // background instead.
                        try {
                            coverArt.setImageBitmap(icon);
                        } catch (Exception e) {
                            coverArt.setBackgroundResource(R.drawable.loading_image);
                        }

                        // A null phone becomes empty, then a blank phone or a null or blank
                        // address is shown as "not available".
                        String phoneNo = phone != null ? phone : "";
                        placeDetailsName.setText(name);
                        address = (address == null || address.trim().equalsIgnoreCase("")) ? "not available" : address;
                        placeDetailsAddress.setText(address);
                        phoneNo = phoneNo.trim().equalsIgnoreCase("") ? "not available" : phoneNo;
                        placeDetailsNo.setText(phoneNo);
                    }
                } else if (status.equals("ZERO_RESULTS")) {
                    alert.showAlertDialog(context, "Near Places",
                            "Sorry no place found.",
                            false);
                } else if (status.equals("UNKNOWN_ERROR")) {
                    alert.showAlertDialog(context, "Places Error",
                            "Sorry unknown error occured.",
                            false);
                } else if (status.equals("OVER_QUERY_LIMIT")) {
                    alert.showAlertDialog(context, "Places Error",
                            "Sorry query limit to google places is reached",
                            false);
                } else if (status.equals("REQUEST_DENIED")) {
                    alert.showAlertDialog(context, "Places Error",
                            "Sorry error occured. Request is denied",
                            false);
                } else if (status.equals("INVALID_REQUEST")) {
                    alert.showAlertDialog(context, "Places Error",
                            "Sorry error occured. Invalid Request",
                            false);
                } else {
                    alert.showAlertDialog(context, "Places Error",
                            "Sorry error occured.",
                            false);
                }
            } else {
                alert.showAlertDialog(context, "Places Error",
                        "Sorry error occured.",
                        false);
            }
        }

    }


    /**
     * view is the tapped overflow icon, used as the popup's anchor. The menu's two actions use the
     * values the row captured: key_id for the details fetch, and lat, lan, name and icon for the
     * marker.
     */
    public void showPopUpMenu(View view, final String name, final Bitmap icon, final double lat, final double lan,
                              final String key_id, String placename) {
        PopupMenu popupMenu = new PopupMenu(classcontext, view);
        TextView place_name = (TextView) view.findViewById(R.id.place_name);
        ImageView place_icon = (ImageView) view.findViewById(R.id.place_icon);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.view_details:
                        // The dialog is shown with its empty layout before the fetch starts;
                        // LoadSinglePlaceDetails fills its views once the details arrive.
                        Dialog placeDetailsDialog = new Dialog(classcontext);
                        placeDetailsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        placeDetailsDialog.setContentView(R.layout.place_details_dialog);

                        placeDetailsDialog.show();

                        new LoadSinglePlaceDetails(classcontext, placeDetailsDialog, icon, key_id).execute();
                        return true;
                    case R.id.show_on_map:
                        try {
                            // Uses the row's bitmap as the marker icon. If this or any later step
                            // throws, the catch adds a default marker at the same point instead,
                            // without moving the camera or showing the toast.
                            Marker marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(lat, lan)).title(name + "")
                                    .icon(BitmapDescriptorFactory.fromBitmap(icon)));
                            marker.showInfoWindow();

                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(new LatLng(lat, lan))      // Sets the center of the map to the place
                                    .zoom(14)                   // Sets the zoom
                                    .bearing(90)                // Sets the orientation of the camera to east
                                    .tilt(30)                   // Sets the tilt of the camera to 30 degrees
                                    .build();                   // Creates a CameraPosition from the builder

                            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                            Toast.makeText(classcontext, name + " has been shown on map.", Toast.LENGTH_LONG).show();

                        } catch (Exception e) {
                            Marker marker = googleMap.addMarker(new MarkerOptions().position(
                                    new LatLng(lat, lan)).title(name + "")
                                    .icon(BitmapDescriptorFactory.defaultMarker()));
                            marker.showInfoWindow();
                        }
                        return true;
                    // Any item other than the two handled ids returns false, so the click is not
                    // consumed.
                    default:
                        return false;
                }
            }
        });
        popupMenu.inflate(R.menu.maps_pop_up_menu);
        popupMenu.show();
    }
}

package Workers;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonObjectParser;
import com.google.api.client.json.gson.GsonFactory;

import objects.PlaceDetails;
import objects.PlacesList;

/**
 * Google Places web service: nearby search and place details, parsed into PlacesList and
 * PlaceDetails.
 */
public class GooglePlaces {

    private static final String API_KEY = "YOUR_API_KEY";

    private static final String PLACES_SEARCH_URL = "http://maps.googleapis.com/maps/api/place/nearbysearch/json";
    private static final String PLACES_DETAILS_URL = "http://maps.googleapis.com/maps/api/place/details/json";

    private final HttpRequestFactory requestFactory = new NetHttpTransport().createRequestFactory();

    /**
     * types is a pipe-separated list of place types; radius is in meters.
     */
    public PlacesList search(double latitude, double longitude, double radius, String types) throws Exception {
        GenericUrl url = new GenericUrl(PLACES_SEARCH_URL);
        url.put("key", API_KEY);
        url.put("location", latitude + "," + longitude);
        url.put("radius", radius);
        if (types != null) {
            url.put("types", types);
        }
        return get(url).parseAs(PlacesList.class);
    }

    public PlaceDetails getPlaceDetails(String reference) throws Exception {
        GenericUrl url = new GenericUrl(PLACES_DETAILS_URL);
        url.put("key", API_KEY);
        url.put("reference", reference);
        return get(url).parseAs(PlaceDetails.class);
    }

    private HttpResponse get(GenericUrl url) throws Exception {
        HttpRequest request = requestFactory.buildGetRequest(url);
        request.setParser(new JsonObjectParser(GsonFactory.getDefaultInstance()));
        return request.execute();
    }
}

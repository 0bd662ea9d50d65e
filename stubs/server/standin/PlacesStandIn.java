// Stand-in for the Google Places web service (nearby search and place details), for the tests and
// the start command. Every reply is computed from data/places.json and the request.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Never checks a key parameter, while the real Places web service answers REQUEST_DENIED without a
 * valid key.
 */
public class PlacesStandIn implements HttpHandler {

    private static final double EARTH_RADIUS_METERS = 6371000;

    private final JSONArray places;

    public PlacesStandIn() {
        try (InputStream in = PlacesStandIn.class.getResourceAsStream("/standin/data/places.json")) {
            places = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("places");
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("could not read /standin/data/places.json", e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        JSONObject reply;
        try {
            if (path.equals("/maps/api/place/nearbysearch/json")) {
                reply = nearbySearch(query);
            } else if (path.equals("/maps/api/place/details/json")) {
                reply = details(query);
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Places within radius meters of location having any of the pipe-separated types (all if none given). */
    private JSONObject nearbySearch(Map<String, String> query) throws JSONException {
        String location = query.get("location");
        String radius = query.get("radius");
        if (location == null || radius == null) {
            return new JSONObject().put("status", "INVALID_REQUEST").put("results", new JSONArray());
        }
        String[] latLng = location.split(",");
        double lat = Double.parseDouble(latLng[0].trim());
        double lng = Double.parseDouble(latLng[1].trim());
        // Any radius is accepted; the real service allows at most 50000 meters.
        double maxDistance = Double.parseDouble(radius);
        String types = query.get("types");
        List<String> wanted = types == null || types.isEmpty() ? null : Arrays.asList(types.split("\\|"));

        JSONArray results = new JSONArray();
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            JSONObject point = place.getJSONObject("geometry").getJSONObject("location");
            if (distance(lat, lng, point.getDouble("lat"), point.getDouble("lng")) > maxDistance) {
                continue;
            }
            if (wanted != null && !hasAnyType(place.getJSONArray("types"), wanted)) {
                continue;
            }
            // A search result carries no address or phone; those come with the details.
            JSONObject result = new JSONObject(place.toString());
            result.remove("formatted_address");
            result.remove("formatted_phone_number");
            results.put(result);
        }
        // All matches come back in data-file order in one reply; the real nearby search ranks them
        // and pages at most 20 at a time with a next_page_token.
        return new JSONObject().put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS").put("results", results);
    }

    private JSONObject details(Map<String, String> query) throws JSONException {
        // Looks places up only by the reference parameter, while the real details request takes
        // place_id.
        String reference = query.get("reference");
        if (reference == null) {
            return new JSONObject().put("status", "INVALID_REQUEST");
        }
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            if (reference.equals(place.getString("reference"))) {
                return new JSONObject().put("status", "OK").put("result", place);
            }
        }
        return new JSONObject().put("status", "NOT_FOUND");
    }

    private static boolean hasAnyType(JSONArray placeTypes, List<String> wanted) throws JSONException {
        for (int i = 0; i < placeTypes.length(); i++) {
            if (wanted.contains(placeTypes.getString(i))) {
                return true;
            }
        }
        return false;
    }

    /** Haversine distance in meters. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.sqrt(a));
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }
}

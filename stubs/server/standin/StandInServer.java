// Stand-in for the app's server (appTransactions2.php and the three image galleries) and for the six
// RSS news feed sites, for the tests and the start command. It listens on 127.0.0.1:80 and, with the
// key the build makes for appserver.example, on 127.0.0.1:443; every reply is computed from the data
// below (loaded fresh from data/ on each start) and the request.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.SSLContext;

public class StandInServer implements HttpHandler {

    static final String SPLITTER = "<beryl-splitter>";

    public JSONArray events, organizations, foodMenus, branches, foodInfo, deletions, messages, users, orders;
    // request path of each feed -> its RSS XML
    public Map<String, String> feeds = new LinkedHashMap<>();
    // milliseconds an order's reply waits after the order is placed, as on a slow network
    public long orderDelay;
    // paths asked of appserver.example over plain HTTP
    public List<String> plainAppServerPaths = new ArrayList<>();

    private HttpServer server;
    // the app's server on 127.0.0.1:443, with the key the build made (javax.net.ssl.keyStore)
    private HttpsServer httpsServer;

    public static StandInServer start() {
        StandInServer standIn = new StandInServer();
        try {
            standIn.events = array("events.json");
            for (int i = 0; i < standIn.events.length(); i++) {
                JSONObject event = standIn.events.getJSONObject(i);
                event.put("start_date", day(event.getInt("day_offset")));
                event.remove("day_offset");
            }
            standIn.messages = array("messages.json");
            for (int i = 0; i < standIn.messages.length(); i++) {
                JSONObject message = standIn.messages.getJSONObject(i);
                message.put("time_sent", day(message.getInt("day_offset")) + " " + message.getString("time"));
                message.remove("day_offset");
                message.remove("time");
            }
            standIn.organizations = array("organizations.json");
            standIn.foodMenus = array("food_menus.json");
            standIn.branches = array("branches.json");
            standIn.foodInfo = array("food_info.json");
            standIn.deletions = array("deletions.json");
            standIn.users = array("users.json");
            standIn.orders = new JSONArray();
            // Each feed is fixed XML read once at start, so it never changes during a run, unlike
            // the live news feeds it answers for.
            standIn.feeds.put("/pages/rss/site_edition.xml", read("feed_local.xml"));
            standIn.feeds.put("/pages/rss/site_business.xml", read("feed_business.xml"));
            standIn.feeds.put("/rss", read("feed_sports.xml"));
            standIn.feeds.put("/news/world/rss.xml", read("feed_world.xml"));
            standIn.feeds.put("/rss/all/", read("feed_tech.xml"));
            standIn.feeds.put("/most-popular/feed/", read("feed_learn.xml"));

            standIn.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
            standIn.httpsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
            standIn.httpsServer.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        } catch (IOException | JSONException | GeneralSecurityException e) {
            throw new IllegalStateException("could not start the stand-in server", e);
        }
        standIn.server.createContext("/", standIn);
        standIn.server.createContext("/maps/api/place/", new PlacesStandIn());
        standIn.server.start();
        standIn.httpsServer.createContext("/", standIn);
        standIn.httpsServer.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
        httpsServer.stop(0);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (!(exchange instanceof HttpsExchange) && host != null && host.startsWith("appserver.example")) {
            plainAppServerPaths.add(path);
        }
        try {
            if (exchange.getRequestMethod().equals("POST") && path.equals("/beryl/appTransactions2.php")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
                send(exchange, 200, "text/html; charset=ISO-8859-1", transaction(form(body)).getBytes(StandardCharsets.ISO_8859_1));
            } else if (exchange.getRequestMethod().equals("GET")) {
                get(exchange, path);
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------- appTransactions2.php ----------------

    private String transaction(Map<String, String> form) throws JSONException {
        if (form.containsKey("userDetails")) {
            return user(form.get("userDetails").split(";", -1));
        } else if (form.containsKey("getData")) {
            JSONArray deletionsAndStatus = new JSONArray(deletions.toString());
            // The app's GetData looks for "success" anywhere in the reply; as a deletion of an unknown
            // type it is ignored by BerylGetDataService, and InsertNewData never reads this section.
            deletionsAndStatus.put(new JSONObject().put("type", "status").put("id", "success"));
            return events + SPLITTER + organizations + SPLITTER + foodMenus + SPLITTER + branches + SPLITTER
                    + foodInfo + SPLITTER + deletionsAndStatus;
        } else if (form.containsKey("getMicroData")) {
            String value = form.get("getMicroData");
            String since = value.substring(value.indexOf(';') + 1);
            JSONArray newMessages = new JSONArray();
            for (int i = 0; i < messages.length(); i++) {
                if (messages.getJSONObject(i).getString("time_sent").substring(0, 10).compareTo(since) >= 0) {
                    newMessages.put(messages.getJSONObject(i));
                }
            }
            return newMessages + SPLITTER + events + SPLITTER + organizations;
        } else if (form.containsKey("orderDetails")) {
            return order(form.get("orderDetails").split(";", -1));
        }
        return "unknownRequest";
    }

    // fields: transactionType;firstName;lastName;dateOfBirth;gender;username;email;password
    private String user(String[] fields) throws JSONException {
        JSONObject user = null;
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("email").equalsIgnoreCase(fields[6])) {
                user = users.getJSONObject(i);
            }
        }
        if (fields[0].equals("firstTime")) {
            if (user != null) {
                return "userExists";
            }
            users.put(new JSONObject().put("firstname", fields[1]).put("lastname", fields[2])
                    .put("date_of_birth", fields[3]).put("gender", fields[4]).put("username", fields[5])
                    .put("email", fields[6]).put("password", fields[7]));
            return "success";
        } else if (fields[0].equals("signIn")) {
            if (user == null) {
                return "noUser";
            }
            if (!user.getString("password").equals(fields[7])) {
                return "wrongPassword";
            }
            return user.getString("firstname") + ";" + user.getString("lastname") + ";" + user.getString("date_of_birth")
                    + ";" + user.getString("gender") + ";" + user.getString("username") + ";success";
        }
        return "unknownTransaction";
    }

    // fields: username;deliveryLocation;roomNumber;deliveryTime;eventUsername;eventOrganizerUsername;
    // ticketPrice;numberOfTickets;deliveryCharge;ticketAmount;totalAmount
    private String order(String[] fields) throws JSONException {
        String orderId = String.valueOf(orders.length() + 1);
        String timeOrdered = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        String orderKey = String.format("%06X", (orderId + timeOrdered + String.join(";", fields)).hashCode() & 0xFFFFFF);
        String[] names = {"username", "delivery_location", "room_number", "delivery_time", "event_username",
                "event_organizer_username", "ticket_price", "number_of_tickets", "delivery_charge", "ticket_amount", "total_amount"};
        JSONObject order = new JSONObject();
        for (int i = 0; i < names.length; i++) {
            order.put(names[i], fields[i]);
        }
        order.put("order_id", orderId).put("time_ordered", timeOrdered).put("order_key", orderKey).put("delivery_status", "pending");
        orders.put(order);
        try {
            Thread.sleep(orderDelay);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return orderId + ";" + timeOrdered + ";" + orderKey + ";pending;success";
    }

    // ---------------- galleries, feeds, story pages and feed images ----------------

    private void get(HttpExchange exchange, String path) throws IOException, JSONException {
        String[][] galleries = {
                {"/beryl/event_organizers/gallery/", "events:small_poster", "messages:cover_art"},
                {"/beryl/admin/gallery/", "organizations:small_logo", "messages:organizer_logo"},
                {"/beryl/event_organizers/article_gallery/", "messages:tagged_image"}};
        for (String[] gallery : galleries) {
            if (path.startsWith(gallery[0])) {
                String name = path.substring(gallery[0].length());
                for (int g = 1; g < gallery.length; g++) {
                    String[] source = gallery[g].split(":");
                    JSONArray rows = source[0].equals("events") ? events : source[0].equals("organizations") ? organizations : messages;
                    for (int i = 0; i < rows.length(); i++) {
                        if (!name.isEmpty() && rows.getJSONObject(i).optString(source[1]).equals(name)) {
                            send(exchange, 200, "image/png", png(name));
                            return;
                        }
                    }
                }
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        if (feeds.containsKey(path)) {
            send(exchange, 200, "application/rss+xml; charset=UTF-8", feeds.get(path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        String url = "http://" + (host == null ? "" : host.split(":")[0]) + path;
        Pattern item = Pattern.compile("<item>.*?<title>(.*?)</title>.*?<link>(.*?)</link>.*?<description>(.*?)</description>.*?</item>", Pattern.DOTALL);
        for (String feed : feeds.values()) {
            if (feed.contains("url=\"" + url + "\"")) {
                // Any image url named in a feed gets a flat-colour 48x48 PNG rather than the
                // site's own picture.
                send(exchange, 200, "image/png", png(url));
                return;
            }
            Matcher matcher = item.matcher(feed);
            while (matcher.find()) {
                if (matcher.group(2).equals(url)) {
                    // A story link gets a bare page built from the item's title and description,
                    // not the site's article.
                    String page = "<html><head><title>" + matcher.group(1) + "</title></head><body><h1>" + matcher.group(1)
                            + "</h1><p>" + matcher.group(3) + "</p></body></html>";
                    send(exchange, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
        }
        send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    // A 48x48 PNG of one colour, the colour taken from the name.
    static byte[] png(String name) throws IOException {
        int size = 48;
        int rgb = name.hashCode() & 0x7F7F7F | 0x404040;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                deflater.write(0);
                for (int x = 0; x < size; x++) {
                    deflater.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream headerData = new DataOutputStream(header);
        headerData.writeInt(size);
        headerData.writeInt(size);
        headerData.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream dataOut = new DataOutputStream(out);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        dataOut.writeInt(data.length);
        dataOut.write(typeBytes);
        dataOut.write(data);
        dataOut.writeInt((int) crc.getValue());
    }

    // ---------------- helpers ----------------

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] nameValue = pair.split("=", 2);
            form.put(URLDecoder.decode(nameValue[0], StandardCharsets.ISO_8859_1),
                    nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.ISO_8859_1) : "");
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String day(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }

    private static String read(String name) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/data/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static JSONArray array(String name) throws IOException, JSONException {
        return new JSONArray(read(name));
    }
}

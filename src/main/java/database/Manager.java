/*
 * Keeps the app's local data in one SQLite database and converts rows to and from the objects
 * package. A caller creates a Manager, which opens both handles through Helper. It then calls
 * insert and read methods, and calls closeManager when done. Events, organizers, food menus,
 * branches and food delivery info go through an upsert: checkExistence returns the stored
 * timestamp for the row's key, and the row is skipped, updated in place or inserted. A message is
 * keyed by sender parent, sender and time sent; it starts unread and becomes read when fetched
 * singly. Several small tables hold one value each: settings, the user status flag, update dates
 * and the image-loading flag.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import computations.StringAlgorithms;
import computations.TimingFunctions;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import objects.BranchObject;
import objects.EventObject;
import objects.EventOrderTicketObject;
import objects.EventOrganizationObject;
import objects.ExistenceObject;
import objects.FoodMenuObject;
import objects.FoodOrgObject;
import objects.InboxListItem;
import objects.OrderObject;
import objects.OrderResponse;
import objects.SettingsObject;
import objects.User;
import objects.UserOrderInfo;

/**
 * Local SQLite access for the app. Each instance holds its own handles, which closeManager closes.
 * Reads go by column index, so every table's column order must match the indexes
 * used here.
 */
public class Manager {
    /**
     * Owns the database connection behind rdb and wdb; closeManager closes it through this helper.
     */
    Helper myhelper;
    /**
     * Every rawQuery in this class goes through rdb, and so do three UPDATEs: halfWaythere,
     * completelyThere and getInboxListItem. They work because SQLiteOpenHelper normally hands back
     * the already opened writable database for the readable request.
     */
    public SQLiteDatabase rdb ;
    /**
     * Used for inserts, deletes and most updates.
     */
    public SQLiteDatabase wdb;

    /**
     * Both handles are opened here, and every method assumes they are usable. If opening failed,
     * the fields are null and the first call that touches them throws a NullPointerException.
     */
    public Manager(Context ctx) {
        // The null factory argument selects the default cursor type for every query.
        myhelper = new Helper(ctx, Helper.DBNAME,null, Helper.VERSION);
        // If opening either handle throws, the error is logged and a toast is shown. The handles
        // then stay null.
        try {
            // The writable handle is requested first, so the readable request that follows can
            // reuse that same open database.
            wdb = myhelper.getWritableDatabase();
            rdb = myhelper.getReadableDatabase();
        }catch (Exception e){
            Log.e("dbLocked", e.toString());
            Toast.makeText(ctx,"we are sorry for the delay",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * After this call rdb and wdb still point at the closed database, so further reads or writes
     * need a new Manager.
     */
    public void closeManager(){
        myhelper.close();
    }

    /**
     * Always appends a row. getSettings reads whichever row comes back first from a query with no
     * ORDER BY, so replacing settings means calling clearSettings before this.
     */
    public void settingsInsert(SettingsObject settingsObject){
        ContentValues cv = new ContentValues();
        cv.put("notify_me_status",settingsObject.getNotifyMeStatus());
        cv.put("notification_sound_status",settingsObject.getNotificationSoundStatus());
        cv.put("alert_timer_value",settingsObject.getAlertTimerValue());
        wdb.insert("settings",null,cv);
    }

    public void clearSettings(){
        // Leaves the table empty. Until settingsInsert runs again, getSettings throws because its
        // cursor has no row to read.
        wdb.execSQL("Delete  from settings");
    }

    /**
     * Returns three strings by position: column 0 is the notify status, 1 the sound status and 2
     * the alert timer value. The settings table must declare these columns first and in that
     * order.
     */
    public SettingsObject getSettings(){
        SettingsObject settingsObject = new SettingsObject();
        Cursor cursor = rdb.rawQuery("SELECT * FROM settings ",null);
        // The boolean result is ignored, so an empty table makes the getString calls below throw.
        cursor.moveToNext();
        settingsObject.setNotifyMeStatus(cursor.getString(0));
        settingsObject.setNotificationSoundStatus(cursor.getString(1));
        settingsObject.setAlertTimerValue(cursor.getString(2));
        cursor.close();
        return settingsObject;
    }

    /**
     * Appends a row; getUserDetails reads only the first row. The password is not kept: only its
     * salted hash (see hashPassword) is stored.
     */
    public void insertUserDetails(User user){
        ContentValues contentValues = new ContentValues();
        contentValues.put("firstname",user.getFirstName());
        contentValues.put("lastname",user.getLastName());
        contentValues.put("date_of_birth",user.getDateOfBirth());
        contentValues.put("gender",user.getGender());
        contentValues.put("username",user.getUsername());
        contentValues.put("email",user.getEmail());
        // A null password makes hashPassword throw on toCharArray, and nothing is inserted.
        contentValues.put("password",hashPassword(user.getPassword()));
       wdb.insert("user",null,contentValues);
    }

    /**
     * PBKDF2 (HMAC-SHA1) of the password with a random 16-byte salt, stored as
     * "iterations:salt:hash" with salt and hash in Base64.
     */
    static String hashPassword(String password){
        // The count is written into the stored string, so every stored value carries the work
        // factor it was made with.
        int iterations = 10000;
        byte[] salt = new byte[16];
        // A new salt on each call means hashing one password twice gives two different strings. A
        // stored value can only be checked by deriving again with its own salt and count.
        new SecureRandom().nextBytes(salt);
        try {
            // The key length is given in bits. 256 bits is a 32-byte hash, which Base64 turns into
            // 44 characters; the 16-byte salt becomes 24 characters.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, iterations, 256)).getEncoded();
            // NO_WRAP keeps line breaks out of the output. The Base64 alphabet has no ':', so
            // splitting the result on ':' always gives exactly three fields.
            return iterations + ":" + Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // An unavailable algorithm or key spec is wrapped as an unchecked exception, so
            // callers such as insertUserDetails never get a partial value.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Has no WHERE clause, so every row of user_checker gets the status user_available.
     * clearasUser and appHasUser read this value back.
     */
    public void halfWaythere(){
        rdb.execSQL("UPDATE user_checker set status = 'user_available'");
    }

    /**
     * Sets the flag to user_available_and_got_data. Neither this method nor halfWaythere checks
     * the current value, so callers decide the order of the two.
     */
    public void completelyThere(){
        rdb.execSQL("UPDATE user_checker set status = 'user_available_and_got_data'");
    }

    /**
     * First row only, columns 0 to 6 by position; the password comes back as its stored hash. An
     * empty table makes getString throw.
     */
    public User getUserDetails(){
        User user ;
        Cursor cursor = rdb.rawQuery("SELECT * FROM user ",null);
        cursor.moveToNext();
        // Columns 0 to 6 are passed positionally to the User constructor. They match
        // insertUserDetails only if the user table declares firstname, lastname, date_of_birth,
        // gender, username, email and password in that order.
        user = new User(cursor.getString(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5),cursor.getString(6));
        cursor.close();
        return user;
    }

    /**
     * Runs the same query as appHasUser and returns the status string of the first user_checker
     * row. An empty table makes getString throw.
     */
    public String clearasUser(){
        String appUser;
        Cursor cursor = rdb.rawQuery("SELECT status FROM user_checker",null);
        cursor.moveToNext();
        appUser = cursor.getString(0);
        cursor.close();
        return appUser;
    }

    /**
     * Flattens the four parts of an OrderObject into one orders row: user delivery info, event,
     * ticket info and order response. A null part makes its chained getter throw before wdb.insert
     * runs, so no partial row is written.
     */
    public void insertOrders(OrderObject orderObject){
        ContentValues contentValues = new ContentValues();
        contentValues.put("username",orderObject.getUserOrderInfo().getUsername());
        contentValues.put("delivery_location",orderObject.getUserOrderInfo().getDeliveryLocation());
        contentValues.put("room_number",orderObject.getUserOrderInfo().getRoomNumber());
        contentValues.put("delivery_time",orderObject.getUserOrderInfo().getDeliveryTime());

        contentValues.put("event_poster_name",orderObject.getEventInfo().getPosterName());
        contentValues.put("event_name",orderObject.getEventInfo().getEventName());
        contentValues.put("event_venue",orderObject.getEventInfo().getEventVenue());
        contentValues.put("event_date",orderObject.getEventInfo().getEventDate());
        contentValues.put("event_time",orderObject.getEventInfo().getEventTime());
        contentValues.put("event_message_details",orderObject.getEventInfo().getEventMessage());
        contentValues.put("event_type",orderObject.getEventInfo().getEventType());
        contentValues.put("cover_art_location",orderObject.getEventInfo().getCoverArtUrl());
        contentValues.put("event_username",orderObject.getEventInfo().getEventUsername());
        contentValues.put("event_organizer_username",orderObject.getEventInfo().getEventOrganizerUsername());
        // The order keeps the ticket price from the event; getOders later copies it into the
        // ticket object as well.
        contentValues.put("ticket_price",orderObject.getEventInfo().getEventTicketPrice());

        contentValues.put("number_of_tickets",orderObject.geteventOrderTicketInfo().getNumberOfTickets());
        contentValues.put("delivery_charge",orderObject.geteventOrderTicketInfo().getDeliveryCharge());

        // The seven response fields are stored here. getOders reads only columns 17 to 20 back
        // into OrderResponse.
        contentValues.put("order_id",orderObject.getOrderResponse().getOrderId());
        contentValues.put("time_ordered",orderObject.getOrderResponse().getTimeOrdered());
        contentValues.put("order_key",orderObject.getOrderResponse().getOrderKey());
        contentValues.put("delivery_status",orderObject.getOrderResponse().getDeliveryStatus());
        contentValues.put("delivery_id",orderObject.getOrderResponse().getDeliveryId());
        contentValues.put("delivered_by",orderObject.getOrderResponse().getDeliveredBy());
        contentValues.put("time_delivered",orderObject.getOrderResponse().getTimeDelivered());

        wdb.insert("orders",null,contentValues);
    }

    /**
     * Orders come back sorted by time_ordered as text. That order is chronological only when every
     * time_ordered value has the same fixed-width format.
     */
    public ArrayList<OrderObject> getOders(){
        Cursor cursor = rdb.rawQuery("Select * from orders order by time_ordered",null);
        ArrayList<OrderObject> orderObjects = new ArrayList<>();
     while (cursor.moveToNext()){
         // Positions assume the table declares columns in the order this class puts them in
         // insertOrders. Under that order, 0 to 3 are user info and 4 to 14 are the eleven event
         // fields. 15 is the ticket count, 16 the delivery charge, and 17 to 20 run from order_id
         // through delivery_status.
         UserOrderInfo userOrderInfo = new UserOrderInfo(cursor.getString(0),cursor.getString(1),cursor.getString(2),cursor.getString(3));

         EventObject eventChartObject = new EventObject();
         eventChartObject.setPosterName(cursor.getString(4));
         eventChartObject.setEventName(cursor.getString(5));
         eventChartObject.setEventVenue(cursor.getString(6));
         eventChartObject.setEventDate(cursor.getString(7));
         eventChartObject.setEventTime(cursor.getString(8));
         eventChartObject.setEventMessage(cursor.getString(9));
         eventChartObject.setEventType(cursor.getString(10));
         eventChartObject.setCoverArtUrl(cursor.getString(11));
         eventChartObject.setEventUsername(cursor.getString(12));
         eventChartObject.setEventOrganizerUsername(cursor.getString(13));
         eventChartObject.setEventTicketPrice(cursor.getDouble(14));

         EventOrderTicketObject eventOrderTicketObject = new EventOrderTicketObject();
         // The ticket part has no price column of its own; the price is copied from the event just
         // read.
         eventOrderTicketObject.setTicketPrice(eventChartObject.getEventTicketPrice());
         eventOrderTicketObject.setNumberOfTickets(cursor.getInt(15));
         eventOrderTicketObject.setDeliveryCharge(cursor.getDouble(16));

         // Only four strings are passed. Under the insert order above, delivery_id, delivered_by
         // and time_delivered are not read back.
         OrderResponse orderResponse = new OrderResponse(cursor.getString(17),cursor.getString(18),cursor.getString(19),cursor.getString(20));

         OrderObject orderObject = new OrderObject(userOrderInfo,eventChartObject,eventOrderTicketObject,orderResponse);

         orderObjects.add(orderObject);
     }
     cursor.close();
       return orderObjects;
    }

    /**
     * Empties only the three synced catalogue tables. The next sync then finds nothing in
     * checkExistence and inserts every organizer, menu and event anew. Messages, orders, branches,
     * food delivery info, user, settings and star rows are kept.
     */
    public void clearDatabaseTables(){
        wdb.execSQL("Delete from event_organizers");
        wdb.execSQL("Delete from food_menus");
        wdb.execSQL("Delete from events");
    }

    /**
     * A repeat of the same sender parent, sender and time sent is skipped, so fetching one batch
     * of messages twice does not duplicate rows.
     */
    public void insertMessage(InboxListItem inboxListItem){
        if(!checkIfMessageExists(inboxListItem.getSenderParent(),inboxListItem.getSender(),inboxListItem.getTimeSent())){
            ContentValues contentValues = new ContentValues();
            contentValues.put("sender",inboxListItem.getSender());
            contentValues.put("sender_name",inboxListItem.getSenderName());

            contentValues.put("heading",inboxListItem.getMessageHeading());
            contentValues.put("body",inboxListItem.getMessageBody());
            contentValues.put("time_sent",inboxListItem.getTimeSent());

            // Every new row starts unread. getInboxListItem changes this to read, and
            // getInboxFolders and getUnreadMessageCount match the literal string unread.
            contentValues.put("read_status","unread");
            contentValues.put("sender_parent",inboxListItem.getSenderParent());
            contentValues.put("sender_parent_name",inboxListItem.getSenderParentName());
            contentValues.put("cover_art",inboxListItem.getCoverArtUrl());
            contentValues.put("sender_logo",inboxListItem.getSenderLogoUrl());
            contentValues.put("type",inboxListItem.getMessageType());
            contentValues.put("tagged_image",inboxListItem.getTaggedImage());
            contentValues.put("author",inboxListItem.getAuthor());
            wdb.insert("messages",null,contentValues);
            Log.i("newMessageAdded","new messages have been added");
        }else{
            Log.i("messageExists","message exists on phone");
        }
    }

    /**
     * An upsert keyed by food_id. With no stored row it inserts. A stored time_updated equal to
     * the incoming one, ignoring case, leaves the row as it is; any other value rewrites it. If
     * checkExistence throws, the method returns without writing anything.
     */
    public void insertFoodMenuObject(FoodMenuObject foodMenuObject){

        ExistenceObject existenceObject = null;
        try {
            existenceObject = checkExistence(foodMenuObject.getFoodId(),"foodMenuObject");

        }catch (Exception e){return;}
        // existenceObject cannot be null here, because a failed lookup has already returned.
        if(existenceObject.getExistenceStatus()){

            if(existenceObject.getTimeUpdated().equalsIgnoreCase(foodMenuObject.getTimeUpdated())){
                Log.i("upToDate","foodmenu is up to date");
            }else{
                ContentValues contentValues = new ContentValues();
                contentValues.put("organization_username",foodMenuObject.getOrganizationUsername());
                contentValues.put("food_name",foodMenuObject.getFoodName());
                contentValues.put("sale_description",foodMenuObject.getSaleDescription());
                contentValues.put("food_id",foodMenuObject.getFoodId());
                contentValues.put("time_updated",foodMenuObject.getTimeUpdated());

                // food_id is also among the new values, so the WHERE key is rewritten to the same
                // value.
                wdb.update("food_menus",contentValues,"food_id = ?",new String[]{String.valueOf(foodMenuObject.getFoodId())});
            }
        }else{
            Log.i("nonExistent","insertingFoodMenuObject");
            ContentValues contentValues = new ContentValues();
            contentValues.put("organization_username",foodMenuObject.getOrganizationUsername());
            contentValues.put("food_name",foodMenuObject.getFoodName());
            contentValues.put("sale_description",foodMenuObject.getSaleDescription());
            contentValues.put("food_id",foodMenuObject.getFoodId());
            contentValues.put("time_updated",foodMenuObject.getTimeUpdated());
            wdb.insert("food_menus",null,contentValues);
        }

    }

    /**
     * The same timestamp-gated upsert as insertFoodMenuObject, keyed by username in
     * event_organizers.
     */
    public void insertEventOrganizations(EventOrganizationObject eventOrganizationObject){
        ExistenceObject existenceObject = null;
        try {
            existenceObject = checkExistence(eventOrganizationObject.getUsername(),"eventOrganizationObject");
        }catch (Exception e){return;}
        if(existenceObject.getExistenceStatus()){

            if(existenceObject.getTimeUpdated().equalsIgnoreCase(eventOrganizationObject.getTimeUpdated())){
                // The log shows the stored (cu) and incoming timestamps side by side.
                Log.i("upToDate",eventOrganizationObject.getName()+" cu:"+existenceObject.getTimeUpdated()+" | "+eventOrganizationObject.getTimeUpdated());
            }else{
                Log.i("NotupToDate","updating "+eventOrganizationObject.getName());
                ContentValues contentValues = new ContentValues();
                contentValues.put("name",eventOrganizationObject.getName());
                contentValues.put("type",eventOrganizationObject.getType());
                contentValues.put("address",eventOrganizationObject.getAddress());
                contentValues.put("hotline",eventOrganizationObject.getHotline());
                contentValues.put("web_address", eventOrganizationObject.getWebAddress());
                contentValues.put("email",eventOrganizationObject.getEmail());
                contentValues.put("facebook_address",eventOrganizationObject.getFacebookAddress());
                contentValues.put("twitter_handle",eventOrganizationObject.getTwitterHandle());
                contentValues.put("profile", eventOrganizationObject.getProfile());
                // The column name is covert_art. getEventOrganizationObjects reads it back as
                // position 9, so the table must declare it there.
                contentValues.put("covert_art",eventOrganizationObject.getCoverArtUrl());
                contentValues.put("username",eventOrganizationObject.getUsername());
                contentValues.put("time_updated",eventOrganizationObject.getTimeUpdated());
                // Only rows whose username matches are rewritten; the other organizers keep their
                // values.
                wdb.update("event_organizers",contentValues,"username = ?",new String[]{String.valueOf(eventOrganizationObject.getUsername())});
            }
        }else{
            ContentValues contentValues = new ContentValues();
            contentValues.put("name",eventOrganizationObject.getName());
            contentValues.put("type",eventOrganizationObject.getType());
            contentValues.put("address",eventOrganizationObject.getAddress());
            contentValues.put("hotline",eventOrganizationObject.getHotline());
            contentValues.put("web_address", eventOrganizationObject.getWebAddress());
            contentValues.put("email",eventOrganizationObject.getEmail());
            contentValues.put("facebook_address",eventOrganizationObject.getFacebookAddress());
            contentValues.put("twitter_handle",eventOrganizationObject.getTwitterHandle());
            contentValues.put("profile", eventOrganizationObject.getProfile());
            contentValues.put("covert_art",eventOrganizationObject.getCoverArtUrl());
            contentValues.put("username",eventOrganizationObject.getUsername());
            contentValues.put("time_updated",eventOrganizationObject.getTimeUpdated());
            wdb.insert("event_organizers",null,contentValues);
        }

    }

    /**
     * The same upsert again, keyed by event_username in events. Both the update and the insert
     * write all thirteen columns.
     */
    public void insertEventObject(EventObject eventObject){
        ExistenceObject existenceObject = null;
        try {
            existenceObject = checkExistence(eventObject.getEventUsername(),"eventObject");
        }catch (Exception e){return;}
        if(existenceObject.getExistenceStatus()){
            if(existenceObject.getTimeUpdated().equalsIgnoreCase(eventObject.getTimeUpdated())){
                Log.i("upToDate","event is up to date");
            }else{
                ContentValues contentValues = new ContentValues();
                contentValues.put("name",eventObject.getEventName());
                contentValues.put("event_type",eventObject.getEventType());
                contentValues.put("venue",eventObject.getEventVenue());
                contentValues.put("location",eventObject.getLocation());
                contentValues.put("start_time",eventObject.getEventTime());
                contentValues.put("start_date",eventObject.getEventDate());
                contentValues.put("event_day_span",eventObject.getEventDaySpan());
                // The price is stored as a number. getEventObjects reads column 7 as a string and
                // runs it through Double.parseDouble, so a row read there must hold parseable
                // text.
                contentValues.put("ticket_price", eventObject.getEventTicketPrice());
                contentValues.put("message",eventObject.getEventMessage());
                contentValues.put("event_username",eventObject.getEventUsername());
                contentValues.put("event_organizer_username",eventObject.getEventOrganizerUsername());
                contentValues.put("poster_name",eventObject.getPosterName());
                contentValues.put("time_updated",eventObject.getTimeUpdated());
                wdb.update("events",contentValues,"event_username = ?",new String[]{String.valueOf(eventObject.getEventUsername())});

            }
        }else{
            ContentValues contentValues = new ContentValues();
            contentValues.put("name",eventObject.getEventName());
            contentValues.put("event_type",eventObject.getEventType());
            contentValues.put("venue",eventObject.getEventVenue());
            contentValues.put("location",eventObject.getLocation());
            contentValues.put("start_time",eventObject.getEventTime());
            contentValues.put("start_date",eventObject.getEventDate());
            contentValues.put("event_day_span",eventObject.getEventDaySpan());
            contentValues.put("ticket_price", eventObject.getEventTicketPrice());
            contentValues.put("message",eventObject.getEventMessage());
            contentValues.put("event_username",eventObject.getEventUsername());
            contentValues.put("event_organizer_username",eventObject.getEventOrganizerUsername());
            contentValues.put("poster_name",eventObject.getPosterName());
            contentValues.put("time_updated",eventObject.getTimeUpdated());
            wdb.insert("events",null,contentValues);
        }

    }

    /**
     * An unknown organization username gives an empty list. Only the first four columns are
     * mapped, so time_updated is not read back.
     */
    public ArrayList<FoodMenuObject> getFoodMenuObjects(String organization_username){
        ArrayList<FoodMenuObject> foodMenuObjects = new ArrayList<FoodMenuObject>();
        Cursor cursor =rdb.rawQuery("Select * FROM food_menus WHERE organization_username = ?",new String[]{String.valueOf(organization_username)});
        FoodMenuObject foodMenuObject ;
        while (cursor.moveToNext()){
            foodMenuObject = new FoodMenuObject();
            foodMenuObject.setOrganizationUsername(cursor.getString(0));
            foodMenuObject.setFoodName(cursor.getString(1));
            foodMenuObject.setSaleDescription(cursor.getString(2));
            foodMenuObject.setFoodId(cursor.getString(3));
            foodMenuObjects.add(foodMenuObject);
        }
        cursor.close();
        return foodMenuObjects;
    }

    /**
     * Two filters give four queries: a username that is blank after trimming means no username
     * filter, and a type of all, in any case, means no type filter. Example: type Club with
     * username empty runs WHERE type = ?; type all with username x runs WHERE username = ?. With a
     * blank username, type is compared untrimmed.
     */
    public ArrayList<EventOrganizationObject> getEventOrganizationObjects(String type,String username){
        Cursor cursor ;
        ArrayList<EventOrganizationObject> eventOrganizationObjects = new ArrayList<EventOrganizationObject>();
        if(username.trim().equalsIgnoreCase("")){
            if(type.equalsIgnoreCase("all")){
                cursor = rdb.rawQuery("Select * FROM event_organizers ",null);
            }else {
                cursor = rdb.rawQuery("Select * FROM event_organizers WHERE type = ?", new String[]{type});

            }
        }else{
            if(type.trim().equalsIgnoreCase("all")){
                cursor = rdb.rawQuery("Select * FROM event_organizers WHERE  username = ?", new String[]{username});
            }else{
                cursor = rdb.rawQuery("Select * FROM event_organizers WHERE type = ? and username = ?", new String[]{type, username});
            }
        }

        EventOrganizationObject eventOrganizationObject ;
        // rowNum is each object's zero-based position in the returned list.
        int rowNum = 0;
        while (cursor.moveToNext()){
            eventOrganizationObject = new  EventOrganizationObject();
            eventOrganizationObject.setName(cursor.getString(0));
            eventOrganizationObject.setType(cursor.getString(1));
            eventOrganizationObject.setAddress(cursor.getString(2));
            eventOrganizationObject.setHotline(cursor.getString(3));
            eventOrganizationObject.setWebAddress(cursor.getString(4));
            eventOrganizationObject.setEmail(cursor.getString(5));
            eventOrganizationObject.setFacebookAddress(cursor.getString(6));
            eventOrganizationObject.setTwitterHandle(cursor.getString(7));
            eventOrganizationObject.setProfile(cursor.getString(8));
            eventOrganizationObject.setCoverArtUrl(cursor.getString(9));
            eventOrganizationObject.setUsername(cursor.getString(10));
            eventOrganizationObject.setRowNum(rowNum);
            eventOrganizationObjects.add(eventOrganizationObject);
            // Runs one starred query per organizer. The flag is only ever set to true here and is
            // never cleared.
            if(getStarredStatus(eventOrganizationObject.getUsername())){
                eventOrganizationObject.setStarredStatus(true);
            }
            rowNum+=1;

        }
        cursor.close();
        return eventOrganizationObjects;
    }

    /**
     * Picks events by a filter word: all, others (excluding four named types), upcoming,
     * onlyoneevent with an event username after the splitter, or any event_type value. Each event
     * also gets its organizer's capitalized name from a second query. With no organizer match that
     * name is empty.
     */
    public ArrayList<EventObject> getEventObjects(String type){
        // Lowercasing first makes every branch case-insensitive. It also means the username after
        // the splitter is matched in lowercase against lower(event_username).
        type = type.toLowerCase();
        Cursor cursor = null;
        ArrayList<EventObject> eventObjects = new ArrayList<EventObject>();
        EventObject eventObject ;
        String splitter = "<beryl-splitter>";
        // Example: onlyOneEvent<beryl-splitter>Gala becomes onlyoneevent<beryl-splitter>gala,
        // which splits into two parts, onlyoneevent and gala. A value without the splitter gives
        // one part.
        String[] component = type.split(splitter);

        if(type.equalsIgnoreCase("all")){
            // start_date is sorted as text, so newest first only holds when every stored date
            // shares one fixed-width, year-first format.
            cursor = rdb.rawQuery("Select * FROM events order by start_date desc ",null);
        }else if(type.equalsIgnoreCase("others")){
            // Lists the events whose lowercased type is none of religious, musical, educational or
            // party.
            cursor = rdb.rawQuery("Select * FROM events WHERE lower(event_type) != 'religious' and lower(event_type) != 'musical' and lower(event_type) != 'educational' and lower(event_type)!='party' order by start_date desc ",null);
        }else {
            if(type.equalsIgnoreCase("upcoming")){
                // At most 20 events whose start_date is today or later, earliest first. As above,
                // the comparison is on text, so it relies on getTodaysDate and start_date sharing
                // one format.
                cursor = rdb.rawQuery("Select * FROM events WHERE start_date >= '"+ TimingFunctions.getTodaysDate()+"' order by start_date asc limit 20",null);
                while (cursor.moveToNext()){
                    eventObject = new  EventObject();
                    eventObject.setEventName(cursor.getString(0));
                    // The listing type is the label upcoming, while the stored type is kept as the
                    // real type so both are available to the caller.
                    eventObject.setEventType("upcoming");
                    eventObject.setRealEventType(cursor.getString(1));
                    eventObject.setEventVenue(cursor.getString(2));
                    eventObject.setLocation(cursor.getString(3));
                    eventObject.setEventTime(cursor.getString(4));
                    eventObject.setEventDate(cursor.getString(5));
                    eventObject.setEventDaySpan(cursor.getString(6));
                    // Column 7 is parsed from its string form. A null or non-numeric value throws
                    // NumberFormatException or NullPointerException, which is not caught here.
                    eventObject.setEventTicketPrice(Double.parseDouble(cursor.getString(7)));
                    eventObject.setEventMessage(cursor.getString(8));
                    eventObject.setEventUsername(cursor.getString(9));
                    eventObject.setEventOrganizerUsername(cursor.getString(10));
                    eventObject.setPosterName(cursor.getString(11));
                    Cursor eoName = null;
                    try {
                        // Looks up the organizer by username, one query per event. The finally
                        // block closes this cursor even when the lookup fails.
                        eoName = rdb.rawQuery("Select name FROM event_organizers WHERE username = ?", new String[]{eventObject.getEventOrganizerUsername()});
                        eoName.moveToNext();
                        // fails on a missing name so the organizer name falls back to empty
                        eoName.getString(0).toString();
                        eventObject.setEventOrganizerName(StringAlgorithms.capitalize(eoName.getString(0)));

                    } catch (Exception e) {
                        Log.e("fetchEOnameError",type+" | "+e.toString());
                        eventObject.setEventOrganizerName("");
                    } finally {
                        if (eoName != null) {
                            eoName.close();
                        }
                    }
                    eventObjects.add(eventObject);
                }
                // The upcoming case returns here, so the shared loop below never sees its cursor.
                cursor.close();
                return eventObjects;
            }
            // Only a two-part value whose first part is onlyoneevent takes the single-event query.
            // Any other value is matched whole against lower(event_type).
            if(component.length ==2){
                if(component[0].equalsIgnoreCase("onlyoneevent")) {
                    cursor = rdb.rawQuery("Select * from events where lower(event_username) = ?", new String[]{component[1]});
                }else{
                    cursor = rdb.rawQuery("Select * FROM events WHERE lower(event_type) = ? order by start_date desc",new String[]{type});
                }
            }else {
                cursor = rdb.rawQuery("Select * FROM events WHERE lower(event_type) = ? order by start_date desc", new String[]{type});
            }

        }
        // Shared mapping for every branch except upcoming. It reads positions 0 to 11 in the order
        // insertEventObject names them, and time_updated is not read.
        while (cursor.moveToNext()){
            eventObject = new  EventObject();
            eventObject.setEventName(cursor.getString(0));
            eventObject.setRealEventType(cursor.getString(1));
            // Here both the listing type and the real type get the stored value, unlike the
            // upcoming case.
            eventObject.setEventType(cursor.getString(1));

            eventObject.setEventVenue(cursor.getString(2));
            eventObject.setLocation(cursor.getString(3));
            eventObject.setEventTime(cursor.getString(4));
            eventObject.setEventDate(cursor.getString(5));
            eventObject.setEventDaySpan(cursor.getString(6));
            eventObject.setEventTicketPrice(Double.parseDouble(cursor.getString(7)));
            eventObject.setEventMessage(cursor.getString(8));
            eventObject.setEventUsername(cursor.getString(9));
            eventObject.setEventOrganizerUsername(cursor.getString(10));
            eventObject.setPosterName(cursor.getString(11));
            Cursor eoName = null;
            try {
                eoName = rdb.rawQuery("Select name FROM event_organizers WHERE username = ?", new String[]{eventObject.getEventOrganizerUsername()});
                eoName.moveToNext();
                // An organizer with no row leaves the cursor before any row, so getString throws
                // and the catch sets an empty name.
                eoName.getString(0).toString();
                eventObject.setEventOrganizerName(StringAlgorithms.capitalize(eoName.getString(0)));

            } catch (Exception e) {
                Log.e("fetchEOnameError",type+" | "+e.toString());
                eventObject.setEventOrganizerName("");
            } finally {
                if (eoName != null) {
                    eoName.close();
                }
            }
            eventObjects.add(eventObject);

        }
        cursor.close();

        return eventObjects;
    }

  /**
   * Builds one folder per sender parent in two passes. The first pass takes parents with unread
   * messages, each with its unread count. The second takes parents whose messages are all read,
   * each with a count of 0. Every unread folder comes before every read-only folder, and each pass
   * is sorted by time_sent descending.
   */
  public ArrayList<InboxListItem> getInboxFolders(){
      ArrayList<InboxListItem> inboxListItems = new ArrayList<>();
      Cursor cursor;
      // Holds the parents already listed by the unread pass. Example: parent A has 2 unread and 3
      // read messages, so it gets one folder with count 2 and is skipped in the read pass. Parent
      // B has only read messages and gets a folder with count 0.
      ArrayList<String> added = new ArrayList<>();
      // cover_art, sender_logo and sender_parent_name are bare columns in a grouped query, so
      // SQLite takes each of them from one row of the group.
      cursor = rdb.rawQuery("SELECT sender_parent_name,count(sender_parent),max(time_sent),cover_art,sender_parent,sender_logo FROM messages WHERE read_status='unread'  group by sender_parent order by time_sent desc",null);
      while(cursor.moveToNext()){
          InboxListItem inboxListItem = new InboxListItem();
          inboxListItem.setSenderParentName(cursor.getString(0));
          inboxListItem.setMessageCount(cursor.getInt(1));
          inboxListItem.setTimeSent(cursor.getString(2));
          inboxListItem.setCoverArtUrl(cursor.getString(3));
          inboxListItem.setSenderParent(cursor.getString(4));
          inboxListItem.setSenderLogoUrl(cursor.getString(5));
          inboxListItem.setType("folder");
          inboxListItems.add(inboxListItem);
            added.add(inboxListItem.getSenderParent());
      }
      cursor.close();
      cursor = rdb.rawQuery("SELECT sender_parent_name,count(sender_parent),max(time_sent),cover_art,sender_parent,sender_logo FROM messages WHERE read_status='read'  group by sender_parent order by time_sent desc",null);
      while(cursor.moveToNext()){
          if(!added.contains(cursor.getString(4))) {
              InboxListItem inboxListItem = new InboxListItem();
              inboxListItem.setSenderParentName(cursor.getString(0));
              // A parent reaching this pass has no unread messages, so its count is set to 0
              // rather than its number of read messages.
              inboxListItem.setMessageCount(0);
              inboxListItem.setTimeSent(cursor.getString(2));
              inboxListItem.setCoverArtUrl(cursor.getString(3));
              inboxListItem.setSenderParent(cursor.getString(4));
              inboxListItem.setSenderLogoUrl(cursor.getString(5));
              inboxListItem.setType("folder");
              inboxListItems.add(inboxListItem);
          }
      }
      cursor.close();
      return inboxListItems;
  }

    /**
     * Lists every message of one sender parent, read and unread, newest first. Reading does not
     * change read_status. Only positions 0 to 9 are mapped, so message type, tagged image and
     * author stay unset.
     */
    public ArrayList<InboxListItem> getInboxListItems(String senderParent){
        ArrayList<InboxListItem> inboxListItems = new ArrayList<>();
        Cursor cursor ;
        cursor = rdb.rawQuery("SELECT * FROM messages where sender_parent = ? order by time_sent desc",new String[]{String.valueOf(senderParent)});
        while(cursor.moveToNext()){
            InboxListItem inboxListItem = new InboxListItem();
            // The mapping expects sender_parent at position 5 and read_status at 8. ContentValues
            // names its columns, so the order of puts in insertMessage does not have to match
            // these positions.
            inboxListItem.setSender(cursor.getString(0));
            inboxListItem.setSenderName(cursor.getString(1));
            inboxListItem.setMessageHeading(cursor.getString(2));
            inboxListItem.setMessageBody(cursor.getString(3));
            inboxListItem.setTimeSent(cursor.getString(4));
            inboxListItem.setSenderParent(cursor.getString(5));
            inboxListItem.setSenderParentName(cursor.getString(6));
            inboxListItem.setCoverArtUrl(cursor.getString(7));
            inboxListItem.setReadStatus(cursor.getString(8));
            inboxListItem.setSenderLogoUrl(cursor.getString(9));
            inboxListItem.setType("message");
            inboxListItems.add(inboxListItem);
        }
        cursor.close();
        return inboxListItems;
    }

    /**
     * Fetches one message by time sent, sender and sender parent, then marks it read, so opening
     * an unread message lowers getUnreadMessageCount. The row is copied before the UPDATE, so the
     * returned read status is the value from before marking.
     */
    public InboxListItem getInboxListItem(String senderParent,String sender,String timeSent){
        Cursor cursor ;
        cursor = rdb.rawQuery("SELECT * FROM messages WHERE time_sent = ? and  sender = ? and sender_parent = ? order by time_sent desc",new String[]{String.valueOf(timeSent),String.valueOf(sender),String.valueOf(senderParent)});
        // No matching row makes the getString calls below throw, and then the message is not
        // marked read.
        cursor.moveToNext();
            InboxListItem inboxListItem = new InboxListItem();
            inboxListItem.setSender(cursor.getString(0));
            inboxListItem.setSenderName(cursor.getString(1));
            inboxListItem.setMessageHeading(cursor.getString(2));
                inboxListItem.setMessageBody(cursor.getString(3));
            inboxListItem.setTimeSent(cursor.getString(4));
            inboxListItem.setSenderParent(cursor.getString(5));
            inboxListItem.setSenderParentName(cursor.getString(6));
            inboxListItem.setCoverArtUrl(cursor.getString(7));
            inboxListItem.setReadStatus(cursor.getString(8));
            inboxListItem.setSenderLogoUrl(cursor.getString(9));
            inboxListItem.setMessageType(cursor.getString(10));
            inboxListItem.setTaggedImage(cursor.getString(11));
            inboxListItem.setAuthor(cursor.getString(12));
            inboxListItem.setType("message");
        // The bound values follow the WHERE clause order of time, sender, parent. Every row
        // sharing that triple is marked read.
        rdb.execSQL("UPDATE messages set read_status = 'read' WHERE time_sent = ? and  sender = ? and sender_parent = ?",new Object[]{String.valueOf(timeSent),String.valueOf(sender),String.valueOf(senderParent)});
        cursor.close();
        return inboxListItem;
    }

    /**
     * Backs the duplicate check in insertMessage.
     */
    public boolean checkIfMessageExists(String senderParent,String sender,String timeSent){

        Cursor cursor ;
        // count() always returns exactly one row, so moveToNext always lands on a row; the value
        // is 0 when nothing matches.
        cursor = rdb.rawQuery("SELECT count(time_sent) FROM messages WHERE time_sent = ? and  sender = ? and sender_parent = ? order by time_sent desc",new String[]{String.valueOf(timeSent),String.valueOf(sender),String.valueOf(senderParent)});
        cursor.moveToNext();
        boolean exists = false;
        if(cursor.getInt(0)>0){
            exists = true;
        }
        cursor.close();
        return exists;
    }

    /**
     * Reports whether a row with the key exists and, if it does, its stored timestamp. objectType
     * chooses the table and key column, ignoring case. Count plus the bare timestamp column gives
     * one row. If several rows share the key, the timestamp comes from one of them.
     */
    public ExistenceObject checkExistence(String id,String objectType){
        Cursor cursor ;
        if(objectType.equalsIgnoreCase("eventObject")){
            cursor = rdb.rawQuery("SELECT count(time_updated),time_updated FROM events WHERE event_username = ?",new String[]{String.valueOf(id)});
        }else if(objectType.equalsIgnoreCase("eventOrganizationObject")){
            cursor = rdb.rawQuery("SELECT count(time_updated),time_updated FROM event_organizers WHERE username = ?",new String[]{String.valueOf(id)});
        }else if(objectType.equalsIgnoreCase("foodMenuObject")){
            cursor = rdb.rawQuery("SELECT count(time_updated),time_updated FROM food_menus WHERE food_id = ?",new String[]{String.valueOf(id)});
        }else if(objectType.equalsIgnoreCase("branchObject")){
            // branches and food_delivery_info keep their timestamp in a column named time instead
            // of time_updated.
            cursor = rdb.rawQuery("SELECT count(time),time FROM branches WHERE id = ?",new String[]{String.valueOf(id)});
        }else if(objectType.equalsIgnoreCase("foodOrgObject")){
            cursor = rdb.rawQuery("SELECT count(time),time FROM food_delivery_info WHERE username = ?",new String[]{String.valueOf(id)});
        }else {
            cursor = rdb.rawQuery("show tables",null);
        }
        ExistenceObject existenceObject = new ExistenceObject();
        cursor.moveToNext();
        // Example: an event_username with one stored row gives count 1, so the status is true and
        // the timestamp is that row's time_updated. An unknown key gives count 0 and leaves the
        // timestamp unset.
        if(cursor.getInt(0)>0){
            existenceObject.setExistenceStatus(true);
            existenceObject.setTimeUpdated(cursor.getString(1));
        }else{
            existenceObject.setExistenceStatus(false);
        }
        cursor.close();
        return existenceObject;
    }

    /**
     * COUNT over time_sent skips rows where time_sent is null, so this is the number of messages
     * with a send time.
     */
    public int getMessageCount(){
        Cursor cursor;
        cursor = rdb.rawQuery("SELECT COUNT(time_sent) FROM messages",null);
        cursor.moveToNext();
        int num = cursor.getInt(0);
        cursor.close();
        return num;
    }

    /**
     * Counts rows still marked unread. Each first read through getInboxListItem lowers it.
     */
    public int getUnreadMessageCount(){
        Cursor cursor;
        cursor = rdb.rawQuery("SELECT COUNT(time_sent) FROM messages where read_status='unread'",null);
        cursor.moveToNext();
        int num = cursor.getInt(0);
        cursor.close();
        return num;
    }

    /**
     * Moves a username from unstarred to starred. The delete matches the id only, and the insert
     * adds (id, orgId, email) in the table's column order. Calling star twice adds a second
     * starred row.
     */
    public void star(String id,String orgId,String email){
       wdb.execSQL("DELETE FROM unstarred WHERE starred_username = ?",new Object[]{String.valueOf(id)});
       wdb.execSQL("INSERT INTO starred VALUES(?,?,?)",new Object[]{String.valueOf(id),String.valueOf(orgId),String.valueOf(email)});
    }

    /**
     * The mirror of star. Every starred row for the id is deleted, including duplicates from
     * repeated star calls.
     */
    public void unstar(String id,String orgId,String email){
        wdb.execSQL("DELETE FROM starred WHERE starred_username = ?",new Object[]{String.valueOf(id)});
        wdb.execSQL("INSERT INTO unstarred VALUES(?,?,?)",new Object[]{String.valueOf(id),String.valueOf(orgId),String.valueOf(email)});
    }

    /**
     * True when at least one starred row has this username; getEventOrganizationObjects calls it
     * once for each organizer.
     */
    public boolean getStarredStatus(String id) {
        Cursor cursor ;
        Boolean status = false;
        cursor = rdb.rawQuery("SELECT * FROM starred WHERE starred_username = ?",new String[]{String.valueOf(id)});
        try{
            // getCount runs the query and counts all matching rows; one or more means starred.
            if(cursor.getCount()>0){
                status = true;
            }
        }catch (Exception e){Log.i("noResult",e.toString());}
        cursor.close();
        return status;
    }


    /**
     * Returns the first stored value of last_updated. If the query fails or the table has no row,
     * the catch logs the error and returns a fixed fallback string instead.
     */
    public String getLastUpdated(){
        Cursor cursor;
        String lastUpdated;
        try{
            cursor  = rdb.rawQuery("SELECT * FROM last_updated",null);
            // The inner finally closes the cursor even when getString throws on an empty table.
            // The outer catch then supplies the fallback.
            try{
                cursor.moveToNext();
                lastUpdated = cursor.getString(0);
            }finally{
                cursor.close();
            }
        }catch(Exception e){
            Log.d("loadDateError",e.toString());
            lastUpdated = "0000-00-00";
        }
        return lastUpdated;
    }

    public void insertLastUpdated(String date){
        // Deleting before inserting keeps a single row, so the first-row read in getLastUpdated
        // always sees the newest value.
        wdb.execSQL("DELETE FROM last_updated");
        wdb.execSQL("INSERT INTO last_updated values(?)",new Object[]{String.valueOf(date)});
    }

    /**
     * All branches of one username, mapped by positions 0 to 7, with latitude and longitude read
     * as doubles. An unknown username gives an empty list.
     */
    public ArrayList<BranchObject> getBranchObjects(String username){
        Cursor cursor = rdb.rawQuery("SELECT * FROM branches WHERE username = ?",new String[]{String.valueOf(username)});
        ArrayList<BranchObject> branchObjects = new ArrayList<>();
        BranchObject branchObject;
        while (cursor.moveToNext()){
            branchObject = new BranchObject();
            branchObject.setUsername(cursor.getString(0));
            branchObject.setName(cursor.getString(1));
            branchObject.setBranchLocation(cursor.getString(2));
            branchObject.setNumber(cursor.getString(3));
            branchObject.setLatitude(cursor.getDouble(4));
            branchObject.setLongitude(cursor.getDouble(5));
            branchObject.setTime(cursor.getString(6));
            branchObject.setID(cursor.getString(7));
            branchObjects.add(branchObject);
        }
        cursor.close();
        return branchObjects;
    }

    /**
     * The timestamp-gated upsert keyed by the branch id. It compares the stored time column with
     * getTime, and returns silently if checkExistence throws.
     */
    public void insertBranchObject(BranchObject branchObject){
        ExistenceObject existenceObject = null;
        try {
            existenceObject = checkExistence(branchObject.getID(),"branchObject");

        }catch (Exception e){return;}
        if(existenceObject.getExistenceStatus()){
            if(existenceObject.getTimeUpdated().equalsIgnoreCase(branchObject.getTime())){
                Log.i("upToDate","branches is up to date");
            }else{
                ContentValues contentValues = new ContentValues();
                contentValues.put("username",branchObject.getUsername());
                contentValues.put("name",branchObject.getName());
                contentValues.put("location",branchObject.getBranchLocation());
                contentValues.put("hotline",branchObject.getNumber());
                contentValues.put("latitude",branchObject.getLatitude());
                contentValues.put("longitude",branchObject.getLongitude());
                contentValues.put("time",branchObject.getTime());
                contentValues.put("id",branchObject.getID());
                wdb.update("branches",contentValues,"id = ?",new String[]{String.valueOf(branchObject.getID())});
            }
        }else{
            Log.i("nonExistent","inserting new Branches");
            ContentValues contentValues = new ContentValues();
            contentValues.put("username",branchObject.getUsername());
            contentValues.put("name",branchObject.getName());
            contentValues.put("location",branchObject.getBranchLocation());
            contentValues.put("hotline",branchObject.getNumber());
            contentValues.put("latitude",branchObject.getLatitude());
            contentValues.put("longitude",branchObject.getLongitude());
            contentValues.put("time",branchObject.getTime());
            contentValues.put("id",branchObject.getID());
            wdb.insert("branches",null,contentValues);
        }
    }

    /**
     * Expects one row per username. An unknown username makes getString throw, since the cursor
     * never reaches a row.
     */
    public FoodOrgObject getFoodOrgObject(String username){
        Cursor cursor = rdb.rawQuery("SELECT * FROM food_delivery_info WHERE username = ?",new String[]{String.valueOf(username)});
        cursor.moveToNext();
        FoodOrgObject foodOrgObject = new FoodOrgObject();
        foodOrgObject.setUsername(cursor.getString(0));
        foodOrgObject.setInfo(cursor.getString(1));
        foodOrgObject.setTime(cursor.getString(2));
        cursor.close();
        return foodOrgObject;
    }

    /**
     * The same upsert as insertBranchObject, keyed by username. checkExistence is called outside
     * any try here, so its exceptions reach the caller.
     */
    public void insertFoodOrgObject(FoodOrgObject foodOrgObject){
        ExistenceObject existenceObject = null;
        existenceObject = checkExistence(foodOrgObject.getUsername(),"foodOrgObject");
        if(existenceObject.getExistenceStatus()){
            if(existenceObject.getTimeUpdated().equalsIgnoreCase(foodOrgObject.getTime())) {
                Log.i("upToDate", "food_delivery_info is up to date");
            }else{
                ContentValues contentValues = new ContentValues();
                contentValues.put("username",foodOrgObject.getUsername());
                contentValues.put("info",foodOrgObject.getInfo());
                contentValues.put("time",foodOrgObject.getTime());
                wdb.update("food_delivery_info",contentValues,"username = ?",new String[]{String.valueOf(foodOrgObject.getUsername())});
            }
        }else{
            Log.i("nonExistent","inserting new Branches");
            ContentValues contentValues = new ContentValues();
            contentValues.put("username",foodOrgObject.getUsername());
            contentValues.put("info",foodOrgObject.getInfo());
            contentValues.put("time",foodOrgObject.getTime());
            wdb.insert("food_delivery_info",null,contentValues);
        }
    }

    /**
     * True only when the first show_images value equals true, ignoring case. Any other text gives
     * false. A null value or an empty table throws.
     */
    public boolean getLoadImageStatus(){
        Cursor cursor = rdb.rawQuery("SELECT * from show_images",null);
        cursor.moveToNext();
        boolean status = cursor.getString(0).equalsIgnoreCase("true");
        cursor.close();
        return status;
    }

    /**
     * Updates every show_images row, and only the string true later counts as on. Returns false
     * only when execSQL throws. An empty table updates nothing and still returns true.
     */
    public boolean setLoadImagesStatus(String status){
        boolean updated = false;
        try{
            wdb.execSQL("update show_images set status=?",new Object[]{String.valueOf(status)});
            updated = true;
        }catch(Exception e){}
        return updated;
    }

    /**
     * Returns the first stored value; an empty table makes getString throw.
     */
    public String getLastMessagesUpdatedDate(){
        Cursor cursor = rdb.rawQuery("SELECT * from messages_last_update",null);
        cursor.moveToNext();
        String date = cursor.getString(0);
        cursor.close();
        return date;
    }

    /**
     * Writes today's date from TimingFunctions into every messages_last_update row. Returns false
     * only when the statement throws.
     */
    public boolean updateLastMessagesUpdatedDate() {
        boolean updated = false;
        try {
            wdb.execSQL("update messages_last_update set last_updated='"+ TimingFunctions.getTodaysDate()+"'");
            updated = true;
        } catch (Exception e) {
        }
        return updated;
    }

    /**
     * Returns the status string kept by halfWaythere and completelyThere, using the same query as
     * clearasUser.
     */
    public String appHasUser(){
        String appUser;
        Cursor cursor = rdb.rawQuery("SELECT status FROM user_checker",null);
        cursor.moveToNext();
        appUser= cursor.getString(0);
        cursor.close();
        return appUser;
    }

}

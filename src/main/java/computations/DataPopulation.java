/*
 * Supplies list data for screens. Event tiles and saved orders are read through a Manager,
 * delivery times and locations are fixed lists, and stored images are decoded from directories
 * beside the app's files directory. Each Manager is created and closed within the method that uses
 * it.
 */
package computations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import database.Manager;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import objects.EventGalleryTileObject;
import objects.EventObject;
import objects.OrderObject;

public class DataPopulation {

    /**
     * Maps each EventObject of the given type one-to-one onto a new EventGalleryTileObject,
     * keeping the Manager's order; the poster name becomes the cover art URL.
     */
    public ArrayList<EventGalleryTileObject> populateEventGalleryTileObject(Context context
            ,String eventType){
        ArrayList<EventGalleryTileObject>    eventGalleryTileObjects;
        try {
            Manager                         manager             = new Manager(context);
            ArrayList<EventObject>          eventObjects        = manager.getEventObjects(eventType);
            eventGalleryTileObjects                             = new ArrayList<>();
            for(int i=0;i<eventObjects.size();i++){
                EventObject                     eventObject                 = eventObjects.get(i);
                EventGalleryTileObject          eventGalleryTileObject      = new EventGalleryTileObject();
                eventGalleryTileObject.setCoverArtUrl(eventObject.getPosterName());
                eventGalleryTileObject.setEventName(eventObject.getEventName());
                eventGalleryTileObject.setEventDate(eventObject.getEventDate());
                eventGalleryTileObject.setEventTime(eventObject.getEventTime());
                eventGalleryTileObject.setEventVenue(eventObject.getEventVenue());
                eventGalleryTileObject.setEventMessage(eventObject.getEventMessage());
                eventGalleryTileObject.setLocation(eventObject.getLocation());
                eventGalleryTileObject.setEventType(eventObject.getEventType());
                eventGalleryTileObject.setRealEventType(eventObject.getRealEventType());
                eventGalleryTileObject.setTicketPrice(eventObject.getEventTicketPrice());
                eventGalleryTileObject.setEventOrganizerUsername(eventObject.getEventOrganizerUsername());
                eventGalleryTileObject.setEventOrganizerName(eventObject.getEventOrganizerName());
                eventGalleryTileObject.setEventUsername(eventObject.getEventUsername());
                eventGalleryTileObjects.add(eventGalleryTileObject);
            }

            manager.closeManager();
        }catch (Exception e){
            // Any failure, even midway through the loop, discards the tiles already built and
            // returns an empty list, so callers never get null or a partial list.
            eventGalleryTileObjects     = new ArrayList<>();
            Log.e("get Event error","Could not get events from beryl "+e.toString());
        }

        return eventGalleryTileObjects;
    }

    /**
     * Three fixed labels in display order; each call builds a new list that the caller may change.
     */
    public static ArrayList<String> populateDeliveryTimes(){
        ArrayList<String>   delivery_times = new ArrayList <>();
        delivery_times.add("morning ( 5am to 7am )");
        delivery_times.add("afternoon ( 1pm to 5pm )");
        delivery_times.add("evening ( after 7pm )");
        return delivery_times;
    }

    public static ArrayList<OrderObject> populateMyOrders(Context context){
        Manager                 manager         = new Manager(context);
        // Copies the Manager's orders into a new list before closing the Manager, so the returned
        // list object belongs to the caller.
        ArrayList<OrderObject>  orderObjects    = new ArrayList<>(manager.getOders());
        manager.closeManager();
        return orderObjects;
    }

    /**
     * Sixteen fixed location labels grouped by hall, each hall followed by its annexes; a new list
     * is built on each call.
     */
    public static ArrayList<String> populateDeliveryLocations(){
        ArrayList<String> delivery_locations = new ArrayList <>();
        delivery_locations.add("Commonwealth Hall");
        delivery_locations.add("Akuaffo Hall");
        delivery_locations.add("Akuaffo Hall Annex A");
        delivery_locations.add("Akuaffo Hall Annex B");
        delivery_locations.add("Akuaffo Hall Annex C");
        delivery_locations.add("Akuaffo Hall Annex D");

        delivery_locations.add("Mensah Sarbah Hall");
        delivery_locations.add("Mensah Sarbah Hall Annex A");
        delivery_locations.add("Mensah Sarbah Hall Annex B");
        delivery_locations.add("Mensah Sarbah Hall Annex C");
        delivery_locations.add("Mensah Sarbah Hall Annex D");


        delivery_locations.add("Legon Hall");
        delivery_locations.add("Legon Hall Annex A");
        delivery_locations.add("Legon Hall Annex B");

        delivery_locations.add("Volta Hall");
        delivery_locations.add("Volta Hall Annex");

        return delivery_locations;
    }

    /**
     * Loads a bitmap from a named directory beside the app's files directory. It returns null if
     * the file is missing, unreadable or any other step fails.
     */
    public static Bitmap getImageFromDirectory(Context context,String directoryName
                                               ,String image_name) {
        Bitmap          b;
        FileInputStream inputStream;
        File            file;
        try {
            // Derives the app data root by removing "/files" from the files path, so
            // /data/user/0/pkg/files becomes /data/user/0/pkg, then appends a directory name such
            // as app_cached_images. Every occurrence of that text is removed, not only the last
            // one.
            String      basePath        = context.getFilesDir().getPath()
                                            .replace("/files","");
            String      directory       = basePath+"/"+directoryName;
            // The name is looked up in encoded form via Uri.encode, so "a b.png" is read from
            // a%20b.png, and files must be stored under that same encoding.
            file    = new File(directory, Uri.encode(image_name));
            inputStream = new FileInputStream(file);
            try {
                // decodeStream returns null for data it cannot decode, so null also covers a
                // corrupt file; the finally block closes the stream in both cases.
                b       = BitmapFactory.decodeStream(inputStream);
            } finally {
                inputStream.close();
            }
        } catch (Exception ex) {
            b           = null;
            Log.e("Image fetch Error","Could not load image from internal storage."
                                        +"Error :  "+ex.toString());
        }
        return b;
    }

}

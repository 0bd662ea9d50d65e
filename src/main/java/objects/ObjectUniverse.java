/*
 * Groups three lists used together: event objects, gallery tile objects and organization objects,
 * each stored and returned as the same list instance.
 */
package objects;

import java.util.ArrayList;

public class ObjectUniverse {
    /**
     * Stored as eventChartObjects but exposed through getEventObjects and setEventObjects. Each
     * list stays null until its setter runs, and because getters return the stored instance,
     * changes a caller makes to a returned list show up here.
     */
    private ArrayList<EventObject> eventChartObjects;
    private ArrayList<EventGalleryTileObject> eventGalleryTileObjects;
    private ArrayList<EventOrganizationObject> eventOrganizationObjects;

    public ArrayList<EventGalleryTileObject> getEventGalleryTileObjects()
    {
        return eventGalleryTileObjects;
    }

    public void setEventGalleryTileObjects(ArrayList<EventGalleryTileObject> eventGalleryTileObjects)
    {
        this.eventGalleryTileObjects = eventGalleryTileObjects;
    }

    public ArrayList<EventObject> getEventObjects()
    {
        return eventChartObjects;
    }

    public void setEventObjects(ArrayList<EventObject> eventChartObjects)
    {
        this.eventChartObjects = eventChartObjects;
    }
    public ArrayList<EventOrganizationObject> getEventOrganizationObjects()
    {
        return eventOrganizationObjects;
    }

    public void setEventOrganizationObjects(ArrayList<EventOrganizationObject> eventOrganizationObjects)
    {
        this.eventOrganizationObjects = eventOrganizationObjects;
    }
}

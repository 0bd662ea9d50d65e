/*
 * Wraps a place-details reply: its status string and the single Place result.
 */
package objects;

import com.google.api.client.util.Key;

import java.io.Serializable;

public class PlaceDetails implements Serializable
{
    @Key
    public String status;

    @Key
    public Place result;

    @Override
    public String toString() {
        // Falls back to Object's default string when there is no result.
        if (result!=null) {
            return result.toString();
        } else {
            return super.toString();
        }
    }
}

/*
 * Holds a place search reply: its status string and the list of Place results filled through @Key.
 */
package objects;

import com.google.api.client.util.Key;

import java.io.Serializable;
import java.util.ArrayList;

public class PlacesList implements Serializable {
    @Key public String status;
    @Key public ArrayList<Place> results;


}

/*
 * Estimates the distance in kilometres between two LatLng points with a flat-surface
 * approximation, and supplies a pipe-separated list of place type names.
 */
package computations;

import com.google.android.gms.maps.model.LatLng;

public class GeographicAlgorithms {
    /**
     * Mean Earth radius in kilometres, so distances come out in the same unit.
     */
    double earthRadius  = 6371.009;
    public double getFlatSurfaceDistance(LatLng latLngPointOne, LatLng latLngPointTwo){
        /*
        We calculate the distance based on latitudes and longitudes
         */
        double  distanceInKilometres    = 0.00,lat_1_x_lat_2,long_1_minus_long_2;
        double  latitude_1_toRadians    = convertEarthLinesToRadians(latLngPointOne.latitude
                                            ,latLngPointTwo.latitude);
        double longitude_1_toRadians    = convertEarthLinesToRadians(latLngPointOne.longitude
                                            ,latLngPointTwo.longitude);
        // Mean latitude in radians. Its cosine shrinks the longitude gap, since meridians converge
        // away from the equator.
        lat_1_x_lat_2                   = 0.5*(latLngPointOne.latitude+latLngPointTwo.latitude)
                                            *(Math.PI/180);
        long_1_minus_long_2             = longitude_1_toRadians;
        // Treats the two gaps as legs of a right triangle: R times the square root of dLat squared
        // plus (cos(meanLat) times dLon) squared. From (0,0) to (0,1), dLat is 0, dLon is about
        // 0.017453 rad and cos 0 is 1, which gives about 111.19 km.
        distanceInKilometres            = earthRadius*(
                                            Math.sqrt(
                                              Math.pow(latitude_1_toRadians,2)+
                                              Math.pow(Math.cos(lat_1_x_lat_2)
                                                            *(long_1_minus_long_2),2)
                                            )
                                        );
        return distanceInKilometres;
    }

    /**
     * Returns the absolute gap between two angles in radians, so argument order does not matter;
     * 10 and 12 degrees give about 0.0349.
     */
    public double convertEarthLinesToRadians(double earthLine_1,double earthLine_2){
        /*
        Formula below
            |lat_1 - lat_2| x (pi/180);
         */
        double  radian  = Math.abs(earthLine_1-earthLine_2)*(Math.PI/180);
        return radian;
    }

    public static String getPlaceTypes(){
        // Types are joined with '|', and the last one has no trailing separator.
        String places = "cafe|"
                        +"restaurant|"
                        +"bank|"
                        +"church|"
                        +"mosque|"
                        +"grocery_or_supermarket|"
                        +"hospital|"
                        +"clothing_store|"
                        +"convenience_store|"
                        +"courthouse|"
                        +"dentist|"
                        +"department_store|"
                        +"police|"
                        +"post_office|"
                        +"pharmacy|"
                        +"museum|"
                        +"night_club|"
                        +"airport|"
                        +"electronics_store|"
                        +"laundry|"
                        +"home_goods_store|"
                        +"food|"
                        +"school|"
                        +"atm|"
                        +"taxi_stand|"
                        +"travel_agency|"
                        +"embassy|"
                        +"park|"
                        +"parking";
        return places;
    }
}

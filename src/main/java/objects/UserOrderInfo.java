/*
 * Carries the ordering user's name and where and when to deliver, meaning location, room number
 * and time, all strings given to the constructor and never changed afterwards.
 */
package objects;

public class UserOrderInfo {
    private String username;
    private String deliveryLocation;
    private String roomNumber;
    private String deliveryTime;

    public UserOrderInfo(String username, String deliveryLocation, String roomNumber, String deliveryTime){
        this.username = username;
        this.deliveryLocation = deliveryLocation;
        this.roomNumber = roomNumber;
        this.deliveryTime = deliveryTime;
    }

    public String getUsername() {
        return username;
    }

    public String getDeliveryLocation() {
        return deliveryLocation;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }
}

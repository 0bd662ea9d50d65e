package objects;

/**
 * Ordering info of a food service, as stored in food_delivery_info. time is the server's edit
 * time.
 */
public class FoodOrgObject {
    private String username;
    private String info;
    private String time;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}

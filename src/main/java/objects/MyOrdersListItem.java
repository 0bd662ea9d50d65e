/*
 * Holds the display text for one order row, with heading, subheading, status and poster name all
 * set by the constructor; only the status can change afterwards.
 */
package objects;

public class MyOrdersListItem {
    private String heading;
    private String subHeading;
    private String orderStatus;
    private String posterName;



    public MyOrdersListItem(String heading, String subHeading, String orderStatus, String posterName){
        this.heading = heading;
        this.subHeading = subHeading;
        this.orderStatus = orderStatus;
        this.posterName = posterName;
    }

    public String getHeading() {
        return heading;
    }

    public String getSubHeading() {
        return subHeading;
    }

    public String getOrderStatus() {
        return orderStatus;
    }
    /**
     * The only mutator: the parameter is named messageStatus, but it replaces orderStatus and
     * leaves the other three fields as the constructor set them.
     */
    public void setOrderStatus(String messageStatus)
    {
        this.orderStatus = messageStatus;
    }
    public String getPosterName() {
        return posterName;
    }

}

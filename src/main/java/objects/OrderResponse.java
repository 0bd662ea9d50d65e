/*
 * Records an order's identifiers and delivery state; the ordering fields are fixed at
 * construction, while the three delivery fields start empty and are filled in together later.
 */
package objects;

public class OrderResponse {
    private String orderId;
    private String timeOrdered;
    private String orderKey;
    private String deliveryStatus;
    private String deliveredBy;
    private String deliveryId;
    private String timeDelivered;

    public OrderResponse(String orderId, String timeOrdered, String orderKey, String deliveryStatus){
        this.orderId = orderId;
        this.timeOrdered = timeOrdered;
        this.orderKey = orderKey;
        this.deliveryStatus = deliveryStatus;
        // Delivery fields start as empty strings rather than null, so their getters return ""
        // until setDeliveryFields is called.
        this.deliveredBy = "";
        this.deliveryId = "";
        this.timeDelivered = "";
    }

    /**
     * Replaces all three delivery fields at once; deliveryStatus is not touched here and keeps its
     * constructor value.
     */
    public void setDeliveryFields(String deliveredBy, String deliveryId, String timeDelivered){
        this.deliveredBy = deliveredBy;
        this.deliveryId = deliveryId;
        this.timeDelivered = timeDelivered;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getTimeOrdered() { return timeOrdered; }

    public String getOrderKey() { return orderKey; }

    public String getDeliveryStatus() { return deliveryStatus; }

    public String getDeliveredBy() { return deliveredBy; }

    public String getDeliveryId() { return deliveryId; }

    public String getTimeDelivered() { return timeDelivered; }

}

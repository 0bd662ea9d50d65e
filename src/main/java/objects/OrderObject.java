/*
 * Bundles one order's four parts: the user's delivery details, the event, the ticket choice and
 * the order response, all fixed at construction and returned as the same references.
 */
package objects;

public class OrderObject {
    private UserOrderInfo userOrderInfo;
    private EventObject eventObject;
    private EventOrderTicketObject eventOrderTicketObject;
    private OrderResponse orderResponse;

    /**
     * Nothing checks the arguments, so a null passed here is what the matching getter returns
     * later.
     */
    public OrderObject(UserOrderInfo userOrderInfo, EventObject eventObject, EventOrderTicketObject eventOrderTicketObject , OrderResponse orderResponse){
        this.userOrderInfo = userOrderInfo;
        this.eventObject = eventObject;
        this.eventOrderTicketObject = eventOrderTicketObject;
        this.orderResponse = orderResponse;
    }

    public UserOrderInfo getUserOrderInfo() {
        return userOrderInfo;
    }

    public EventObject getEventInfo() {
        return eventObject;
    }

    public EventOrderTicketObject geteventOrderTicketInfo() {
        return eventOrderTicketObject;
    }

    public OrderResponse getOrderResponse() {
        return orderResponse;
    }
}

package objects;

/**
 * The bill of a ticket order. The ticket amount and total are worked out from the three stored
 * values each time they are asked for.
 */
public class EventOrderTicketObject {
    private double ticketPrice;
    private int numberOfTickets;
    private double deliveryCharge;

    public double getTicketPrice() {
        return ticketPrice;
    }

    public void setTicketPrice(double ticketPrice) {
        this.ticketPrice = ticketPrice;
    }

    public int getNumberOfTickets() {
        return numberOfTickets;
    }

    public void setNumberOfTickets(int numberOfTickets) {
        this.numberOfTickets = numberOfTickets;
    }

    public double getDeliveryCharge() {
        return deliveryCharge;
    }

    public void setDeliveryCharge(double deliveryCharge) {
        this.deliveryCharge = deliveryCharge;
    }

    public double getTicketAmount() {
        return ticketPrice * numberOfTickets;
    }

    public double getTotalAmount() {
        return getTicketAmount() + deliveryCharge;
    }
}

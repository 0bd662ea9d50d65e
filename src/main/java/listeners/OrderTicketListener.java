/*
 * One-method callback interface that is passed a String response.
 */
package listeners;

public interface OrderTicketListener {
    public void onOrderTicketCompleteListener(String response);
}

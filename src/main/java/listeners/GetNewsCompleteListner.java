/*
 * Callback interface with one method that receives a String result.
 */
package listeners;

public interface GetNewsCompleteListner {
    public void onGetNewsCompleteListener(String result);
}

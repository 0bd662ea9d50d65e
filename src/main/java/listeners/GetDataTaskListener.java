/*
 * Callback interface with one method that receives a String response.
 */
package listeners;

public interface GetDataTaskListener {
    public void onGetDataTaskCompleteListener(String response);
}

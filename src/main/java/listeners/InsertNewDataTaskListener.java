/*
 * One-method callback interface, handed a String response by its caller.
 */
package listeners;

public interface InsertNewDataTaskListener {
    public void onInsertNewDataTaskCompleteListener(String response);
}

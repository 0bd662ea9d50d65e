/*
 * One-method callback interface receiving a String response from its caller.
 */
package listeners;

public interface RegisterUserListener {
    public void onRegisterUserCompleteListener(String response);
}

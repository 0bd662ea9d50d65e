/*
 * One-method callback that receives an Integer response, which may be null.
 */
package listeners;

public interface PageLoaderListener {
    public void onPageLoadCompleteListener(Integer response);
}

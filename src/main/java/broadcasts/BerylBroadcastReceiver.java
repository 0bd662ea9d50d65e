/*
 * Receives broadcasts and takes no action; onReceive leaves context and intent unused.
 */
package broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BerylBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

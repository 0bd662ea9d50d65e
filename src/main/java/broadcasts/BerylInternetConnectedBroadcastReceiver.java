/*
 * On each broadcast, checks for internet access. When a user with stored data exists, it starts
 * the micro data service, and it starts the data and news services at most once per calendar date.
 * The Manager is opened and closed within the call, and every failure is only logged, so the
 * receiver never throws.
 */
package broadcasts;

import Workers.ConnectionDetector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import computations.TimingFunctions;

import database.Manager;

import services.BerylGetDataService;
import services.BerylGetMicroDataService;
import services.BerylGetNewsService;

public class BerylInternetConnectedBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectionDetector  connectionDetector  = new ConnectionDetector(context);
        boolean             iscConnected        = connectionDetector.isConnectingToInternet();
        //-----------------------------------------------------------------------
        try {
            if (iscConnected) {
                //if there is network connectivity...
                Manager manager = new Manager(context);

                // Services start only for this exact status string, compared ignoring case; any
                // other status skips both steps.
                if (manager.appHasUser().equalsIgnoreCase("user_available_and_got_data")) {
                    Intent intent1;
                    try {
                        //send micro data
                        intent1 = new Intent(context, BerylGetMicroDataService.class);
                        context.startService(intent1);
                    } catch (Exception e) {
                        Log.e("loadDataError", e.toString());
                    }

                    // A separate try block, so a failure starting the micro data service does not
                    // stop the daily refresh check.
                    try {
                        //refresh data and news once a day
                        if (!manager.getLastUpdated().trim().equalsIgnoreCase(TimingFunctions.getTodaysDate()
                                .trim())) {
                            // Runs when the stored last-updated value, trimmed, differs from
                            // today's date; the news service also gets notify set to true.
                            context.startService(new Intent(context, BerylGetDataService.class));
                            context.startService(new Intent(context, BerylGetNewsService.class)
                                    .putExtra("notify", true));
                        }
                    } catch (Exception e) {
                        Log.e("checkDateError", e.toString());
                    }
                }
                manager.closeManager();
            }
        } catch (Exception e) {
            Log.e("loadServiceError", e.toString());
        }
        //------------------------------------------------------------------------

    }
}

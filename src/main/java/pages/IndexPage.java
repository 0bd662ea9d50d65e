/*
 * Shows the splash layout, then after a 2000 ms delay routes the user by the setup status stored
 * in the database. Status "user_available_and_got_data" starts the micro data service when online
 * and opens MainRun; "user_available" opens GetData to fetch the data; any other value opens
 * FirstRun. Each route finishes the splash page, and the Manager is closed after the route is
 * chosen.
 */
package pages;

import Workers.ConnectionDetector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.bitech.beryl.R;

import database.Manager;

import services.BerylGetMicroDataService;

public class IndexPage extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_xml);
        final IndexPage page=this;

        // The Handler is created on the UI thread, so the Runnable runs there after the 2000 ms
        // delay while the splash layout stays visible.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                // appHasUser() is queried up to three times below, and each comparison ignores
                // case, so "USER_AVAILABLE" still routes to GetData.
                Manager manager=new Manager(page);

                // check if app has user details
                if(manager.appHasUser().equalsIgnoreCase("user_available") || manager.appHasUser().equalsIgnoreCase("user_available_and_got_data"))
                {
                    //user data is available
                    //check if app has received data from server
                    if(manager.appHasUser().equalsIgnoreCase("user_available_and_got_data"))
                    {
                        //received data
                        ConnectionDetector connectionDetector=new ConnectionDetector(page);
                        if(connectionDetector.isConnectingToInternet())
                        {
                            //start service to deliver micro data
                            page.startService(new Intent(page, BerylGetMicroDataService.class));
                        }

                        // The image setting is only reported in a toast; if reading it throws, a
                        // different toast appears and navigation to MainRun still goes ahead.
                        try
                        {
                             boolean status=manager.getLoadImageStatus();
                             if(status) {
                                 Toast.makeText(page, "load images on", Toast.LENGTH_LONG).show();
                             }
                            else
                             {
                                 Toast.makeText(page, "load images off", Toast.LENGTH_LONG).show();
                             }

                        }
                        catch(Exception e)
                        {
                            Toast.makeText(page,"database not upgraded!",Toast.LENGTH_LONG).show();
                        }

                        //app has got data , go to main run class
                        Intent mainrun=new Intent(IndexPage.this,MainRun.class);
                        startActivity(mainrun);
                        // Finishing the splash keeps it off the back stack, so Back from the next
                        // screen does not return here.
                        finish();
                    }
                    else
                    {
                        //go to get data class
                        Intent getData=new Intent(IndexPage.this,GetData.class);
                        startActivity(getData);
                        finish();

                    }

                }
                else
                {
                    //user data is not available
                    //go to first run activity
                    Intent firstRun=new Intent(IndexPage.this,FirstRun.class);
                    startActivity(firstRun);
                    finish();
                }
                //close the manager
                manager.closeManager();
            }
        },2000);


    }


}

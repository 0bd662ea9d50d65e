/*
 * Fetches the app's data from the server the first time, stores it locally, then hands over to
 * MainRun. On start it checks connectivity. When online it clears the database tables and runs
 * GetDataTask against the address from Connections.getAppTransactionsIP(). When that reply
 * contains "success", it runs InsertNewData with the reply, and only an insert reply of exactly
 * "success" (ignoring case) marks the data complete, may start the micro data service and opens
 * MainRun. One Manager is shared by both callbacks and closed in whichever callback ends the flow;
 * a failed fetch or insert clears the tables again, stops the animation and shows a try-again
 * button that opens a fresh GetData.
 */
package pages;

import Workers.AlertDialogManager;
import Workers.ConnectionDetector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bitech.beryl.R;

import computations.Connections;
import computations.LoadingAnimations;

import database.Manager;

import listeners.GetDataTaskListener;
import listeners.InsertNewDataTaskListener;

import services.BerylGetMicroDataService;

import tasks.GetDataTask;
import tasks.InsertNewData;

public class GetData extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Held in a final local so the anonymous listeners below can pass this activity as a
        // Context and start services from it.
        final GetData data=GetData.this;
        setContentView(R.layout.get_data_xml);
        final AlertDialogManager alertDialogManager=new AlertDialogManager();
        final ImageView loading_image=(ImageView)findViewById(R.id.loading_image);
        final Button try_again=(Button)findViewById(R.id.try_again);

        //check for internet connection
        ConnectionDetector connectionDetector=new ConnectionDetector(this);
        // Checked once here; offline, nothing is fetched and only the try-again button and an
        // alert are shown.
        boolean isConnected=connectionDetector.isConnectingToInternet();
        if(isConnected)
        {
            //there is an internet connection
            //start the loading animation
            LoadingAnimations.startLoadingAnimation(loading_image);
            //clear the database tables
            final Manager manager=new Manager(this);
            // Tables are emptied before the download so the insert starts from no stored rows; the
            // same manager stays open until one of the callbacks closes it.
            manager.clearDatabaseTables();

            // The listener runs when the download finishes; a reply passes its check if the
            // trimmed text merely contains "success", so a body such as "status: success, rows
            // ..." goes on to the insert step.
            GetDataTask task=new GetDataTask(new GetDataTaskListener() {
                @Override
                public void onGetDataTaskCompleteListener(String result)
                {


                    //check the result
                    if(result.trim().contains("success"))
                    {
                        //data was successfully received
                        //insert the data
                        InsertNewData task=new InsertNewData(data,result, new InsertNewDataTaskListener() {
                            @Override
                            public void onInsertNewDataTaskCompleteListener(String result)
                            {
                                // Stricter than the download check: after trimming, the whole
                                // reply must equal "success" ignoring case, so " SUCCESS " passes
                                // but "success: 12 rows" falls into the failure branch.
                                if(result.trim().equalsIgnoreCase("success"))
                                {
                                    //values inserted
                                    //stop loading animation
                                    LoadingAnimations.stopLoadingAnimation(loading_image);
                                    //change the app has user status to fully has data
                                    manager.completelyThere();
                                    //start the micro data service
                                    if(connectionDetector.isConnectingToInternet()) {
                                        // Connectivity is checked again because it may have
                                        // dropped during the download and insert; offline, MainRun
                                        // still opens but the service is not started.
                                        data.startService(new Intent(data,BerylGetMicroDataService.class));
                                    }
                                    //start intent
                                    Intent mainRun=new Intent(GetData.this,MainRun.class);
                                    startActivity(mainRun);
                                    // Finishing removes this page from the back stack, so Back
                                    // from MainRun does not return to the download screen.
                                    finish();

                                }
                                else
                                {
                                    alertDialogManager.showAlertDialog(data," ","oooo! seems like your internet connection is down.Please try again.",false);


                                    // Tables are cleared again so rows from a partial insert are
                                    // not left behind before the user retries.
                                    manager.clearDatabaseTables();
                                    //stop the loading animation
                                    LoadingAnimations.stopLoadingAnimation(loading_image);
                                    //show the try again button
                                    try_again.setVisibility(View.VISIBLE);
                                    try_again.setPadding(20,10,20,10);
                                    // The retry starts a new GetData, which repeats the whole
                                    // connectivity check, clear and download; this instance is not
                                    // finished and stays beneath it.
                                    try_again.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            Intent intent=new Intent(data,GetData.class);
                                            startActivity(intent);
                                        }
                                    });
                                }
                                //close database manager
                                manager.closeManager();
                            }
                        });
                        // The insert is started only from inside the download callback, so it
                        // always receives the downloaded reply.
                        task.execute();
                    }
                    else
                    {
                        //data was not received
                        //show toast to alert user of error
                        Toast.makeText(data,result,Toast.LENGTH_LONG).show();
                        // The raw reply is shown in the toast above so the user sees the server's
                        // text alongside this generic message.
                        alertDialogManager.showAlertDialog(data," ","oooo! seems like your internet connection is down.Please try again",false);
                        // Clears anything written before the failure; the manager is closed at the
                        // end of this branch because no insert callback will run to close it.
                        manager.clearDatabaseTables();
                        //stop the loading animation
                        LoadingAnimations.stopLoadingAnimation(loading_image);
                        //show the try again button
                        try_again.setVisibility(View.VISIBLE);
                        try_again.setPadding(20,10,20,10);
                        // Same retry as the insert failure: a new GetData is started without
                        // finishing this one.
                        try_again.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                Intent intent=new Intent(data,GetData.class);
                                startActivity(intent);
                            }
                        });
                        //close database manager
                        manager.closeManager();
                    }
                }
            });
            // The download begins here; onCreate does nothing further, and every later step lives
            // in the listeners above.
            task.execute(Connections.getAppTransactionsIP());

        }
        else
        {
            //no internet connection
            //turn loading animation off
            LoadingAnimations.stopLoadingAnimation(loading_image);
            //show the try again button

            try_again.setVisibility(View.VISIBLE);
            try_again.setPadding(20,10,20,10);
            // Offline retry: the new GetData checks the connection again before anything is
            // cleared or fetched.
            try_again.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent=new Intent(data,GetData.class);
                    startActivity(intent);
                }
            });
            // Unlike the failure paths, nothing is cleared here because no Manager was opened on
            // this path.
            alertDialogManager.showAlertDialog(this,"","oooo,you are not connected to the internet." +
                    "Please make sure your wifi or data is turned on and try again",false);
}
    }
}

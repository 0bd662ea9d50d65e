/*
 * Shows the user's message folders, read from the local database, in a RecyclerView, with an
 * empty-state message when there are none. onCreate starts the loading animation and runs
 * LoadMessageFolders. That class loads the folders, stops the animation and binds the list; when
 * online and the image setting is on, it asks each item to load its image through the shared
 * adapter. The reload menu item and any return after the activity was stopped both go through
 * onRestart, which relaunches the activity with its original Intent.
 */
package pages;

import Workers.AlertDialogManager;
import Workers.ConnectionDetector;

import adaptors.InboxListItemAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bitech.beryl.R;

import computations.DesignAlgorithms;
import computations.LoadingAnimations;

import database.Manager;

import java.util.ArrayList;

import objects.InboxListItem;

public class Interactions extends ActionBarActivity
{

    /**
     * Kept as a field so the inner LoadMessageFolders class can stop the animation that onCreate
     * starts.
     */
    ImageView loading_image;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inbox_xml);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Interactions");

        loading_image=(ImageView)findViewById(R.id.loading_image);

        //start loading animation
        LoadingAnimations.startLoadingAnimation(loading_image);

        //load the message folders
        LoadMessageFolders loadMessageFolders=new LoadMessageFolders();
        loadMessageFolders.execute();

    }


    /**
     * A plain inner class, not a background task: execute() runs straight through on the calling
     * thread, so the animation is stopped within the same onCreate call that started it.
     */
    public class LoadMessageFolders
    {
        /**
         * Filled only when getInboxFolders() returns without throwing; it is read only after
         * success has been set to "true".
         */
        ArrayList<InboxListItem> inboxListItems;
        public void execute()
        {
            // Stays "false" when the folder query throws, which sends execution to the alert
            // branch instead of the list setup.
            String success="false";

            Manager folderManager=new Manager(getApplicationContext());
            try
            {
                //fetch the folders from the database
                inboxListItems=folderManager.getInboxFolders();
                success="true";
            }catch (Exception e){
                Log.e("could not load message ",e.toString());
            }finally{
                // The folder manager is closed on both paths, before any of the view work below.
                folderManager.closeManager();
            }

            //stop loading animation
            LoadingAnimations.stopLoadingAnimation(loading_image);

            if(success.equalsIgnoreCase("true")){
                //set up the recycler view and adapter
                final RecyclerView inboxFolders=(RecyclerView)findViewById(R.id.inbox_folders);
                inboxFolders.setVisibility(View.VISIBLE);
                inboxFolders.setHasFixedSize(true);
                inboxFolders.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                // The same adapter instance is later handed to each item's loadImage call below.
                final InboxListItemAdapter inboxListItemAdapter=new InboxListItemAdapter(inboxListItems,"folder");
                inboxFolders.setAdapter(inboxListItemAdapter);

                //check for no messages
                if(inboxListItems.size()==0)
                {
                    // Empty folder list: the content area is hidden and the empty header and sub
                    // text are styled and shown instead; the RecyclerView above stays visible with
                    // no rows.
                    LinearLayout linearLayout=(LinearLayout)findViewById(R.id.content);
                    linearLayout.setVisibility(View.GONE);
                    TextView header=(TextView)findViewById(R.id.empty_header);
                    TextView sub=(TextView)findViewById(R.id.empty_sub);
                    DesignAlgorithms designAlgorithms=new DesignAlgorithms(Interactions.this);
                    header.setTypeface(designAlgorithms.getOpenSansFontRegular());
                    sub.setTypeface(designAlgorithms.getOpenSansFontRegular());
                    header.setText("You have no messages in your inbox");
                    sub.setText("star a few organizations to receive messages from them");
                    LinearLayout empty=(LinearLayout)findViewById(R.id.empty);
                    empty.setVisibility(View.VISIBLE);

                }

                //loading images
                //check the settings if user wishes to download images
                ConnectionDetector connectionDetector=new ConnectionDetector(getApplicationContext());
                // Images are attempted only when online; offline, the list is shown without them
                // and no settings are read.
                boolean isConnected=connectionDetector.isConnectingToInternet();

                if(isConnected)
                {
                    //load the images
                    Manager manager=new Manager(getBaseContext());
                    try
                    {
                        // If reading the setting throws, the catch shows a toast and no image
                        // loads are started; the manager is closed either way.
                        boolean status=manager.getLoadImageStatus();

                        //check the status and then load
                        if(status) {
                            // One loadImage call per folder, in list order; an empty list makes no
                            // calls.
                            for (InboxListItem inboxListItem : inboxListItems)
                            {
                                inboxListItem.loadImage(inboxListItemAdapter);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(getBaseContext(),"Sorry Beryl could not load images",Toast.LENGTH_LONG).show();
                    }
                    finally
                    {
                        manager.closeManager();
                    }

                }


            }
            else
            {
                AlertDialogManager alertDialogManager=new AlertDialogManager();
                // Only the folder query failing reaches this alert, which points the user to the
                // reload menu item.
                alertDialogManager.showAlertDialog(Interactions.this,"",
                        "Sorry,messages could not be loaded.Please click the reload button to reload the page.",false);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater=getMenuInflater();
        inflater.inflate(R.menu.inbox_menu,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        final boolean returnVal;
        switch (item.getItemId())
        {
            case R.id.reload_inbox:
                //restart the activity
                onRestart();
                // After onRestart has finished this instance and started a new one, the result
                // still comes from the superclass.
                returnVal=super.onOptionsItemSelected(item);
                break;
            case android.R.id.home:
                // The home (up) button acts like Back, closing this screen.
                onBackPressed();
                returnVal = false;
                break;
            default:
                returnVal=super.onOptionsItemSelected(item);
                break;
        }
        return returnVal;
    }


    @Override
    protected void onRestart() {
        // The system also calls onRestart when a stopped activity comes back to the front, so
        // returning here from another screen relaunches it too. Finishing and then starting the
        // same Intent makes the new instance reload the folders from scratch.
        super.onRestart();
        Intent intent=getIntent();
        finish();
        startActivity(intent);
    }
}

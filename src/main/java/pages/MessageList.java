/*
 * Lists the stored messages from one sender group. onCreate titles the screen from the
 * sender_parent_name extra and runs LoadMessageList, which reads the items for sender_parent from
 * a database Manager and binds them to a RecyclerView through InboxListItemAdapter. When online,
 * and when the stored load-image setting allows it, each item is asked to load its image and is
 * given the adapter. The reload menu entry and onRestart both relaunch the activity from its
 * original intent.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bitech.beryl.R;

import computations.LoadingAnimations;
import computations.StringAlgorithms;

import database.Manager;

import java.util.ArrayList;

import objects.InboxListItem;

public class MessageList extends ActionBarActivity {
	
	ImageView loading_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inbox_xml);
		
		MainRun.cancelTasks();

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		
		Bundle bundle = this.getIntent().getExtras();
		getSupportActionBar().setTitle(StringAlgorithms.capitalize(bundle.getString("sender_parent_name")));
		
		loading_image = (ImageView)findViewById(R.id.loading_image);
		LoadingAnimations.startLoadingAnimation(loading_image);
		
		LoadMessageList loadMessageList = new LoadMessageList(bundle);
		loadMessageList.execute();	
			
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		this.getMenuInflater().inflate(R.menu.inbox_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// app icon in action bar clicked; go home
			onBackPressed();
			return false;
			
		case R.id.reload_inbox:
			// Relaunches the screen, then falls through to the default case, so the superclass
			// handler's result is returned.
			onRestart();
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
		Intent refresh = getIntent();
		finish();
		startActivity(refresh);
	}
	
	public class LoadMessageList{
		Bundle bundle;
		ArrayList<InboxListItem> inboxListItems;
		
		private LoadMessageList(Bundle bundle){
			this.bundle = bundle;
		}
		
		/**
		 * Runs synchronously on the calling thread, so the list is read and shown before onCreate
		 * returns; the animation is stopped before the read starts.
		 */
		protected void execute(){
			LoadingAnimations.stopLoadingAnimation(loading_image);

			String load = "false";
			Manager manager = new Manager(getApplicationContext());
			try{
				// The Manager is closed whether or not the read succeeds.
				inboxListItems = manager.getInboxListItems(bundle.getString("sender_parent"));
				
				load = "true";
			}catch(Exception e){Log.e("could not load message ", e.toString());}
			finally{
				manager.closeManager();
			}
			
			// The flag is true only if getInboxListItems returned without throwing; otherwise an
			// alert asks the user to reload.
			if(load.equalsIgnoreCase("true")){
				RecyclerView inbox_messages = (RecyclerView) findViewById(R.id.inbox_folders);
				inbox_messages.setVisibility(View.VISIBLE);
				// setHasFixedSize tells the RecyclerView that its size does not depend on the
				// adapter contents.
				inbox_messages.setHasFixedSize(true);				

				LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
				inbox_messages.setLayoutManager(llm);	
				
				
				InboxListItemAdapter inbox_adapter = new InboxListItemAdapter(inboxListItems, "message");				
				inbox_messages.setAdapter(inbox_adapter);
				//also load images here
				ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
				
				boolean connected = cd.isConnectingToInternet();
				
				if(connected){
					// A second Manager is opened here because the first was closed after the list
					// read.
					Manager m = new Manager(getBaseContext());
					try{
					if(m.getLoadImageStatus()){
						// Each item gets the shared adapter. Any exception from the setting check
						// or from these calls shows a single toast and stops the remaining loads.
						for(InboxListItem i : inboxListItems){
							i.loadImage(inbox_adapter);
						}

						}
					}
					catch(Exception e){
						Toast.makeText(getBaseContext(), "Sorry Beryl could not load images", Toast.LENGTH_LONG).show();
					}
					finally{
						m.closeManager();
					}
					

				}
				
			}	
			else{
				AlertDialogManager alert = new AlertDialogManager();
				alert.showAlertDialog(MessageList.this, "", "Sorry,messages could not be loaded.Please click the reload button to reload the page.", false);
			}
			
		}
	}

}

/*
 * Shows the user's orders. onCreate takes a title and logo from the request_details extra, builds
 * one list row per order returned by DataPopulation.populateMyOrders, and shows an empty message
 * when there are none. Tapping a row opens a dialog for the matching order.
 */
package pages;

import adaptors.MyOrdersListItemAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bitech.beryl.R;

import computations.DataPopulation;
import computations.TimingFunctions;

import java.util.ArrayList;

import listeners.DisplayDialogs;

import objects.MyOrdersListItem;
import objects.OrderObject;

public class MyOrders extends ActionBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorders_xml);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		Bundle getRequestExtra = this.getIntent().getExtras();
		// The extra is a string array: index 0 is the title and index 1 is a resource id in
		// decimal text, parsed for setLogo.
		final String[] gotRequest = (String[]) getRequestExtra.get("request_details");

		getSupportActionBar().setTitle(gotRequest[0]);
		getSupportActionBar().setLogo(Integer.parseInt(gotRequest[1]));

		ArrayList<MyOrdersListItem> myOrders = new ArrayList<MyOrdersListItem>();

	
		final ArrayList<OrderObject> orderObjects = new ArrayList<OrderObject>(DataPopulation.populateMyOrders(MyOrders.this));
		for(int i = 0; i< orderObjects.size();i++){
			OrderObject orderObject = orderObjects.get(i);
			
			String itemPurchased = orderObject.getEventInfo().getEventName();
			String timeOrdered = orderObject.getOrderResponse().getTimeOrdered();
			
			// Takes characters 0 to 9 as the date and 11 to 15 as the clock time, skipping index
			// 10, so timeOrdered needs at least 16 characters; a 19-character value yields a
			// 5-character time followed by GMT.
			String date = TimingFunctions.getFriendlyDate(timeOrdered.substring(0, 10));
			String time = timeOrdered.substring(11, 16) + " GMT";
			String deliveryMessage = "sent on " + date + "\n" + "@" + time ;
			String deliveryStatus = orderObject.getOrderResponse().getDeliveryStatus();
			
			MyOrdersListItem itemOrdered = new MyOrdersListItem(itemPurchased, deliveryMessage, deliveryStatus, orderObject.getEventInfo().getPosterName());
			myOrders.add(itemOrdered);
		}
		
		if(myOrders.size() == 0){
			((TextView)this.findViewById(R.id.my_orders_empty_message)).setVisibility(View.VISIBLE);
		}

		ListView my_orders_listview = (ListView)this.findViewById(R.id.my_orders_listview);
		//inject items into the list
		MyOrdersListItemAdapter adapter = new MyOrdersListItemAdapter(MyOrders.this, myOrders);
		my_orders_listview.setAdapter(adapter);
		
		final MyOrders orders = MyOrders.this;
		
		my_orders_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				
				// Row positions index orderObjects directly because myOrders was built from it in
				// the same order, one row per order.
				OrderObject orderObject = orderObjects.get(position);
				
				DisplayDialogs.showMyOrderDialog(orders, orderObject);
				
			}
		});


	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// app icon in action bar clicked; go home
			onBackPressed();
			break;

		default:
			break;
		}

		// Both cases break, so the superclass result is returned even after going back.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();

		// Finishes and relaunches with the original intent, so the list is rebuilt whenever the
		// user returns.
		Intent refresh = getIntent();
		finish();
		startActivity(refresh);
	}
	


}

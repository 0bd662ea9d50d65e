/*
 * Shows news in six swipeable pages whose action-bar tabs stay in step with the pager. A posted
 * Runnable adds the tabs and the page listener one second after onCreate. The same Runnable
 * handles a launch from a notification by jumping to the given page and opening Web with the same
 * extras.
 */
package pages;

import adaptors.CustomFragmentNewsPagerAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

import com.bitech.beryl.R;

public class News extends ActionBarActivity{
	public static ImageView loading_image;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		MainRun.cancelTasks();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_fragment_pager);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);      
		getSupportActionBar().setTitle("News");
		FragmentManager fm = getSupportFragmentManager();
		final ActionBar ac = getSupportActionBar();	
		// Tab titles in page order; their count also sets how many pages the adapter serves.
		final String[] tabs = {"Local","Business","Sports","World","Tech","Learn"};
		String[]desc ={"all about ghana","the world and more","football,basketball golf and the others","keep up with technology","everyday brings something new"};
		CustomFragmentNewsPagerAdapter mAdapter = new CustomFragmentNewsPagerAdapter(fm,tabs.length,this);
		final ViewPager mPager = (ViewPager) findViewById(R.id.news_pager);
		mPager.setAdapter(mAdapter);
		final Context news = this;
		// Runs one second later via the pager's message queue; all tab and notification handling
		// waits for it.
		mPager.postDelayed(new Runnable() {

            public void run() {	            	
            	// Starts from an empty tab bar before the six tabs are added.
            	ac.removeAllTabs();
        final ActionBar.TabListener tablistener = new ActionBar.TabListener(){
		@Override
		public void onTabSelected(ActionBar.Tab arg0, FragmentTransaction arg1) {
			// Tab taps move the pager, and the page listener below moves the selected tab back, so
			// each keeps the other in step.
			mPager.setCurrentItem(arg0.getPosition());					
		}
				
		@Override
		public void onTabUnselected(
				ActionBar.Tab arg0,
				FragmentTransaction arg1) {
					
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab,
				FragmentTransaction ft) {
					
		}		
	};
	ac.addTab(ac.newTab().setText(tabs[0]).setTabListener(tablistener));
    ac.addTab(ac.newTab().setText(tabs[1]).setTabListener(tablistener));
    ac.addTab(ac.newTab().setText(tabs[2]).setTabListener(tablistener));
    ac.addTab(ac.newTab().setText(tabs[3]).setTabListener(tablistener));
    ac.addTab(ac.newTab().setText(tabs[4]).setTabListener(tablistener));
    ac.addTab(ac.newTab().setText(tabs[5]).setTabListener(tablistener));
    ac.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			
    mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
//	        Setting the page listener to swipe and change the tabs when the user swipes pages
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1,
				int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			// Swipes select the tab at the same index, which relies on the tabs being added in
			// page order.
			ac.setSelectedNavigationItem(arg0);
		}
				
    });
    // Without extras, or without an "origin" value, the lookup throws and is only logged, leaving
    // the first page shown.
    try{
    	 Bundle data = getIntent().getExtras();
		 String from = data.getString("origin");
		 if(from.equalsIgnoreCase("fromNotification")){
			int newsPos = data.getInt("newsPos");
			mPager.setCurrentItem(newsPos);
			// The whole extras bundle is forwarded, so Web receives everything the notification
			// carried, including newsPos.
			startActivity(new Intent(news, Web.class).putExtras(data));
		 }
	}catch(Exception e){
		Log.e("newsPosError",e.toString());
	}    	
		}
	}, 1000);
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.actionbar_menu_subs,menu);
        return super.onCreateOptionsMenu(menu);
    }
 
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
     boolean result = false;           
     switch (item.getItemId())
     {          
         case android.R.id.home:
        	 onBackPressed();
             break;
         default:
             result = super.onOptionsItemSelected(item); 
             break;
     }      
     return result;
    }
}

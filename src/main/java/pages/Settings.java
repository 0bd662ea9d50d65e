/*
 * Lets the user turn image loading on or off and start the data or news refresh services. The
 * checkbox starts from the status stored through Manager. Each change writes "true" or "false"
 * back and updates the label and colour only when the write reports success. The two cards each
 * start their service with a notify flag and show a toast.
 */
package pages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bitech.beryl.R;

import computations.DesignAlgorithms;

import database.Manager;

import services.BerylGetDataService;
import services.BerylGetNewsService;

public class Settings extends ActionBarActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        TextView settingsTitle = (TextView)findViewById(R.id.settings_title);
        final CheckBox loadImagecheckBox = (CheckBox)findViewById(R.id.load_images_checkbox);
        getSupportActionBar().setTitle("Beryl Lite");
        DesignAlgorithms da = new DesignAlgorithms(Settings.this);
        settingsTitle.setTypeface(da.getOpenSansFontRegular());
        settingsTitle.setText("Help & Settings");
        
        final CardView updateData = (CardView)findViewById(R.id.update_data);
        final CardView updateNews = (CardView) findViewById(R.id.update_news);
        // If reading the stored status throws, the exception is ignored and the checkbox keeps the
        // state and text from the layout.
        try {
            Manager db = new Manager(Settings.this);
            if(db.getLoadImageStatus()){
                // Checked before the listener is attached below, so setting this initial state
                // does not trigger a write.
                loadImagecheckBox.setChecked(true);
                loadImagecheckBox.setText("load images is on");
                loadImagecheckBox.setTextColor(getResources().getColor(R.color.app_color));
            }else{
                loadImagecheckBox.setText("load images is off");
                loadImagecheckBox.setTextColor(getResources().getColor(R.color.normal_text_color));
            }
            db.closeManager();
        } catch (Exception e) {
        }       
        final Context settings = this;
        loadImagecheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A new Manager is opened for each change and closed at the end.
                final Manager manager = new Manager(settings);
                if(isChecked){
                    // setLoadImagesStatus takes the value as a string and returns whether it was
                    // stored. On false only a toast appears, and the box keeps its new check state
                    // while the label still shows the old one.
                    if(manager.setLoadImagesStatus("true")){
                        Toast.makeText(settings,"Show images enabled",Toast.LENGTH_LONG).show();
                        loadImagecheckBox.setText("load images is on");
                        loadImagecheckBox.setTextColor(getResources().getColor(R.color.app_color));              
                    }else{
                        Toast.makeText(settings,"Failed to enable Show images.Please try again",Toast.LENGTH_LONG).show();
                    }
                }else{
                    if(manager.setLoadImagesStatus("false")){
                        Toast.makeText(settings,"Show images disabled",Toast.LENGTH_LONG).show(); 
                        loadImagecheckBox.setText("load images is off");
                        loadImagecheckBox.setTextColor(getResources().getColor(R.color.normal_text_color));
                    }else{
                        Toast.makeText(settings,"Failed to disable Show images.Please try again",Toast.LENGTH_LONG).show();                  
                    }
                }   
                manager.closeManager();
            }
        });
        
        updateData.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {

                try{
                    Intent getDataService = new Intent(settings,BerylGetDataService.class);
                    getDataService.putExtra("notify", true);
                    // startService returns at once and the work runs in the service, so the user
                    // can leave this screen, as the toast says.
                    startService(getDataService);
                    Toast.makeText(settings,"Beryl is now getting the data,you are free to return to what you were doing.",Toast.LENGTH_LONG).show();
                }catch(Exception e){
                  Log.e("get data error",e.toString());
                }
               
                
            }
        });
        
        updateNews.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                try{
                    // Same start as the data card, but for the news service; failures are only
                    // logged, under the same tag as the data card.
                    Intent getNewsService = new Intent(settings,BerylGetNewsService.class);
                    getNewsService.putExtra("notify", true);
                    startService(getNewsService);
                    Toast.makeText(settings,"Beryl is now getting the news,you are free to return to what you were doing.",Toast.LENGTH_LONG).show();
                }catch(Exception e){
                  Log.e("get data error",e.toString());
                }               
            }
        });
                
    }
    
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {        
        // No menu resource is inflated here.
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
         // The home item goes back and returns false; other items get the superclass result.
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

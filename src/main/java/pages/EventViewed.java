/*
 * Shows one event from a locally stored category list and lets the user step through that list,
 * share the shown event, star it, open its poster full size, or open its organizer. onCreate reads
 * the category and start index from the launching intent, loads the whole list once through
 * Manager, and hands the chosen entry to loadData. The next and previous taps move the index and
 * call loadData again. loadData fills every view and refreshes starDetails and tPrice, which the
 * menu handlers read later; when online, it also starts LoadEventPoster to replace the stored
 * cover with one fetched from the server. currentEventObject tracks the shown event for the share
 * and poster actions.
 */
package pages;

import Workers.ConnectionDetector;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bitech.beryl.R;

import computations.Connections;
import computations.DesignAlgorithms;
import computations.ImageAlgorithms;
import computations.TimingFunctions;

import database.Manager;

import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;

import objects.EventObject;

public class EventViewed extends ActionBarActivity {

    /**
     * eventUsername, eventName and eventType come from the intent; coverArtUrl is the poster name
     * of the event last loaded, read later by LoadEventPoster; tPrice is the price text put into
     * the share message.
     */
    String eventUsername,eventName,coverArtUrl,eventType,tPrice;
    /**
     * position is the index of the shown event in eventObjects; eventSize is that list's length,
     * fixed once onCreate has loaded it.
     */
    int position,eventSize;
    DecimalFormat decimalFormat;
    TextView event_venue,event_date,event_time,event_message,event_name,ticket_price,organizer_gist,organizer_link,time_more,star_event,about_organizer;
    ImageView cover_art;
    TextView organizers,info;
    public EventObject eventObject,currentEventObject;
    /**
     * Categories that have their own stored list; any other type is read from the shared "others"
     * list, as decided by checkType.
     */
    public ArrayList<String> EventTypes=new ArrayList<String >();
    public ArrayList<EventObject> eventObjects=new ArrayList<EventObject>();
    private ShareActionProvider mShareActionProvider;
    public boolean starredStatus=false;
    /**
     * Event username, organizer username and the user's email for the shown event, set by loadData
     * and passed in that order to star and unstar.
     */
    public String[] starDetails=new String[3];
    /**
     * One dialog shared by the first load and by the next and previous handlers.
     */
    ProgressDialog p;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_selected);

        final DesignAlgorithms designAlgorithms=new DesignAlgorithms(EventViewed.this);
        LinearLayout beryl_grid= (LinearLayout) findViewById(R.id.beryl_grid);
        // The grid background is looked up by name and decoded down-sampled to about the screen
        // size rather than at full resolution.
        int beryl_grid_img=getResources().getIdentifier("beryl_grid", "drawable", getPackageName());
        double width = designAlgorithms.getScreenWidth();
        double height = designAlgorithms.getScreenHeight();
        beryl_grid.setBackgroundDrawable(new BitmapDrawable(ImageAlgorithms.decodeSampledBitmapFromResource(getResources(), beryl_grid_img, (int) Math.ceil(width), (int) Math.ceil(height))));

        EventTypes.add("Religious");
        EventTypes.add("Musical");
        EventTypes.add("Educational");
        EventTypes.add("Party");
        EventTypes.add("upcoming");

        MainRun.cancelTasks();

        p=new ProgressDialog(EventViewed.this);
        p.setMessage(Html.fromHtml("<b>loading event</b><br>please wait"));

        // The pattern always prints two decimals, so 12.5 becomes "12.50".
        decimalFormat=new DecimalFormat(".00");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The launching intent must carry eventUsername, eventName, eventType and position.
        Bundle data=getIntent().getExtras();
        eventUsername=data.getString("eventUsername");
        eventName=data.getString("eventName");
        eventType=data.getString("eventType");
        position=data.getInt("position");

        getSupportActionBar().setTitle(eventName);
        final Context viewed=this;

        CardView image_holder=(CardView)findViewById(R.id.image_holder);
        time_more=(TextView)findViewById(R.id.time_more);
        star_event=(TextView)findViewById(R.id.star_event);
        about_organizer=(TextView)findViewById(R.id.about_organizer);
        event_name=(TextView)findViewById(R.id.event_name);
        event_venue=(TextView)findViewById(R.id.event_venue);
        event_date=(TextView)findViewById(R.id.event_date);
        event_time=(TextView)findViewById(R.id.event_time);
        event_message=(TextView)findViewById(R.id.event_message);
        info=(TextView)findViewById(R.id.info);
        organizers=(TextView)findViewById(R.id.organizers);
        cover_art=(ImageView)findViewById(R.id.cover_art);
        ticket_price=(TextView)findViewById(R.id.ticket_price);
        organizer_gist=(TextView)findViewById(R.id.organizer_gist);
        organizer_link=(TextView)findViewById(R.id.organizer_link);

        // Every text view on the page gets the same regular font from DesignAlgorithms.
        TextView[] lightDisplay={event_venue,event_date,event_message,event_time,organizer_gist,event_name,ticket_price,time_more,star_event,about_organizer,organizer_link,info,organizers};
        info.setText("Info");
        organizers.setText("Organizers");

        for(TextView e: lightDisplay){
            e.setTypeface(designAlgorithms.getOpenSansFontRegular());
        }


        Manager manager=new Manager(EventViewed.this);
        try{
            p.show();
            // Known categories read their own list; anything else, including a null type, reads
            // "others".
            if(checkType(eventType)){
                eventObjects=manager.getEventObjects(eventType);

            }else{
                eventObjects=manager.getEventObjects("others");
            }
            eventSize=eventObjects.size();

            // An index outside the list throws here, and the catch turns that into a toast and an
            // early return, so none of the click listeners below get attached.
            currentEventObject=eventObjects.get(position);
            loadData(eventObjects.get(position));

            p.dismiss();



        }catch(Exception e){
            Log.e("eventObjectLoadError",e.toString());
            p.dismiss();
            Toast.makeText(EventViewed.this,"Sorry,Beryl run into a problem.Please try again later",Toast.LENGTH_LONG).show();
            return;
        }finally{
            // The finally closes the manager on both paths, including after the return in the
            // catch.
            manager.closeManager();
        }


        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        TextView previous=(TextView)toolbar.findViewById(R.id.previous);
        TextView next=(TextView)toolbar.findViewById(R.id.next);


        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{

                    // With 5 events and position 4, 4+1 is not below 5, so the end-of-list toast
                    // shows instead of loading anything.
                    if((position+1)<eventSize){

                        p.show();
                        currentEventObject=eventObjects.get(position+1);
                        loadData(currentEventObject);
                        // position moves only after loadData returns. If loadData throws, position
                        // keeps pointing at the old index and the catch points currentEventObject
                        // back at it.
                        position=position+1;
                        p.dismiss();

                    }else{
                        Toast.makeText(viewed,"Sorry, but this is the end of "+eventType+" events.You can go back and check other categories",Toast.LENGTH_LONG).show();
                    }

                }catch (Exception e){
                    p.dismiss();
                    currentEventObject=eventObjects.get(position);
                    Toast.makeText(viewed,"Sorry, Beryl could not load next event.Please try again.",Toast.LENGTH_LONG).show();
                }

            }
        });

        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{

                    // Index 0 is the first event; at position 0 this check fails and the
                    // start-of-list toast shows.
                    if((position-1)>=0){

                        p.show();

                        currentEventObject=eventObjects.get(position-1);
                        loadData(currentEventObject);
                        // As with next, position changes only after loadData has returned.
                        position=position-1;
                        p.dismiss();
                    }else{
                        Toast.makeText(viewed,"well this is the first of "+eventType+" events.Hit next to view more",Toast.LENGTH_LONG).show();
                    }

                }catch (Exception e){
                    p.dismiss();
                    currentEventObject=eventObjects.get(position);
                    Toast.makeText(viewed,"Sorry, Beryl could not load previous event.Please try again.",Toast.LENGTH_LONG).show();
                }
            }
        });



        // Opens the full-size poster of whichever event is shown at tap time. The address is the
        // gallery address plus the URL-encoded poster name, which is the same place
        // LoadEventPoster fetches from.
        image_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b=new Bundle();
                b.putString("title",currentEventObject.getEventName());
                b.putString("image_url",Connections.getGalleryAddress()+ Uri.encode(currentEventObject.getPosterName()));

                startActivity(new Intent(viewed,ViewImage.class).putExtras(b));
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Inflate our menu from the resources by using the menu inflater.
        getMenuInflater().inflate(R.menu.event_view_menu, menu);

        //retrieve share and star buttons
        MenuItem menuItem = menu.findItem(R.id.share);
        MenuItem star=menu.findItem(R.id.starred_status);

        // Get the share provider
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menuItem);

        // starDetails[0] is the shown event's username, set by the loadData call in onCreate. A
        // stored star swaps the menu icon; otherwise the icon from the menu resource stays.
        try{
            Manager manager=new Manager(EventViewed.this);
            starredStatus=manager.getStarredStatus(starDetails[0]);

            if(starredStatus){
                star.setIcon(R.drawable.starred);
            }

            manager.closeManager();

        }catch(Exception e){Log.e("load star error",e.toString());}


        return super.onCreateOptionsMenu(menu);

    }

    public boolean checkType(String eventType){
        // The match is exact and case-sensitive: "musical" is not in the list and falls back to
        // "others".
        return EventTypes.contains(eventType);
    }

    /**
     * Called for the first event and again on every next or previous tap. Each call overwrites the
     * views, the organizer link listener, tPrice and starDetails with values from the given event.
     */
    public void loadData(final EventObject eventObject ){


        getSupportActionBar().setTitle(eventObject.getEventName());
        getSupportActionBar().setSubtitle(eventObject.getRealEventType());

        // Kept in a field because LoadEventPoster reads it when it runs rather than taking it as a
        // parameter.
        coverArtUrl=eventObject.getPosterName();

        organizer_link.setText(Html.fromHtml("<u>click here to learn more about "+eventObject.getEventOrganizerName()+".</u>"));
        // A negative count is shown as past, a positive one as future and zero as today: -3 gives
        // "happened 3 days ago" and 2 gives "in 2 day(s) time".
        int daysBetween=TimingFunctions.getDaysBetween(TimingFunctions.getTodaysDate(),eventObject.getEventDate());
        if(daysBetween<0){
            time_more.setText("happened "+Math.abs(daysBetween)+" days ago");
            organizer_gist.setText(eventObject.getEventName()+" was organized by "+eventObject.getEventOrganizerName()+".");
        }else if(daysBetween>0){
            time_more.setText("in "+Math.abs(daysBetween)+" day(s) time");
            organizer_gist.setText(eventObject.getEventName()+" is being organized by "+eventObject.getEventOrganizerName()+".");
        }else{
            time_more.setText("comes of today");
            organizer_gist.setText(eventObject.getEventName()+" is being organized by "+eventObject.getEventOrganizerName()+".");

        }
        star_event.setText("176,000 have starred this");
        about_organizer.setText("organized by "+eventObject.getEventOrganizerName());
        event_name.setText(eventObject.getEventName());
        event_venue.setText(eventObject.getEventVenue());
        event_date.setText(TimingFunctions.getFriendlyDate(eventObject.getEventDate()));
        event_time.setText(TimingFunctions.getFriendlyTime(eventObject.getEventTime()));
        // The default picture is set as the background first, so it is shown whenever no bitmap
        // covers it. Without a stored cover the previous event's bitmap is cleared.
        cover_art.setBackgroundResource(R.drawable.default_pic);

        if(eventObject.getCoverArt() != null){
            cover_art.setImageBitmap(eventObject.getCoverArt());
        }else{
            cover_art.setBackgroundResource(R.drawable.default_pic);
            cover_art.setImageDrawable(null);
        }

        final Context viewed=EventViewed.this;




        // Replaces the listener set for the previous event. It captures this eventObject, so a tap
        // opens the organizer of the event shown now; a blank organizer name shows a toast
        // instead.
        organizer_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!eventObject.getEventOrganizerName().trim().equalsIgnoreCase("")){

                    Intent businessSelected = new Intent(viewed, BusinessSelected.class);
                    Bundle data = new Bundle();
                    data.putString("businessUsername", eventObject.getEventOrganizerUsername());
                    data.putString("businessName", eventObject.getEventOrganizerName());
                    // A new random colorPosition is sent on every tap.
                    data.putInt("colorPosition", DesignAlgorithms.generateRandomNumber());
                    businessSelected.putExtras(data);
                    startActivity(businessSelected);

                }else{
                    Toast.makeText(viewed,"Sorry,Beryl could not get details for this organization",Toast.LENGTH_LONG).show();
                }

            }
        });

        // tPrice feeds only the share text: a price of 0 reads "Free" and 12.5 reads "Ghc12.50".
        if(eventObject.getEventTicketPrice()==0){
            tPrice="Free";
        }else{
            tPrice="Ghc"+decimalFormat.format(eventObject.getEventTicketPrice());
        }

        //get star status
        try{
            // If any call here fails, the error is only logged and starDetails keeps the contents
            // an earlier call gave it.
            Manager manager=new Manager(EventViewed.this);
            starredStatus=manager.getStarredStatus(eventObject.getEventUsername());

            starDetails=new String[]{eventObject.getEventUsername(),eventObject.getEventOrganizerUsername(),manager.getUserDetails().getEmail()};
            manager.closeManager();
        }catch(Exception e){Log.e(" load star status error",e.toString());}

        event_message.setText(eventObject.getEventMessage().trim());
        // On screen, currency and amount sit on two lines, so 12.5 shows "GHc" above "12.50".
        if(eventObject.getEventTicketPrice()==0.0){
            ticket_price.setText("free");
        }else{
            ticket_price.setText("GHc"+" \n"+decimalFormat.format(eventObject.getEventTicketPrice()));
        }

        // The server poster is fetched only when ConnectionDetector reports a connection; offline,
        // the stored cover or the default picture stays.
        ConnectionDetector connectionDetector=new ConnectionDetector(EventViewed.this);
        boolean isConnected=connectionDetector.isConnectingToInternet();
        if(isConnected){
            LoadEventPoster loadEventPoster=new LoadEventPoster();
            loadEventPoster.execute();
        }
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.share:
                // The share text uses currentEventObject and the tPrice left by the latest
                // loadData, so both describe the event on screen.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TITLE,currentEventObject.getEventName());
                sendIntent.putExtra(Intent.EXTRA_SUBJECT,currentEventObject.getEventName());
                sendIntent.putExtra(Intent.EXTRA_TEXT,currentEventObject.getEventName()+" \n\n "+currentEventObject.getEventMessage()+" \n\n Date: "+ TimingFunctions.getFriendlyDate(currentEventObject.getEventDate())+" \n Time: "+TimingFunctions.getFriendlyTime(currentEventObject.getEventTime())+" \n Ticket Price: "+tPrice+" \n\n shared with beryl app");
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.send_to)));
                break;
            case R.id.starred_status:

                try{
                    Manager manager=new Manager(EventViewed.this);
                     // The status is read again from the database before toggling, so the action
                     // follows the stored state rather than the field or the icon.
                     starredStatus=manager.getStarredStatus(starDetails[0]);

                    if(starredStatus){

                        try{

                            manager.unstar(starDetails[0],starDetails[1],starDetails[2]);
                            item.setIcon(R.drawable.un_starred);
                            Toast.makeText(EventViewed.this,"You unstarred this",Toast.LENGTH_LONG).show();

                        }catch(Exception e){Toast.makeText(EventViewed.this,"Sorry,Beryl could not unstar this event.Please try again",Toast.LENGTH_LONG).show();
                            Log.e("unstar error",e.toString());}

                    }else{

                        try{

                            manager.star(starDetails[0],starDetails[1],starDetails[2]);
                            item.setIcon(R.drawable.starred);
                            Toast.makeText(EventViewed.this,"You starred this",Toast.LENGTH_LONG).show();

                        }catch(Exception e){Toast.makeText(EventViewed.this,"Sorry,Beryl could not star this event.Please try again",Toast.LENGTH_LONG).show();
                            Log.e("star error",e.toString());}
                    }

                    // Failures of star and unstar are caught and toasted inside, so those cases
                    // still reach this close.
                    manager.closeManager();

                }catch (Exception e){Log.e("starr error",e.toString());
                    Toast.makeText(EventViewed.this,"The process could not take place.Please try again later.",Toast.LENGTH_LONG).show();}




                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        // Handled items return false here; any other item goes to the superclass.
        return false;

    }







    /**
     * Downloads the shown event's poster off the UI thread and puts it into cover_art when it
     * arrives.
     */
    private class LoadEventPoster extends AsyncTask<String,String,Bitmap>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("EventCoverArtLoad","Loading Poster");

        }

        @Override
        protected Bitmap doInBackground(String... imageLocation) {
            // coverArtUrl is read when the background work starts, so it names the event last
            // passed to loadData at that moment.
            Log.i("EventCoverArtLoad", "Attempting to load image @ URL " + coverArtUrl);
            Bitmap coverArtFromServer = null;


            try {
                String coverArtPath=Connections.getGalleryAddress()+ Uri.encode(coverArtUrl.trim());
                URL newURL = new URL(coverArtPath);
                // Any error while building the address, connecting or reading leaves the result
                // null; the stream is closed whether or not decoding works.
                InputStream in = newURL.openConnection().getInputStream();
                try {
                    coverArtFromServer = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                Log.e("load event poster error",e.toString());
                e.printStackTrace();

            }
            return coverArtFromServer;

        }

        @Override
        protected void onPostExecute(Bitmap coverArtFromServer) {
            // A null result leaves whatever loadData put into cover_art.
            if (coverArtFromServer != null) {

                Log.i("Event Image", "Image successfully loaded ");

                try{

                    cover_art.setImageBitmap(coverArtFromServer);

                }catch (Exception e){Log.e("change image error",e.toString());}

            } else {
                Log.e("Event Image", "Image  loading failed ");
            }

        }
    }

    /**
     * Returning to this activity replaces it with a fresh instance built from the same intent. The
     * new instance reloads from the database and reopens at the intent's position, not at one
     * reached with next or previous.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        Intent intent = getIntent();
        finish();
        startActivity(intent);


    }
}

/*
 * Feeds a RecyclerView from a list of gallery tiles, where each tile is either a section header or
 * an event card depending on its type string. getItemViewType maps "header" (in any case) to view
 * type 0 and anything else to 1. onCreateViewHolder inflates the matching layout, and the holder
 * looks up only that layout's views, so onBindViewHolder must make the same test and touch only
 * the fields that were set. For event rows, binding stores the tile and its position in the
 * holder, and the holder's tap and long-press listeners read them when the card is pressed.
 */
package adaptors;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bitech.beryl.R;

import computations.DesignAlgorithms;
import computations.TimingFunctions;

import java.util.ArrayList;

import listeners.DisplayDialogs;

import objects.EventGalleryTileObject;

import pages.EventViewed;

public class EventGalleryTileAdapter extends RecyclerView.Adapter<EventGalleryTileAdapter.MyViewHolder> {
    /**
     * Kept by reference rather than copied, so the caller's later edits to this list appear once
     * the adapter is notified.
     */
    ArrayList<EventGalleryTileObject> eventGalleryTileObjects;

    public EventGalleryTileAdapter(ArrayList<EventGalleryTileObject> eventGalleryTileObject) {
        this.eventGalleryTileObjects = eventGalleryTileObject;
    }

    @Override
    public int getItemViewType(int position) {
        // The match ignores case, so "Header" and "HEADER" also give type 0; a null type string
        // would throw a NullPointerException here.
        return eventGalleryTileObjects.get(position).getType().equalsIgnoreCase("header") ? 0 : 1;
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        MyViewHolder vh;

        // The second constructor argument tells the holder which view ids to look up, so it must
        // agree with the layout inflated in the same branch.
        if (viewType == 0) {
            View event_gallery_header_card = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.event_gallery_header_card, parent, false);
            vh = new MyViewHolder(event_gallery_header_card,"header");
        } else {
            View event_upcoming_card = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.event_gallery_card, parent, false);
            vh = new MyViewHolder(event_upcoming_card,"event");
        }

        return vh;
    }



    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Repeats the type test instead of reading the holder's view type; it must stay in step
        // with getItemViewType, or an event holder would be bound through header fields that are
        // null.
        if (eventGalleryTileObjects.get(position).getType().equalsIgnoreCase("header")) {
            holder.header_text.setText(eventGalleryTileObjects.get(position).getHeader());
            holder.categoryImage.setBackgroundResource(eventGalleryTileObjects.get(position).getCategoryImage());
            holder.eventCarpet.setCardBackgroundColor(eventGalleryTileObjects.get(position).getCarpetColor());
        } else {
            holder.event_name.setText(eventGalleryTileObjects.get(position).getEventName());
            holder.event_date.setText(TimingFunctions.getFriendlyDate(eventGalleryTileObjects.get(position).getEventDate()));

            // Holders are recycled, and their listeners are attached once in the constructor, so
            // the tile and position must be refreshed on every bind or a reused card would act on
            // the event it showed before.
            holder.eventGalleryTileObject=eventGalleryTileObjects.get(position);
            holder.position=position;

            // Both branches set the image, so a recycled card never keeps a previous event's
            // cover.
            if(eventGalleryTileObjects.get(position).getCoverArt()!=null){
                holder.cover_art.setImageBitmap(eventGalleryTileObjects.get(position).getCoverArt());
            }
            else{
                holder.cover_art.setImageResource(R.drawable.default_pic);
            }

            // The sign picks the branch below: for example, numDays -3 gives "3d ago", 5 gives
            // "+5d", and 0 gives "Today".
            int numDays = TimingFunctions.getDaysBetween(TimingFunctions.getTodaysDate(),eventGalleryTileObjects.get(position).getEventDate());


            // Concatenating with "" turns any value into text, and a null location shows as
            // "null".
            holder.location.setText("" + eventGalleryTileObjects.get(position).getLocation());
            holder.type.setText("" + eventGalleryTileObjects.get(position).getRealEventType());
            // past event
            if (numDays < 0) {
                holder.time_count.setText(Math.abs(numDays) + "d ago");
                // Every branch sets all three backgrounds, so a recycled card loses the colours of
                // its earlier state.
                holder.time_count.setBackgroundColor(holder.context.getResources().getColor(R.color.past_1));
                holder.location.setBackgroundColor(holder.context.getResources().getColor(R.color.past_2));
                holder.type.setBackgroundColor(holder.context.getResources().getColor(R.color.past_3));
            }
            // upcoming event
            else if (numDays > 0) {
                holder.time_count.setText("+" + Math.abs(numDays) + "d");
                holder.time_count.setBackgroundColor(holder.context.getResources().getColor(R.color.upcoming_1));
                holder.location.setBackgroundColor(holder.context.getResources().getColor(R.color.upcoming_2));
                holder.type.setBackgroundColor(holder.context.getResources().getColor(R.color.upcoming_3));
            }
            // event is today
            else {
                holder.time_count.setText("Today");
                holder.time_count.setBackgroundColor(holder.context.getResources().getColor(R.color.today_1));
                holder.location.setBackgroundColor(holder.context.getResources().getColor(R.color.today_2));
                holder.type.setBackgroundColor(holder.context.getResources().getColor(R.color.today_3));
            }
        }

    }

    @Override
    public int getItemCount() {
        // Counts headers and events alike, since both are entries in the same list.
        return eventGalleryTileObjects.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder


    public static class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * The event-card views; for a header holder they stay null.
         */
        TextView event_name;
        TextView event_date;
        TextView time_count;
        TextView organizer;
        TextView location;
        TextView type;
        ImageView cover_art;

        //header sections
        TextView header_text;
        /**
         * Looked up and given a font for header cards, but onBindViewHolder never sets its text.
         */
        TextView header_summary;
        ImageView categoryImage;

        /**
         * The header card whose background takes the tile's carpet colour.
         */
        CardView eventCarpet;
        /**
         * Set only for event cards; the long-press listener uses it to start the activity, and
         * binding uses it to resolve colours.
         */
        Context context;
        /**
         * Filled in by onBindViewHolder and read by both listeners when the card is pressed; it is
         * null until the first bind.
         */
        public EventGalleryTileObject eventGalleryTileObject;
        public int position;

        public MyViewHolder(View card,String cardType) {
            super(card);

            // Supplies the Open Sans typefaces applied to this card's text views.
            DesignAlgorithms designAlgorithms=new DesignAlgorithms(card.getContext());

            // The card type chooses which ids are looked up; looking up the other layout's ids
            // would return null views.
            if(cardType.equalsIgnoreCase("header")){
                header_text =(TextView)card.findViewById(R.id.header_title);
                header_summary=(TextView)card.findViewById(R.id.header_summary);
                eventCarpet=(CardView)card.findViewById(R.id.event_carpet);
                categoryImage=(ImageView)card.findViewById(R.id.category_image);

                header_text.setTypeface(designAlgorithms.getOpenSansFontRegular());
                header_summary.setTypeface(designAlgorithms.getOpenSansFontRegular());
            }
            else{
                this.context=card.getContext();
                event_name=(TextView)card.findViewById(R.id.event_name);
                event_date=(TextView)card.findViewById(R.id.event_date);
                organizer=(TextView)card.findViewById(R.id.organizer);
                cover_art=(ImageView)card.findViewById(R.id.cover_art);
                time_count=(TextView)card.findViewById(R.id.time_count);
                location=(TextView)card.findViewById(R.id.location);
                type=(TextView)card.findViewById(R.id.type);

                event_name.setTypeface(designAlgorithms.getOpenSansFontBold());
                event_date.setTypeface(designAlgorithms.getOpenSansFontRegular());
                time_count.setTypeface(designAlgorithms.getOpenSansFontBold());
                location.setTypeface(designAlgorithms.getOpenSansFontBold());
                type.setTypeface(designAlgorithms.getOpenSansFontBold());
                organizer.setTypeface(designAlgorithms.getOpenSansFontRegular());

                // A long press opens EventViewed for the bound event and passes its position. It
                // returns true, so the long press is consumed and lifting the finger does not also
                // fire the tap's dialog.
                card.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        Intent intent=new Intent(context,EventViewed.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("eventUsername",eventGalleryTileObject.getEventUsername());
                        bundle.putString("eventName",eventGalleryTileObject.getEventName());
                        bundle.putString("eventType",eventGalleryTileObject.getEventType());
                        // This is the adapter position saved at bind time, not one looked up at
                        // the moment of the press.
                        bundle.putInt("position",position);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        return true;
                    }
                });

                // A tap shows the upcoming-events dialog for the bound tile, passing its event
                // type and saved position.
                card.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DisplayDialogs.showUpcomingEventsDialog(card.getContext(), eventGalleryTileObject,
                                eventGalleryTileObject.getEventType(), position);
                    }
                });
            }



        }



    }
}

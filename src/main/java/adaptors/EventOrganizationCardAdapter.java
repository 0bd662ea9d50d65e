/*
 * Shows organizations as cards with a name, a type, a hotline, a star toggle, and either a cover
 * image or a coloured circle holding initials. onBindViewHolder copies each object into its
 * holder, and the listeners, attached once in the holder constructor, read that object at tap
 * time. A star tap opens a database Manager, flips the stored star state, updates the icon and the
 * object, and closes the Manager in a finally block. A card tap opens BusinessSelected with the
 * organization's username, its name and a palette index.
 */
package adaptors;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bitech.beryl.R;

import computations.DesignAlgorithms;

import database.Manager;

import java.util.ArrayList;

import objects.EventOrganizationObject;

import pages.BusinessSelected;

public class EventOrganizationCardAdapter extends RecyclerView.Adapter<EventOrganizationCardAdapter.MyViewHolder> {
    /**
     * Kept by reference; onBindViewHolder reads entries by position from it.
     */
    ArrayList<EventOrganizationObject> eventOrganizationObject;
    /**
     * Replaced each time onCreateViewHolder runs; binding uses it for the initials circle, so a
     * holder must be created before any bind, which RecyclerView guarantees.
     */
    DesignAlgorithms designAlgorithms;



    public EventOrganizationCardAdapter(ArrayList<EventOrganizationObject> eventOrganizationObject) {
        this.eventOrganizationObject = eventOrganizationObject;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View event_gallery_card = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.event_organization_card_xml, parent, false);
        MyViewHolder vh = new MyViewHolder(event_gallery_card);
        // Built from the parent's context so that onBindViewHolder can draw the initials circle.
        designAlgorithms = new DesignAlgorithms(parent.getContext());
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.name.setText(eventOrganizationObject.get(position).getName());
        holder.type.setText(eventOrganizationObject.get(position).getType());
        holder.hotline.setText("" + eventOrganizationObject.get(position).getHotline());
        holder.eventOrganizationObject = eventOrganizationObject.get(position);

        // The icon is set in both cases, so a recycled row never keeps another organization's
        // star.
        if (eventOrganizationObject.get(position).getStarredStatus()) {
            holder.starredStatus.setBackgroundResource(R.drawable.grey_star_full);
        } else {
            holder.starredStatus.setBackgroundResource(R.drawable.grey_star_outline);
        }

        // Exactly one of the cover image and the initials circle is shown, and both visibilities
        // are set on every bind because holders are reused.
        if(eventOrganizationObject.get(position).getCoverArt()!=null){
            holder.initials_container.setVisibility(View.GONE);
            holder.cover_art.setVisibility(View.VISIBLE);
            holder.cover_art.setImageBitmap(eventOrganizationObject.get(position).getCoverArt());
        }
        else{
            holder.cover_art.setVisibility(View.GONE);
            holder.initials_container.setVisibility(View.VISIBLE);
            // A random colour is picked on every bind, so the same organization's circle can
            // change colour when its row is rebound.
            designAlgorithms.setDrawable(holder.initials_container,designAlgorithms.createCircleDrawable(designAlgorithms.getRandomColor()));
            holder.company_initials.setText(designAlgorithms.getInitials(eventOrganizationObject.get(position).getName()));
        }



    }

    @Override
    public int getItemCount() {
        return eventOrganizationObject.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder


    public static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView cover_art;
        TextView company_initials;
        TextView name;
        TextView type;
        TextView hotline;
        ImageView starredStatus;
        /**
         * Set by onBindViewHolder; the star and card listeners act on whatever object was bound
         * last.
         */
        public EventOrganizationObject eventOrganizationObject;
        LinearLayout initials_container;

        public MyViewHolder(View event_gallery_card) {
            super(event_gallery_card);

            DesignAlgorithms designAlgorithms=new DesignAlgorithms(event_gallery_card.getContext());

            name = (TextView) event_gallery_card.findViewById(R.id.name);
            type = (TextView) event_gallery_card.findViewById(R.id.type);
            hotline = (TextView) event_gallery_card.findViewById(R.id.hotline);
            company_initials=(TextView)event_gallery_card.findViewById(R.id.company_initials);
            cover_art=(ImageView)event_gallery_card.findViewById(R.id.cover_art);

            starredStatus = (ImageView) event_gallery_card.findViewById(R.id.star);

            initials_container=(LinearLayout)event_gallery_card.findViewById(R.id.initials_container);
            // Final so that the star listener below can capture it.
            final Context context = event_gallery_card.getContext();


            name.setTypeface(designAlgorithms.getOpenSansFontRegular());
            type.setTypeface(designAlgorithms.getOpenSansFontRegular());
            hotline.setTypeface(designAlgorithms.getOpenSansFontRegular());
            company_initials.setTypeface(designAlgorithms.getOpenSansFontRegular());


            starredStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Manager manager = null;
                    try {
                        manager = new Manager(context);
                        // Slots 0 and 1 both hold the organization's username, and slot 2 holds
                        // the signed-in user's email; the star and unstar calls take them in that
                        // order.
                        String[] starDetails = new String[]{eventOrganizationObject.getUsername(), eventOrganizationObject.getUsername(), manager.getUserDetails().getEmail()};

                        // The direction of the toggle comes from the database, not from the bound
                        // object's flag, so the two can disagree without the toggle going the
                        // wrong way.
                        boolean starredStatus = manager.getStarredStatus(starDetails[0]);
                        if (starredStatus) {
                            try {
                                manager.unstar(starDetails[0], starDetails[1], starDetails[2]);
                                // The bound object follows, so a rebound row shows the new state.
                                eventOrganizationObject.setStarredStatus(false);
                                // Qualified with the holder's this because the local boolean
                                // starredStatus hides the ImageView field.
                                EventOrganizationCardAdapter.MyViewHolder.this.starredStatus.setBackgroundResource(R.drawable.grey_star_outline);
                                Toast.makeText(context, "You unstarred this", Toast.LENGTH_LONG).show();
                            }
                            catch (Exception e){
                                Toast.makeText(context, "Sorry,Beryl could not unstar this organization.Please try again", Toast.LENGTH_LONG).show();
                                Log.e("unstar error",e.toString());
                            }

                        } else {
                            try {
                                manager.star(starDetails[0], starDetails[1], starDetails[2]);
                                eventOrganizationObject.setStarredStatus(true);
                                EventOrganizationCardAdapter.MyViewHolder.this.starredStatus.setBackgroundResource(R.drawable.grey_star_full);
                                Toast.makeText(context, "You starred this,you will be receiving messages from this organization!", Toast.LENGTH_LONG).show();
                            }
                            catch (Exception e){
                                Toast.makeText(context, "Sorry,Beryl could not star this organization.Please try again", Toast.LENGTH_LONG).show();
                                Log.e("star error",e.toString());
                            }
                        }
                    } catch (Exception e) {
                        Log.e("starr error",e.toString());
                        Toast.makeText(context, "The process could not take place.Please try again later.", Toast.LENGTH_LONG).show();
                    } finally {
                        // manager is still null if its constructor threw; otherwise it is closed
                        // on every path.
                        if (manager != null) {
                            manager.closeManager();
                        }
                    }
                }
            });


            event_gallery_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent businessSelected = new Intent(event_gallery_card.getContext(),
                            BusinessSelected.class);
                    Bundle data = new Bundle();
                    data.putString("businessUsername", eventOrganizationObject.getUsername());
                    data.putString("businessName", eventOrganizationObject.getName());
                    // The palette index is the row number modulo the palette size; for example,
                    // row 7 with 5 palette colours gives 2. It comes from the holder constructor's
                    // own DesignAlgorithms, because this static class cannot see the adapter's
                    // field.
                    data.putInt("colorPosition",eventOrganizationObject.getRowNum() % designAlgorithms.getPaletteColorSize());
                    businessSelected.putExtras(data);
                    event_gallery_card.getContext().startActivity(businessSelected);
                }
            });

        }

    }
}

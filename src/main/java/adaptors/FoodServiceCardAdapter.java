/*
 * Shows a list of food-service organizations as RecyclerView cards, each with a name, a type, a
 * star toggle and either a cover image or a colored circle of initials. onCreateViewHolder
 * inflates a card and builds its holder, which wires the star and card listeners once.
 * onBindViewHolder then fills the holder from the item at that position and stores that item on
 * the holder. Both listeners read the holder's stored item at click time, so they act on whatever
 * item was bound last. A star click changes the stored status through Manager and copies the
 * result into the item and the icon, while a card click opens FoodMenu for the item.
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

import pages.FoodMenu;

public class FoodServiceCardAdapter extends RecyclerView.Adapter<FoodServiceCardAdapter.MyViewHolder> {
    /**
     * Created in onCreateViewHolder from the parent's context and used in onBindViewHolder, which
     * works because RecyclerView creates a holder before it binds one.
     */
    DesignAlgorithms designAlgorithms;
    /**
     * Kept by reference, not copied, so changes the caller makes to this list or to its items show
     * on the next bind; getItemCount reads its size.
     */
    ArrayList<EventOrganizationObject> eventOrganizationObject;

    public FoodServiceCardAdapter(ArrayList<EventOrganizationObject> eventOrganizationObject) {
        this.eventOrganizationObject = eventOrganizationObject;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View food_service_card = LayoutInflater.from(parent.getContext()).inflate(R.layout.food_services_card_xml, parent, false);

        MyViewHolder myViewHolder = new MyViewHolder(food_service_card);

        // Replaced each time a holder is created; binding uses whichever instance was made last.
        designAlgorithms = new DesignAlgorithms(parent.getContext());

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.food_service_name.setText(eventOrganizationObject.get(position).getName());
        holder.food_service_type.setText(eventOrganizationObject.get(position).getType());
        // Stored so the holder's click listeners, fixed when the holder was built, act on the item
        // now shown rather than on the first item the view held.
        holder.eventOrganizationObject = eventOrganizationObject.get(position);


        // The icon comes from the item's own flag, which a click on the star keeps in step with
        // the status Manager reports.
        if (eventOrganizationObject.get(position).getStarredStatus() == true) {
            holder.starredStatus.setBackgroundResource(R.drawable.grey_star_full);
        } else {
            holder.starredStatus.setBackgroundResource(R.drawable.grey_star_outline);
        }
        // A cover bitmap hides the initials circle, and without one the circle shows instead; both
        // branches set both visibilities because a recycled card may carry the other state from
        // its previous item.
        if (eventOrganizationObject.get(position).getCoverArt() != null) {
            holder.initials_container.setVisibility(View.GONE);
            holder.cover_art.setVisibility(View.VISIBLE);

            holder.cover_art.setImageBitmap(eventOrganizationObject.get(position).getCoverArt());
        } else {
            holder.cover_art.setVisibility(View.GONE);
            holder.initials_container.setVisibility(View.VISIBLE);

            // The circle gets a fresh random color on every bind, and the initials are derived
            // from the item's name by DesignAlgorithms.
            designAlgorithms.setDrawable(holder.initials_container, designAlgorithms.createCircleDrawable(designAlgorithms.getRandomColor()));
            holder.company_initials.setText(designAlgorithms.getInitials(eventOrganizationObject.get(position).getName()));
        }

    }




    @Override
    public int getItemCount() {
        return eventOrganizationObject.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView food_service_name, food_service_type, food_service_location_details;
        ImageView cover_art, starredStatus;
        TextView company_initials;
        LinearLayout initials_container;
        public EventOrganizationObject eventOrganizationObject;

        public MyViewHolder(final View food_service_card) {
            super(food_service_card);
            // A separate DesignAlgorithms that exists only in the constructor and is used only to
            // apply the regular font to the card's text views.
            DesignAlgorithms designAlgorithms = new DesignAlgorithms(food_service_card.getContext());

            food_service_name = (TextView) food_service_card.findViewById(R.id.food_service_name);
            food_service_type = (TextView) food_service_card.findViewById(R.id.food_service_type);
            food_service_location_details = (TextView) food_service_card.findViewById(R.id.food_service_location_details);
            cover_art = (ImageView) food_service_card.findViewById(R.id.cover_art);
            company_initials = (TextView) food_service_card.findViewById(R.id.company_initials);
            starredStatus = (ImageView) food_service_card.findViewById(R.id.star);
            initials_container = (LinearLayout) food_service_card.findViewById(R.id.initials_container);

            food_service_name.setTypeface(designAlgorithms.getOpenSansFontRegular());
            food_service_type.setTypeface(designAlgorithms.getOpenSansFontRegular());
            food_service_location_details.setTypeface(designAlgorithms.getOpenSansFontRegular());
            company_initials.setTypeface(designAlgorithms.getOpenSansFontRegular());

            final Context context = food_service_card.getContext();

            // Toggles against the status Manager holds for the username, then updates this icon
            // and the item's own flag, so a rebound row shows the new state.
            starredStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declared outside the try so the finally block can close it; it stays null if
                    // the constructor throws.
                    Manager manager = null;
                    try {
                        manager = new Manager(context);

                        // Arguments for star and unstar, built from the bound item's username and
                        // the email in the user details Manager returns.
                        String[] starDetails = {eventOrganizationObject.getUsername(), eventOrganizationObject.getUsername(), manager.getUserDetails().getEmail()};

                        // The current status comes from Manager rather than the item's flag, so
                        // the toggle follows the stored state even when the flag is out of step.
                        boolean starredStatus = manager.getStarredStatus(starDetails[0]);

                        if (starredStatus == true) {
                            // Each action has its own try so a failed star or unstar shows its own
                            // message; the item flag and the icon change only after the Manager
                            // call returns without throwing.
                            try {
                                manager.unstar(starDetails[0], starDetails[1], starDetails[2]);
                                eventOrganizationObject.setStarredStatus(false);
                                // Qualified with the holder's name because the local boolean
                                // starredStatus hides the ImageView field inside this listener.
                                FoodServiceCardAdapter.MyViewHolder.this.starredStatus.setBackgroundResource(R.drawable.grey_star_outline);


                                Toast.makeText(context, "You unstarred this", Toast.LENGTH_LONG).show();

                            } catch (Exception e) {
                                Toast.makeText(context, "Sorry,Beryl could not unstar this organization.Please try again", Toast.LENGTH_LONG).show();
                                Log.e("unstar error", e.toString());
                            }
                        } else {
                            try {
                                manager.star(starDetails[0], starDetails[1], starDetails[2]);
                                eventOrganizationObject.setStarredStatus(true);
                                FoodServiceCardAdapter.MyViewHolder.this.starredStatus.setBackgroundResource(R.drawable.grey_star_full);

                                Toast.makeText(context, "You starred this,you will be receiving messages from this organization!", Toast.LENGTH_LONG).show();

                            } catch (Exception e) {
                                Toast.makeText(context, "Sorry,Beryl could not star this organization.Please try again", Toast.LENGTH_LONG).show();
                                Log.e("star error", e.toString());
                            }
                        }

                    } catch (Exception e) {
                        // Covers failures while opening Manager and reading user details or
                        // status.
                        Log.e("starr error", e.toString());
                        Toast.makeText(context, "The process could not take place.Please try again later.", Toast.LENGTH_LONG).show();
                    } finally {
                        // Closed on every path, including a failed lookup above.
                        if (manager != null) {
                            manager.closeManager();
                        }
                    }

                }
            });

            // Opens FoodMenu and passes the bound item's username as food_service_id and its name
            // as food_service_name in the extras.
            food_service_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent foodMenu = new Intent(food_service_card.getContext(), FoodMenu.class);

                    Bundle data = new Bundle();
                    data.putString("food_service_id", eventOrganizationObject.getUsername());
                    data.putString("food_service_name", eventOrganizationObject.getName());

                    foodMenu.putExtras(data);

                    food_service_card.getContext().startActivity(foodMenu);
                }
            });

        }
    }


}

/*
 * Lists food menu items as cards, each showing a name and a sale description in the regular Open
 * Sans typeface. The holder constructor finds the two text views and sets their fonts once.
 * onBindViewHolder then fills in both texts for each position and stores the item in the holder's
 * public field.
 */
package adaptors;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bitech.beryl.R;

import computations.DesignAlgorithms;

import java.util.ArrayList;

import objects.FoodMenuObject;

public class FoodMenuCardAdapter extends RecyclerView.Adapter<FoodMenuCardAdapter.MyViewHolder> {
    /**
     * Kept by reference; the row count and the bound items come straight from this list.
     */
    ArrayList<FoodMenuObject> foodMenuObjects;

    public FoodMenuCardAdapter(ArrayList<FoodMenuObject> foodMenuObject) {
        this.foodMenuObjects = foodMenuObject;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View event_gallery_card = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.food_menu_card_xml, parent, false);
        MyViewHolder vh = new MyViewHolder(event_gallery_card);
       return vh;

    }



    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Both texts are replaced on every bind, so a recycled card shows only the current item.
        holder.food_name.setText(foodMenuObjects.get(position).getFoodName());
        holder.sale_description.setText(foodMenuObjects.get(position).getSaleDescription());
        holder.foodMenuObject=foodMenuObjects.get(position);
    }

    @Override
    public int getItemCount() {
        return foodMenuObjects.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder


    public static class MyViewHolder extends RecyclerView.ViewHolder {


        TextView food_name;
        TextView sale_description;
        public FoodMenuObject foodMenuObject;


        public MyViewHolder(View event_gallery_card) {
            super(event_gallery_card);

            // Fonts are set here, once per holder, rather than on every bind, because the views
            // are reused across rows.
            DesignAlgorithms designAlgorithms=new DesignAlgorithms(event_gallery_card.getContext());

            food_name=(TextView)event_gallery_card.findViewById(R.id.food_name);
            sale_description=(TextView)event_gallery_card.findViewById(R.id.sale_description);

            food_name.setTypeface(designAlgorithms.getOpenSansFontRegular());
            sale_description.setTypeface(designAlgorithms.getOpenSansFontRegular());


        }



    }
}

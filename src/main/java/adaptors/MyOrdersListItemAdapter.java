/*
 * Fills a list adapter view with one order per row and inflates a fresh myorders_list_item layout
 * on every getView call. Each row shows a poster loaded through DataPopulation from the order
 * images directory, a heading, a subheading and a colored status label.
 */
package adaptors;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bitech.beryl.R;

import computations.Connections;
import computations.DataPopulation;

import java.util.ArrayList;

import objects.MyOrdersListItem;

public class MyOrdersListItemAdapter extends BaseAdapter {

    Context classcontext;
    ArrayList<MyOrdersListItem> myOrdersListItems;

    public MyOrdersListItemAdapter(Context methodcontext, ArrayList<MyOrdersListItem> myOrdersListItems) {
        this.classcontext = methodcontext;
        this.myOrdersListItems = myOrdersListItems;
    }

    @Override
    public int getCount() {
        return myOrdersListItems.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int i, View converView, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) classcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myView = inflater.inflate(R.layout.myorders_list_item, null);

        MyOrdersListItem item = myOrdersListItems.get(i);
        // A null item returns the inflated layout unfilled.
        if (item != null) {
            ImageView myorders_image = (ImageView) myView.findViewById(R.id.cover_art);
            TextView Heading = (TextView) myView.findViewById(R.id.heading);
            TextView SubHeading = (TextView) myView.findViewById(R.id.subheading);
            TextView order_status = (TextView) myView.findViewById(R.id.order_status);

            // Looked up by the item's poster name in the directory given by Connections; a null
            // result falls back to the default_pic background below.
            Bitmap poster = DataPopulation.getImageFromDirectory(classcontext, Connections.getOrderImagesDirectory(), item.getPosterName());

            if (myorders_image != null) {
                if (poster == null) {
                    myorders_image.setBackgroundResource(R.drawable.default_pic);
                } else {

                    myorders_image.setImageBitmap(poster);
                }
            }

            if (Heading != null) {
                Heading.setText(item.getHeading());
            }
            if (SubHeading != null) {
                SubHeading.setText(item.getSubHeading());
            }
            if (order_status != null) {
                // Only "delivered", ignoring case, gets the green label; any other status, such as
                // "pending", gets the red one with the text "ordered". setPadding takes pixels, so
                // each side gets 4 px.
                if (item.getOrderStatus().equalsIgnoreCase("delivered")) {
                    order_status.setBackgroundResource(R.drawable.green_button);
                    order_status.setText("delivered");
                    order_status.setPadding(4, 4, 4, 4);
                } else {
                    order_status.setBackgroundResource(R.drawable.red_button);
                    order_status.setText("ordered");
                    order_status.setPadding(4, 4, 4, 4);


                }
            }
        }

        return myView;
    }
}

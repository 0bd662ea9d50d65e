/*
 * Fills the navigation drawer list. For each row it inflates a new item view, sets the title in
 * bold and the subtitle in regular Open Sans from DesignAlgorithms, and copies the
 * DrawerListItem's image, title and subtitle into it.
 */
package adaptors;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bitech.beryl.R;

import computations.DesignAlgorithms;

import java.util.ArrayList;

import objects.DrawerListItem;

/**
 * custom adapter for populating the drawer list items
 */
public class DrawerListAdapter extends BaseAdapter {
    Context classcontext;
    ArrayList<DrawerListItem> drawerListItems;

    public DrawerListAdapter(Context methodcontext, ArrayList<DrawerListItem> drawerListItems) {
        this.classcontext = methodcontext;
        this.drawerListItems = drawerListItems;
    }

    @Override
    public int getCount() {
        return drawerListItems.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem returns null and getItemId returns 0 for every row, so neither can be used to
        // tell which row was chosen.
        return null;
    }

    @Override
    public long getItemId(int position){
        return 0;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) classcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated on every call and converView is not reused; inflating with a null
        // parent means the root's layout params are not applied.
        View myView = layoutInflater.inflate(R.layout.drawer_list_item_xml, null);
        DesignAlgorithms designAlgorithms = new DesignAlgorithms(classcontext);
        DrawerListItem item = drawerListItems.get(position);

        // A null entry in the list still gets a row, left with the layout's defaults.
        if (item != null) {
            ImageView item_image = (ImageView) myView.findViewById(R.id.item_image);
            TextView item_title = (TextView) myView.findViewById(R.id.item_title);
            TextView item_sub_title = (TextView) myView.findViewById(R.id.item_sub_title);

            item_title.setTypeface(designAlgorithms.getOpenSansFontBold());
            item_sub_title.setTypeface(designAlgorithms.getOpenSansFontRegular());

            // The image is set as the background rather than the image source, so it stretches to
            // the view's size.
            if (item_image != null) {
                item_image.setBackgroundResource(item.getItemImage());
            }
            if (item_title != null) {
                item_title.setText(item.getItemTitle());
            }
            if (item_sub_title != null) {
                item_sub_title.setText(item.getItemSubTitle());
            }
        }
        return myView;
    }
}

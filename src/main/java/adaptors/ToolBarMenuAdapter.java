/*
 * Drives a RecyclerView of toolbar icons that acts as page tabs for a ViewPager. The adapter binds
 * each DrawerListItem's image into a MyViewHolder and hands the holder the menu, its size and the
 * ActionBar. A click resets every icon to its plain variant, colors the tapped one, sets the title
 * and moves the pager. The static arrays, the static pager and the static helpers are all keyed by
 * position, so item order, array order and pager page order must match.
 */
package adaptors;

import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bitech.beryl.R;

import computations.DesignAlgorithms;

import java.util.ArrayList;

import objects.DrawerListItem;

import pages.MainRun;

public class ToolBarMenuAdapter extends RecyclerView.Adapter<ToolBarMenuAdapter.MyViewHolder> {
    ArrayList<DrawerListItem> drawerListItems;
    /**
     * Titles, plain icons and colored icons are read by menu position, so entry i of each array
     * must describe the same page; each array holds four entries.
     */
    public static   String[]        items               = {"CatchUp","Interactions","Upcoming Events","Food"};
    public static   int[]           item_images         = {R.drawable.running_bw, R.drawable.megaphone_bw,
            R.drawable.event_bw,R.drawable.scooter_bw};
    public static   int[]           item_images_colored = {R.drawable.running, R.drawable.megaphone,
            R.drawable.event,R.drawable.scooter};
    public RecyclerView     menu;
    ActionBar           actionBar;
    /**
     * Static, so each new adapter replaces the pager that every holder's click handler uses.
     */
    public static ViewPager mPager;
    public ToolBarMenuAdapter(ArrayList<DrawerListItem> drawerListItems,RecyclerView menu,ActionBar actionBar,ViewPager mPager){
        this.drawerListItems    = drawerListItems;
        this.menu               = menu;
        this.actionBar          = actionBar;
        ToolBarMenuAdapter.mPager = mPager;
    }

    @Override
    public ToolBarMenuAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View        toolbar_item    = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.toolbar_menu, parent, false);
        MyViewHolder vh = new MyViewHolder(toolbar_item);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.icon.setImageResource(drawerListItems.get(position).getItemImage());
        holder.drawerListItem = drawerListItems.get(position);
        holder.menuPosition   = position;
        holder.menu           = menu;
        holder.menuSize       = getItemCount();
        // Only position 1 carries a badge. Its subtitle is trimmed and parsed as an integer, so it
        // must be numeric text or parseInt throws; a value of 5 shows " +5 ".
        if(position==1){
            if(Integer.parseInt(drawerListItems.get(position).getItemSubTitle().trim())>0) {
                holder.item_sub_title.setText(" +" + drawerListItems.get(position).getItemSubTitle() + " ");
                holder.item_sub_title.setVisibility(View.VISIBLE);
            }
        }
        holder.actionBar      = actionBar;
    }

    @Override
    public int getItemCount() {
        return drawerListItems.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{
        public DrawerListItem drawerListItem;
        ImageView   icon;
        TextView    item_title;
        TextView    item_sub_title;
        ActionBar   actionBar;
        int menuPosition;
        int menuSize;
        RecyclerView menu;

        public MyViewHolder(View toolbar_item){
            super(toolbar_item);
            DesignAlgorithms designAlgorithms = new DesignAlgorithms(toolbar_item.getContext());
            this.item_sub_title = (TextView)toolbar_item.findViewById(R.id.item_sub_title);
            this.item_title     = (TextView)toolbar_item.findViewById(R.id.item_title);
            this.icon           = (ImageView)toolbar_item.findViewById(R.id.item_image);
            this.item_sub_title.setTypeface(designAlgorithms.getOpenSansFontBold());
            // The handler reads menuPosition, menuSize, menu and actionBar at click time, so
            // onBindViewHolder must have run first; before that they are zero or null.
            toolbar_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets every icon by child index, which assumes all menuSize items are
                    // attached children of menu in adapter order.
                    for(int i=0;i<menuSize;i++){
                        ImageView       mIv         = (ImageView)menu.getChildAt(i).findViewById(R.id.item_image);
                        mIv.setImageResource(item_images[i]);
                    }
                    ImageView      vI      = (ImageView) v.findViewById(R.id.item_image);
                    vI.setImageResource(item_images_colored[menuPosition]);
                    actionBar.setTitle(items[menuPosition]);
                    // Shared static page number that swapColors also writes.
                    MainRun.currentPageNumber = menuPosition;
                    try {
                        mPager.setCurrentItem(menuPosition);
                    }catch (Exception e) {
                        menuPosition    = 0;
                        mPager.setCurrentItem(menuPosition);
                    }
                }
            });
        }

        /**
         * Puts the menu into the state of a given page without a click. All icons become plain,
         * then the icon at position is colored when it is below menuSize, and the page number is
         * recorded even when it is not. Any exception, such as a missing child, is swallowed,
         * which can leave only some icons reset.
         */
        public static void swapColors(int position,int menuSize,RecyclerView toolbarMenu){
            try {
                for (int i = 0; i < menuSize; i++) {
                    ImageView mIv = (ImageView) toolbarMenu.getChildAt(i).findViewById(R.id.item_image);
                    mIv.setImageResource(item_images[i]);
                }
                if(position<menuSize) {
                    ImageView vI = (ImageView) toolbarMenu.getChildAt(position)
                            .findViewById(R.id.item_image);
                    vI.setImageResource(item_images_colored[position]);
                }
                MainRun.currentPageNumber = position;
            }catch (Exception e){

            }
        }

        /**
         * Updates the badge on the second child directly rather than through the adapter. A count
         * of 3 shows " +3 ", while zero or a negative count hides the view with GONE.
         */
        public static void reCountInteractions(int interactionCount,RecyclerView toolbarMenu){
            TextView item_sub_title = (TextView)toolbarMenu.getChildAt(1).findViewById(R.id.item_sub_title);
            if(interactionCount>0) {
                item_sub_title.setText(" +" + interactionCount + " ");
                item_sub_title.setVisibility(View.VISIBLE);
            }else{
                item_sub_title.setVisibility(View.GONE);
            }
        }
    }
}

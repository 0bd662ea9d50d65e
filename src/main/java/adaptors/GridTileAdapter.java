/*
 * Fills a grid adapter view from a list of GridTileObjects by inflating a fresh grid_tile layout
 * on every getView call and setting its heading, image and sub text from the object at that index.
 */
package adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bitech.beryl.R;

import java.util.ArrayList;

import objects.GridTileObject;

public class GridTileAdapter extends BaseAdapter {

    Context classcontext;
    ArrayList<GridTileObject> GridTileObjects;

    public GridTileAdapter(Context methodcontext, ArrayList<GridTileObject> GridTileObjects) {
        this.classcontext = methodcontext;
        this.GridTileObjects = GridTileObjects;
    }

    @Override
    public int getCount() {
        return GridTileObjects.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View converView, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) classcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myView = inflater.inflate(R.layout.grid_tile, null);

        GridTileObject GridTileObject = GridTileObjects.get(i);
        // A null entry returns an empty, unfilled tile instead of throwing, and each child lookup
        // is null-checked, so a layout that lacks one of these views leaves that part blank.
        if (GridTileObject != null) {
            TextView CTGT_Heading = (TextView) myView.findViewById(R.id.ctgt_heading);
            ImageView CTGT_Image = (ImageView) myView.findViewById(R.id.ctgt_image);
            TextView CTGT_SubText = (TextView) myView.findViewById(R.id.ctgt_sub_text);

            if (CTGT_Heading != null) {
                CTGT_Heading.setText(GridTileObject.getCTGT_Heading());
            }
            if (CTGT_Image != null) {

                // The getter's value is used as a drawable resource id and set as the view's
                // background, not as its image content.
                CTGT_Image.setBackgroundResource(GridTileObject.getCTGT_Image());
            }

            if (CTGT_SubText != null) {
                CTGT_SubText.setText(GridTileObject.getCTGT_SubText());
            }
        }

        return myView;
    }


}

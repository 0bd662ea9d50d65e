/*
 * Shows a list of NewsTileItem objects in a RecyclerView, using one of three card layouts chosen
 * by each item's type string: "header", "catchUpFeed", or anything else as a regular news card.
 * getItemViewType maps the type to 0, 1 or 2, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills the card and colours its liner by genre. The static designAlgorithms is
 * replaced in every onCreateViewHolder before the holder is built, because both the holder
 * constructor (for fonts) and binding (for palette colours) read it. Tapping a non-header card
 * opens the Web page with the bound item's fields passed in a Bundle.
 */
package adaptors;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bitech.beryl.R;

import computations.DesignAlgorithms;
import computations.RSSAlgorithms;

import java.util.ArrayList;

import objects.NewsTileItem;

import pages.Web;

public class NewsTileAdapter extends RecyclerView.Adapter<NewsTileAdapter.MyViewHolder> {

    /**
     * The caller's list is stored as given, not copied, so every count and bind reads that same
     * list.
     */
    ArrayList<NewsTileItem> newsTileItems;
    /**
     * Static so the static nested MyViewHolder can reach it; it is shared by all adapter instances
     * and reset on each onCreateViewHolder call.
     */
    static DesignAlgorithms designAlgorithms;

    public NewsTileAdapter(ArrayList<NewsTileItem> newsTileItems) {
        this.newsTileItems = newsTileItems;
    }

    @Override
    public int getItemViewType(int position) {
        // Type matching ignores case, and any type that is not "header" or "catchUpFeed",
        // including unknown strings, becomes view type 2. A null type would throw here.
        if (newsTileItems.get(position).getType().equalsIgnoreCase("header")) {
            return 0;
        } else if (newsTileItems.get(position).getType().equalsIgnoreCase("catchUpFeed")) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Assigned before inflating, because the MyViewHolder constructor below sets fonts through
        // this static field.
        designAlgorithms = new DesignAlgorithms(parent.getContext());
        View news_card;
        MyViewHolder myHeaderViewHolder;

        if (viewType == 0) {
            news_card = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_section_header_card, parent, false);
            // The type string passed to the holder decides whether it registers a click listener;
            // only "header" skips it.
            myHeaderViewHolder = new NewsTileAdapter.MyViewHolder(news_card, "header");
        } else if (viewType == 1) {
            news_card = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_catch_up_card, parent, false);
            myHeaderViewHolder = new NewsTileAdapter.MyViewHolder(news_card, "catchUpFeed");
        } else {
            news_card = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_card, parent, false);
            myHeaderViewHolder = new NewsTileAdapter.MyViewHolder(news_card, "newsItem");
        }

        return myHeaderViewHolder;

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Stored on the holder so its click listener reads whichever item was bound last, even
        // after the holder is recycled for another position.
        holder.newsTileItem = newsTileItems.get(position);
        if (newsTileItems.get(position).getType().equalsIgnoreCase("header")) {
            holder.newsImage.setBackgroundResource(newsTileItems.get(position).getNewsImage());
            holder.newsHeading.setText(newsTileItems.get(position).getNewsHeading());
            holder.newsSummary.setText(newsTileItems.get(position).getnewsSummary());
            holder.carpetColor.setBackgroundColor(newsTileItems.get(position).getCarpetColor());
        } else if (newsTileItems.get(position).getType().equalsIgnoreCase("catchUpFeed")) {
            // Six palette colours, indexed in the genre order checked below: local, business,
            // sports, world, tech, learn.
            int carpetColor[] = {
                    designAlgorithms.getPaletteColor(8), designAlgorithms.getPaletteColor(4), designAlgorithms.getPaletteColor(14),
                    designAlgorithms.getPaletteColor(11), designAlgorithms.getPaletteColor(3), designAlgorithms.getPaletteColor(15)
            };


            // newsPosition subtracts a fixed offset per genre (1, 7, 13, 19, 25, 31, six apart),
            // so a business catch-up item at adapter position 9 gets 9 - 7 = 2. If no genre
            // matches, newsPosition keeps the holder's previous value, or 0 for a new holder.
            if (newsTileItems.get(position).getGenre().equalsIgnoreCase("local")) {
                holder.liner.setBackgroundColor(carpetColor[0]);
                holder.newsPosition = position-1;
            } else if (newsTileItems.get(position).getGenre().equalsIgnoreCase("business")) {
                holder.liner.setBackgroundColor(carpetColor[1]);
                holder.newsPosition = position-7;
            } else if (newsTileItems.get(position).getGenre().equalsIgnoreCase("sports")) {
                holder.liner.setBackgroundColor(carpetColor[2]);
                holder.newsPosition = position-13;
            } else if (newsTileItems.get(position).getGenre().equalsIgnoreCase("world")) {
                holder.liner.setBackgroundColor(carpetColor[3]);
                holder.newsPosition = position-19;
            } else if (newsTileItems.get(position).getGenre().equalsIgnoreCase("tech")) {
                holder.liner.setBackgroundColor(carpetColor[4]);
                holder.newsPosition = position-25;
            } else if (newsTileItems.get(position).getGenre().equalsIgnoreCase("learn")) {
                holder.liner.setBackgroundColor(carpetColor[5]);
                holder.newsPosition = position-31;
            }
            // HTML tags are stripped from the summary before it is shown.
            holder.newsSummary.setText(RSSAlgorithms.removeTags(newsTileItems.get(position).getnewsSummary()));

            holder.newsHeading.setText(newsTileItems.get(position).getNewsHeading());
            // Catch-up cards hide both article images and use getNewsImage only as the source
            // logo.
            holder.defaultNewsImage.setVisibility(View.GONE);
            holder.newsImage.setVisibility(View.GONE);
            holder.newsSourceLogo.setBackgroundResource(newsTileItems.get(position).getNewsImage());
            // The publication date string is parsed as HTML, so markup in it is rendered, not
            // shown literally.
            holder.newsSource.setText(Html.fromHtml(
                    newsTileItems.get(position).getPublicationDate()));
        } else {

            // Regular cards always use position - 1, whatever their genre; position 5 gives 4.
            holder.newsPosition = position -1;
            int carpetColor[] = {
                    designAlgorithms.getPaletteColor(8), designAlgorithms.getPaletteColor(4), designAlgorithms.getPaletteColor(14),
                    designAlgorithms.getPaletteColor(11), designAlgorithms.getPaletteColor(3), designAlgorithms.getPaletteColor(15)
            };

            if (newsTileItems.get(position).getGenre().equalsIgnoreCase("local")) {
                holder.liner.setBackgroundColor(carpetColor[0]);
            } else if (newsTileItems.get(position).getGenre().equalsIgnoreCase("business")) {
                holder.liner.setBackgroundColor(carpetColor[1]);
            } else if (newsTileItems.get(position).getGenre().equalsIgnoreCase("sports")) {
                holder.liner.setBackgroundColor(carpetColor[2]);
            } else if (newsTileItems.get(position).getGenre().equalsIgnoreCase("world")) {
                holder.liner.setBackgroundColor(carpetColor[3]);
            } else if (newsTileItems.get(position).getGenre().equalsIgnoreCase("tech")) {
                holder.liner.setBackgroundColor(carpetColor[4]);
            } else if (newsTileItems.get(position).getGenre().equalsIgnoreCase("learn")) {
                holder.liner.setBackgroundColor(carpetColor[5]);
            }

            holder.newsHeading.setText(newsTileItems.get(position).getNewsHeading());

            // When the summary is blank after trimming, the cover art URL text is shown in its
            // place. A null summary would throw.
            if (newsTileItems.get(position).getnewsSummary().trim().equalsIgnoreCase("")) {
                holder.newsSummary.setText(newsTileItems.get(position).getCoverArtUrl());
            } else {
                holder.newsSummary.setVisibility(View.VISIBLE);
                holder.newsSummary.setText(RSSAlgorithms.removeTags(newsTileItems.get(position).getnewsSummary()));
            }

            holder.newsSource.setText(Html.fromHtml(
                    newsTileItems.get(position).getPublicationDate()));
            holder.newsSourceLogo.setBackgroundResource(newsTileItems.get(position).getNewsImage());

            // Both image views have their visibility set on every bind, so a recycled holder never
            // keeps the previous item's image state. With no bitmap, the news image resource fills
            // the default image.
            if (newsTileItems.get(position).getCoverArt() != null) {
                holder.defaultNewsImage.setVisibility(View.GONE);
                holder.newsImage.setVisibility(View.VISIBLE);
                holder.newsImage.setImageBitmap(newsTileItems.get(position).getCoverArt());
            } else {
                holder.newsImage.setVisibility(View.GONE);
                holder.defaultNewsImage.setVisibility(View.VISIBLE);

                holder.defaultNewsImage.setBackgroundResource(newsTileItems.get(position).getNewsImage());
            }
        }

    }

    @Override
    public int getItemCount() {
        return newsTileItems.size();
    }


    /**
     * Looks up every card view by id for all three layouts. newsTileItem and newsPosition are set
     * by onBindViewHolder and read when the card is tapped.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView newsHeading, newsSummary, newsSource, liner;
        ImageView newsImage, newsSourceLogo, defaultNewsImage;
        LinearLayout carpetColor;
        Button readButton;
        int newsPosition;


        public NewsTileItem newsTileItem;

        public MyViewHolder(final View news_card, String type) {
            super(news_card);

            newsHeading = (TextView) news_card.findViewById(R.id.news_heading);
            newsSummary = (TextView) news_card.findViewById(R.id.news_summary);
            newsImage = (ImageView) news_card.findViewById(R.id.news_image);
            defaultNewsImage = (ImageView) news_card.findViewById(R.id.default_news_image);
            newsSource = (TextView) news_card.findViewById(R.id.news_source);
            newsSourceLogo = (ImageView) news_card.findViewById(R.id.news_source_logo);
            carpetColor = (LinearLayout) news_card.findViewById(R.id.carpet_color);
            readButton = (Button) news_card.findViewById(R.id.read_button);
            liner = (TextView) news_card.findViewById(R.id.liner);

            // Depends on onCreateViewHolder having set the static designAlgorithms before
            // constructing the holder.
            newsHeading.setTypeface(designAlgorithms.getOpenSansFontRegular());
            newsSummary.setTypeface(designAlgorithms.getOpenSansFontRegular());
            newsSource.setTypeface(designAlgorithms.getOpenSansFontRegular());

            // Header cards get no click listener, so tapping them does nothing.
            if (!type.equalsIgnoreCase("header")) {
                news_card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Extras sent to Web: title, link, summary with tags removed, type (the
                        // genre), position (newsPosition) and imageSrc (the cover art URL), all
                        // read at click time.
                        Intent web = new Intent(news_card.getContext(), Web.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", newsTileItem.getNewsHeading());
                        bundle.putString("link", newsTileItem.getNewsLink());
                        bundle.putString("summary", RSSAlgorithms.removeTags(newsTileItem.getnewsSummary()));
                        bundle.putString("type", newsTileItem.getGenre());
                        bundle.putInt("position", newsPosition);
                        bundle.putString("imageSrc", newsTileItem.getCoverArtUrl());
                        web.putExtras(bundle);
                        news_card.getContext().startActivity(web);
                    }
                });
            }
        }
    }
}

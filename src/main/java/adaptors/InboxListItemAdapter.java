/*
 * Lists inbox entries in a RecyclerView in one of two modes, fixed by the type string given to the
 * constructor: "folder" rows summarize a sender parent with a count badge, and "message" rows show
 * one message with its heading, sender, body preview and read marker. The adapter passes its type
 * to each holder it creates, and the holder picks its click listener from it once.
 * onBindViewHolder picks the same branch on every bind and stores the item on the holder. A folder
 * click opens MessageList for that sender parent, and a message click opens Message with the keys
 * of that message. Any other type fills no text and sets no listener, though cover art is still
 * applied.
 */
package adaptors;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bitech.beryl.R;

import computations.DesignAlgorithms;
import computations.TimingFunctions;

import java.util.ArrayList;

import objects.InboxListItem;

import pages.Message;
import pages.MessageList;

public class InboxListItemAdapter extends RecyclerView.Adapter<InboxListItemAdapter.MyViewHolder> {
    ArrayList<InboxListItem> inboxListItems;
    /**
     * Each adapter keeps its own type, and hands it to every holder it creates, so a folder list
     * and a message list can be shown at the same time.
     */
    public String type;
    /**
     * Set in onCreateViewHolder and used while binding for dp conversion, the initials circle and
     * the initials text, so binding relies on creation having run first.
     */
    public DesignAlgorithms designAlgorithms;

    public InboxListItemAdapter(ArrayList<InboxListItem> inboxListItems, String type) {
        this.inboxListItems = inboxListItems;
        // Must be set before the first holder is created, since each holder is given it.
        this.type = type;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inbox_list_item = LayoutInflater.from(parent.getContext()).inflate(R.layout.inbox_list_item, parent, false);

        MyViewHolder myViewHolder = new MyViewHolder(inbox_list_item, type);

        designAlgorithms = new DesignAlgorithms(parent.getContext());

        return myViewHolder;

    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // These checks ignore case but not surrounding spaces, while the holder trims before
        // comparing, so a type with extra spaces gets a listener but no text.
        if (type.equalsIgnoreCase("folder")) {
            holder.heading.setText(inboxListItems.get(position).getSenderParentName());
            // getTimeSent is split at index 10: the first ten characters go to
            // getFriendlyTimeElapsed, and the rest, starting at index 10, is shown after "@". For
            // example, ten date characters followed by " 14:30" show as the friendly text, "@" and
            // " 14:30". A value shorter than ten characters throws
            // StringIndexOutOfBoundsException.
            holder.body.setText(Html.fromHtml("<b>" + TimingFunctions.getFriendlyTimeElapsed(inboxListItems.get(position).getTimeSent().substring(0, 10)) + " @ " + inboxListItems.get(position).getTimeSent().substring(10) + "</b>"));
            holder.inboxListItem = inboxListItems.get(position);
            // A count of 0 hides the badge, and any other count shows with a plus sign, so 3 reads
            // "+3"; both cases set visibility because the view may be recycled.
            if (inboxListItems.get(position).getMessageCount() != 0) {
                holder.message_count.setVisibility(View.VISIBLE);
                holder.message_count.setText("+" + inboxListItems.get(position).getMessageCount());
            } else {
                holder.message_count.setVisibility(View.GONE);
            }
        } else if (type.equalsIgnoreCase("message")) {
            // A message whose sender equals its sender parent, ignoring case, gets a 60 by 60 dp
            // cover; any other sender gets one 60 dp wide and 80 dp tall, each converted to pixels
            // by dpToPx.
            if (inboxListItems.get(position).getSender().equalsIgnoreCase(inboxListItems.get(position).getSenderParent())) {
                holder.cover_art.setLayoutParams(new LinearLayout.LayoutParams(designAlgorithms.dpToPx(60), designAlgorithms.dpToPx(60)));
            } else {
                holder.cover_art.setLayoutParams(new LinearLayout.LayoutParams(designAlgorithms.dpToPx(60), designAlgorithms.dpToPx(80)));
            }
            // The count badge belongs to folder rows, so it is hidden on every message row.
            holder.message_count.setVisibility(View.GONE);
            holder.heading.setText(inboxListItems.get(position).getMessageHeading());
            // The body is capped at three lines and starts with the sender name in bold, then a
            // line break and the message body, all passed through Html.fromHtml.
            holder.body.setMaxLines(3);
            holder.body.setText(Html.fromHtml("<b>from " + inboxListItems.get(position).getSenderName() + "</b><br>" + inboxListItems.get(position).getMessageBody()));
            holder.date.setText(Html.fromHtml("<br><b>" + TimingFunctions.getFriendlyTimeElapsed(inboxListItems.get(position).getTimeSent().substring(0, 10)) + " @ " + inboxListItems.get(position).getTimeSent().substring(10) + "</b>"));
            holder.inboxListItem = inboxListItems.get(position);
            // The status is trimmed and compared ignoring case; a value that is neither "unread"
            // nor "read" leaves the marker's visibility as the recycled view had it.
            if (inboxListItems.get(position).getReadStatus().trim().equalsIgnoreCase("unread")) {
                holder.read_status.setVisibility(View.VISIBLE);
                holder.read_status.setBackgroundResource(R.drawable.message_unread);

            } else if (inboxListItems.get(position).getReadStatus().trim().equalsIgnoreCase("read")) {
                holder.read_status.setVisibility(View.GONE);

            }
        }


        // This branch runs for both types; without a bitmap, the initials come from the sender
        // parent name on folder rows and from the sender name for every other type.
        if (inboxListItems.get(position).getCoverArt() != null) {
            holder.cover_art.setImageBitmap(inboxListItems.get(position).getCoverArt());

            holder.initials_container.setVisibility(View.GONE);
            holder.cover_art.setVisibility(View.VISIBLE);
            holder.cover_art.setImageBitmap(inboxListItems.get(position).getCoverArt());

        } else {
            holder.cover_art.setVisibility(View.GONE);
            holder.initials_container.setVisibility(View.VISIBLE);

            designAlgorithms.setDrawable(holder.initials_container, designAlgorithms.createCircleDrawable(designAlgorithms.getRandomColor()));
            if (type.equalsIgnoreCase("folder")) {
                holder.company_initials.setText(designAlgorithms.getInitials(inboxListItems.get(position).getSenderParentName()));

            } else {
                holder.company_initials.setText(designAlgorithms.getInitials(inboxListItems.get(position).getSenderName()));
            }
        }
    }

    @Override
    public int getItemCount() {
        return inboxListItems.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView heading, body, date, message_count;
        ImageView cover_art, read_status;
        TextView company_initials;
        LinearLayout initials_container;
        public InboxListItem inboxListItem;

        /**
         * type is read only to choose the click listener, and the holder does not keep it.
         */
        public MyViewHolder(final View inbox_list_item, String type) {
            super(inbox_list_item);

            DesignAlgorithms designAlgorithms = new DesignAlgorithms(inbox_list_item.getContext());

            heading = (TextView) inbox_list_item.findViewById(R.id.heading);
            body = (TextView) inbox_list_item.findViewById(R.id.body);
            date = (TextView) inbox_list_item.findViewById(R.id.date);
            message_count = (TextView) inbox_list_item.findViewById(R.id.message_count);
            cover_art = (ImageView) inbox_list_item.findViewById(R.id.cover_art);
            read_status = (ImageView) inbox_list_item.findViewById(R.id.read_status);
            company_initials = (TextView) inbox_list_item.findViewById(R.id.company_initials);
            initials_container = (LinearLayout) inbox_list_item.findViewById(R.id.initials_container);

            heading.setTypeface(designAlgorithms.getOpenSansFontRegular());
            message_count.setTypeface(designAlgorithms.getOpenSansFontBold());
            body.setTypeface(designAlgorithms.getOpenSansFontRegular());
            date.setTypeface(designAlgorithms.getOpenSansFontRegular());
            company_initials.setTypeface(designAlgorithms.getOpenSansFontRegular());

            // The listener is chosen once per holder from its adapter's type. It reads
            // inboxListItem at click time, so it follows the item bound last.
            if (type.trim().equalsIgnoreCase("folder")) {
                inbox_list_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent messageList = new Intent(inbox_list_item.getContext(), MessageList.class);
                        Bundle bundle = new Bundle();
                        // MessageList receives the sender parent and its display name.
                        bundle.putString("sender_parent", MyViewHolder.this.inboxListItem.getSenderParent());
                        bundle.putString("sender_parent_name", MyViewHolder.this.inboxListItem.getSenderParentName());
                        messageList.putExtras(bundle);

                        inbox_list_item.getContext().startActivity(messageList);
                    }
                });

            } else if (type.trim().equalsIgnoreCase("message")) {
                inbox_list_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Message receives time_sent, sender_parent, sender and sender_name, all
                        // read from the item at click time.
                        Intent message = new Intent(inbox_list_item.getContext(), Message.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("time_sent", MyViewHolder.this.inboxListItem.getTimeSent());
                        bundle.putString("sender_parent", MyViewHolder.this.inboxListItem.getSenderParent());
                        bundle.putString("sender", MyViewHolder.this.inboxListItem.getSender());
                        bundle.putString("sender_name", MyViewHolder.this.inboxListItem.getSenderName());
                        message.putExtras(bundle);
                        inbox_list_item.getContext().startActivity(message);
                    }
                });

            }

        }
    }
}

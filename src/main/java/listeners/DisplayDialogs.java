/*
 * Builds and shows the app's pop-up dialogs from static methods: an event summary that can open
 * the full event screen, a read-only receipt for a ticket order, a text-message order form guarded
 * by a confirmation dialog, and two lists of an organisation's branch contacts. Each method
 * creates its own Dialog, inflates a layout, looks views up by id, sets typefaces and texts from
 * the objects passed in or read through a database Manager, wires button listeners, and then calls
 * show. There are no fields, so the methods share no state between calls.
 */
package listeners;

import Workers.AlertDialogManager;

import adaptors.CallItemAdapter;
import adaptors.FoodCallItemAdapter;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bitech.beryl.R;

import computations.Connections;
import computations.DataPopulation;
import computations.DesignAlgorithms;
import computations.TimingFunctions;

import database.Manager;

import java.text.DecimalFormat;
import java.util.ArrayList;

import objects.BranchObject;
import objects.EventGalleryTileObject;
import objects.EventObject;
import objects.EventOrderTicketObject;
import objects.OrderObject;
import objects.OrderResponse;
import objects.UserOrderInfo;

import pages.EventViewed;

/**
 * Holds only static methods and no fields, so it is used without creating an instance.
 */
public class DisplayDialogs {

    /**
     * Fills the event dialog from the tile object alone, with no database read; type and position
     * are only passed on to the event screen if the more button is pressed. Both are captured by
     * that listener, so they must not be reassigned within this method.
     */
    public static void showUpcomingEventsDialog(final Context context, final EventGalleryTileObject eventGalleryTileObject, String type,int position) {
        DesignAlgorithms designAlgorithms = new DesignAlgorithms(context);
        // The pattern keeps exactly two decimals, with no grouping and no forced integer digit: 25
        // becomes "25.00", 1234.5 becomes "1234.50" and 0.5 becomes ".50".
        final DecimalFormat df = new DecimalFormat(".00");
        final Dialog upcomingEventDialog = new Dialog(context);
        upcomingEventDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelable, so a back press closes it as well as the close button.
        upcomingEventDialog.setCancelable(true);
        upcomingEventDialog.setContentView(R.layout.upcoming_event_dialog);
        TextView time_more = (TextView) upcomingEventDialog.findViewById(R.id.time_more);
        TextView star_event = (TextView) upcomingEventDialog.findViewById(R.id.star_event);
        TextView about_organizer = (TextView) upcomingEventDialog.findViewById(R.id.about_organizer);
        LinearLayout top_background =(LinearLayout)upcomingEventDialog.findViewById(R.id.top_background);
        TextView dialog_event_name = (TextView) upcomingEventDialog.findViewById(R.id.dialog_event_name);
        TextView dialog_event_venue = (TextView) upcomingEventDialog.findViewById(R.id.dialog_event_venue);
        TextView dialog_event_date = (TextView) upcomingEventDialog.findViewById(R.id.dialog_event_date);
        TextView dialog_event_time = (TextView) upcomingEventDialog.findViewById(R.id.dialog_event_time);
        ImageView dialog_cover_art = (ImageView) upcomingEventDialog.findViewById(R.id.dialog_cover_art);
        TextView ticket_price = (TextView) upcomingEventDialog.findViewById(R.id.ticket_price);
        //set typefaces
        TextView[] lightDisplay = {dialog_event_venue, dialog_event_date, dialog_event_time};
        // Venue, date and time get the regular face; name, price, day count, location and
        // organizer get the bold one.
        TextView[] boldDisplay = {dialog_event_name, ticket_price, time_more, star_event, about_organizer};
        for (TextView t : lightDisplay) {
            t.setTypeface(designAlgorithms.getOpenSansFontRegular());
        }
        for (TextView t : boldDisplay) {
            t.setTypeface(designAlgorithms.getOpenSansFontBold());
        }


        //set values
        int days_between = TimingFunctions.getDaysBetween(TimingFunctions.getTodaysDate(),eventGalleryTileObject.getEventDate());
        // The day count picks both the label and the header colour: -3 shows "3d ago" on the past
        // colour, 5 shows "+5d" on the upcoming colour, and 0 shows "Today" on the today colour.
        if (days_between < 0) {
            time_more.setText(Math.abs(days_between) + "d ago");
            top_background.setBackgroundColor(context.getResources().getColor(R.color.past_3));
        } else if (days_between > 0) {
            time_more.setText("+" + Math.abs(days_between) + "d");
            top_background.setBackgroundColor(context.getResources().getColor(R.color.upcoming_3));
        } else {
            time_more.setText("Today");
            top_background.setBackgroundColor(context.getResources().getColor(R.color.today_3));
        }
        star_event.setText(eventGalleryTileObject.getLocation());
        about_organizer.setText(eventGalleryTileObject.getEventOrganizerName());
        dialog_event_name.setText(eventGalleryTileObject.getEventName());
        dialog_event_venue.setText(eventGalleryTileObject.getEventVenue());
        dialog_event_date.setText(TimingFunctions.getFriendlyDate(eventGalleryTileObject.getEventDate()));
        dialog_event_time.setText(TimingFunctions.getFriendlyTime(eventGalleryTileObject.getEventTime()));
        // Without a bitmap, the default picture goes in as the view's background rather than as
        // its image content.
        if(eventGalleryTileObject.getCoverArt()!=null){
            dialog_cover_art.setImageBitmap(eventGalleryTileObject.getCoverArt());
        }else{
            dialog_cover_art.setBackgroundResource(R.drawable.default_pic);
        }
        // Only an exact zero price reads "free"; any other value, a negative one included, is
        // formatted, so 25 shows "GHc" and "25.00" on two lines.
        if(eventGalleryTileObject.getTicketPrice() == 0){
            ticket_price.setText("free");
        }else {
            ticket_price.setText("GHc \n" + df.format(eventGalleryTileObject.getTicketPrice()));
        }


        Button close = (Button) upcomingEventDialog.findViewById(R.id.event_order_dialog_close_button);
        Button more_event_button =(Button)upcomingEventDialog.findViewById(R.id.more_event_button);

        // Close only dismisses the dialog; nothing is passed on.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                upcomingEventDialog.dismiss();
            }
        });
        // Dismisses first, then starts EventViewed with four extras under the keys eventUsername,
        // eventName, eventType and position; renaming a key here changes what that screen
        // receives.
        more_event_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upcomingEventDialog.dismiss();
                Intent viewEvent = new Intent(context, EventViewed.class);
                Bundle bundle = new Bundle();
                bundle.putString("eventUsername", eventGalleryTileObject.getEventUsername());
                bundle.putString("eventName", eventGalleryTileObject.getEventName());
                bundle.putString("eventType",type);
                bundle.putInt("position",position);
                viewEvent.putExtras(bundle);
                context.startActivity(viewEvent);
            }
        });

        upcomingEventDialog.show();
    }

    /**
     * Shows a stored order as a receipt built from the four parts of the order object; it reads no
     * input from the user, and its only write is the ticket price it copies onto the ticket part.
     */
    public static void showMyOrderDialog(Context context,OrderObject orderObject) {
        //get the various classes
        UserOrderInfo userOrderInfo = orderObject.getUserOrderInfo();
        EventObject eventObject = orderObject.getEventInfo();
        EventOrderTicketObject eventOrderTicketObject = orderObject.geteventOrderTicketInfo();
        OrderResponse orderResponse = orderObject.getOrderResponse();

        final Dialog myOrderDialog = new Dialog(context);
        myOrderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so a back press does not close it; only the close button below dismisses
        // it.
        myOrderDialog.setCancelable(false);
        myOrderDialog.setContentView(R.layout.my_order_dialog);
        final DecimalFormat df = new DecimalFormat(".00");


        TextView dialog_event_name = (TextView) myOrderDialog.findViewById(R.id.dialog_event_name);
        TextView dialog_event_venue = (TextView) myOrderDialog.findViewById(R.id.dialog_event_venue);
        TextView dialog_event_date = (TextView) myOrderDialog.findViewById(R.id.dialog_event_date);
        TextView dialog_event_time = (TextView) myOrderDialog.findViewById(R.id.dialog_event_time);
        TextView dialog_event_message = (TextView) myOrderDialog.findViewById(R.id.dialog_event_message);
        TextView dialog_time_ordered = (TextView) myOrderDialog.findViewById(R.id.time_ordered);
        TextView dialog_order_key = (TextView) myOrderDialog.findViewById(R.id.order_key);
        ImageView dialog_cover_art = (ImageView) myOrderDialog.findViewById(R.id.dialog_cover_art);
        final TextView ticket_price = (TextView)myOrderDialog.findViewById(R.id.ticket_price);

        // The event message must be non-null here, since trim is called on it directly.
        dialog_event_message.setText(eventObject.getEventMessage().trim());

        final TextView number_of_tickets = (TextView) myOrderDialog.findViewById(R.id.number_of_tickets);
        final TextView delivery_location = (TextView) myOrderDialog.findViewById(R.id.delivery_location);
        final TextView room_number = (TextView) myOrderDialog.findViewById(R.id.room_number);
        final TextView delivery_time = (TextView) myOrderDialog.findViewById(R.id.delivery_time);
        final TextView delivery_charge = (TextView) myOrderDialog.findViewById(R.id.delivery_charge);
        final TextView total_amount = (TextView) myOrderDialog.findViewById(R.id.total_amount);
        final TextView tickets_purchased = (TextView)myOrderDialog.findViewById(R.id.tickets_purchased);
        final TextView tickets_amount = (TextView)myOrderDialog.findViewById(R.id.tickets_amount);
        String orderDateTime = orderResponse.getTimeOrdered();
        // The order time string must hold at least 16 characters or substring throws: for text
        // shaped like "YYYY-MM-DD HH:MM:SS", characters 0 to 9 give the date passed to
        // getFriendlyDate, and 11 to 15 give "HH:MM", shown with " GMT" appended.
        String orderDate = TimingFunctions.getFriendlyDate(orderDateTime.substring(0, 10));
        String orderTime = orderDateTime.substring(11, 16) + " GMT";
        dialog_time_ordered.setText("ordered on " + orderDate + "\n@ " + orderTime);
        // The order key is shown exactly as the response holds it, with no formatting.
        dialog_order_key.setText(orderResponse.getOrderKey());
        // Copies the event's price onto the ticket part so that the per-ticket figure in the
        // purchased line below matches the event; this step must stay before that line is built.
        eventOrderTicketObject.setTicketPrice(eventObject.getEventTicketPrice());

        dialog_event_name.setText(eventObject.getEventName());
        dialog_event_venue.setText(eventObject.getEventVenue());
        dialog_event_date.setText(TimingFunctions.getFriendlyDate(eventObject.getEventDate()));
        dialog_event_time.setText(TimingFunctions.getFriendlyTime(eventObject.getEventTime()));
        // The poster is read from the order images directory by the event's poster name; when that
        // yields null, the default picture is used as the background.
        Bitmap poster = DataPopulation.getImageFromDirectory(context, Connections.getOrderImagesDirectory(), eventObject.getPosterName());
        if (poster == null) {
            dialog_cover_art.setBackgroundResource(R.drawable.default_pic);
        } else {
            dialog_cover_art.setImageBitmap(poster);
        }
        if (eventObject.getEventTicketPrice() == 0) {
            ticket_price.setText("free");
        } else {
            ticket_price.setText("GHc \n" + df.format(eventObject.getEventTicketPrice()));
        }

        number_of_tickets.setText(""+eventOrderTicketObject.getNumberOfTickets());
        // For 3 tickets at 10, this reads "Tickets Purchased", then "( 3 @ GHc10.00 each )" on the
        // next line; the ticket amount and delivery charge below use the same two-decimal pattern.
        tickets_purchased.setText("Tickets Purchased\n ( "+eventOrderTicketObject.getNumberOfTickets()+" @ GHc"+df.format(eventOrderTicketObject.getTicketPrice())+" each )");
        tickets_amount.setText("GHc "+df.format(eventOrderTicketObject.getTicketAmount()));
        delivery_charge.setText("GHc "+df.format(eventOrderTicketObject.getDeliveryCharge()));
        total_amount.setText("GHc "+eventOrderTicketObject.getTotalAmount());
        room_number.setText(userOrderInfo.getRoomNumber());
        delivery_location.setText(userOrderInfo.getDeliveryLocation());
        delivery_time.setText(userOrderInfo.getDeliveryTime());

        Button closeMyOrderDialog = (Button) myOrderDialog.findViewById(R.id.my_orders_order_dialog_close_button);
        closeMyOrderDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
               myOrderDialog.dismiss();
            }
        });


        myOrderDialog.show();
    }

    /**
     * Opens a form for writing an order message to the given number, with the organisation's order
     * format text shown above it; sending goes through a second confirmation dialog and then out
     * by SMS.
     */
    public static void showMessageDialog(final Context context,final String username,final String number){

        final Dialog messageDialog = new Dialog(context);
        messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        messageDialog.setContentView(R.layout.message_dialog);
        messageDialog.setCancelable(true);

        DesignAlgorithms designAlgorithms = new DesignAlgorithms(context);

        TextView title = (TextView)messageDialog.findViewById(R.id.title);
        final TextView order_format = (TextView) messageDialog.findViewById(R.id.order_format);
        final EditText message_content = (EditText)messageDialog.findViewById(R.id.message_content);
        Button send = (Button)messageDialog.findViewById(R.id.send);

        title.setTypeface(designAlgorithms.getOpenSansFontRegular());
        message_content.setTypeface(designAlgorithms.getOpenSansFontRegular());
        send.setTypeface(designAlgorithms.getOpenSansFontRegular());
        order_format.setTypeface(designAlgorithms.getOpenSansFontRegular());

        //set values
        Manager manager = null;
        try{
            // If the lookup throws for any reason, only a toast appears, and the dialog still
            // opens with the format text left as the layout has it. The Manager is closed either
            // way.
            manager = new Manager(context);
            // A null organisation record for the username also lands in the catch, since getInfo
            // is then called on null.
            order_format.setText(manager.getFoodOrgObject(username).getInfo());
        }catch(Exception e){
            Log.e("getOrderFormatError",e.toString());
            Toast.makeText(context,"Sorry, Beryl could not load the order format for this company."+
            "Please try again",Toast.LENGTH_LONG).show();
        }finally{
            if(manager != null){
                manager.closeManager();
            }
        }

        //set the listeners
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            //confirm
                final Dialog alertDialog = new Dialog(context);
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The confirmation is built anew on each press of send and cannot be cancelled by
                // a back press, so the user must choose one of its two buttons.
                alertDialog.setCancelable(false);
                alertDialog.setContentView(R.layout.alert_dialog);
                alertDialog.show();

                DesignAlgorithms designAlgorithms = new DesignAlgorithms(context);
                TextView heading_textview = (TextView) alertDialog.findViewById(R.id.heading);
                TextView message_textview = (TextView) alertDialog.findViewById(R.id.message);
                Button ok_button = (Button) alertDialog.findViewById(R.id.positive_button);
                Button cancel_button = (Button) alertDialog.findViewById(R.id.negative_button);

                //setting values
                heading_textview.setTypeface(designAlgorithms.getOpenSansFontRegular());
                message_textview.setTypeface(designAlgorithms.getOpenSansFontRegular());

                heading_textview.setText("Confirm");
                message_textview.setText("This message is not free,data charges apply.Proceed?");

                //setting listeners
                ok_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            SmsManager smsManager = SmsManager.getDefault();
                            // The SMS carries the typed text plus a fixed sign-off line; an empty
                            // number makes sendTextMessage throw, which the catch below reports.
                            smsManager.sendTextMessage(number, null,
                                    message_content.getText().toString()+"\n\nSent from Beryl App", null, null);
                            // After sending, a copy is written to the SMS content provider with
                            // the current time in milliseconds and marked as read; its body is the
                            // typed text without the sign-off.
                            ContentValues values = new ContentValues();
                            values.put("address", number);
                            values.put("date", System.currentTimeMillis() + "");
                            values.put("read", "1");
                            values.put("type", "2");
                            values.put("body", message_content.getText().toString());
                            Uri uri = Uri.parse("content://sms/");
                            context.getContentResolver().insert(uri, values);

                            Toast.makeText(context,"Message has been sent successfully",Toast.LENGTH_LONG).show();
                            alertDialog.dismiss();
                            messageDialog.dismiss();
                        } catch (Exception e) {
                            Toast.makeText(context,"Sorry,message could not be sent.Please try again.",Toast.LENGTH_LONG).show();
                            Log.e("messageNotSent",e.toString());
                        }
                    }
                });
                cancel_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes only the confirmation; the message form and its text remain.
                        alertDialog.dismiss();
                    }
                });
            }
        });

        messageDialog.show();
        // The title text is set after show and still appears, because the view is the one held by
        // the shown dialog.
        title.setText("Place an Order");
    }

    /**
     * Lists the branches stored for the username in a RecyclerView, switching to an empty-state
     * panel when there are none.
     */
    public static void showBranchDialog(Context context,String username){

        Dialog contactDialog = new Dialog(context);
        contactDialog .requestWindowFeature(Window.FEATURE_NO_TITLE);
        contactDialog .setContentView(R.layout.call_dialog_xml);
        contactDialog .setCancelable(true);
        DesignAlgorithms designAlgorithms = new DesignAlgorithms(context);

        TextView title = (TextView) contactDialog.findViewById(R.id.title);
        title.setTypeface(designAlgorithms.getOpenSansFontRegular());
        title.setText("Branches and Contacts");


        RecyclerView branchList = (RecyclerView) contactDialog.findViewById(R.id.number_list);
        // A fixed size lets the list skip re-measuring itself when the adapter's contents change.
        branchList.setHasFixedSize(true);
        branchList.setLayoutManager(new LinearLayoutManager(context));


        // Starts empty so that if opening the Manager or the lookup throws, the adapter below
        // still gets an empty list rather than null.
        ArrayList<BranchObject> branchObjects = new ArrayList<>();

        try {
            Manager manager = new Manager(context);
            branchObjects = manager.getBranchObjects(username);
            manager.closeManager();

            // With zero branches, the content panel is hidden and the empty panel is shown with
            // its heading text; the sub line keeps whatever text the layout holds.
            if (branchObjects.size() == 0) {
                LinearLayout linearLayout = (LinearLayout) contactDialog .findViewById(R.id.content);
                linearLayout.setVisibility(View.GONE);

                TextView header =(TextView) contactDialog .findViewById(R.id.empty_header);
                TextView sub = (TextView) contactDialog .findViewById(R.id.empty_sub);
                header.setTypeface(designAlgorithms.getOpenSansFontRegular());
                sub.setTypeface(designAlgorithms.getOpenSansFontRegular());

                header.setText("Sorry,this organization has not placed contacts here yet");

                LinearLayout empty = (LinearLayout) contactDialog .findViewById(R.id.empty);
                empty.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // An alert reports the failure, and the dialog still opens with an empty list and
            // without the empty-state panel.
            Log.e("get branch error", "" + e);
            AlertDialogManager alertDialogManager = new AlertDialogManager();
            alertDialogManager.showAlertDialog(context, "", "Sorry,could not load contacts.Please try again", false);
        }

        // The adapter is set after the lookup in every outcome, so the list is never left without
        // one.
        CallItemAdapter callItemAdapter = new CallItemAdapter(branchObjects);
        branchList.setAdapter(callItemAdapter);

        contactDialog.show();
    }

    /**
     * Same flow as showBranchDialog; it differs only in also setting the gist line and in binding
     * the list with FoodCallItemAdapter.
     */
    public static void showFoodBranchDialog(Context context,String username){

        Dialog contactDialog = new Dialog(context);
        contactDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contactDialog.setContentView(R.layout.call_dialog_xml);
        contactDialog.setCancelable(true);
        DesignAlgorithms designAlgorithms = new DesignAlgorithms(context);

        TextView title = (TextView)contactDialog.findViewById(R.id.title);
        TextView gist = (TextView)contactDialog.findViewById(R.id.gist);
        title.setTypeface(designAlgorithms.getOpenSansFontRegular());
        gist.setTypeface(designAlgorithms.getOpenSansFontRegular());
        title.setText("Branches and Contacts");
        gist.setText("Click to call and Long Click to send a message");


        RecyclerView branchList = (RecyclerView) contactDialog.findViewById(R.id.number_list);
        branchList.setHasFixedSize(true);
        branchList.setLayoutManager(new LinearLayoutManager(context));

        ArrayList<BranchObject> branchObjects = new ArrayList<>();

        // The empty-state handling and failure alert below match those in showBranchDialog step
        // for step.
        try {
            Manager manager = new Manager(context);
            branchObjects = manager.getBranchObjects(username);
            manager.closeManager();

            if (branchObjects.size() == 0) {
                LinearLayout linearLayout = (LinearLayout) contactDialog.findViewById(R.id.content);
                linearLayout.setVisibility(View.GONE);

                TextView header = (TextView) contactDialog.findViewById(R.id.empty_header);
                TextView sub = (TextView) contactDialog.findViewById(R.id.empty_sub);
                header.setTypeface(designAlgorithms.getOpenSansFontRegular());
                sub.setTypeface(designAlgorithms.getOpenSansFontRegular());

                header.setText("Sorry,this organization has not placed contacts here yet");

                LinearLayout empty = (LinearLayout) contactDialog.findViewById(R.id.empty);
                empty.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e("get branch error", ""+e);
            AlertDialogManager alertDialogManager = new AlertDialogManager();
            alertDialogManager.showAlertDialog(context, "", "Sorry,could not load contacts.Please try again", false);
        }


        FoodCallItemAdapter callItemAdapter = new FoodCallItemAdapter(branchObjects);
        branchList.setAdapter(callItemAdapter);

        contactDialog.show();
    }

}

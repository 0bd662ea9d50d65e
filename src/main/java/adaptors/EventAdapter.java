/*
 * Lists events as chart rows and runs the ticket order flow for each one. getView inflates a row
 * and fills it from an EventObject. The row's order button opens a dialog whose ticket count field
 * recomputes an itemised bill in an EventOrderTicketObject, and whose location and time fields
 * open pick lists. Confirm checks that every field is filled and sends the order through the
 * OrderTicket task. On a success reply it stores the order and its poster through database.Manager
 * and plays the notification sound.
 */
package adaptors;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bitech.beryl.R;

import computations.Connections;
import computations.DataPopulation;
import computations.TimingFunctions;

import database.Manager;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

import listeners.OrderTicketListener;

import objects.EventObject;
import objects.EventOrderTicketObject;
import objects.OrderObject;
import objects.OrderResponse;
import objects.UserOrderInfo;

import tasks.OrderTicket;

/**
 * custom adapter for binding events to eventChartObjects
 */
public class EventAdapter extends BaseAdapter {
    Context context;
    /**
     * The caller's list, read by index in getView; its size is the row count.
     */
    ArrayList<EventObject> eventObjects;

    public EventAdapter(Context methodcontext, ArrayList<EventObject> eventObjects){
        this.context=methodcontext;
        this.eventObjects=eventObjects;
    }
    @Override
    public int getCount() {
        return eventObjects.size();
    }

    @Override
    public Object getItem(int i) {
        // Rows have no item object or id here: getItem is always null and getItemId always 0.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a fresh row and ignores converView, so every row gets new listeners
        // bound to its own event.
        View myView = layoutInflater.inflate(R.layout.event_chart_object, null);
        // Final so that the click listeners below can capture this row's event.
        final EventObject eventObject =eventObjects.get(position);

        if (eventObject != null) {
            TextView chart_position = (TextView) myView.findViewById(R.id.chart_position);
            TextView chart_event_name = (TextView) myView.findViewById(R.id.chart_event_name);
            ImageView cover_art = (ImageView) myView.findViewById(R.id.chart_cover_art);
            TextView chart_event_venue = (TextView) myView.findViewById(R.id.chart_event_venue);
            TextView chart_event_date = (TextView) myView.findViewById(R.id.chart_event_date);
            TextView chart_event_time = (TextView) myView.findViewById(R.id.chart_event_time);
            TextView chart_event_type = (TextView) myView.findViewById(R.id.chart_event_type);
            ImageView event_order_button=(ImageView)myView.findViewById(R.id.event_order_button);
            // The pattern has no integer digits before the point, so 12.5 prints as "12.50" and
            // 0.5 prints as ".50".
            final DecimalFormat decimalFormat= new DecimalFormat(".00");

            // Each of these row views is filled only if findViewById found it.
            if (cover_art != null){
                if (eventObject.getCoverArt() != null){
                    cover_art.setImageBitmap(eventObject.getCoverArt());
                }else {
                    cover_art.setImageResource(R.drawable.default_pic);
                }
            }
            if (chart_event_venue != null){
                chart_event_venue.setText(eventObject.getEventVenue());
            }
            if (chart_event_date != null){
                // The row shows the friendly date and time from TimingFunctions, while the order
                // dialog shows the raw date.
                chart_event_date.setText(TimingFunctions.getFriendlyDate(eventObject.getEventDate()));
            }
            if (chart_event_time != null){
                chart_event_time.setText(TimingFunctions.getFriendlyTime(eventObject.getEventTime()));
            }
            if (chart_event_type != null){
                chart_event_type.setText(eventObject.getEventType());
            }
            /*
             * when an event order button is clicked a dialog appears requesting all information required for event ordering
             * and displays an itemised billing that instantly changes when amount of tickets order is changed
             */
            event_order_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Not cancelable, so the dialog closes only through the Cancel button or when
                    // an order is sent.
                    final Dialog orderTicketDialog = new Dialog(context);
                    orderTicketDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    orderTicketDialog.setCancelable(false);
                    orderTicketDialog.setContentView(R.layout.event_order_ticket_dialog);

                    // These views belong to the order dialog, so they are looked up through the
                    // dialog, not the row view; all are final so the listeners below can use them.
                    final TextView dialog_event_name=(TextView)orderTicketDialog.findViewById(R.id.dialog_event_name);
                    final TextView dialog_event_venue=(TextView)orderTicketDialog.findViewById(R.id.dialog_event_venue);
                    final TextView dialog_event_date=(TextView)orderTicketDialog.findViewById(R.id.dialog_event_date);
                    final TextView dialog_event_time=(TextView)orderTicketDialog.findViewById(R.id.dialog_event_time);
                    final TextView dialog_event_message=(TextView)orderTicketDialog.findViewById(R.id.chart_event_message);
                    final ImageView dialog_cover_art=(ImageView)orderTicketDialog.findViewById(R.id.dialog_cover_art);
                    final TextView ticket_price=(TextView)orderTicketDialog.findViewById(R.id.ticket_price);
                    final EditText number_of_tickets=(EditText)orderTicketDialog.findViewById(R.id.number_of_tickets);
                    final TextView delivery_location=(TextView)orderTicketDialog.findViewById(R.id.delivery_location);
                    final EditText room_number=(EditText)orderTicketDialog.findViewById(R.id.room_number);
                    final TextView delivery_time=(TextView)orderTicketDialog.findViewById(R.id.delivery_time);
                    final TextView delivery_charge=(TextView)orderTicketDialog.findViewById(R.id.delivery_charge);
                    final TextView total_amount=(TextView)orderTicketDialog.findViewById(R.id.total_amount);
                    final TextView tickets_purchased=(TextView)orderTicketDialog.findViewById(R.id.tickets_purchased);
                    final TextView tickets_amount=(TextView)orderTicketDialog.findViewById(R.id.tickets_amount);
                    // Built fresh on every tap, so a cancelled order leaves nothing behind. It
                    // holds the price, count and delivery charge, and the bill lines read their
                    // amounts from its getters.
                    final EventOrderTicketObject eventOrderTicketObject =new EventOrderTicketObject();
                    // The price is set once per dialog from the event.
                    eventOrderTicketObject.setTicketPrice(eventObject.getEventTicketPrice());

                    dialog_event_name.setText(eventObject.getEventName());
                    dialog_event_venue.setText(eventObject.getEventVenue());
                    dialog_event_date.setText(eventObject.getEventDate());
                    dialog_event_time.setText(TimingFunctions.getFriendlyTime(eventObject.getEventTime()));
                    dialog_event_message.setText(eventObject.getEventMessage().trim());

                    // A null cover art falls back to the default picture, set here as the
                    // background but in the row as the image source.
                    if (eventObject.getCoverArt() != null){
                        dialog_cover_art.setImageBitmap(eventObject.getCoverArt());
                    }else {
                        dialog_cover_art.setBackgroundResource(R.drawable.default_pic);
                    }
                    // An exact price of 0.0 is shown as "free"; any other price is shown as GHc
                    // with two decimals on a new line, so 15.0 shows "GHc \n15.00".
                    if (eventObject.getEventTicketPrice()==0.00){
                        ticket_price.setText("free");
                    }else {
                        ticket_price.setText("GHc \n"+decimalFormat.format(eventObject.getEventTicketPrice()));
                    }

                    // The bill is rebuilt on every edit of the count field; the bill lines keep
                    // the layout's text until the first edit.
                    number_of_tickets.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // An empty field means zero tickets and no delivery charge; any typed
                            // count, even 0, adds a flat delivery charge of 2.00.
                            if (number_of_tickets.getText().toString().length()==0){
                                eventOrderTicketObject.setNumberOfTickets(0);
                                eventOrderTicketObject.setDeliveryCharge(0.00);
                            }else {
                                // The whole text is parsed each time, not just the changed span,
                                // so the object always matches the field.
                                eventOrderTicketObject.setNumberOfTickets(Integer.parseInt(number_of_tickets.getText().toString()));
                                eventOrderTicketObject.setDeliveryCharge(2.00);
                            }
                            tickets_purchased.setText("Tickets Purchased\n ( "+eventOrderTicketObject.getNumberOfTickets()+" @ GHc"+decimalFormat.format(eventOrderTicketObject.getTicketPrice())+" each )");
                            tickets_amount.setText("GHc "+ decimalFormat.format(eventOrderTicketObject.getTicketAmount()));
                            delivery_charge.setText("GHc "+decimalFormat.format(eventOrderTicketObject.getDeliveryCharge()));
                            // The total is shown as the getter returns it, without decimalFormat.
                            total_amount.setText("GHc "+eventOrderTicketObject.getTotalAmount());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    // Both pickers reuse R.layout.dialog with a list from DataPopulation. Choosing
                    // an entry writes it into the field and closes the picker, which cannot be
                    // dismissed any other way.
                    delivery_location.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A new picker is built on each tap, so picking again replaces the
                            // earlier choice.
                            final Dialog delivery_location_dialog=new Dialog(context);
                            delivery_location_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            delivery_location_dialog.setContentView(R.layout.dialog);
                            delivery_location_dialog.setCancelable(false);
                            ListView dialog_listview=(ListView)delivery_location_dialog.findViewById(R.id.dialog_listview);
                            ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, DataPopulation.populateDeliveryLocations());
                            dialog_listview.setAdapter(listAdapter);
                            dialog_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    // getItemAtPosition returns the adapter's string, so the field
                                    // holds exactly one of the offered locations.
                                    delivery_location.setText(dialog_listview.getItemAtPosition(i).toString());
                                    delivery_location_dialog.dismiss();
                                }
                            });
                            delivery_location_dialog.show();
                        }
                    });

                    delivery_time.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final Dialog delivery_time_dialog=new Dialog(context);
                            delivery_time_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            delivery_time_dialog.setContentView(R.layout.dialog);
                            delivery_time_dialog.setCancelable(false);

                            ListView dialog_listview=(ListView)delivery_time_dialog.findViewById(R.id.dialog_listview);
                            // Same flow as the location picker, but with the time list.
                            ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, DataPopulation.populateDeliveryTimes());
                            dialog_listview.setAdapter(listAdapter);
                            dialog_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    delivery_time.setText(dialog_listview.getItemAtPosition(i).toString());
                                    delivery_time_dialog.dismiss();
                                }
                            });
                            delivery_time_dialog.show();

                        }
                    });

                    Button cancelOrder=(Button)orderTicketDialog.findViewById(R.id.event_order_dialog_cancel_button);
                    final Button confirmOrder=(Button)orderTicketDialog.findViewById(R.id.event_order_dialog_confirm_button);

                    cancelOrder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel closes the dialog without sending, and the dialog's order
                            // state is dropped with it.
                            orderTicketDialog.dismiss();
                        }
                    });
                    confirmOrder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Each of the four inputs must be non-blank after trimming; otherwise
                            // a toast asks for the full form and the dialog stays open.
                            if (!number_of_tickets.getText().toString().trim().equals("")&&!delivery_location.getText().toString().trim().equals("")&&!room_number.getText().toString().trim().equals("")&&!delivery_time.getText().toString().trim().equals("")){
                                final ProgressDialog progressDialog=new ProgressDialog(context);
                                progressDialog.setMessage("Please wait whilst we send your odering details");
                                // Cancelling this only closes the progress dialog; nothing here
                                // stops the order task, and the callback dismisses it again.
                                progressDialog.setCancelable(true);
                                progressDialog.show();
                                // Opened here and captured by the callback, which inserts the
                                // order through it once the reply arrives.
                                final Manager manager=new Manager(context);
                                // The username comes from the stored user details; the other three
                                // values are the dialog's text as entered or picked.
                                final UserOrderInfo userOrderInfo =new UserOrderInfo(manager.getUserDetails().getUsername(),delivery_location.getText().toString(),room_number.getText().toString(),delivery_time.getText().toString());
                                OrderTicket orderTicket=new OrderTicket(userOrderInfo,eventObject,eventOrderTicketObject, new OrderTicketListener() {
                                    @Override
                                    public void onOrderTicketCompleteListener(String result) {
                                        progressDialog.dismiss();
                                        // Any reply containing "success" counts as sent; anything
                                        // else is shown to the user as the error text.
                                        if (result.contains("success")){
                                            // The reply must hold at least four ';'-separated
                                            // fields, which become the OrderResponse in order. For
                                            // example, "a;b;c;d" gives a, b, c and d, and any
                                            // extra fields are ignored.
                                            String[] orderResponseValues=result.split(";");
                                            OrderResponse orderResponse = new OrderResponse(orderResponseValues[0],orderResponseValues[1],orderResponseValues[2],orderResponseValues[3]);
                                            OrderObject orderObject =new OrderObject(userOrderInfo, eventObject, eventOrderTicketObject, orderResponse);
                                            // Tells the catch block whether the failure came
                                            // before or after the order was stored.
                                            boolean stored = false;
                                            try {
                                                // The order insert and the image save share one try
                                                // block. If the insert throws, the image is not
                                                // written, and both log lines are printed whichever
                                                // step failed. The order is sent and stored once the
                                                // insert returns, so the user is told so before the
                                                // poster is saved; a receipt without its poster
                                                // shows the default picture.
                                                manager.insertOrders(orderObject);
                                                // Set right after the insert returns, before the
                                                // toast or the image save can fail.
                                                stored = true;
                                                Toast.makeText(context,"order sent.you can view your receipt at myOrders.",Toast.LENGTH_LONG).show();
                                                //save poster image to internal storage
                                                final String order_poster_image_name=eventObject.getPosterName();
                                                // The path is the files directory with every
                                                // "/files" removed, plus the order images folder;
                                                // for example, "/x/files" becomes "/x/" followed by
                                                // that folder's name.
                                                String directory=context.getFilesDir().getPath().replace("/files", "")+"/"+ Connections.getOrderImagesDirectory();
                                                // The poster name is passed through Uri.encode so it
                                                // forms a single file name. A name such as "my
                                                // poster.png" is saved as "my%20poster.png", so
                                                // readers must encode the name the same way.
                                                File order_image_file=new File(directory, Uri.encode(order_poster_image_name));

                                                // Opening the stream creates the file or truncates
                                                // an existing one; it throws if the folder does not
                                                // exist.
                                                FileOutputStream fileOutputStream=new FileOutputStream(order_image_file);
                                                // PNG is lossless, so the quality value of 100 has
                                                // no effect. A null cover art throws here and is
                                                // caught below, so no image is saved; the stream is
                                                // closed either way.
                                                try {
                                                    eventObject.getCoverArt().compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                                                } finally {
                                                    fileOutputStream.close();
                                                }

                                            }catch (Exception e){
                                                Log.e("Order Details Insert Error", "could not insert order details into sqlite");
                                                Log.e("Order Image Error", "could not save order image. Error: " + e.toString());
                                                if (!stored) {
                                                    // The server took the order, but it is not in
                                                    // myOrders; the user is told so.
                                                    Toast.makeText(context,"order sent, but Beryl could not save it to myOrders.error:" + e.toString(),Toast.LENGTH_LONG).show();
                                                }
                                            }
                                            // The sound plays only after a success reply, and its
                                            // own try keeps a playback failure from affecting the
                                            // stored order.
                                            try {
                                                Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                                MediaPlayer mediaPlayer = new MediaPlayer();
                                                // The notification stream is used, so the sound
                                                // follows the notification volume.
                                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                                                mediaPlayer.setDataSource(context, notificationSound);
                                                // The player is released once the sound ends.
                                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                    @Override
                                                    public void onCompletion(MediaPlayer mp) {
                                                        mp.release();
                                                    }
                                                });
                                                // prepare() loads the sound synchronously on this
                                                // thread before start().
                                                mediaPlayer.prepare();
                                                mediaPlayer.start();
                                            }catch (Exception e){
                                                Log.e("sound error", "could not play notification sound");
                                            }
                                        }else {
                                            // The order dialog is already gone by now, so after a
                                            // failure the user must reopen it and fill it in
                                            // again.
                                            Toast.makeText(context,"Sorry order could not be made.please try again \nerror:" + result,Toast.LENGTH_LONG).show();
                                        }
                                        // Reached on both branches, so the Manager opened on
                                        // confirm is closed once per reply.
                                        manager.closeManager();
                                    }
                                });
                                // The task gets the transactions address from Connections as its
                                // single argument.
                                orderTicket.execute(Connections.getAppTransactionsIP());
                                // The order dialog closes as soon as the task starts, before any
                                // reply; the callback uses only captured values, not the dialog's
                                // views.
                                orderTicketDialog.dismiss();
                            }else {
                                Toast.makeText(context,"All fields are required.Please fill the form and click confirm again",Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    // Shown only after every listener is wired, so no input can arrive before the
                    // watcher and buttons are set.
                    orderTicketDialog.show();
                }
            });
        }
        // The row is returned even for a null event, and it then shows the layout's defaults.
        return myView;
    }
}

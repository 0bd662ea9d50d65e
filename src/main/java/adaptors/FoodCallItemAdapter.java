package adaptors;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bitech.beryl.R;

import computations.DesignAlgorithms;

import java.util.ArrayList;

import listeners.DisplayDialogs;

import objects.BranchObject;

/**
 * Lists branch phone numbers. A tap calls the branch after confirmation, and a long press opens a
 * message dialog.
 */
public class FoodCallItemAdapter extends RecyclerView.Adapter<FoodCallItemAdapter.MyViewHolder> {
    ArrayList<BranchObject> branchObjects;


    public FoodCallItemAdapter(ArrayList<BranchObject> branchObject) {
        this.branchObjects = branchObject;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View event_gallery_card = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.call_item, parent, false);
        MyViewHolder vh = new MyViewHolder(event_gallery_card);
       return vh;

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The holder keeps the bound branch so its listeners use the row currently shown.
        holder.branchObject=branchObjects.get(position);
        // Concatenating with "" turns any value into text for setText. A null value shows as
        // "null".
        holder.number.setText(""+branchObjects.get(position).getNumber());
        holder.location.setText(""+branchObjects.get(position).getBranchLocation());
    }

    @Override
    public int getItemCount() {
        return branchObjects.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder


    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView number;
        TextView location;
        public BranchObject branchObject;
        Context context;


        public MyViewHolder(View call_item) {
            super(call_item);
            this.context = call_item.getContext();
            new DesignAlgorithms(call_item.getContext());
            number = (TextView) call_item.findViewById(R.id.number);
            location=(TextView)call_item.findViewById(R.id.location);

            // Opens the message dialog for the bound branch's username and number. It returns
            // true, so the long press is consumed and lifting the finger does not also open the
            // call confirmation.
            call_item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    DisplayDialogs.showMessageDialog(context,branchObject.getUsername(),branchObject.getNumber());
                    return true;
                }
            });

            // Asks for confirmation before calling, because the call is charged. The dialog cannot
            // be cancelled by back or an outside touch; OK (after starting the call) and Cancel
            // close it.
            call_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final String message="This call is not free,data charges apply.Proceed?";
                    final Dialog alertDialog = new Dialog(context);
                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialog.setCancelable(false);
                    alertDialog.setContentView(R.layout.alert_dialog);

                    alertDialog.show();

                    DesignAlgorithms designAlgorithms=new DesignAlgorithms(context);
                    TextView heading_textview=(TextView)alertDialog.findViewById(R.id.heading);
                    TextView message_textview=(TextView)alertDialog.findViewById(R.id.message);
                    Button ok_button=(Button)alertDialog.findViewById(R.id.positive_button);
                    Button cancel_button=(Button)alertDialog.findViewById(R.id.negative_button);


                    heading_textview.setTypeface(designAlgorithms.getOpenSansFontRegular());
                    message_textview.setTypeface(designAlgorithms.getOpenSansFontRegular());

                    heading_textview.setText("Confirm");
                    message_textview.setText(message);
                    ok_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // call the branch number
                            Uri number = Uri.parse("tel: " + branchObject.getNumber().toString());
                            // ACTION_CALL places the call directly, without going through the
                            // dialer, and needs the CALL_PHONE permission.
                            Intent callCompany = new Intent(Intent.ACTION_CALL, number);
                            context.startActivity(callCompany);
                            alertDialog.dismiss();
                        }
                    });

                    cancel_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Closes the dialog without calling; back and outside touches cannot
                            // cancel it.
                            alertDialog.dismiss();
                        }
                    });

                }
            });



        }



    }
}

/*
 * Shows a list of branch phone numbers and locations in a RecyclerView and lets the user call one
 * of them. onBindViewHolder stores each row's BranchObject on its holder. The click listener, set
 * once in the holder's constructor, reads that field when OK is pressed, so a recycled card dials
 * the branch it currently shows. A tap first opens a confirmation dialog, and only its OK button
 * starts the call.
 */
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

import objects.BranchObject;

public class CallItemAdapter extends RecyclerView.Adapter<CallItemAdapter.MyViewHolder> {

    /**
     * Backing list shared with the caller; getItemCount and onBindViewHolder read it live, so
     * changes to it show only after the adapter is notified.
     */
    ArrayList<BranchObject> branchObjects;

    public CallItemAdapter(ArrayList<BranchObject> branchObjects) {
        this.branchObjects = branchObjects;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView number;
        TextView location;
        Context context;
        /**
         * Set by onBindViewHolder and read only when OK is pressed; it is null until the holder is
         * first bound.
         */
        public BranchObject branchObject;

        public MyViewHolder(final View card) {
            super(card);
            context = card.getContext();
            new DesignAlgorithms(card.getContext());
            number = (TextView) card.findViewById(R.id.number);
            location = (TextView) card.findViewById(R.id.location);

            // The listener is attached once per holder, not on each bind. That is why it reads
            // branchObject at click time instead of capturing a value here.
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String message = "This call is not free,data charges apply.Proceed?";
                    final Dialog alertDialog = new Dialog(context);
                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Not cancelable, so back presses and outside taps do nothing; only OK or
                    // Cancel closes the dialog.
                    alertDialog.setCancelable(false);
                    alertDialog.setContentView(R.layout.alert_dialog);
                    alertDialog.show();

                    DesignAlgorithms designAlgorithms = new DesignAlgorithms(context);

                    TextView heading_textview = (TextView) alertDialog.findViewById(R.id.heading);
                    TextView message_textview = (TextView) alertDialog.findViewById(R.id.message);
                    Button ok_button = (Button) alertDialog.findViewById(R.id.positive_button);
                    Button cancel_button = (Button) alertDialog.findViewById(R.id.negative_button);

                    heading_textview.setTypeface(designAlgorithms.getOpenSansFontRegular());
                    message_textview.setTypeface(designAlgorithms.getOpenSansFontRegular());
                    heading_textview.setText("Confirm");
                    message_textview.setText(message);

                    ok_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_CALL dials at once without showing the dialer and needs the
                            // CALL_PHONE permission, so the dialog above is the only confirmation.
                            Uri uri = Uri.parse("tel: " + branchObject.getNumber().toString());
                            Intent callCompany = new Intent(Intent.ACTION_CALL, uri);
                            context.startActivity(callCompany);
                            alertDialog.dismiss();
                        }
                    });
                    cancel_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                }
            });
        }
    }

    @Override
    public CallItemAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.call_item, viewGroup, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(CallItemAdapter.MyViewHolder viewHolder, int i) {
        viewHolder.branchObject = branchObjects.get(i);
        // Joining with an empty string turns the values into text; a null value becomes the word
        // "null".
        viewHolder.number.setText("" + branchObjects.get(i).getNumber());
        viewHolder.location.setText("" + branchObjects.get(i).getBranchLocation());

    }

    @Override
    public int getItemCount() {
        return branchObjects.size();
    }
}

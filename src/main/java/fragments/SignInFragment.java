/*
 * Signs in a returning user. The button checks the email shape and the password length, then opens
 * a confirmation dialog. Its OK button checks connectivity and runs a RegisterUser task with a
 * "signIn" transaction. The reply string decides the outcome. On success the profile fields in the
 * reply are stored through Manager, three private folders are created, halfWaythere is called, and
 * GetData replaces this activity. Otherwise a toast or alert explains the failure.
 */
package fragments;

import Workers.AlertDialogManager;
import Workers.ConnectionDetector;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bitech.beryl.R;

import computations.Connections;
import computations.DesignAlgorithms;

import database.Manager;

import java.io.File;

import listeners.RegisterUserListener;

import objects.User;

import pages.GetData;

import tasks.RegisterUser;

public class SignInFragment extends Fragment {

    int fragmentValue;
    /**
     * Same factory as the news page: the value rides in the arguments under "val" so it survives
     * recreation.
     */
    public static SignInFragment loadPage(int val) {
        SignInFragment signInFragment = new SignInFragment();
        Bundle args = new Bundle();
        args.putInt("val", val);
        signInFragment.setArguments(args);
        return signInFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentValue = getArguments() != null ? getArguments().getInt("val") : 1;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflate the sign in fragment
        View layoutView = inflater.inflate(R.layout.fragment_sign_in_xml, container, false);
        DesignAlgorithms designAlgorithms = new DesignAlgorithms(layoutView.getContext());

        final EditText sign_in_email = (EditText)layoutView.findViewById(R.id.sign_in_email);
        final EditText sign_in_password = (EditText)layoutView.findViewById(R.id.sign_in_password);
        TextView heading = (TextView)layoutView.findViewById(R.id.sign_in_text);
        Button sign_in_button = (Button)layoutView.findViewById(R.id.sign_in_submit);
        // The dialogs, toasts and Manager below all use the container's context; it is final so
        // the nested listeners can reach it.
        final Context context = container.getContext();

        heading.setTypeface(designAlgorithms.getOpenSansFontRegular());

        sign_in_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email must contain an "@" and a dot after its last "@", as sign-up asks;
                // other addresses are rejected here before any network call.
                if(sign_in_email.getText().toString().contains("@") && sign_in_email.getText().toString().substring(sign_in_email.getText().toString().lastIndexOf("@")).contains(".")){
                    // Only the length is checked: a password of exactly six characters passes,
                    // five is rejected.
                    if(sign_in_password.getText().toString().length() < 6){
                        Toast.makeText(context, "Passwords usually contains 6 or more characters.Please enter a valid password", Toast.LENGTH_LONG).show();
                    }else{
                        String message = "Are you certain that the data on this form is correct.If not please press cancel to go back and make changes";

                        // A titleless dialog that back and outside touches can't close, so only
                        // its OK or Cancel button ends it.
                        final Dialog alertDialog = new Dialog(context);
                        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        alertDialog.setCancelable(false);
                        alertDialog.setContentView(R.layout.alert_dialog);

                        TextView heading_textview = (TextView)alertDialog.findViewById(R.id.heading);
                        TextView message_textview = (TextView)alertDialog.findViewById(R.id.message);
                        Button ok_button = (Button)alertDialog.findViewById(R.id.positive_button);
                        Button cancel_button = (Button)alertDialog.findViewById(R.id.negative_button);

                        heading_textview.setText("Confirm");
                        message_textview.setText(message);

                        ok_button.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                // Connectivity is checked when OK is pressed, so a network turned
                                // on while the dialog is open is picked up.
                                ConnectionDetector cd = new ConnectionDetector(context);
                                boolean isConnected = cd.isConnectingToInternet();
                                if(isConnected){
                                    // At sign-in only email and password are known, so the five
                                    // profile slots start empty; a success reply fills them in
                                    // below.
                                    final User user = new User("", "", "", "", "", sign_in_email.getText().toString(), sign_in_password.getText().toString());

                                    // Sign-up sends the same task with "firstTime" instead.
                                    user.setTransactionType("signIn");

                                    //Set up dialog for showing activity
                                    final ProgressDialog progressDialog = new ProgressDialog(context);
                                    // The progress dialog can't be cancelled by the user; every
                                    // branch of the reply handler dismisses it.
                                    progressDialog.setCancelable(false);
                                    progressDialog.setMessage("Please wait while we save your information");
                                    progressDialog.show();

                                    //Send sign in details to the server
                                    RegisterUser registerUser = new RegisterUser(user, new RegisterUserListener() {
                                        @Override
                                        public void onRegisterUserCompleteListener(String result) {
                                            // Replies are matched by substring in this order, so a
                                            // reply containing "success" wins even if it also
                                            // holds another keyword. A reply matching none of the
                                            // three gets the generic failure toast.
                                            if(result.trim().contains("success")){

                                                Manager manager = new Manager(context);

                                                try{
                                                    // The reply is split on semicolons, and its first
                                                    // five fields fill the slots sign-up fills with
                                                    // first name, last name, date of birth, gender and
                                                    // display name. For example "a;b;c;d;e;success"
                                                    // gives a to e, while email and password come from
                                                    // the form. A reply with fewer than five fields
                                                    // throws here and lands in the catch.
                                                    String[] userData = result.split(";");
                                                    User fullUser = new User(userData[0], userData[1], userData[2], userData[3], userData[4], user.getEmail(), user.getPassword());
                                                    manager.insertUserDetails(fullUser);

                                                    // The same three folders are created as after
                                                    // sign-up, so both paths leave the device in the
                                                    // same state before GetData opens.
                                                    File order_images_folder = context.getDir("order_images", Context.MODE_PRIVATE);
                                                    File cached_images_folder = context.getDir("cached_images", Context.MODE_PRIVATE);
                                                    File rss_feeds_folder = context.getDir("rss_feeds", Context.MODE_PRIVATE);


                                                    order_images_folder.mkdir();
                                                    cached_images_folder.mkdir();
                                                    rss_feeds_folder.mkdir();

                                                    // Called only after the user details and folders are
                                                    // in place.
                                                    manager.halfWaythere();

                                                    progressDialog.dismiss();

                                                    // Starting GetData and then finishing the host
                                                    // activity means back does not return to this form.
                                                    Intent getData = new Intent(context, GetData.class);
                                                    startActivity(getData);
                                                    getActivity().finish();



                                                }catch (Exception e){
                                                    // Any exception in the success block, a short reply
                                                    // included, shows this alert. The user details stay
                                                    // stored if the failure came after
                                                    // insertUserDetails.
                                                    AlertDialogManager alertDialogManager = new AlertDialogManager();
                                                    alertDialogManager.showAlertDialog(context, "Sorry", "Seems like your internet connection is down.Please try again", false);
                                                    progressDialog.dismiss();

                                                    Log.e("insert error", e.toString());
                                                }finally{
                                                    // The manager is closed after its last call, on both paths.
                                                    manager.closeManager();
                                                }


                                            }else if(result.trim().contains("wrongPassword")){
                                                progressDialog.dismiss();
                                                Toast.makeText(context, "Sorry,seems you entered the wrong password.Please try again", Toast.LENGTH_LONG).show();
                                            }else if(result.trim().contains("noUser")){
                                                progressDialog.dismiss();
                                                Toast.makeText(context, "No such username exists.Please enter a registered username.If not please sign up.", Toast.LENGTH_LONG).show();
                                            }else{
                                                progressDialog.dismiss();
                                                Toast.makeText(context, "Sorry,details could not be sent. Please try again", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });

                                    // The task is given the transactions address. The confirmation
                                    // dialog closes at once, while the progress dialog stays up
                                    // until the reply arrives.
                                    registerUser.execute(Connections.getAppTransactionsIP());
                                    alertDialog.dismiss();
                                }else{
                                    //Not connected so alert dialog manager
                                    AlertDialogManager alertDialogManager = new AlertDialogManager();
                                    // When offline the confirmation dialog stays open under this
                                    // alert, so the user can press OK again once connected, or
                                    // Cancel.
                                    alertDialogManager.showAlertDialog(context, "", "You are not connected to the internet.As a result there was an error communicating with Beryl Servers.Please turn on your internet connection (wifi,3g)", false);
                                }
                            }
                        });

                        cancel_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                }else{
                    Toast.makeText(context, "Please enter a valid email address", Toast.LENGTH_LONG).show();
                }
            }
        });

        return layoutView;
    }
}

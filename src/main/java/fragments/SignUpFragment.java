/*
 * Registers a new user. Tapping the date field opens a picker dialog that writes a standardized
 * date into the field. The submit button checks the display name, email, password and its
 * confirmation, then opens a confirmation dialog. Its OK button checks connectivity and runs
 * RegisterUser with a "firstTime" transaction. On a reply containing "success", the user built
 * from the form is stored through Manager, three private folders are created, halfWaythere is
 * called, and GetData replaces this activity; any other reply shows a toast.
 */
package fragments;

import Workers.AlertDialogManager;
import Workers.ConnectionDetector;

import android.annotation.SuppressLint;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bitech.beryl.R;

import computations.Connections;
import computations.DesignAlgorithms;
import computations.TimingFunctions;

import database.Manager;

import java.io.File;

import listeners.RegisterUserListener;

import objects.User;

import pages.GetData;

import tasks.RegisterUser;

public class SignUpFragment extends Fragment {

    int fragmentValue;
    /**
     * The value is kept in the arguments under "val" and read back in onCreate, defaulting to 1
     * when absent.
     */
    public static SignUpFragment loadPage(int val) {
        SignUpFragment signUpFragment = new SignUpFragment();
        Bundle args = new Bundle();
        args.putInt("val", val);
        signUpFragment.setArguments(args);
        return signUpFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentValue = getArguments() != null ? getArguments().getInt("val") : 1;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflate the sign up fragment
        View layoutView = inflater.inflate(R.layout.fragment_sign_up_xml, container, false);
        // The container's context backs the dialogs, toasts and Manager below; it is final so
        // nested listeners can use it.
        final Context context = container.getContext();
        DesignAlgorithms designAlgorithms = new DesignAlgorithms(layoutView.getContext());

        TextView heading = (TextView) layoutView.findViewById(R.id.sign_up_text);
        heading.setTypeface(designAlgorithms.getOpenSansFontRegular());

        Button first_run_submit;

        // Fields are final so the click listeners read their text when pressed, not when the view
        // is built.
        final EditText firstname;
        final EditText lastname;
        final EditText dob;
        final EditText email;
        final EditText displayName;
        final EditText password;
        final EditText confirm_password;

        final RadioGroup group;

        firstname = (EditText)layoutView.findViewById(R.id.firstname);
        lastname = (EditText)layoutView.findViewById(R.id.lastname);
        dob = (EditText)layoutView.findViewById(R.id.dob);
        email = (EditText)layoutView.findViewById(R.id.email);
        displayName = (EditText)layoutView.findViewById(R.id.display_name);
        password = (EditText)layoutView.findViewById(R.id.password);
        confirm_password = (EditText)layoutView.findViewById(R.id.confirm_password);

        group = (RadioGroup)layoutView.findViewById(R.id.gender);

        dob.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The picker dialog has no title and can't be cancelled, so only Done closes it.
                final Dialog dateDialog = new Dialog(context);
                dateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dateDialog.setCancelable(false);
                dateDialog.setContentView(R.layout.date_dialog);

                final DatePicker datePicker = (DatePicker)dateDialog.findViewById(R.id.date_picker);
                Button done = (Button)dateDialog.findViewById(R.id.done);

                done.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // DatePicker months are zero-based, so January arrives as 0 and is passed
                        // as 1; standardizeDate decides the text written into the field.
                        String date = TimingFunctions.standardizeDate(datePicker.getDayOfMonth(), datePicker.getMonth() + 1, datePicker.getYear());
                        dob.setText(date);
                        dateDialog.dismiss();
                    }
                });

                dateDialog.show();
            }
        });


        first_run_submit = (Button)layoutView.findViewById(R.id.first_run_submit);



        first_run_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("DefaultLocale")
            public void onClick(View view) {
                // Checks run in order and only the first failure is shown. A display name of
                // exactly 6 characters passes. The email needs an @ and a dot after its last @.
                if(displayName.length() < 6){
                    Toast.makeText(context, "Please your display name should have more than 6 characters", Toast.LENGTH_LONG).show();
                }else if(!email.getText().toString().contains("@") || !email.getText().toString().substring(email.getText().toString().lastIndexOf("@")).contains(".")){
                    Toast.makeText(context, "Please enter a valid email address", Toast.LENGTH_LONG).show();
                }else if(password.getText().toString().length() < 6){
                    Toast.makeText(context, "Password should have at least 6 characters", Toast.LENGTH_LONG).show();
                }else if(!password.getText().toString().equals(confirm_password.getText().toString())){
                    Toast.makeText(context, "Password and Confirm password fields should have the same characters.", Toast.LENGTH_LONG).show();
                }else{

                    String message = "Are you certain that the data on this form is correct.If not please press cancel to go back and make changes";

                    // Like sign-in, a non-cancelable confirmation that only OK or Cancel closes.
                    final Dialog alertDialog = new Dialog(context);
                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialog.setCancelable(false);
                    alertDialog.setContentView(R.layout.alert_dialog);

                    TextView heading = (TextView)alertDialog.findViewById(R.id.heading);
                    TextView message_textview = (TextView)alertDialog.findViewById(R.id.message);
                    Button ok_button = (Button)alertDialog.findViewById(R.id.positive_button);
                    Button cancel_button = (Button)alertDialog.findViewById(R.id.negative_button);

                    heading.setText("Confirm");
                    message_textview.setText(message);

                    ok_button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Connectivity is checked at the moment OK is pressed, not when the
                            // form was validated.
                            ConnectionDetector cd = new ConnectionDetector(context);
                            boolean isConnected = cd.isConnectingToInternet();
                            // First name, last name and date of birth are sent as entered,
                            // including when empty. The gender is the checked button's text in
                            // lower case, as sign-in gets it back, or empty when none is checked.
                            if(isConnected){
                                String gender = group.getCheckedRadioButtonId() == -1 ? "" : ((RadioButton) group.findViewById(group.getCheckedRadioButtonId())).getText().toString().toLowerCase();
                                // Constructor order is first name, last name, date of birth,
                                // gender, display name, email, password; sign-in rebuilds a user
                                // from the server reply in the same order.
                                final User user = new User(firstname.getText().toString(), lastname.getText().toString(), dob.getText().toString(), gender, displayName.getText().toString(), email.getText().toString(), password.getText().toString());

                                // Sign-in sends the same task with "signIn" instead.
                                user.setTransactionType("firstTime");

                                //Set up dialog for showing activity
                                final ProgressDialog progressDialog = new ProgressDialog(context);
                                // The user can't cancel the progress dialog; both branches of the
                                // reply handler dismiss it.
                                progressDialog.setCancelable(false);
                                progressDialog.setMessage("Please wait while we save your information");
                                progressDialog.show();

                                //Register user to database
                                RegisterUser registerUser = new RegisterUser(user, new RegisterUserListener() {
                                    @Override
                                    public void onRegisterUserCompleteListener(String result) {
                                        // Only "success" is looked for here; there is no separate
                                        // message for other reply keywords as sign-in has.
                                        if(result.trim().contains("success")){
                                            Manager manager = new Manager(context);

                                            try{
                                                // The stored user is the one built from the form,
                                                // not parsed from the reply, so the local record
                                                // holds exactly what was submitted.
                                                manager.insertUserDetails(user);

                                                // The same three private folders as after sign-in
                                                // are created before moving on.
                                                File order_images_folder = context.getDir("order_images",Context.MODE_PRIVATE);
                                                File cached_images_folder = context.getDir("cached_images", Context.MODE_PRIVATE);
                                                File rss_feeds_folder = context.getDir("rss_feeds", Context.MODE_PRIVATE);


                                                order_images_folder.mkdir();
                                                cached_images_folder.mkdir();
                                                rss_feeds_folder.mkdir();

                                                // Called only once the user details and folders are
                                                // in place.
                                                manager.halfWaythere();

                                                progressDialog.dismiss();

                                                // Finishing the host activity after starting GetData
                                                // means back does not return to this form.
                                                Intent getData = new Intent(context, GetData.class);
                                                startActivity(getData);
                                                getActivity().finish();



                                            }catch (Exception e){
                                                // Any exception in the success block shows this
                                                // alert. The user details stay stored if the failure
                                                // came after insertUserDetails.
                                                AlertDialogManager alertDialogManager = new AlertDialogManager();
                                                alertDialogManager.showAlertDialog(context, "Sorry", "Seems like your internet connection is down.Please try again", false);
                                                progressDialog.dismiss();

                                                Log.e("insert error", e.toString());
                                            }finally{
                                                // Closed on both paths, after its last use.
                                                manager.closeManager();
                                            }

                                        }else{
                                            progressDialog.dismiss();
                                            Toast.makeText(context, "Sorry,details could not be sent. Please try again", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });

                                // The confirmation closes at once; the progress dialog stays until
                                // the reply handler runs.
                                registerUser.execute(Connections.getAppTransactionsIP());
                                alertDialog.dismiss();
                            }else{
                                //Not connected so alert dialog manager
                                AlertDialogManager alertDialogManager = new AlertDialogManager();
                                // The confirmation dialog is left open under this alert, so the
                                // user can retry OK once connected.
                                alertDialogManager.showAlertDialog(context, "", "You are not connected to the internet.As a result there was an error communicating with Beryl Servers.Please turn on your internet connection (wifi,3g)", false);
                            }
                        }
                    });

                    // Cancel closes only the confirmation and leaves every field as entered, for
                    // editing.
                    cancel_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            }
        });

        return layoutView;


    }
}

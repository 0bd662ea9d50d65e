/*
 * Shows a welcome screen. loadPage packs an integer into the arguments and onCreate reads it back.
 * onCreateView inflates the welcome layout and gives its heading, greeting and message text views
 * the same regular OpenSans typeface from DesignAlgorithms.
 */
package fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bitech.beryl.R;

import computations.DesignAlgorithms;

public class WelcomeFragment extends Fragment {

    /**
     * Holds the "val" argument, or 1 when the fragment was created without arguments.
     */
    int fragmentValue;

    public WelcomeFragment(){

    }

    /**
     * The value travels in the arguments bundle, so it is restored when the system recreates the
     * fragment through the empty constructor.
     */
    public static WelcomeFragment loadPage(int val){
        WelcomeFragment welcomeFragment = new WelcomeFragment();
        Bundle args = new Bundle();
        args.putInt("val", val);
        welcomeFragment.setArguments(args);
        return welcomeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentValue = getArguments() != null ? getArguments().getInt("val") : 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View layoutView = inflater.inflate(R.layout.fragment_welcome_xml, container, false);

        // A single DesignAlgorithms instance supplies the typeface for all three text views.
        DesignAlgorithms designAlgorithms = new DesignAlgorithms(layoutView.getContext());
        TextView heading = (TextView) layoutView.findViewById(R.id.sign_in_text);
        TextView greeting = (TextView) layoutView.findViewById(R.id.greeting);
        TextView message = (TextView) layoutView.findViewById(R.id.message);

        heading.setTypeface(designAlgorithms.getOpenSansFontRegular());
        greeting.setTypeface(designAlgorithms.getOpenSansFontRegular());
        message.setTypeface(designAlgorithms.getOpenSansFontRegular());

        return layoutView;
    }
}

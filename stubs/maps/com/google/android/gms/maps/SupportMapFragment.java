// Stand-in for the Google Maps Android SDK: it draws nothing and only keeps what it is given.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty FrameLayout, where the real fragment shows a map view.
        return new FrameLayout(getActivity());
    }

    /**
     * The same map exists from construction on, even before onCreateView; the real fragment has no
     * map until its view is ready.
     */
    public final GoogleMap getMap() {
        return map;
    }
}

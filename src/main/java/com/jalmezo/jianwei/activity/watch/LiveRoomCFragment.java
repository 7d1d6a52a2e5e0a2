/*
 * Fragment for the live room's introduction tab. Its two strings travel in the fragment's
 * arguments Bundle and are read back in onCreate, and the view then shows the second string.
 */
package com.jalmezo.jianwei.activity.watch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalmezo.jianwei.R;

/**
 * The live room's "简介" tab: shows the live's introduction. param1 is "0" for a single-camera and
 * "1" for a multi-camera live, as for the other tabs; param2 is the introduction text.
 */
public class LiveRoomCFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    public LiveRoomCFragment() {
    }

    /**
     * Passing the values as arguments, not through a constructor, lets the framework restore them
     * when it recreates the fragment.
     */
    public static LiveRoomCFragment newInstance(String param1, String param2) {
        LiveRoomCFragment fragment = new LiveRoomCFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, and the view gets null text.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_liveroom_c, container, false);
        TextView tv_liveroom_c_intro = (TextView) view.findViewById(R.id.tv_liveroom_c_intro);
        // Only param2 is displayed here; param1 is read but this tab does not use it.
        tv_liveroom_c_intro.setText(mParam2);
        return view;
    }
}

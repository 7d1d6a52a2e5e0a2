/*
 * Shows a grid of live entries that a background task fetches and hands to the adapter. Three
 * strings arrive through the arguments that newInstance sets: the second goes to
 * WebServices.GetEachLiveList, the third becomes the adapter's initially selected live id, and the
 * first is only stored. onStart starts the fetch only while no adapter exists, and onPostExecute
 * builds the adapter and attaches it. onCreateView reattaches an existing adapter when the view is
 * recreated, and onStop cancels the task.
 */
package com.jalmezo.jianwei.activity.watch;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.modle.EachLiveList;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.view.DialogUtil;
import com.jalmezo.jianwei.view.MyGridView;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link LiveRoomBFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LiveRoomBFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private String mParam1;
    private String mParam2;
    private String mParam3;
    private DialogUtil loadingDialog;
    private GridView gv_liveroom_b;
    private LiveRoomBAdapter liveRoomBAdapter;
    private GetArticleDetails details;

    public LiveRoomBFragment() {
    }

    /**
     * The values go into the arguments Bundle, so the framework restores them when it re-creates
     * the fragment.
     */
    public static LiveRoomBFragment newInstance(String param1, String param2, String param3) {
        LiveRoomBFragment fragment = new LiveRoomBFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            mParam3 = getArguments().getString(ARG_PARAM3);
        }
        loadingDialog = new DialogUtil(getContext(), "加载中，请稍后~");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_liveroom_b, container, false);
        // The cast requires the layout to declare a MyGridView with this id.
        gv_liveroom_b = (MyGridView) view.findViewById(R.id.gv_liveroom_b);
        // The adapter outlives the view, so a recreated view reuses the loaded data instead of
        // fetching it again.
        if (liveRoomBAdapter != null) {
            gv_liveroom_b.setAdapter(liveRoomBAdapter);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // An empty or failed result leaves the adapter null, so the next onStart fetches again.
        if (liveRoomBAdapter == null) {
            details = new GetArticleDetails();
            details.execute();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // cancel(true) interrupts the background thread, and a cancelled task runs onCancelled
        // instead of onPostExecute.
        details.cancel(true);
    }

    private class GetArticleDetails extends AsyncTask<String, Void, List<EachLiveList.EachLive>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<EachLiveList.EachLive> doInBackground(String... params) {
            // The cancellation check skips the network call when the task was cancelled before it
            // started.
            return (isCancelled()) ? null : WebServices.GetEachLiveList(getContext(), mParam2);
        }

        @Override
        protected void onPostExecute(List<EachLiveList.EachLive> res) {
            super.onPostExecute(res);
            // On null or empty data the grid keeps its earlier adapter, if any, and
            // liveRoomBAdapter stays as it was.
            if (res == null || res.isEmpty()) {
                return;
            }
            liveRoomBAdapter = new LiveRoomBAdapter(LiveRoomBFragment.this.getContext(), res, mParam3);
            gv_liveroom_b.setAdapter(liveRoomBAdapter);
        }
    }
}

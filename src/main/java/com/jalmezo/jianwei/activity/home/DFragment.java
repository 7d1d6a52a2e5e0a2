/*
 * Shows a pull-to-refresh list of live events, loaded ten at a time from
 * WebServices.GetSpecialList on a background AsyncTask. Building the view and each pull-down
 * request page 1, whose result takes the place of the rows already held. Pulling up works out the
 * next page number from how many events are loaded. Each accepted result goes into the fragment's
 * liveEvents list, a fresh adapter is set over it and, for later pages, the list scrolls back near
 * where the new rows begin. Rows span the screen width at a 16:9 height, and tapping a row's
 * picture opens an event screen or a live room, chosen by the event's type.
 */
package com.jalmezo.jianwei.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.watch.LiveRoom;
import com.jalmezo.jianwei.modle.LiveEventModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.ClickUtil;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.DialogUtil;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Use the {@link DFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Set in onAttach and used by the fetch, the adapter's width lookup, Glide and the click
     * intents; it stays null until the fragment is attached.
     */
    Context mContext;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment DFragment.
     */
    public static DFragment newInstance(String param1, String param2) {
        // Both strings go into the arguments bundle, which the system keeps when it recreates the
        // fragment, and onCreate reads them back from there.
        DFragment fragment = new DFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public DFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        loadingDialog = new DialogUtil(getContext(), "加载中，请稍后~");
        // Made once per fragment rather than per view, so the list outlives a rebuilt view and the
        // onPostExecute callbacks of later loads.
        liveEvents = new ArrayList<LiveEventModle.LiveEvent>();
    }

    private PullToRefreshListView lv_liveevent_content;
    private DialogUtil loadingDialog;
    private ArrayList<LiveEventModle.LiveEvent> liveEvents;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View dView = inflater.inflate(R.layout.fragment_d, container, false);
        lv_liveevent_content = (PullToRefreshListView) dView.findViewById(R.id.lv_liveevent_content);
        //设置下拉刷新的格式
        lv_liveevent_content.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        lv_liveevent_content.getLoadingLayoutProxy(true, false).setReleaseLabel("释放立即刷新");
        lv_liveevent_content.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新 ...");
        // BOTH turns on pulling at either end, which routes to the two callbacks of the
        // OnRefreshListener2 below.
        lv_liveevent_content.setMode(PullToRefreshBase.Mode.BOTH);
        lv_liveevent_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Page counter shared by both callbacks; each callback sets it before using it, so no
            // stale value is ever requested.
            int i = 1;

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getRefreshableView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The list is emptied only when page 1 returns, just before the new
                        // adapter is set.
                        i = 1;
                        // Page 1 is asked for with size 10, the same size the pull-up check
                        // divides by; the rows shown meanwhile stay on screen until the result
                        // arrives.
                        new GetSpecialList().execute(i + "", "10");
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                refreshView.getRefreshableView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (liveEvents.size() % 10 == 0) {
                            // i follows the number of loaded events, so a fetch that returns
                            // nothing requests the same page again next time.
                            i = liveEvents.size() / 10 + 1;
                            // With 30 events, 30 % 10 is 0 and page 4 is requested; with 34 the
                            // else branch ends the refresh instead.
                            new GetSpecialList().execute(i + "", "10");
                        } else {
                            // No task is started on this branch, so the refresh header has to be
                            // closed here rather than in onPostExecute.
                            refreshView.onRefreshComplete();
                            Toast.makeText(mContext, "活动已全部加载完毕", Toast.LENGTH_LONG).show();
                        }
                    }
                }, 1000);
            }
        });
        // The first load is page 1 too, so onPostExecute clears the list before adding, and a
        // rebuilt view over the kept list does not show its events twice.
        new GetSpecialList().execute("1", "10");
        return dView;
    }

    /**
     * Fetches one page off the UI thread; params are the page number and the page size, both as
     * strings, and each execute uses a new instance.
     */
    private class GetSpecialList extends AsyncTask<String, Void, ArrayList<LiveEventModle.LiveEvent>> {
        String page;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<LiveEventModle.LiveEvent> doInBackground(String... params) {
            // Kept for onPostExecute, which AsyncTask runs on the UI thread after doInBackground
            // has returned, to choose between replacing and appending and to decide whether to
            // scroll.
            page = params[0];
            return WebServices.GetSpecialList(mContext, params[0], params[1]);
        }

        @Override
        protected void onPostExecute(ArrayList<LiveEventModle.LiveEvent> liveEventModles) {
            super.onPostExecute(liveEventModles);
            // Runs first so the header closes even on a null result or an empty later page, both
            // of which leave the list and adapter as they were.
            lv_liveevent_content.onRefreshComplete();
            // An empty page 1 still replaces the old rows.
            if (liveEventModles != null && (!liveEventModles.isEmpty() || "1".equals(page))) {
                if ("1".equals(page)) {
                    liveEvents.clear();
                }
                liveEvents.addAll(liveEventModles);
                // A new adapter over the same list is set on each accepted load, which recomputes
                // the row size and leaves the list needing the selection below to get back to the
                // join.
                MyAdaputer myAdaputer = new MyAdaputer(liveEvents);
                lv_liveevent_content.setAdapter(myAdaputer);
                // For page 2 the selection is (2 - 1) * 10 - 6 = 4, six rows before index 10 where
                // the new events start, and the list then moves a further 100 pixels.
                if (Integer.parseInt(page) > 1) {
                    ((ListView) lv_liveevent_content.getRefreshableView()).setSelection((Integer.parseInt(page) - 1) * 10 - 6);
                    ((ListView) lv_liveevent_content.getRefreshableView()).scrollBy(0, 100);
                }
            }
        }
    }

    class MyAdaputer extends BaseAdapter {
        private ArrayList<LiveEventModle.LiveEvent> LiveEvents;
        private final int width;
        private final int hig;

        public MyAdaputer(ArrayList<LiveEventModle.LiveEvent> LiveEvents) {
            this.LiveEvents = LiveEvents;
            width = Utils.getInstance().getWidth(mContext);
            // A 1080-pixel-wide screen gives hig = 1080 * 9 / 16 = 607 after integer division, so
            // each row has a 16:9 shape.
            hig = (width * 9)/16;
        }

        @Override
        public int getCount() {
            return LiveEvents.size();
        }

        @Override
        public Object getItem(int position) {
            return LiveEvents.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled view already carries its size and its ViewHolder as a tag; only new views
            // are inflated, given explicit AbsListView params and tagged.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.view_list_liveevent, null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(width, hig));
                viewHolder = new ViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final LiveEventModle.LiveEvent liveEvent = LiveEvents.get(position);
            // The type icon is hidden on every bind, recycled rows included, so no row shows it.
            viewHolder.iv_list_liveevent_type.setVisibility(View.GONE);
            Glide.with(mContext).load(liveEvent.pic_url).asBitmap().placeholder(R.drawable.draft_logo2).centerCrop().into(viewHolder.iv_list_liveevent_bg);
            viewHolder.tv_list_liveevent_title.setText(liveEvent.title);
            // Set on every bind so that a recycled row opens the event now at this position, not
            // the one it showed before.
            viewHolder.iv_list_liveevent_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignore repeated taps in quick succession
                    if (view == null) {
                        return;
                    }
                    if (ClickUtil.isFastDoubleClick(view)) {
                        Log.d("SingleClickAspect", "fast click filter");
                        return;
                    }
                    // Only the types special and live open a screen; any other type, or a null
                    // one, makes the tap do nothing.
                    if ("special".equals(liveEvent.type)) {
                        Intent intent = new Intent(mContext, EventLiveActivity.class);
                        intent.putExtra("object_id", liveEvent.object_id);
                        intent.putExtra("title", liveEvent.title);
                        mContext.startActivity(intent);
                    } else if ("live".equals(liveEvent.type)) {
                        Intent intent = new Intent(mContext, LiveRoom.class);
                        // The live room receives object_id under the key liveId, while the event
                        // screen receives it under object_id.
                        intent.putExtra("group_id", liveEvent.group_id);
                        intent.putExtra("liveId", liveEvent.object_id);
                        intent.putExtra("pic_url", liveEvent.pic_url);
                        mContext.startActivity(intent);
                    }
                }
            });
            return convertView;
        }

        private class ViewHolder {
            private ImageView iv_list_liveevent_bg;
            private ImageView iv_list_liveevent_type;
            private TextView tv_list_liveevent_title;

            public ViewHolder(View itemView) {
                iv_list_liveevent_bg = (ImageView) itemView.findViewById(R.id.iv_list_liveevent_bg);
                iv_list_liveevent_type = (ImageView) itemView.findViewById(R.id.iv_list_liveevent_type);
                tv_list_liveevent_title = (TextView) itemView.findViewById(R.id.tv_list_liveevent_title);
                // The tag is what getView reads back when this view comes in again as convertView.
                itemView.setTag(this);
            }
        }
    }
}

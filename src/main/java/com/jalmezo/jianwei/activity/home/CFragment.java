/*
 * Shows a two-column, pull-to-refresh grid of live hosts, loaded ten at a time from
 * WebServices.GetAnchorList on a background AsyncTask. Building the view starts page 1. Pulling
 * down clears the shared list and reloads page 1, while pulling up works out the next page number
 * from how many rows are held. Each finished fetch appends to the fragment's liveComperes list,
 * sets a fresh adapter over it and, for later pages, scrolls back near where the new rows begin.
 * The adapter sizes cells from the screen width into the fragment fields cWidth and cHeight, which
 * getView and the row holder then read, and tapping a host's picture opens GroupLiveActivity for
 * that host.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.modle.LiveCompereModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.ClickUtil;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.DialogUtil;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

/**
 * 主播列表
 * Use the {@link CFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Set in onAttach and used by the background fetch, the adapter's size math, Glide and the
     * click intents; it stays null until the fragment is attached.
     */
    Context mContext;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment CFragment.
     */
    public static CFragment newInstance(String param1, String param2) {
        // Both strings go into the arguments bundle, which the system keeps when it recreates the
        // fragment, and onCreate reads them back from there.
        CFragment fragment = new CFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public CFragment() {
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
        // Created in onCreate, before onCreateView, so the first clear and load below always find
        // a list to work on.
        liveComperes = new ArrayList<LiveCompereModle.LiveCompere>();
    }

    private PullToRefreshGridView Gv_liveCompere_content;
    private DialogUtil loadingDialog;
    /**
     * Cell size in pixels, written by each MyAdaputer constructor and read when getView and
     * ViewHolder size a new cell; both stay 0 until the first adapter is built.
     */
    private  int cWidth;
    private int cHeight;
    private ArrayList<LiveCompereModle.LiveCompere> liveComperes;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View cView = inflater.inflate(R.layout.fragment_c, container, false);
        Gv_liveCompere_content = (PullToRefreshGridView) cView.findViewById(R.id.Gv_liveCompere_content);
        //设置下拉刷新的格式
        Gv_liveCompere_content.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        Gv_liveCompere_content.getLoadingLayoutProxy(true, false).setReleaseLabel("释放立即刷新");
        Gv_liveCompere_content.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新 ...");
        // BOTH turns on pulling at either end, which routes to the two callbacks of the
        // OnRefreshListener2 below.
        Gv_liveCompere_content.setMode(PullToRefreshBase.Mode.BOTH);
        Gv_liveCompere_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            // Page counter shared by both callbacks; pull-down sets it to 1 and pull-up recomputes
            // it from the list size before each use, so an old value is never sent.
            int i = 1;

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // postDelayed runs the body on the UI thread one second later, the same thread on
                // which onPostExecute appends to liveComperes.
                refreshView.getRefreshableView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        liveComperes.clear();
                        i = 1;
                        new GetAnchorList().execute(i + "", "10");
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<GridView> refreshView) {
                refreshView.getRefreshableView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A page size of 10 is assumed here. A count that is a multiple of 10
                        // means the last page came back full, so another page may exist. An empty
                        // list (count 0) also counts as "full" and asks for page 1.
                        if (liveComperes.size() % 10 == 0) {
                            // The next page follows the rows already shown, so a failed fetch
                            // is asked for again on the next pull-up.
                            i = liveComperes.size() / 10 + 1;
                            // With 20 rows, 20 % 10 is 0 and i becomes 20 / 10 + 1 = 3; with 23
                            // rows the else branch ends the refresh instead.
                            new GetAnchorList().execute(i + "", "10");
                        } else {
                            // No task is started on this branch, so the refresh header has to be
                            // closed here rather than in onPostExecute.
                            refreshView.onRefreshComplete();
                            Toast.makeText(mContext, "主播已全部加载完毕", Toast.LENGTH_LONG).show();
                        }
                    }
                }, 1000);
            }
        });
        // The first page loads as soon as the view is built, over an emptied list, as the
        // fragment keeps its list when only its view is rebuilt. A later pull-down clears the list
        // and loads page 1 again.
        liveComperes.clear();
        new GetAnchorList().execute("1", "10");
        return cView;
    }

    /**
     * Fetches one page off the UI thread; params are the page number and the page size, both as
     * strings. Each execute uses a new instance, so page belongs to that single request.
     */
    private class GetAnchorList extends AsyncTask<String, Void, ArrayList<LiveCompereModle.LiveCompere>> {
        String page;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<LiveCompereModle.LiveCompere> doInBackground(String... params) {
            // Kept for onPostExecute, which AsyncTask runs on the UI thread after doInBackground
            // has returned, to decide whether to scroll.
            page = params[0];
            return WebServices.GetAnchorList(mContext, params[0], params[1]);
        }

        @Override
        protected void onPostExecute(ArrayList<LiveCompereModle.LiveCompere> liveCompereModles) {
            super.onPostExecute(liveCompereModles);
            // Runs before the result check so the header closes even when the fetch returns null
            // or an empty page; those results leave the list and the grid as they were.
            Gv_liveCompere_content.onRefreshComplete();
            if (liveCompereModles != null && !liveCompereModles.isEmpty()) {
                liveComperes.addAll(liveCompereModles);
                // A new adapter over the same list replaces the old one on every load and
                // recomputes cWidth and cHeight, which is why later pages set a selection below to
                // get back to the join.
                MyAdaputer myAdaputer = new MyAdaputer(liveComperes);
                Gv_liveCompere_content.setAdapter(myAdaputer);
                // For page 3 the selection is (3 - 1) * 10 - 6 = 14, six rows before index 20
                // where the new rows start, and the grid then moves a further 100 pixels; page 2
                // selects index 4.
                if (Integer.parseInt(page) > 1) {
                    ((GridView) Gv_liveCompere_content.getRefreshableView()).setSelection((Integer.parseInt(page) - 1) * 10 - 6);
                    ((GridView) Gv_liveCompere_content.getRefreshableView()).scrollBy(0, 100);
                }
            }
        }
    }

    class MyAdaputer extends BaseAdapter{
        private ArrayList<LiveCompereModle.LiveCompere> LiveComperes;

        public MyAdaputer(ArrayList<LiveCompereModle.LiveCompere> LiveComperes){
            this.LiveComperes = LiveComperes;
            Utils utils = Utils.getInstance();
            int widthPx = utils.getWidth(mContext);
            int paddingDp = 27;
            int paddingPx = utils.Dp2Px(mContext, paddingDp);
            int textBgDp = 30;
            int textBgPx = utils.Dp2Px(mContext, textBgDp);
            // On a 1080-pixel screen where Dp2Px gives 81 for 27 and 90 for 30, cWidth is (1080 -
            // 81) / 2 = 499 after integer division and cHeight is 499 + 90 = 589: a square picture
            // with a 90-pixel text band below it.
            cWidth = (widthPx - paddingPx) / 2;
            cHeight = cWidth + textBgPx;
        }

        @Override
        public int getCount() {
            return LiveComperes.size();
        }

        @Override
        public Object getItem(int position) {
            return LiveComperes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled view already carries its size and its ViewHolder as a tag, so only new
            // views are inflated and sized; inflating with a null parent gives no layout params,
            // hence the explicit AbsListView ones.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.view_grid_livecompere,null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(cWidth, cHeight));
                viewHolder = new ViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final LiveCompereModle.LiveCompere liveCompere = LiveComperes.get(position);
            // Loading into the same ImageView replaces any earlier Glide request on a recycled
            // cell, and the placeholder shows until this host's avatar arrives.
            Glide.with(mContext).load(GetThumbnailUtil.getInstance().get11Thumbnail(liveCompere.user_avatar)).asBitmap().centerCrop().placeholder(R.drawable.live_zbwtp).into(viewHolder.tv_gv_livecompere_icon);
            viewHolder.tv_gv_livecompere_name.setText(liveCompere.nick_name);
            viewHolder.tv_gv_livecompere_num.setText(liveCompere.user_fan_num);
            // Set on every bind so that a recycled cell opens the host now at this position, not
            // the one it showed before.
            viewHolder.tv_gv_livecompere_icon.setOnClickListener(new View.OnClickListener() {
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
                    Intent intent = new Intent(mContext, GroupLiveActivity.class);
                    // user_id is joined with an empty string, so the extra is always stored as a
                    // String.
                    intent.putExtra("userId", liveCompere.user_id + "");
                    intent.putExtra("nick_name", liveCompere.nick_name);
                    mContext.startActivity(intent);
                }
            });
            return convertView;
        }

        private class ViewHolder {
            private TextView tv_gv_livecompere_name;
            private ImageView tv_gv_livecompere_icon;
            private TextView tv_gv_livecompere_num;

            public ViewHolder(View itemView) {
                tv_gv_livecompere_name = (TextView) itemView.findViewById(R.id.tv_gv_livecompere_name);
                tv_gv_livecompere_icon = (ImageView) itemView.findViewById(R.id.tv_gv_livecompere_icon);
                // The picture is made cWidth square only once, when the holder is built for a new
                // cell, using the cWidth of the adapter that is current at that moment.
                ViewGroup.LayoutParams layoutParams = tv_gv_livecompere_icon.getLayoutParams();
                layoutParams.height = cWidth;
                layoutParams.width = cWidth;
                tv_gv_livecompere_icon.setLayoutParams(layoutParams);
                tv_gv_livecompere_num = (TextView) itemView.findViewById(R.id.tv_gv_livecompere_num);
                // The tag is what getView reads back when this view comes in again as convertView.
                itemView.setTag(this);
            }
        }
    }
}

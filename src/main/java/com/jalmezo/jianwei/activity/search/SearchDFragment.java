/*
 * Runs a keyword search for activities and shows the results as a paged, pull-to-refresh list of
 * 16:9 image cards, each opening EventLiveActivity when tapped. onCreateView sets up the list and
 * starts GetSearchAyList for page 1 with ten rows per page. Pulling down clears the rows and
 * reloads page 1, while pulling up works out the next page from how many rows are loaded. Each
 * finished load appends to the shared liveEvents list, installs a new MyAdaputer over it and, past
 * page 1, scrolls to the first row of the new page.
 */
package com.jalmezo.jianwei.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.jalmezo.jianwei.activity.home.EventLiveActivity;
import com.jalmezo.jianwei.aop.SingleClick;
import com.jalmezo.jianwei.modle.SearchAyListModle;
import com.jalmezo.jianwei.modle.SearchAyModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.DialogUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Use the {@link SearchDFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SearchDFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Key under which the one-argument constructor stores the keyword, so onCreate can read it
     * back.
     */
    private static final String ARG_SEARCH = "search";

    /**
     * Set in onAttach; the background task, the adapter, image loading, the toast and the click
     * handler all use it.
     */
    Context mContext;
    private String mParam1;
    private String mParam2;

    //搜索的关键词
    private String search;
    /**
     * Holds every row loaded so far across pages. Pull-down assigns a new list, so the adapter
     * still on screen keeps the old list until the next load installs a fresh adapter.
     */
    private ArrayList<SearchAyModle> liveEvents;
    private DialogUtil loadingDialog;
    private PullToRefreshListView lv_liveevent_content;

    public SearchDFragment() {
        // Required empty public constructor
    }

    /**
     * This constructor sets the search keyword and keeps it in the arguments, so an instance
     * recreated by the system restores it in onCreate. An instance built by newInstance searches
     * with a null keyword.
     */
    public SearchDFragment(String search){
        this.search = search;
        Bundle args = new Bundle();
        args.putString(ARG_SEARCH, search);
        setArguments(args);
    }
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SearchDFragment.
     */
    public static SearchDFragment newInstance(String param1, String param2) {
        SearchDFragment fragment = new SearchDFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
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
            // The field's current value is the default, so when the key is absent (as with
            // newInstance) the keyword stays as it was.
            search = getArguments().getString(ARG_SEARCH, search);
        }
        loadingDialog = new DialogUtil(getContext(), "加载中，请稍后~");
        liveEvents = new ArrayList<>();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_d, container, false);
        //获取sview
        lv_liveevent_content = (PullToRefreshListView) view.findViewById(R.id.lv_liveevent_content);
        // 下拉刷新相关
        lv_liveevent_content.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        lv_liveevent_content.getLoadingLayoutProxy(true, false).setReleaseLabel("释放立即刷新");
        lv_liveevent_content.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新 ...");
        // 下拉上拉监听器
        lv_liveevent_content.setMode(PullToRefreshBase.Mode.BOTH);
        lv_liveevent_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // This page counter lives in the listener, not in the fragment. Pull-down resets it and
            // pull-up sets it from the loaded rows. The first load in onCreateView sends page 1, so the
            // first pull-up asks for page 2.
            int i = 1;

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each refresh waits 1000 ms before it starts the request.
                refreshView.getRefreshableView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The list is emptied first because onPostExecute appends, and page 1 must
                        // replace the old rows rather than follow them.
                        liveEvents = new ArrayList<>();
                        i = 1;
                        new GetSearchAyList().execute(search, "1", "10");
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                refreshView.getRefreshableView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A full multiple of ten means the last page came back full, so more may
                        // exist. For example, 20 rows give i = 3 and page 3 is requested. 23 rows
                        // mean the last page was short, so nothing is fetched. With 0 rows, page 1
                        // is requested.
                        if (liveEvents.size() % 10 == 0) {
                            i = liveEvents.size() / 10 + 1;
                            new GetSearchAyList().execute(search, String.valueOf(i), "10");
                        } else {
                            // No task runs in this branch, so the refresh header must be closed
                            // here or it would stay showing.
                            refreshView.onRefreshComplete();
                            Toast.makeText(mContext, "活动已全部加载完毕", Toast.LENGTH_LONG).show();
                        }
                    }
                }, 1000);
            }
        });
        // Initial load of page 1 with ten rows, matching the page size the pull-up arithmetic
        // assumes.
        new GetSearchAyList().execute(search, "1", "10");
        return view;

    }

    /**
     * Caches a row's child views and stores itself as the row's tag, so getView can reuse a
     * recycled row without looking the views up again.
     */
    private class ViewHolder {
        ImageView iv_list_liveevent_bg;
        ImageView iv_list_liveevent_type;
        TextView tv_list_liveevent_title;


        public ViewHolder(View view) {
            iv_list_liveevent_bg = view.findViewById(R.id.iv_list_liveevent_bg);
            iv_list_liveevent_type = view.findViewById(R.id.iv_list_liveevent_type);
            tv_list_liveevent_title = view.findViewById(R.id.tv_list_liveevent_title);
            view.setTag(this);
        }
    }

    /**
     * 查询搜索到的活动列表
     */

    private class GetSearchAyList extends AsyncTask<String, Void, SearchAyListModle.SaerchrAyData> {
        /**
         * Page number of this request, kept from the parameters so onPostExecute can work out
         * where to scroll.
         */
        String page;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected SearchAyListModle.SaerchrAyData doInBackground(String... params) {
            // Parameters are positional: keyword, page number, page size.
            page = params[1];
            return WebServices.getAySearchList(mContext, params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(SearchAyListModle.SaerchrAyData modle) {
            super.onPostExecute(modle);
            // The refresh indicator is closed whether or not the request returned data; a null
            // result leaves the list and adapter unchanged.
            lv_liveevent_content.onRefreshComplete();
            if (modle != null) {
                //先设置适配器，再设置下拉刷新的值，
                liveEvents.addAll(modle.activeList);
                //设置适配器
                MyAdaputer adaputer = new MyAdaputer(liveEvents);
                // A new adapter is built on every successful load, which resets the list position;
                // the selection below restores it.
                lv_liveevent_content.setAdapter(adaputer);
                // Rows from earlier pages take ten positions each. For example, page 3 selects
                // position 20, the first row that page added.
                if(Integer.parseInt(page)>1){
                    ((ListView)lv_liveevent_content.getRefreshableView()).setSelection((Integer.parseInt(page)-1)*10);
                }
            }
        }
    }

    class MyAdaputer extends BaseAdapter {
        private ArrayList<SearchAyModle> LiveEvents;
        private int width;
        private int hig;


        public MyAdaputer(ArrayList<SearchAyModle> items) {
            this.LiveEvents = items;
            // Each row is the screen width wide with a 16:9 height. For example, a width of 1080
            // gives 1080 * 9 / 16 = 607 after integer division.
            width = Utils.getInstance().getWidth(mContext);
            hig = width * 9 / 16;
        }

        @Override
        public int getCount() {
            return LiveEvents.size();
        }

        @Override
        public Object getItem(int i) {
            return LiveEvents.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View conterView, ViewGroup viewGroup) {
            ViewHolder vh;
            if (conterView == null) {
                conterView = View.inflate(mContext, R.layout.view_list_liveevent, null);
                // Size is set only on newly inflated rows; recycled rows keep the parameters they
                // were given here.
                conterView.setLayoutParams(new AbsListView.LayoutParams(width, hig));
                vh = new ViewHolder(conterView);
            } else {
                vh = (ViewHolder) conterView.getTag();
            }
            final SearchAyModle m = LiveEvents.get(position);
            //暂时没有类型
            vh.iv_list_liveevent_type.setVisibility(View.GONE);
            // The placeholder shows until pic_url loads. ALL keeps both the source image and the
            // resized result in the disk cache.
            Glide.with(mContext)
                    .load(m.pic_url)
                    .placeholder(R.drawable.draft_logo)
                    .crossFade(800)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(vh.iv_list_liveevent_bg);

            vh.tv_list_liveevent_title.setText(m.title);
            // A listener is attached on every bind, so a recycled row opens the activity it
            // currently shows rather than the one it showed before.
            vh.iv_list_liveevent_bg.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View view) {
                    // Passes the activity's object_id and title to EventLiveActivity as extras.
                    Intent eventLive = new Intent(mContext, EventLiveActivity.class);
                    eventLive.putExtra("object_id", m.object_id);
                    eventLive.putExtra("title", m.title);
                    mContext.startActivity(eventLive);
                }
            });
            return conterView;
        }
    }


}

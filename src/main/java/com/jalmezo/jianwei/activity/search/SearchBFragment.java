/*
 * Shows live-stream search results for one search term in a two-column pull-to-refresh grid, paged
 * ten items at a time. The term comes from the one-argument constructor and is read back from the
 * arguments in onCreate. onCreateView requests the first page, and pull-down and pull-up gestures
 * each start another GetSearchLiveList task one second later. Each finished task appends its page
 * to the shared newLiveModles list, sets a new MyAdaputer over that list and, for later pages,
 * scrolls to the first new item. Tapping a cover hands the item to SearchLiveClickListener.
 */
package com.jalmezo.jianwei.activity.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.modle.SearchLiveListModle;
import com.jalmezo.jianwei.modle.SearchLiveModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.DialogUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

/**
 * 搜索  直播
 */
public class SearchBFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Argument key for the search term, read back in onCreate.
     */
    private static final String ARG_SEARCH = "search";

    private String mParam1;
    private String mParam2;

    /**
     * Cell width and cover height in pixels; each MyAdaputer constructor sets them and each new
     * ViewHolder reads them, so an adapter must exist before the first row is built.
     */
    private int cWidth;
    private int iHeight;

    private String search;

    /**
     * Every result loaded so far, in page order. The adapter holds this same list object, and its
     * size also decides which page pull-up asks for next.
     */
    private ArrayList<SearchLiveModle> newLiveModles;

    private PullToRefreshGridView Gv_live_content;

    private DialogUtil loadingDialog;

    /**
     * Set in onAttach; the adapter, the toast and SearchLiveClickListener all reach the context
     * through this field.
     */
    Context mContext;

    /**
     * Stores only the two param strings; the search term is set only by the one-argument
     * constructor.
     */
    public static SearchBFragment newInstance(String param1, String param2) {
        SearchBFragment fragment = new SearchBFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public SearchBFragment() {

    }

    /**
     * The search term is also kept in the arguments, so it is restored when the system recreates
     * the fragment through the empty constructor.
     */
    @SuppressLint("ValidFragment")
    public SearchBFragment(String search){
        this.search = search;
        Bundle args = new Bundle();
        args.putString(ARG_SEARCH, search);
        setArguments(args);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // The field's current value is the fallback when the arguments lack the search key.
            search = getArguments().getString(ARG_SEARCH, search);
        }
        loadingDialog = new DialogUtil(getContext(), "加载中，请稍后~");
        // Created here, before onCreateView, because the first request and both refresh handlers
        // add to this list.
        newLiveModles = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_b, container, false);

        Gv_live_content = (PullToRefreshGridView) view.findViewById(R.id.Gv_live_content);
        // The (true, false) proxy targets only the pull-down header, so these labels apply to
        // pull-down and the pull-up footer keeps the library defaults.
        Gv_live_content.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        Gv_live_content.getLoadingLayoutProxy(true, false).setReleaseLabel("释放立即刷新");
        Gv_live_content.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新 ...");
        // BOTH enables pull-down, which reloads from page one, and pull-up, which loads the next
        // page.
        Gv_live_content.setMode(PullToRefreshBase.Mode.BOTH);

        Gv_live_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            // Last page number requested by this listener; pull-up recomputes it from the list
            // size instead of adding one.
            int i= 1;
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<GridView> refreshView){
                // The reload is posted to run one second after the gesture, on the grid's UI
                // thread.
                refreshView.getRefreshableView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The current adapter holds this same list, so clearing it and notifying
                        // empties the grid at once, before page one refills it.
                        newLiveModles.clear();
                        if (refreshView.getRefreshableView().getAdapter() != null) {
                            ((BaseAdapter) refreshView.getRefreshableView().getAdapter()).notifyDataSetChanged();
                        }
                        i = 1;
                        new GetSearchLiveList().execute(search,"1","10");
                    }
                },1000);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<GridView> refreshView){
                refreshView.getRefreshableView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A size that is a multiple of ten means the last page came back full and
                        // another may exist; any remainder means the last page was short, so
                        // loading stops. An empty list (size 0) asks for page 1.
                        if(newLiveModles.size()%10==0){
                            // For example, with 20 items loaded, this asks for page 3.
                            i=newLiveModles.size()/10+1;
                            new GetSearchLiveList().execute(search,String.valueOf(i),"10");
                        } else {
                            // No task runs on this path to end the refresh, so the footer spinner
                            // is stopped here.
                            refreshView.onRefreshComplete();
                            Toast.makeText(mContext,"直播已全部加载完毕",Toast.LENGTH_LONG).show();
                        }
                    }
                },1000);
            }
        });
        // Requests the first page each time the view is created.
        new GetSearchLiveList().execute(search,"1","10");

        return view;
    }


    /**
     * Runs one search request off the UI thread; the three string params are the term, the page
     * number and the page size.
     */
    private class GetSearchLiveList extends AsyncTask<String, Void, SearchLiveListModle.SaerchLiveData>{
        String page;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected SearchLiveListModle.SaerchLiveData doInBackground(String... params) {
            // Kept so onPostExecute knows which page this result belongs to.
            page = params[1];
            return WebServices.getLiveSearchList(mContext,params[0],params[1],params[2]);
        }

        @Override
        protected void onPostExecute(SearchLiveListModle.SaerchLiveData saerchLiveData) {
            super.onPostExecute(saerchLiveData);

            // Called before the null check, so the spinner stops even when the request returns
            // nothing.
            Gv_live_content.onRefreshComplete();

            if (saerchLiveData != null) {

                // Appends to the shared list in the order results arrive.
                newLiveModles.addAll(saerchLiveData.liveList);

                // A new adapter is built over the same list after every page; its constructor also
                // recomputes cWidth and iHeight.
                MyAdaputer adaputer = new MyAdaputer(newLiveModles);
                Gv_live_content.setAdapter(adaputer);
                // For page 3 the selection moves to index (3 - 1) * 10 = 20, the first item of
                // that page, so the grid shows the new rows rather than the top.
                if (Integer.parseInt(page)>1) {
                    ((GridView) Gv_live_content.getRefreshableView()).
                            setSelection((Integer.parseInt(page) - 1) * 10);
                }
            }
        }
    }



        /**
         * gridView  "直播列表" 的适配器
         */
    class MyAdaputer extends BaseAdapter{

        /**
         * Same object as newLiveModles, so clearing or appending there changes what this adapter
         * reports.
         */
        private ArrayList<SearchLiveModle> liveModles;

        // read by the click listener, which lives in its own class
        final SearchBFragment fragment = SearchBFragment.this;

        public MyAdaputer(ArrayList<SearchLiveModle> liveModles){
            this.liveModles = liveModles;

            Utils utils=Utils.getInstance();
            // Example at 1080 px wide and 3 px per dp: width = 1080 - 54 = 1026, cWidth = 513,
            // iHeight = 1026 * 9 / 32 = 288 after integer division, a 16:9 box for half the width.
            int width = utils.getWidth(mContext)-utils.Dp2Px(mContext, 18);
            cWidth = width/2;
            iHeight = width*9/32;
        }

        @Override
        public int getCount() {
            return liveModles.size();
        }

        @Override
        public Object getItem(int position) {
            return liveModles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row gets a holder that sizes its cover and stores itself as the tag; a
            // recycled row reuses that tag.
            if(convertView == null){
                convertView = View.inflate(mContext, R.layout.view_grid_livelist,null);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            final SearchLiveModle liveModle = liveModles.get(position);

            // Glide loads the cover into the reused image view, showing the placeholder until the
            // image arrives.
            Glide.with(mContext).load(liveModle.group_pic_url).placeholder(R.drawable.draft_logo).
                    crossFade(800).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.iv_gv_livelist_bg);

            // Status 0 and 3 each have their own badge, and 1 and 2 share one; any other value
            // leaves whatever badge a recycled row already showed.
            if("0".equals(liveModle.live_status)){
                holder.iv_gv_livelist_type.setImageResource(R.drawable.livetype_yg);
            } else if("1".equals(liveModle.live_status)){
                holder.iv_gv_livelist_type.setImageResource(R.drawable.livetype_zb);
            } else if("2".equals(liveModle.live_status)){
                holder.iv_gv_livelist_type.setImageResource(R.drawable.livetype_zb);
            } else if("3".equals(liveModle.live_status)){
                holder.iv_gv_livelist_type.setImageResource(R.drawable.livetype_hk);
            }
            // The empty-string prefix turns the count into a String, whatever the field's type.
            holder.tv_gv_livelist_playnumber.setText(""+liveModle.live_group_num);
            holder.iv_gv_livelist_title.setText(liveModle.title);

            // A new listener is made on every bind, carrying this adapter, for the fragment's
            // context, and the item at this position.
            holder.iv_gv_livelist_bg.setOnClickListener(new SearchLiveClickListener(this, liveModle));
            return convertView;
        }
    }
    /**
     * Finds a row's views once and keeps them in the row's tag for reuse.
     */
    private class ViewHolder{
        TextView tv_gv_livelist_playnumber; //观看人数
        ImageView iv_gv_livelist_type;      //类型 "直播/回看/预告"
        ImageView iv_gv_livelist_bg;        //背景图
        RelativeLayout rl_gv_livelist_bg;   //背景图 容器 用来改变显示的大小
        TextView iv_gv_livelist_title;      //标题
        public ViewHolder(View convertView){
            tv_gv_livelist_playnumber = (TextView) convertView.findViewById(R.id.tv_gv_livelist_playnumber);
            iv_gv_livelist_type = (ImageView) convertView.findViewById(R.id.iv_gv_livelist_type);
            iv_gv_livelist_bg = (ImageView) convertView.findViewById(R.id.iv_gv_livelist_bg);
            rl_gv_livelist_bg = (RelativeLayout) convertView.findViewById(R.id.rl_gv_livelist_bg);
            // Resizes the cover container to cWidth by iHeight, which are only valid once the
            // adapter constructor has run.
            ViewGroup.LayoutParams params = rl_gv_livelist_bg.getLayoutParams();
            params.width = cWidth;
            params.height = iHeight;
            rl_gv_livelist_bg.setLayoutParams(params);
            iv_gv_livelist_title = (TextView) convertView.findViewById(R.id.iv_gv_livelist_title);
            convertView.setTag(this);
        }
    }
}

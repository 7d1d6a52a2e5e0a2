/*
 * Shows streamer search results for one term in a pull-to-refresh grid of square avatars with
 * names and fan counts, paged ten at a time. The term is kept in the fragment arguments and
 * restored in onCreate. onCreateView requests page one, and pull-down clears the list and reloads
 * it, while pull-up asks for the next page or reports that all results are loaded. Each
 * GetSearchUserList result is appended to the shared liveComperes list and shown through a new
 * MyAdaputer. Tapping an avatar goes to SearchCompereClickListener.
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.home.GetThumbnailUtil;
import com.jalmezo.jianwei.modle.SearchUserListModle;
import com.jalmezo.jianwei.modle.SearchUserModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.DialogUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

/**
 * 搜索  主播
 */
public class SearchCFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Argument key for the search term, written by the one-argument constructor.
     */
    private static final String ARG_SEARCH = "search";

    private String mParam1;
    private String mParam2;

    private String search;
    /**
     * Avatar side and cell height in pixels, recomputed by every MyAdaputer constructor; each
     * ViewHolder reads cWidth to make its avatar square.
     */
    private int cWidth;
    private int cHeight;

    private DialogUtil loadingDialog;

    /**
     * All users loaded so far, in page order, and shared by reference with the adapter; its size
     * drives the next page number.
     */
    private ArrayList<SearchUserModle> liveComperes;

    private PullToRefreshGridView Gv_liveCompere_content;

    Context mContext;

    public static SearchCFragment newInstance(String param1, String param2) {
        SearchCFragment fragment = new SearchCFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public SearchCFragment() {
        // Required empty public constructor
    }

    /**
     * The search term is also kept in the arguments, so it is restored when the system recreates
     * the fragment through the empty constructor.
     */
    @SuppressLint("ValidFragment")
    public SearchCFragment(String search){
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
            // The field's current value is the fallback when the key is missing from the
            // arguments.
            search = getArguments().getString(ARG_SEARCH, search);
        }
        loadingDialog = new DialogUtil(getContext(), "加载中，请稍后~");
        // Created before onCreateView, which starts the first request that appends to it.
        liveComperes = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_c, container, false);

        Gv_liveCompere_content = (PullToRefreshGridView) view.findViewById(R.id.Gv_liveCompere_content);
        // Labels set on the header proxy only, so they apply to pull-down.
        Gv_liveCompere_content.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        Gv_liveCompere_content.getLoadingLayoutProxy(true, false).setReleaseLabel("释放立即刷新");
        Gv_liveCompere_content.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新 ...");
        Gv_liveCompere_content.setMode(PullToRefreshBase.Mode.BOTH);

        Gv_liveCompere_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            // Last page number requested; pull-up recomputes it from the list size.
            int i= 1;
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<GridView> refreshView){
                refreshView.getRefreshableView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter holds this same list, so clearing it and notifying blanks
                        // the grid until page one arrives.
                        liveComperes.clear();
                        if (refreshView.getRefreshableView().getAdapter() != null) {
                            ((BaseAdapter) refreshView.getRefreshableView().getAdapter()).notifyDataSetChanged();
                        }
                        i = 1;
                        new SearchCFragment.GetSearchUserList().execute(search,"1","10");
                    }
                },1000);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<GridView> refreshView){
                refreshView.getRefreshableView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: 25 users loaded gives 25 % 10 = 5, so loading stops and the
                        // toast shows; 30 users asks for page 30 / 10 + 1 = 4.
                        if(liveComperes.size()%10==0){
                            i=liveComperes.size()/10+1;
                            new SearchCFragment.GetSearchUserList().execute(search,String.valueOf(i),"10");
                        } else {
                            // The refresh is ended here because no request runs on this path.
                            refreshView.onRefreshComplete();
                            Toast.makeText(mContext,"主播已全部加载完毕",Toast.LENGTH_LONG).show();
                        }
                    }
                },1000);
            }
        });
        // The first page is requested each time the view is created.
        new SearchCFragment.GetSearchUserList().execute(search,"1","10");
        return view;
    }

    /**
     * One user search request; params are the term, the page and the page size, all as strings.
     */
    private class GetSearchUserList extends AsyncTask<String, Void, SearchUserListModle.SaerchUserData>{
        String page;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected SearchUserListModle.SaerchUserData doInBackground(String... params) {
            // Saved for onPostExecute, which needs the page number to scroll.
            page = params[1];
            return WebServices.getUserSearchList(mContext,params[0],params[1],params[2]);
        }

        @Override
        protected void onPostExecute(SearchUserListModle.SaerchUserData saerchUserData) {
            super.onPostExecute(saerchUserData);

            // Runs before the null check, so a failed request still ends the refresh.
            Gv_liveCompere_content.onRefreshComplete();

            if (saerchUserData != null) {

                // Results are added after those already shown.
                liveComperes.addAll(saerchUserData.userList);

                // A new adapter is set over the same list each time; its constructor recomputes
                // cWidth and cHeight.
                SearchCFragment.MyAdaputer adaputer = new SearchCFragment.MyAdaputer(liveComperes);
                Gv_liveCompere_content.setAdapter(adaputer);
                // For page 2 the grid selects index (2 - 1) * 10 = 10, the first user of the new
                // page.
                if (Integer.parseInt(page)>1) {
                    ((GridView) Gv_liveCompere_content.getRefreshableView()).
                            setSelection((Integer.parseInt(page) - 1) * 10);
                }
            }
        }
    }


    class MyAdaputer extends BaseAdapter {

        /**
         * Same object as liveComperes in the fragment.
         */
        private ArrayList<SearchUserModle> LiveComperes;

        // read by the click listener, which lives in its own class
        final SearchCFragment fragment = SearchCFragment.this;

        public MyAdaputer(ArrayList<SearchUserModle> liveModles){
            LiveComperes = liveModles;

            Utils utils=Utils.getInstance();
            // Example at 1080 px wide and 3 px per dp: space = 81, textheight = 90, cWidth = (1080
            // - 81) / 2 = 499 after integer division, cHeight = 589.
            int width = utils.getWidth(mContext);
            int space = utils.Dp2Px(mContext, 27);
            int textheight = utils.Dp2Px(mContext, 30);
            cWidth = (width-space)/2;
            cHeight = cWidth + textheight;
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
            SearchCFragment.ViewHolder holder = null;
            // New rows get a holder that makes the avatar square and tags itself onto the row;
            // recycled rows read it back.
            if(convertView == null){
                convertView = View.inflate(mContext, R.layout.view_grid_livecompere,null);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(cWidth, cHeight);
                holder = new SearchCFragment.ViewHolder(convertView);
            } else {
                holder = (SearchCFragment.ViewHolder)convertView.getTag();
            }


            final SearchUserModle LiveCompere = LiveComperes.get(position);

            // The avatar URL is passed through GetThumbnailUtil's get11Thumbnail before Glide
            // loads it, with a placeholder until it arrives.
            Glide.with(mContext).load(GetThumbnailUtil.getInstance().get11Thumbnail(LiveCompere.user_avatar)).
                    placeholder(R.drawable.live_zbwtp).crossFade(800).diskCacheStrategy(DiskCacheStrategy.ALL).
                    into(holder.tv_gv_livecompere_icon);
            holder.tv_gv_livecompere_name.setText(LiveCompere.nick_name);
            // The empty-string prefix makes the fan count a String, whatever its field type.
            holder.tv_gv_livecompere_num.setText(""+LiveCompere.user_fan_num);

            // A new listener is made on every bind, carrying the adapter and this position's user.
            holder.tv_gv_livecompere_icon.setOnClickListener(new SearchCompereClickListener(this, LiveCompere));
            return convertView;
        }
    }
    /**
     * Finds a row's views once and keeps them in the row's tag.
     */
    private class ViewHolder{
        TextView tv_gv_livecompere_name; //主播名称
        ImageView tv_gv_livecompere_icon; //主播图标
        TextView tv_gv_livecompere_num;      //粉丝数
        public ViewHolder(View convertView){
            tv_gv_livecompere_name = (TextView) convertView.findViewById(R.id.tv_gv_livecompere_name);
            tv_gv_livecompere_icon = (ImageView) convertView.findViewById(R.id.tv_gv_livecompere_icon);
            // Sets the avatar to a cWidth square, so the adapter constructor must have run first.
            ViewGroup.LayoutParams params = tv_gv_livecompere_icon.getLayoutParams();
            params.width = cWidth;
            params.height = cWidth;
            tv_gv_livecompere_icon.setLayoutParams(params);

            tv_gv_livecompere_num = (TextView) convertView.findViewById(R.id.tv_gv_livecompere_num);
            convertView.setTag(this);
        }
    }


}

/*
 * Shows the combined search results page: one request returns users, lives and activities for the
 * search text, and each section is filled or hidden by its own count. onCreateView inflates the
 * layout, wires the three more buttons and starts GetSearchList, whose onPostExecute fills up to
 * four user slots and sets a grid adapter for lives and one for activities. The result stays in
 * saerchData, which the more-button listeners read together with mViewPaper to switch to a sibling
 * page, so both must be set before a more button is tapped. Both adapters write the shared cell
 * sizes cWidth, iHeight and cHeight.
 */
package com.jalmezo.jianwei.activity.search;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.modle.SearchAllModle;
import com.jalmezo.jianwei.modle.SearchAyModle;
import com.jalmezo.jianwei.modle.SearchLiveModle;
import com.jalmezo.jianwei.modle.SearchUserModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.DialogUtil;
import com.jalmezo.jianwei.view.MyGridView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class SearchAFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Argument key for the search text; onCreate reads it back, so the text also reaches a
     * fragment rebuilt through the no-argument constructor.
     */
    private static final String ARG_SEARCH = "search";

    private String mParam1;
    private String mParam2;
    /**
     * Set in onAttach; the adapters, Glide requests and click listeners all read it, so they work
     * only while the fragment is attached.
     */
    Context mContext;
    private PullToRefreshScrollView sl_a_fragment;
    private LinearLayout ll_search_user, ll_search_live, ll_search_ay;
    private MyGridView gv_fragment_live, gv_fragment_ay;
    /**
     * Cell sizes in pixels, written by whichever adapter was built most recently and read by
     * getView and both view holders.
     */
    private int cWidth, cHeight, iHeight;

    private String search;
    /**
     * The pager holding this page; the more-button listeners switch its current item, and it may
     * stay null until onViewCreated runs.
     */
    ViewPager mViewPaper;

    private DialogUtil loadingDialog;
    /**
     * Latest search result, assigned by GetSearchList on its background thread and read by
     * UserMoreClickListener and AyMoreClickListener to pick a pager index.
     */
    SearchAllModle.SaerchData saerchData;

    private LinearLayout ll_search_user1, ll_search_user2, ll_search_user3, ll_search_user4;
    private ImageView iv_search_user1, iv_search_user2, iv_search_user3, iv_search_user4;
    private TextView tv_search_user_title1, tv_search_user_title2, tv_search_user_title3, tv_search_user_title4, tv_search_user_num1, tv_search_user_num2, tv_search_user_num3, tv_search_user_num4;
    /**
     * Leaves search and mViewPaper unset; onCreate then takes search from the arguments when
     * present, and onViewCreated can take the pager from the parent view.
     */
    public SearchAFragment() {
        // Required empty public constructor
    }
    /**
     * Only this constructor sets search and mViewPaper. search is also kept in the arguments and
     * survives recreation; mViewPaper is then taken from the view's parent in onViewCreated.
     */
    public SearchAFragment(String search, ViewPager vp) {
        this.search=search;
        mViewPaper=vp;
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
     * @return A new instance of fragment SearchAFragment.
     */
    public static SearchAFragment newInstance(String param1, String param2) {
        // Stores only param1 and param2 and no search key, so onCreate leaves search null for an
        // instance made here and the request is sent with that null.
        SearchAFragment fragment = new SearchAFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // The field value is the default, so when the key is absent the text set by the
            // two-argument constructor is kept.
            search = getArguments().getString(ARG_SEARCH, search);
        }
        // getContext() is not null here because onAttach runs before onCreate.
        loadingDialog = new DialogUtil(getContext(), "加载中，请稍后~");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored before onCreate, so mContext is ready for every later lifecycle step that reads
        // it.
        mContext = context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 未经构造函数传入时，取宿主 ViewPager（视图此时已加入容器）
        if (mViewPaper == null && view.getParent() instanceof ViewPager) {
            mViewPaper = (ViewPager) view.getParent();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.search_fragment_a, container, false);
        sl_a_fragment = (PullToRefreshScrollView) view.findViewById(R.id.sl_a_fragment);
        // Labels are set only for the pull-from-start header, and the mode is then DISABLED, so no
        // pull gesture starts a refresh and the two empty listener methods are not reached.
        ILoadingLayout startLabels = sl_a_fragment
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");
        startLabels.setReleaseLabel("释放立即刷新");
        startLabels.setRefreshingLabel("正在刷新 ...");
        sl_a_fragment.setMode(PullToRefreshBase.Mode.DISABLED);

        sl_a_fragment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        /**
         *初始化搜索用户
         */
        ll_search_user = (LinearLayout) view.findViewById(R.id.ll_search_user);
        RelativeLayout rl_fragment_user_more = (RelativeLayout) view.findViewById(R.id.rl_fragment_user_more);
        // The more buttons get listener objects that hold this fragment and read saerchData and
        // mViewPaper only when tapped, not when constructed.
        rl_fragment_user_more.setOnClickListener(new UserMoreClickListener(SearchAFragment.this));
        /**
         *初始化搜索直播
         */
        ll_search_live = (LinearLayout) view.findViewById(R.id.ll_search_live);
        gv_fragment_live = (MyGridView) view.findViewById(R.id.gv_fragment_live);
        RelativeLayout rl_fragment_live_more = (RelativeLayout) view.findViewById(R.id.rl_fragment_live_more);
        rl_fragment_live_more.setOnClickListener(new LiveMoreClickListener(SearchAFragment.this));
        /**
         *初始化搜索活动
         */
        ll_search_ay = (LinearLayout) view.findViewById(R.id.ll_search_ay);
        gv_fragment_ay = (MyGridView) view.findViewById(R.id.gv_fragment_ay);
        RelativeLayout rl_fragment_ay_more = (RelativeLayout) view.findViewById(R.id.rl_fragment_ay_more);
        rl_fragment_ay_more.setOnClickListener(new AyMoreClickListener(SearchAFragment.this));

        // 1
        ll_search_user1= (LinearLayout) view.findViewById(R.id.ll_search_user1);
        iv_search_user1= (ImageView) view.findViewById(R.id.iv_search_user1);
        tv_search_user_title1= (TextView) view.findViewById(R.id.tv_search_user_title1);
        tv_search_user_num1= (TextView) view.findViewById(R.id.tv_search_user_num1);
        // 2
        ll_search_user2= (LinearLayout) view.findViewById(R.id.ll_search_user2);
        iv_search_user2= (ImageView) view.findViewById(R.id.iv_search_user2);
        tv_search_user_title2= (TextView) view.findViewById(R.id.tv_search_user_title2);
        tv_search_user_num2= (TextView) view.findViewById(R.id.tv_search_user_num2);
        // 3
        ll_search_user3= (LinearLayout) view.findViewById(R.id.ll_search_user3);
        iv_search_user3= (ImageView) view.findViewById(R.id.iv_search_user3);
        tv_search_user_title3= (TextView) view.findViewById(R.id.tv_search_user_title3);
        tv_search_user_num3= (TextView) view.findViewById(R.id.tv_search_user_num3);
        // 4
        ll_search_user4= (LinearLayout) view.findViewById(R.id.ll_search_user4);
        iv_search_user4= (ImageView) view.findViewById(R.id.iv_search_user4);
        tv_search_user_title4= (TextView) view.findViewById(R.id.tv_search_user_title4);
        tv_search_user_num4= (TextView) view.findViewById(R.id.tv_search_user_num4);
        // Started only after every view field above is found, since onPostExecute writes into
        // them; each call of onCreateView sends a new request.
        new GetSearchList().execute(search);
        return view;
    }
    /**
     * Fetches the combined result off the main thread and applies it to the views on the main
     * thread; the private constructor is still callable from the enclosing fragment.
     */
    class GetSearchList extends AsyncTask<String, Void, SearchAllModle.SaerchData> {

        private GetSearchList() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected SearchAllModle.SaerchData doInBackground(String... search) {
            // The result is also stored in the fragment from this background thread, so later taps
            // on a more button can read its counts.
            saerchData = WebServices.getAllSearchList(getContext(), search[0]);
            return saerchData;
        }

        @Override
        protected void onPostExecute(SearchAllModle.SaerchData saerchData) {
            super.onPostExecute(saerchData);
            // Logs the three counts before any view is changed.
            Logger.e("SearchAllModle.SaerchData>>>>", saerchData.user.count + "");
            Logger.e("SearchAllModle.SaerchData>>>>", saerchData.live.count + "");
            Logger.e("SearchAllModle.SaerchData>>>>", saerchData.active.count + "");
            //设置数据
            if (saerchData.user.count == 0) {
                ll_search_user.setVisibility(View.GONE);
            } else {
                ll_search_user.setVisibility(View.VISIBLE);
                // The server sends the total as count but at most four users in userList, so a
                // count of 4 or more fills all four slots from the first four entries.
                if (saerchData.user.count==1){
                    final  SearchUserModle searchUserModle=saerchData.user.userList.get(0);
                    ll_search_user1.setVisibility(View.VISIBLE);
                    // Each filled slot gets the listener class for its own index and count, so a
                    // tap opens the same user that was drawn there.
                    ll_search_user1.setOnClickListener(new SingleUserClickListener(SearchAFragment.this,searchUserModle));
                    ll_search_user2.setVisibility(View.INVISIBLE);
                    ll_search_user3.setVisibility(View.INVISIBLE);
                    ll_search_user4.setVisibility(View.INVISIBLE);
                    //1
                    Glide.with(mContext).load(searchUserModle.user_avatar)
                            .placeholder(R.drawable.draft_logo)
                            .crossFade(800)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(iv_search_user1);
                    tv_search_user_title1.setText(searchUserModle.nick_name);
                    // Appending "" makes a String, so setText shows the number instead of treating
                    // it as a string resource id.
                    tv_search_user_num1.setText(searchUserModle.user_fan_num+"");
                }else if (saerchData.user.count==2){
                    final  List<SearchUserModle> userList=saerchData.user.userList;
                    ll_search_user1.setVisibility(View.VISIBLE);
                    ll_search_user1.setOnClickListener(new UserOfTwoFirstClickListener(SearchAFragment.this,userList));
                    ll_search_user2.setVisibility(View.VISIBLE);
                    ll_search_user2.setOnClickListener(new UserOfTwoSecondClickListener(SearchAFragment.this,userList));
                    ll_search_user3.setVisibility(View.INVISIBLE);
                    ll_search_user4.setVisibility(View.INVISIBLE);
                    //1
                    Glide.with(mContext).load(userList.get(0).user_avatar)
                            .placeholder(R.drawable.draft_logo)
                            .crossFade(800)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(iv_search_user1);
                    tv_search_user_title1.setText(userList.get(0).nick_name);
                    tv_search_user_num1.setText(userList.get(0).user_fan_num+"");
                    //2
                    Glide.with(mContext).load(userList.get(1).user_avatar)
                            .placeholder(R.drawable.draft_logo)
                            .crossFade(800)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(iv_search_user2);
                    tv_search_user_title2.setText(userList.get(1).nick_name);
                    tv_search_user_num2.setText(userList.get(1).user_fan_num+"");
                }else if (saerchData.user.count==3){
                    final  List<SearchUserModle> userList=saerchData.user.userList;
                    ll_search_user1.setVisibility(View.VISIBLE);
                    ll_search_user1.setOnClickListener(new UserOfThreeFirstClickListener(SearchAFragment.this,userList));
                    ll_search_user2.setVisibility(View.VISIBLE);
                    ll_search_user2.setOnClickListener(new UserOfThreeSecondClickListener(SearchAFragment.this,userList));
                    ll_search_user3.setVisibility(View.VISIBLE);
                    ll_search_user3.setOnClickListener(new UserOfThreeThirdClickListener(SearchAFragment.this,userList));
                    ll_search_user4.setVisibility(View.INVISIBLE);
                    //1
                    Glide.with(mContext).load(userList.get(0).user_avatar)
                            .placeholder(R.drawable.draft_logo)
                            .crossFade(800)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(iv_search_user1);
                    tv_search_user_title1.setText(userList.get(0).nick_name);
                    tv_search_user_num1.setText(userList.get(0).user_fan_num+"");
                    //2
                    Glide.with(mContext).load(userList.get(1).user_avatar)
                            .placeholder(R.drawable.draft_logo)
                            .crossFade(800)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(iv_search_user2);
                    tv_search_user_title2.setText(userList.get(1).nick_name);
                    tv_search_user_num2.setText(userList.get(1).user_fan_num+"");
                    //3
                    Glide.with(mContext).load(userList.get(2).user_avatar)
                            .placeholder(R.drawable.draft_logo)
                            .crossFade(800)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(iv_search_user3);
                    tv_search_user_title3.setText(userList.get(2).nick_name);
                    tv_search_user_num3.setText(userList.get(2).user_fan_num+"");
                }else if (saerchData.user.count>=4){
                    final  List<SearchUserModle> userList=saerchData.user.userList;
                    ll_search_user1.setVisibility(View.VISIBLE);
                    ll_search_user1.setOnClickListener(new UserOfFourFirstClickListener(SearchAFragment.this,userList));
                    ll_search_user2.setVisibility(View.VISIBLE);
                    ll_search_user2.setOnClickListener(new UserOfFourSecondClickListener(SearchAFragment.this,userList));
                    ll_search_user3.setVisibility(View.VISIBLE);
                    ll_search_user3.setOnClickListener(new UserOfFourThirdClickListener(SearchAFragment.this,userList));
                    ll_search_user4.setVisibility(View.VISIBLE);
                    ll_search_user4.setOnClickListener(new UserOfFourFourthClickListener(SearchAFragment.this,userList));
                    //1
                    Glide.with(mContext).load(userList.get(0).user_avatar)
                            .placeholder(R.drawable.draft_logo)
                            .crossFade(800)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(iv_search_user1);
                    tv_search_user_title1.setText(userList.get(0).nick_name);
                    tv_search_user_num1.setText(userList.get(0).user_fan_num+"");
                    //2
                    Glide.with(mContext).load(userList.get(1).user_avatar)
                            .placeholder(R.drawable.draft_logo)
                            .crossFade(800)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(iv_search_user2);
                    tv_search_user_title2.setText(userList.get(1).nick_name);
                    tv_search_user_num2.setText(userList.get(1).user_fan_num+"");
                    //3
                    Glide.with(mContext).load(userList.get(2).user_avatar)
                            .placeholder(R.drawable.draft_logo)
                            .crossFade(800)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(iv_search_user3);
                    tv_search_user_title3.setText(userList.get(2).nick_name);
                    tv_search_user_num3.setText(userList.get(2).user_fan_num+"");
                    //4
                    Glide.with(mContext).load(userList.get(3).user_avatar)
                            .placeholder(R.drawable.draft_logo)
                            .crossFade(800)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(iv_search_user4);
                    tv_search_user_title4.setText(userList.get(3).nick_name);
                    tv_search_user_num4.setText(userList.get(3).user_fan_num+"");
                }

            }
            // The adapter is replaced on every result, and the cast requires liveList to be an
            // ArrayList at run time.
            if (saerchData.live.count == 0) {
                ll_search_live.setVisibility(View.GONE);
            } else {
                ll_search_live.setVisibility(View.VISIBLE);
                final ArrayList<SearchLiveModle> liveModles = (ArrayList<SearchLiveModle>) saerchData.live.liveList;
                // Creating the adapter recomputes cWidth, iHeight and cHeight from the current
                // screen width.
                SearchLiveAdaputer hotlive_adapter22 = new SearchLiveAdaputer(liveModles);
                gv_fragment_live.setAdapter(hotlive_adapter22);
            }
            if (saerchData.active.count == 0) {
                ll_search_ay.setVisibility(View.GONE);
            } else {
                ll_search_ay.setVisibility(View.VISIBLE);
                // The same cast requirement holds for activeList, and this adapter also rewrites
                // the shared cell sizes.
                final ArrayList<SearchAyModle> ayModles = (ArrayList<SearchAyModle>) saerchData.active.activeList;
                MyAyAdaputer hotlive_adapter22 = new MyAyAdaputer(ayModles);
                gv_fragment_ay.setAdapter(hotlive_adapter22);
            }
        }
    }

    /**
     * Grid adapter for live results: each cell shows the cover, a status badge, the viewer count
     * and the title, and a tap on the cover opens the live room.
     */
    class SearchLiveAdaputer extends BaseAdapter {
        private ArrayList<SearchLiveModle> liveModles = new ArrayList<SearchLiveModle>();

        public SearchLiveAdaputer(ArrayList<SearchLiveModle> list) {
            this.liveModles = list;
            Utils u = Utils.getInstance();
            int width = u.getWidth(mContext);
            // Example: with a 1080 px screen where 18 dp is 54 px, contentWidth is 1026, cWidth is
            // 513 and iHeight is 1026 * 9 / 32 = 288 after integer division, which is 9/16 of the
            // half width; if 48 dp is 144 px, cHeight is 432.
            int contentWidth = width - u.Dp2Px(mContext, 18);
            cWidth = contentWidth / 2;
            iHeight = contentWidth * 9 / 32;
            cHeight = iHeight + u.Dp2Px(mContext, 48);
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
            // Every item reports id 0, so ids do not tell items apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewLiveHolder holder;
            // A new cell is inflated at the fixed cWidth by cHeight size and its holder saved as
            // the tag; a recycled cell only needs the tag, since its size was set when it was
            // inflated.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.view_grid_livelist, null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(cWidth, cHeight));
                holder = new ViewLiveHolder(convertView);
            } else {
                holder = (ViewLiveHolder) convertView.getTag();
            }

            final SearchLiveModle s = liveModles.get(position);
            Glide.with(mContext).load(s.group_pic_url)
                    .placeholder(R.drawable.draft_logo)
                    .crossFade(800)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.iv_gv_livelist_bg);
            // Status "1" and "2" get the same badge; comparing from the literal side means a null
            // live_status matches no branch instead of throwing.
            if ("0".equals(s.live_status)) {
                holder.iv_gv_livelist_type.setImageResource(R.drawable.livetype_yg);
            } else if ("1".equals(s.live_status)) {
                holder.iv_gv_livelist_type.setImageResource(R.drawable.livetype_zb);
            } else if ("2".equals(s.live_status)) {
                holder.iv_gv_livelist_type.setImageResource(R.drawable.livetype_zb);
            } else if ("3".equals(s.live_status)) {
                holder.iv_gv_livelist_type.setImageResource(R.drawable.livetype_hk);
            }
            // Appending "" again keeps setText from reading the count as a resource id.
            holder.tv_gv_livelist_playnumber.setText(s.live_group_num + "");
            holder.iv_gv_livelist_title.setText(s.title);
            // A new listener is attached on every bind, so a recycled cell always opens the item
            // it currently shows.
            holder.iv_gv_livelist_bg.setOnClickListener(new LiveClickListener(SearchAFragment.this, s));
            return convertView;
        }
    }

    /**
     * Grid adapter for activity results that reuses the live cell layout, hides its
     * iv_grid_livelist_yy icon and opens the activity page on a tap of the picture.
     */
    class MyAyAdaputer extends BaseAdapter {

        private ArrayList<SearchAyModle> LiveEvents = new ArrayList<SearchAyModle>();

        /**
         * Uses the same size formula as the live adapter and writes the same shared fields.
         */
        public MyAyAdaputer(ArrayList<SearchAyModle> list) {
            LiveEvents = list;
            Utils u = Utils.getInstance();
            int width = u.getWidth(mContext);
            int contentWidth = width - u.Dp2Px(mContext, 18);
            cWidth = contentWidth / 2;
            iHeight = contentWidth * 9 / 32;
            cHeight = iHeight + u.Dp2Px(mContext, 48);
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
            ViewAyHolder holder;
            if (convertView == null) {
                // Same layout as the live grid, but ViewAyHolder sizes the picture's
                // RelativeLayout rather than the ImageView itself.
                convertView = View.inflate(mContext, R.layout.view_grid_livelist, null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(cWidth, cHeight));
                holder = new ViewAyHolder(convertView);
            } else {
                holder = (ViewAyHolder) convertView.getTag();
            }

            final SearchAyModle s = LiveEvents.get(position);
            Glide.with(mContext).load(s.pic_url)
                    .placeholder(R.drawable.draft_logo)
                    .crossFade(800)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.iv_gv_livelist_bg);
            holder.iv_gv_livelist_title.setText(s.title);
            holder.iv_grid_livelist_yy.setVisibility(View.GONE);
            // As in the live grid, the listener is replaced on each bind so it follows the
            // recycled item.
            holder.iv_gv_livelist_bg.setOnClickListener(new ActiveClickListener(SearchAFragment.this, s));
            return convertView;
        }
    }

    /**
     * Finds the cell's views once and stores itself as the view's tag; the cover is sized cWidth
     * by iHeight as those fields stand when the holder is built.
     */
    private class ViewLiveHolder {
        TextView tv_gv_livelist_playnumber, iv_gv_livelist_title;
        ImageView iv_gv_livelist_type, iv_gv_livelist_bg;

        public ViewLiveHolder(View view) {
            tv_gv_livelist_playnumber = (TextView) view.findViewById(R.id.tv_gv_livelist_playnumber);
            iv_gv_livelist_type = (ImageView) view.findViewById(R.id.iv_gv_livelist_type);
            iv_gv_livelist_bg = (ImageView) view.findViewById(R.id.iv_gv_livelist_bg);
            ViewGroup.LayoutParams lp = iv_gv_livelist_bg.getLayoutParams();
            lp.width = cWidth;
            lp.height = iHeight;
            iv_gv_livelist_bg.setLayoutParams(lp);
            iv_gv_livelist_title = (TextView) view.findViewById(R.id.iv_gv_livelist_title);
            view.setTag(this);
        }
    }

    /**
     * Like ViewLiveHolder, but the fixed cWidth by iHeight size is applied to rl_gv_livelist_bg.
     */
    private class ViewAyHolder {
        TextView iv_gv_livelist_title;
        ImageView iv_grid_livelist_yy, iv_gv_livelist_bg;
        RelativeLayout rl_gv_livelist_bg;


        public ViewAyHolder(View view) {
            iv_gv_livelist_bg = (ImageView) view.findViewById(R.id.iv_gv_livelist_bg);

            rl_gv_livelist_bg = (RelativeLayout) view.findViewById(R.id.rl_gv_livelist_bg);
            ViewGroup.LayoutParams lp = rl_gv_livelist_bg.getLayoutParams();
            lp.width = cWidth;
            lp.height = iHeight;
            rl_gv_livelist_bg.setLayoutParams(lp);
            iv_gv_livelist_title = (TextView) view.findViewById(R.id.iv_gv_livelist_title);
            iv_grid_livelist_yy = (ImageView) view.findViewById(R.id.iv_grid_livelist_yy);
            iv_gv_livelist_title = (TextView) view.findViewById(R.id.iv_gv_livelist_title);
            view.setTag(this);
        }
    }

}

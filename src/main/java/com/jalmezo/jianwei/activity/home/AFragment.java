/*
 * Shows a home screen made of a banner carousel over four grid sections, all filled from one
 * home-index request. onCreateView builds the views, gives each grid an empty adapter and starts
 * GetArticleDetails. Pulling down starts the same task again. The task fetches the category list
 * in the background and stores it in the shared category and categorys fields. onPostExecute then
 * sends each entry, by its category_type, to one of the sections or to the banner.
 * setUserVisibleHint, onResume and onPause start and stop the banner's auto-turning, and taps on
 * "more" rows switch the host ViewPager to another page.
 */
package com.jalmezo.jianwei.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.watch.LiveRoom;
import com.jalmezo.jianwei.modle.HomeInfo.category;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.ClickUtil;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.view.DialogUtil;
import com.jalmezo.jianwei.view.MyGridView;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class AFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Last value passed to setUserVisibleHint. onResume and the loader read it so the banner only
     * auto-turns while this fragment is the page the user sees.
     */
    private boolean isVisToUser = false;

    private Context mContext;
    private DialogUtil loadingDialog;
    /**
     * After a load this and category refer to the same list returned by GetHomeIndex;
     * onPostExecute reads this one.
     */
    private List<category> categorys;
    /**
     * Reset to an empty list in onCreateView and replaced by the fetched list in doInBackground.
     */
    private List<category> category;
    ViewPager mViewPaper;
    /**
     * Carousel whose pages are the LiveModle items of the "slider" category.
     */
    private ConvenientBanner<category.LiveModle> convenientBanner;
    private PullToRefreshScrollView sl_a_fragment;
    private RelativeLayout rl_fragment_a_1, rl_fragment_a_2, rl_fragment_a_3, rl_fragment_a_4;
    private RelativeLayout rl_fragment_a_more1, rl_fragment_a_more2, rl_fragment_a_more3, rl_fragment_a_more4;
    private MyGridView gv_fragment_a_1, gv_fragment_a_2, gv_fragment_a_3, gv_fragment_a_4;
    private TextView tv_fragment_a_category_title1, tv_fragment_a_category_title2, tv_fragment_a_category_title3, tv_fragment_a_category_title4;
    private TextView tv_fragment_a_more1, tv_fragment_a_more2, tv_fragment_a_more3, tv_fragment_a_more4;
    /**
     * One adapter per grid section, numbered like the section views. Each is created empty and
     * refilled with replaceDataList on every load, so a grid keeps the same adapter across
     * refreshes.
     */
    HomeLiveAdapter mAdapter1, mAdapter2, mAdapter3, mAdapter4;


    public AFragment() {
    }

    /**
     * Supplies the pager up front so the "more" handlers need no parent search. When the system
     * recreates the fragment it uses the no-argument constructor, so mViewPaper then starts null
     * and hostPager falls back to walking the view tree.
     */
    public AFragment(ViewPager vp) {
        this.mViewPaper = vp;
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AFragment.
     */
    public static AFragment newInstance(String param1, String param2) {
        // Parameters go into the arguments bundle rather than fields, so onCreate can read them
        // back even after the fragment is recreated.
        AFragment fragment = new AFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    // 过滤空视图和过快的重复点击
    static boolean isFilteredClick(View v) {
        // A null view counts as filtered, so callers can simply return.
        if (v == null) {
            return true;
        }
        // The timing rule lives in ClickUtil; this method only logs and reports its verdict.
        if (ClickUtil.isFastDoubleClick(v)) {
            Log.d("SingleClickAspect", "fast click filter");
            return true;
        }
        return false;
    }

    // 未经构造函数传入时，从视图层级中查找宿主 ViewPager
    private ViewPager hostPager() {
        // The walk runs only when no pager is known and the view exists. The result is cached in
        // mViewPaper, so later calls skip it. With no ViewPager ancestor the loop ends with p
        // null, the cast yields null, and callers must check for null.
        if (mViewPaper == null && getView() != null) {
            ViewParent p = getView().getParent();
            while (p != null && !(p instanceof ViewPager)) {
                p = p.getParent();
            }
            mViewPaper = (ViewPager) p;
        }
        return mViewPaper;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Built here because the loader's onPreExecute shows it, and the first load starts in
        // onCreateView, after onCreate.
        loadingDialog = new DialogUtil(getContext(), "加载中，请稍后~");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        category = new ArrayList<>();
        // Screen width in pixels, used below to size the banner area.
        int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_a, container, false);
        sl_a_fragment = ((PullToRefreshScrollView) view.findViewById(R.id.sl_a_fragment));
        // Only the start (top) labels are set because the mode below allows pulling from the start
        // only, so onPullUpToRefresh is never reached.
        sl_a_fragment.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        sl_a_fragment.getLoadingLayoutProxy(true, false).setReleaseLabel("释放立即刷新");
        sl_a_fragment.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新 ...");
        sl_a_fragment.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        sl_a_fragment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Empties the old list before reloading. After a load categorys and category are
                // the same list object, so this clears both.
                if (category != null && categorys != null) {
                    categorys.clear();
                }
                // Each pull starts a new task; its onPostExecute calls onRefreshComplete to close
                // the header.
                new GetArticleDetails().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        RelativeLayout rl_fragment_a_sv = (RelativeLayout) view.findViewById(R.id.rl_fragment_a_sv);
        ViewGroup.LayoutParams layoutParams = rl_fragment_a_sv.getLayoutParams();
        layoutParams.width = screenWidth;
        // Gives the banner a 16:9 shape, dividing before multiplying. For a width of 1080: 1080 /
        // 16 = 67, then 67 * 9 = 603, not 607.5.
        layoutParams.height = (screenWidth / 16) * 9;
        rl_fragment_a_sv.setLayoutParams(layoutParams);
        convenientBanner = (ConvenientBanner) view.findViewById(R.id.cb_banner);
        rl_fragment_a_1 = (RelativeLayout) view.findViewById(R.id.rl_fragment_a_1);
        tv_fragment_a_category_title1 = (TextView) view.findViewById(R.id.tv_fragment_a_category_title1);
        rl_fragment_a_more1 = (RelativeLayout) view.findViewById(R.id.rl_fragment_a_more1);
        tv_fragment_a_more1 = (TextView) view.findViewById(R.id.tv_fragment_a_more1);
        gv_fragment_a_1 = (MyGridView) view.findViewById(R.id.gv_fragment_a_1);
        rl_fragment_a_2 = (RelativeLayout) view.findViewById(R.id.rl_fragment_a_2);
        tv_fragment_a_category_title2 = (TextView) view.findViewById(R.id.tv_fragment_a_category_title2);
        rl_fragment_a_more2 = (RelativeLayout) view.findViewById(R.id.rl_fragment_a_more2);
        // The "more" row of the second (live) section moves the host pager to page 1.
        rl_fragment_a_more2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFilteredClick(v)) {
                    return;
                }
                // The ViewPager is set through the one-argument constructor. Otherwise it is
                // looked up among the view's parents.
                ViewPager vp = hostPager();
                if (vp != null) {
                    vp.setCurrentItem(1);
                }
            }
        });
        tv_fragment_a_more2 = (TextView) view.findViewById(R.id.tv_fragment_a_more2);
        gv_fragment_a_2 = (MyGridView) view.findViewById(R.id.gv_fragment_a_2);
        rl_fragment_a_3 = (RelativeLayout) view.findViewById(R.id.rl_fragment_a_3);
        tv_fragment_a_category_title3 = (TextView) view.findViewById(R.id.tv_fragment_a_category_title3);
        rl_fragment_a_more3 = (RelativeLayout) view.findViewById(R.id.rl_fragment_a_more3);
        // The "more" row of the third (special) section moves the host pager to page 3.
        rl_fragment_a_more3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFilteredClick(v)) {
                    return;
                }
                ViewPager vp = hostPager();
                if (vp != null) {
                    vp.setCurrentItem(3);
                }
            }
        });
        tv_fragment_a_more3 = (TextView) view.findViewById(R.id.tv_fragment_a_more3);
        gv_fragment_a_3 = (MyGridView) view.findViewById(R.id.gv_fragment_a_3);
        rl_fragment_a_4 = (RelativeLayout) view.findViewById(R.id.rl_fragment_a_4);
        tv_fragment_a_category_title4 = (TextView) view.findViewById(R.id.tv_fragment_a_category_title4);
        rl_fragment_a_more4 = (RelativeLayout) view.findViewById(R.id.rl_fragment_a_more4);
        rl_fragment_a_more4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 无跳转，点击仍计入重复点击过滤
                isFilteredClick(v);
            }
        });
        tv_fragment_a_more4 = (TextView) view.findViewById(R.id.tv_fragment_a_more4);
        gv_fragment_a_4 = (MyGridView) view.findViewById(R.id.gv_fragment_a_4);
        // Empty lists let the grids be bound before any data arrives.
        mAdapter1 = new HomeLiveAdapter(getContext(),new ArrayList<category.LiveModle>());
        mAdapter2 = new HomeLiveAdapter(getContext(),new ArrayList<category.LiveModle>());
        mAdapter3 = new HomeLiveAdapter(getContext(),new ArrayList<category.LiveModle>());
        mAdapter4 = new HomeLiveAdapter(getContext(),new ArrayList<category.LiveModle>());
        gv_fragment_a_1.setAdapter(mAdapter1);
        gv_fragment_a_2.setAdapter(mAdapter2);
        gv_fragment_a_3.setAdapter(mAdapter3);
        gv_fragment_a_4.setAdapter(mAdapter4);
        // Runs on every view creation, so the data reloads whenever the view is rebuilt, not only
        // on pull-down.
        new GetArticleDetails().execute();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Recorded even when the banner does not exist yet, because this can be called before
        // onCreateView. onResume and onPostExecute apply it later.
        isVisToUser = isVisibleToUser;
        Logger.d("setUserVisibleHint:" + isVisibleToUser);
        if (convenientBanner != null) {
            if (isVisibleToUser) {
                // 4000 ms between automatic page turns.
                convenientBanner.startTurning(4000);
            } else {
                convenientBanner.stopTurning();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("onResume");
        // Resuming restarts turning only for the visible page, while onPause stops it without a
        // condition.
        if (convenientBanner != null && isVisToUser) {
            convenientBanner.startTurning(4000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d("onPause");
        if (convenientBanner != null) {
            convenientBanner.stopTurning();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /***
     * 加载首页分类数据
     */
    private class GetArticleDetails extends AsyncTask<String, Void, List<category>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the request starts; onPostExecute dismisses it.
            loadingDialog.show();
        }

        @Override
        protected List<category> doInBackground(String... params) {

            // Runs off the main thread. The result is assigned to both list fields, so the refresh
            // handler and onPostExecute work on the same list.
            category = WebServices.GetHomeIndex(getContext());
            categorys = category;
            return category;
        }

        @Override
        protected void onPostExecute(List<category> articles) {
            super.onPostExecute(articles);
            // The dialog and the refresh header are closed before the null check, so both end even
            // when the request returns no list.
            loadingDialog.dismiss();
            sl_a_fragment.onRefreshComplete();
            // A null result leaves every section as it was.
            if (categorys != null) {
                // Entries are routed by category_type: recommend to section 1, live to 2, special
                // to 3, author to 4 and slider to the banner. Other types are ignored. If two
                // entries share a type, the later one overwrites the section.
                for (category category: categorys) {
                    String category_type = category.category_type;
                    if ("recommend".equals(category_type)) {
                        // data is used directly, so it must be non-null. An empty list hides the
                        // whole section; otherwise the section is shown, titled and refilled.
                        if (!category.data.isEmpty()) {
                            rl_fragment_a_1.setVisibility(View.VISIBLE);
                            tv_fragment_a_category_title1.setText(category.category_title);
                            // The row is made visible and then gone, so section 1's "more" row
                            // ends hidden whatever is_category_more holds.
                            if (category.is_category_more == 1) {
                                rl_fragment_a_more1.setVisibility(View.VISIBLE);
                                rl_fragment_a_more1.setVisibility(View.GONE);
                            } else {
                                rl_fragment_a_more1.setVisibility(View.GONE);
                            }
                            mAdapter1.replaceDataList(category.data);
                        } else {
                            rl_fragment_a_1.setVisibility(View.GONE);
                        }
                    } else if ("live".equals(category_type)) {
                        if (!category.data.isEmpty()) {
                            rl_fragment_a_2.setVisibility(View.VISIBLE);
                            tv_fragment_a_category_title2.setText(category.category_title);
                            // Only the value 1 shows the row. Its label is the fixed prefix "更多"
                            // followed by the title, so a title "Live" gives "更多Live".
                            if (category.is_category_more == 1) {
                                rl_fragment_a_more2.setVisibility(View.VISIBLE);
                                tv_fragment_a_more2.setText("更多"+category.category_title);
                            } else {
                                rl_fragment_a_more2.setVisibility(View.GONE);
                            }
                            mAdapter2.replaceDataList(category.data);
                        } else {
                            rl_fragment_a_2.setVisibility(View.GONE);
                        }
                    } else if ("special".equals(category_type)) {
                        if (!category.data.isEmpty()) {
                            rl_fragment_a_3.setVisibility(View.VISIBLE);
                            tv_fragment_a_category_title3.setText(category.category_title);
                            if (category.is_category_more == 1) {
                                rl_fragment_a_more3.setVisibility(View.VISIBLE);
                                tv_fragment_a_more3.setText("更多"+category.category_title);
                            } else {
                                rl_fragment_a_more3.setVisibility(View.GONE);
                            }
                            mAdapter3.replaceDataList(category.data);
                        } else {
                            rl_fragment_a_3.setVisibility(View.GONE);
                        }
                    } else if ("author".equals(category_type)) {
                        if (!category.data.isEmpty()) {
                            rl_fragment_a_4.setVisibility(View.VISIBLE);
                            tv_fragment_a_category_title4.setText(category.category_title);
                            if (category.is_category_more == 1) {
                                rl_fragment_a_more4.setVisibility(View.VISIBLE);
                                tv_fragment_a_more4.setText("更多"+category.category_title);
                            } else {
                                rl_fragment_a_more4.setVisibility(View.GONE);
                            }
                            mAdapter4.replaceDataList(category.data);
                        } else {
                            rl_fragment_a_4.setVisibility(View.GONE);
                        }
                    } else if ("slider".equals(category_type)) {
                        if (!category.data.isEmpty()) {
                            // Each banner page is a LocalImageHolderView inflated from
                            // view_banner. The indicator array lists the unselected drawable and
                            // then the selected one, and the dots are aligned to the parent's
                            // right.
                            convenientBanner.setPages(
                                    new CBViewHolderCreator() {
                                        @Override
                                        public Holder createHolder(View itemView) {
                                            return new LocalImageHolderView(itemView, getContext());
                                        }

                                        @Override
                                        public int getLayoutId() {
                                            return R.layout.view_banner;
                                        }
                                    },
                                    category.data
                            )
                                    .setPageIndicator(new int[]{R.drawable.vp_noselect, R.drawable.vp_select})
                                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);

                        }

                        // Runs for every slider entry, even one with empty data, and starts
                        // turning only if the page is visible.
                        if (isVisToUser) {
                            convenientBanner.startTurning(4000);
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds one banner page: an image, plus a tap that opens a screen chosen by the item's type.
     */
    class LocalImageHolderView extends Holder<category.LiveModle> {
        private ImageView imageView;
        Context context;

        LocalImageHolderView(View itemView, Context context) {
            super(itemView);
            this.context = context;
        }

        @Override
        protected void initView(View itemView) {
            // Finds the image inside the inflated view_banner layout; updateUI writes into it.
            imageView = (ImageView) itemView.findViewById(R.id.iv_cb_banner);
        }

        @Override
        public void updateUI(final category.LiveModle liveModle) {
            // Loads pic_url as a centre-cropped bitmap. The same drawable appears while loading
            // and on error.
            Glide.with(context).load(liveModle.pic_url).asBitmap().centerCrop().placeholder(R.drawable.draft_logo2).error(R.drawable.draft_logo2).into(imageView);
            // The listener is set again on every bind so it captures the model of the page being
            // shown when views are reused.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFilteredClick(v)) {
                        return;
                    }
                    // A live item opens LiveRoom with group_id, id and pic_url. A special item
                    // opens EventLiveActivity with id and title. News and any other type do
                    // nothing after the click filter.
                    if ("live".equals(liveModle.type)) {
                        Intent intent = new Intent(context, LiveRoom.class);
                        intent.putExtra("group_id", liveModle.group_id);
                        // "" + id turns the numeric id into a String, so the extra is stored as a
                        // string.
                        intent.putExtra("liveId", "" + liveModle.id);
                        intent.putExtra("pic_url", liveModle.pic_url);
                        context.startActivity(intent);
                    } else if ("special".equals(liveModle.type)) {
                        Intent intent = new Intent(context, EventLiveActivity.class);
                        intent.putExtra("object_id", "" + liveModle.id);
                        intent.putExtra("title", liveModle.title);
                        context.startActivity(intent);
                    } else if ("news".equals(liveModle.type)) {

                    }
                }
            });
        }
    }
}

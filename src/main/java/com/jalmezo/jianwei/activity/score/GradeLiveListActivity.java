/*
 * Shows a paged, pull-to-refresh list of lives for grading, filtered by a date range chosen in a
 * right-side drawer. onResume calls initData, which resets the list and the page to 1 and calls
 * getData. getData turns the applied range mSt/mEt into second timestamps, requests 10 items for
 * curPage and, on the main thread, appends the results, advances curPage and enables pull-up only
 * after a full page. The drawer edits a pending range in mStartTime/mEndTime through presets or
 * date pickers; confirming checks it, copies it to mSt/mEt and reloads. Every click routed to
 * onClick passes a fast-double-click filter first.
 */
package com.jalmezo.jianwei.activity.score;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.base.BaseActivity;
import com.jalmezo.jianwei.activity.live.LiveContentActivity;
import com.jalmezo.jianwei.activity.live.ToastUtils;
import com.jalmezo.jianwei.adapter.LiveAdapter;
import com.jalmezo.jianwei.aop.SingleClickAspect;
import com.jalmezo.jianwei.modle.GradeLiveListModle;
import com.jalmezo.jianwei.modle.LiveModle;
import com.jalmezo.jianwei.net.RetrafitServices;
import com.jalmezo.jianwei.util.ClickUtil;
import com.jalmezo.jianwei.util.DateUtil;
import com.jalmezo.jianwei.util.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.feezu.liuli.timeselector.TimeSelector;
import org.feezu.liuli.timeselector.Utils.TextUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @Description 直播评分
 */
public class GradeLiveListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Join point descriptor for onClick, filled by ajc$preClinit during class initialization so it
     * exists before the first click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    /**
     * Pending drawer range as date strings that getStartTimestamp and getEndTimeStamp later parse
     * after appending a time. Empty or null means unset, and queries ignore these until confirm
     * copies them to mSt and mEt.
     */
    protected String mEndTime;
    protected String mStartTime;

    protected TextView mTvTotalScore;
    /**
     * Format for the total line: the first %d is the number of items, the second is the total
     * score.
     */
    protected final String sScore = "当前时间段共%d篇,总分：%d";
    /**
     * Rows shown by mAdapter. getData appends to it and itemClick indexes into it, so the adapter
     * must wrap this same list.
     */
    private ArrayList<LiveModle> mListData = new ArrayList<>();
    /**
     * One-based page number of the next request. It is reset to 1 for a fresh load and raised by
     * one after each non-empty page.
     */
    protected int curPage = 1;
    protected DrawerLayout mDrawerLayout;
    protected View mSelectDateLayout;
    protected TextView mTvSelectTimeStart;
    protected TextView mSelectTimeEnd;
    protected TextView mTvQueryDate;
    protected PullToRefreshListView mRefreshListView;
    protected ProgressBar mProgressBar;
    /**
     * Bounds passed to both date pickers, set in onCreate: a fixed earliest moment and the end of
     * today, so today can still be picked.
     */
    private String mRangeEnd;
    private String mRangeStart;
    protected BaseAdapter mAdapter;
    protected TextView mTvTitle;
    /**
     * Applied range sent with each query. It stays null until the first confirm, so the first load
     * sends no time bounds.
     */
    protected String mSt;
    protected String mEt;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("GradeLiveListActivity.java", GradeLiveListActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.jalmezo.jianwei.activity.score.GradeLiveListActivity", "android.view.View", "v", "", "void"), 184);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade_live_list);
        Utils.getInstance().StatusBarLightMode(this);
        Utils.setStatusBar(this, -1);
        initLayout();
        mTvTitle.setText("直播评分");
        // Appending 23:59:59 keeps the whole of today inside the pickers' allowed range.
        mRangeEnd = DateUtil.getToday() + " 23:59:59";
        mRangeStart = "2014-01-01 00:00:00";
        // The header date label opens the drawer too; rl_select_date toggles it.
        mTvQueryDate.setOnClickListener(new GradeLiveDateListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume resets the list to page 1, including after returning from
        // LiveContentActivity.
        initData();
    }


    protected void initData() {
        mProgressBar.setVisibility(View.VISIBLE);
        mTvTotalScore.setVisibility(View.GONE);
        // Clearing and notifying first makes the old rows disappear while the progress bar shows,
        // not when the response arrives.
        mListData.clear();
        mAdapter.notifyDataSetChanged();
        curPage = 1;
        // getData rewrites this label at once and blanks it when either bound is empty, as before
        // the first confirm when both are null.
        mTvQueryDate.setText(String.format(Locale.CHINA, "%s~%s", mSt, mEt));
        getData();
    }

    private void initLayout() {
        mDrawerLayout = findViewById(R.id.main_drawer_layout);
        mSelectDateLayout = findViewById(R.id.main_right_drawer_layout);
        mTvSelectTimeStart = (TextView) findViewById(R.id.tv_start_time);
        mSelectTimeEnd = (TextView) findViewById(R.id.tv_end_time);
        mTvQueryDate = findViewById(R.id.tv_date);
        mTvTotalScore = findViewById(R.id.tv_total_score);
        mRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_mylivelist_content);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mProgressBar = findViewById(R.id.progressBar);
        findViewById(R.id.tv_cancle).setOnClickListener(this);
        findViewById(R.id.rl_select_date).setOnClickListener(this);
        findViewById(R.id.tv_time0).setOnClickListener(this);
        findViewById(R.id.tv_time1).setOnClickListener(this);
        findViewById(R.id.tv_time2).setOnClickListener(this);
        findViewById(R.id.tv_time3).setOnClickListener(this);
        findViewById(R.id.tv_time4).setOnClickListener(this);
        findViewById(R.id.tv_time5).setOnClickListener(this);
        findViewById(R.id.tv_start_time).setOnClickListener(this);
        findViewById(R.id.tv_end_time).setOnClickListener(this);
        findViewById(R.id.tv_time_reset).setOnClickListener(this);
        findViewById(R.id.tv_time_comfire).setOnClickListener(this);
        findViewById(R.id.rl_head_back).setOnClickListener(new GradeLiveBackListener(this));
        mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count one leading header row of the pull-to-refresh list, so position
                // 1 maps to mListData index 0.
                itemClick(position - 1);
            }
        });
        mRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        mRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("释放立即刷新");
        mRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新 ...");
        // Only pull-down is allowed at first; onNext switches to BOTH after a full page of 10
        // arrives.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.setRefreshing();
                clearScription();
                // Going back to page 1 makes onNext replace mListData and refresh the total, so
                // the old rows stay visible until new rows arrive.
                curPage = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // curPage is left as onNext advanced it, so this requests the page after the last
                // one loaded.
                clearScription();
                getData();
            }

        });

        mAdapter = getAdapter();
        mRefreshListView.setAdapter(mAdapter);
    }

    /**
     * Hook for the list adapter, called once from initLayout; any override must show mListData,
     * because itemClick and onNext use that list.
     */
    protected BaseAdapter getAdapter() {
        return new LiveAdapter(mListData, true);
    }

    protected void itemClick(int index) {
        // The index is not range-checked; it relies on the shifted list position matching a loaded
        // row.
        LiveModle liveModle = mListData.get(index);
        Intent it = new Intent(this, LiveContentActivity.class);
        // The id goes out as a string, and isGrade marks the detail screen as opened from grading.
        it.putExtra("liveID", String.valueOf(liveModle.id));
        it.putExtra("isGrade", true);
        startActivity(it);
    }


    @Override
    public void onClick(View v) {
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, v);
        onClick_aroundBody1$advice(this, v, makeJP, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    /**
     * 日期筛选抽屉及其中按钮的点击处理
     */
    private static final void onClick_aroundBody0(final GradeLiveListActivity activity, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.rl_select_date:
                // This row toggles the drawer, while the header date label only opens it.
                if (activity.mDrawerLayout.isDrawerOpen(activity.mSelectDateLayout)) {
                    activity.mDrawerLayout.closeDrawer(activity.mSelectDateLayout);
                } else {
                    activity.mDrawerLayout.openDrawer(activity.mSelectDateLayout);
                }
                break;
            case R.id.tv_cancle:
                if (activity.mDrawerLayout.isDrawerOpen(activity.mSelectDateLayout)) {
                    activity.mDrawerLayout.closeDrawer(activity.mSelectDateLayout);
                }
                break;
            case R.id.tv_start_time: {
                // The picker starts at the pending start date, or today if none is set, with a
                // midnight time appended. Its choices are limited to mRangeStart through
                // mRangeEnd.
                String startTime = TextUtil.isEmpty(activity.mStartTime) ? DateUtil.getToday() + " 00:00:00" : activity.mStartTime + " 00:00:00";
                TimeSelector timeSelector = new TimeSelector(activity, new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        // Only the text before the first space is kept, dropping the time part of
                        // the picker result.
                        activity.mStartTime = time.split(" ")[0];
                        activity.mTvSelectTimeStart.setText(activity.mStartTime);
                    }
                }, activity.mRangeStart, activity.mRangeEnd, startTime);
                timeSelector.setMode(TimeSelector.MODE.YMD);
                timeSelector.setNextBtTip("确定");
                timeSelector.show();
                break;
            }
            case R.id.tv_end_time: {
                // Same as the start picker but for the pending end date; the two are not checked
                // against each other until confirm.
                String endTime = TextUtil.isEmpty(activity.mEndTime) ? DateUtil.getToday() + " 00:00:00" : activity.mEndTime + " 00:00:00";
                TimeSelector timeSelector = new TimeSelector(activity, new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        activity.mEndTime = time.split(" ")[0];
                        activity.mSelectTimeEnd.setText(activity.mEndTime);
                    }
                }, activity.mRangeStart, activity.mRangeEnd, endTime);
                timeSelector.setMode(TimeSelector.MODE.YMD);
                timeSelector.setNextBtTip("确定");
                timeSelector.show();
                break;
            }
            case R.id.tv_time0:
                activity.selectTime(0);
                break;
            case R.id.tv_time1:
                activity.selectTime(1);
                break;
            case R.id.tv_time2:
                activity.selectTime(2);
                break;
            case R.id.tv_time3:
                activity.selectTime(3);
                break;
            case R.id.tv_time4:
                activity.selectTime(4);
                break;
            case R.id.tv_time5:
                activity.selectTime(5);
                break;
            case R.id.tv_time_reset:
                // Reset clears only the pending range and its labels; the applied mSt/mEt and the
                // list stay as they are until confirm.
                activity.mEndTime = "";
                activity.mStartTime = "";
                activity.mTvSelectTimeStart.setText(activity.mStartTime);
                activity.mSelectTimeEnd.setText(activity.mEndTime);
                break;
            case R.id.tv_time_comfire:
                // Leaving both bounds empty is allowed and removes the filter; exactly one empty
                // bound is rejected. Start after end is rejected by string comparison, which
                // follows calendar order for equal-length zero-padded year-month-day strings.
                if (!TextUtils.isEmpty(activity.mStartTime) || !TextUtils.isEmpty(activity.mEndTime)) {
                    if (TextUtils.isEmpty(activity.mStartTime)) {
                        ToastUtils.showToast(activity, "开始时间不能为空");
                        return;
                    } else if (TextUtils.isEmpty(activity.mEndTime)) {
                        ToastUtils.showToast(activity, "结束时间不能为空");
                        return;
                    } else if (activity.mStartTime.compareTo(activity.mEndTime) > 0) {
                        ToastUtils.showToast(activity, "开始时间不能大于结束时间");
                        return;
                    }
                }
                // Closes the drawer and applies the pending range only after the checks pass;
                // initData then reloads from page 1.
                activity.mDrawerLayout.closeDrawer(activity.mSelectDateLayout);
                activity.mSt = activity.mStartTime;
                activity.mEt = activity.mEndTime;
                activity.initData();
                break;
        }
    }

    /**
     * Runs the real click handler only if the first View argument exists and ClickUtil does not
     * report a fast repeat; otherwise the tap is dropped or logged.
     */
    private static final void onClick_aroundBody1$advice(GradeLiveListActivity activity, View view, JoinPoint jointPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View view2 = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                view2 = (View) arg;
                break;
            }
        }
        if (view2 == null) {
            return;
        }
        if (!ClickUtil.isFastDoubleClick(view2)) {
            onClick_aroundBody0(activity, view, proceedingJoinPoint);
        } else {
            Log.d("SingleClickAspect", "fast click filter");
        }
    }

    protected void selectTime(int i) {
        // An index outside 0 to 5 changes nothing; each valid preset sets both pending bounds from
        // DateUtil.
        if (i < 0 || i > 5) return;
        switch (i) {
            case 0:
                mStartTime = DateUtil.getToday();
                mEndTime = DateUtil.getToday();
                break;
            case 1:
                mStartTime = DateUtil.getWeekStart();
                mEndTime = DateUtil.getWeekEnd();
                break;
            case 2:
                mStartTime = DateUtil.getMonthStart();
                mEndTime = DateUtil.getMonthEnd();
                break;
            case 3:
                // Presets 3 to 5 all end today; only their start comes from DateUtil with a
                // negative offset.
                mStartTime = DateUtil.getLastMonth(-1);
                mEndTime = DateUtil.getToday();
                break;
            case 4:
                mStartTime = DateUtil.getLastMonth(-3);
                mEndTime = DateUtil.getToday();
                break;
            case 5:
                mStartTime = DateUtil.getLastYear(-1);
                mEndTime = DateUtil.getToday();
                break;
        }
        // Only the pending fields and their labels change here; the list reloads after confirm.
        mTvSelectTimeStart.setText(mStartTime);
        mSelectTimeEnd.setText(mEndTime);
    }

    protected void getData() {
        // The label shows the applied range only when both bounds are set, and is blank otherwise.
        if (TextUtils.isEmpty(mSt) || TextUtils.isEmpty(mEt)) {
            mTvQueryDate.setText("");
        } else {
            mTvQueryDate.setText(String.format(Locale.CHINA, "%s~%s", mSt, mEt));
        }
        // The page size of 10 matches the full-page check in onNext. Null timestamps are sent when
        // a bound is empty or cannot be parsed.
        addSubscription(RetrafitServices.getHttpInterface().getGradeLiveList(getStartTimestamp(), getEndTimeStamp(), 10, curPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GradeLiveListModle>() {
                    @Override
                    public void onCompleted() {
                        mProgressBar.setVisibility(View.GONE);
                        mRefreshListView.onRefreshComplete();

                    }

                    @Override
                    public void onError(Throwable e) {
                        mProgressBar.setVisibility(View.GONE);
                        mRefreshListView.onRefreshComplete();
                        Toast.makeText(getBaseContext(), "加载数据失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(GradeLiveListModle modle) {
                        // A null body or a non-zero resultCode shows the server message, or a
                        // generic one for null, and leaves the list unchanged.
                        if (modle == null || modle.resultCode != 0) {
                            Toast.makeText(getBaseContext(), modle != null ? modle.message : "加载数据失败", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (modle.lives == null || modle.lives.size() <= 0) {
                            // An empty page is reported by toast; on page 1 this comes from
                            // pull-down, because initData already cleared the list.
                            if (curPage == 1) {
                                Toast.makeText(getBaseContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getBaseContext(), "没有更多的数据了", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Rows are replaced only when page 1 actually returns rows, so an
                            // empty pull-down result keeps the old rows.
                            if (curPage == 1) {
                                mListData.clear();
                                if (modle.total != null) {
                                    mTvTotalScore.setVisibility(View.VISIBLE);
                                    mTvTotalScore.setText(String.format(Locale.CHINA, sScore, modle.total.num, modle.total.totalScore));
                                } else {
                                    mTvTotalScore.setVisibility(View.GONE);
                                }
                            }
                            mListData.addAll(modle.lives);
                            mAdapter.notifyDataSetChanged();
                            // Advancing only after a non-empty page means a later empty page is
                            // retried with the same number.
                            curPage++;
                            // Fewer than 10 rows marks the last page. For example, 7 rows turns
                            // pull-up off, while exactly 10 allows it, and a following empty page
                            // then shows the "no more data" toast.
                            if (modle.lives.size() < 10) {
                                mRefreshListView.onRefreshComplete();
                                mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                    }
                }));
    }

    /**
     * Gives the start of day of mSt as epoch seconds in decimal text; for example, 1000000000500
     * ms becomes "1000000000". It returns null when mSt is empty or cannot be parsed.
     */
    protected String getStartTimestamp() {
        if (TextUtils.isEmpty(mSt)) return null;
        try {
            Date date = DateUtil.parase(mSt + " 00:00:00", "yyyy-MM-dd HH:mm:ss");
            long millVal = date.getTime() / 1000;
            String val = String.format(Locale.CHINA, "%d", millVal);
            return val;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected String getEndTimeStamp() {
        if (TextUtils.isEmpty(mEt)) return null;
        try {
            // Using 23:59:59 keeps the whole end day inside the range, so a single-day range
            // covers all of that day.
            Date date = DateUtil.parase(mEt + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
            long millVal = date.getTime() / 1000;
            String val = String.format(Locale.CHINA, "%d", millVal);
            return val;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }


}

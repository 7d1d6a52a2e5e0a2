/*
 * Lists articles that can be graded, using the date-filtered, paged list screen it inherits. It
 * provides that screen's adapter, reload, item click and data loading over one shared list,
 * mArtListData. getData asks for 10 articles per page between the chosen timestamps. The first
 * page replaces the list and shows the period totals, and each later page is appended. A short
 * page turns off loading from the end.
 */
package com.jalmezo.jianwei.activity.score;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.jalmezo.jianwei.activity.newsstate.ArticleActivity;
import com.jalmezo.jianwei.adapter.HallAdapter;
import com.jalmezo.jianwei.modle.ArticleListModle;
import com.jalmezo.jianwei.modle.ArticleModle;
import com.jalmezo.jianwei.net.RetrafitServices;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Locale;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 评分相关文章列表
 */
public class GradeArticleActivity extends GradeLiveListActivity {
    /**
     * Rows behind the HallAdapter built in getAdapter. They are cleared on reload and on page 1,
     * and appended to for later pages.
     */
    private ArrayList<ArticleModle> mArtListData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mTvTitle.setText("文稿评分");
    }

    @Override
    protected BaseAdapter getAdapter() {
        return new HallAdapter(mArtListData, true);
    }

    @Override
    protected void initData() {
        // Clears the old rows before the inherited reload runs, so earlier results do not stay
        // above the new first page.
        mArtListData.clear();
        super.initData();
    }

    @Override
    protected void itemClick(int i) {
        // i indexes straight into mArtListData. The article opens with fromGrade set and its
        // numeric id passed as a String.
        ArticleModle articleModle = mArtListData.get(i);
        Intent mIntent = new Intent(this, ArticleActivity.class);
        mIntent.putExtra("articleId", String.valueOf(articleModle.articleId));
        mIntent.putExtra("fromGrade", true);
        startActivity(mIntent);
    }

    @Override
    protected void getData() {
        // The range label appears only when both bounds are set: mSt "a" and mEt "b" give "a~b".
        // Otherwise it is cleared.
        if (!TextUtils.isEmpty(mSt) && !TextUtils.isEmpty(mEt)) {
            mTvQueryDate.setText(String.format(Locale.CHINA, "%s~%s", mSt, mEt));
        } else {
            mTvQueryDate.setText("");
        }
        // The page size of 10 here must match the 10 in the short-page check below.
        addSubscription(RetrafitServices.getHttpInterface()
                .getGradeArticleList(getStartTimestamp(), getEndTimeStamp(), 10, curPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArticleListModle>() {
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
                    public void onNext(ArticleListModle articleListModle) {
                        // A null response or a non-zero result code changes nothing, and the
                        // progress bar is still hidden in onCompleted.
                        if (articleListModle != null && articleListModle.resultCode == 0) {
                            if (articleListModle.articles != null && articleListModle.articles.size() > 0) {
                                if (curPage == 1) {
                                    mArtListData.clear();
                                    // With no total object, the count-and-score line is hidden
                                    // instead of showing stale numbers.
                                    if (articleListModle.total != null) {
                                        mTvTotalScore.setVisibility(View.VISIBLE);
                                        mTvTotalScore.setText(String.format(Locale.CHINA, "当前时间段共%d篇,总分：%d", articleListModle.total.num, articleListModle.total.totalScore));
                                    } else {
                                        mTvTotalScore.setVisibility(View.GONE);
                                    }
                                }
                                mArtListData.addAll(articleListModle.articles);
                                mAdapter.notifyDataSetChanged();
                                // curPage moves forward only after a non-empty page, so an empty
                                // reply leaves it on the same page.
                                curPage++;
                                // a short page means there is nothing more to load
                                if (articleListModle.articles.size() < 10) {
                                    mRefreshListView.onRefreshComplete();
                                    mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                            } else {
                                // When the first page comes back empty, the rows already shown are
                                // kept, because clearing happens only in the non-empty branch.
                                Toast.makeText(getBaseContext(), "没有更多的数据了", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }));
    }
}

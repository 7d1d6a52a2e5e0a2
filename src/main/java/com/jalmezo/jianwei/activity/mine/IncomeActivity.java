/*
 * Shows the user's income as a paged list of 15 rows, with pull-to-refresh at both ends. onCreate
 * starts GetUserIncomeList for page 1. Pulling down clears the shared rewards list and reloads
 * page 1. Pulling up works out the next page from how many rows are already loaded. Each finished
 * task appends its page to rewards, replaces the adapter, restores the scroll position and
 * switches between the list and the empty-state view. Tapping a row opens the detail screen
 * through RewardClickListener, and the withdrawal area opens the record screen through
 * DrawClickListener.
 */
package com.jalmezo.jianwei.activity.mine;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.modle.RewardModle.Reward;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.DialogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收入列表
 */
public class IncomeActivity extends Activity {
    /**
     * Package-visible so the click listener classes can use this activity as their Context.
     */
    IncomeActivity me;
    private Utils utils;
    /**
     * The one list that all pages are appended to; the adapter reads it directly and the pull-up
     * paging is derived from its size.
     */
    private ArrayList<Reward> rewards;
    private PullToRefreshListView ll_income;
    private DialogUtil loadingDialog;    //Dialog 加载
    private RelativeLayout rl_income_null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income);
        me = this;
        utils = Utils.getInstance();
        Utils.StatusBarLightMode(me);
        loadingDialog = new DialogUtil(me, "加载中，请稍候~");
        rewards = new ArrayList<Reward>();
        initView();
        // Arguments are page then page size, as strings; doInBackground passes both to the web
        // call and remembers the page.
        new GetUserIncomeList().execute("1", "15");
    }

    private void initView() {
        Utils.setStatusBar(IncomeActivity.this, Color.WHITE);
        RelativeLayout rl_income_back = (RelativeLayout) findViewById(R.id.rl_income_back);
        rl_income_back.setOnClickListener(new BackClickListener(this));

        ll_income = (PullToRefreshListView) findViewById(R.id.ll_income);
        ll_income.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        ll_income.getLoadingLayoutProxy(true, false).setReleaseLabel("释放立即刷新");// 下拉到位后，显示的提示
        ll_income.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新 ...");// 刷新时
        // BOTH turns on pull-down (reload) and pull-up (next page) in one list.
        ll_income.setMode(PullToRefreshBase.Mode.BOTH);

        ll_income.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Page counter kept by the listener: reset to 1 on pull-down and recomputed on
            // pull-up.
            int i = 1;

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getRefreshableView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing before the reload matters because onPostExecute appends;
                        // without it, page 1 would be added after the old rows. The empty adapter
                        // also shows nothing until the new data arrives.
                        rewards.clear();
                        ll_income.setAdapter(new ListViewAdapter(rewards));
                        i = 1;
                        new GetUserIncomeList().execute("1", "15");
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                refreshView.getRefreshableView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A size that is a multiple of 15 means the last page came back full, so
                        // another may exist. For example, 30 rows gives i = 30 / 15 + 1 = 3. With
                        // 37 rows the remainder is 7, so the list is treated as complete. With 0
                        // rows the next page is 1.
                        if (rewards.size() % 15 == 0) {
                            i = rewards.size() / 15 + 1;
                            new GetUserIncomeList().execute(String.valueOf(i), "15");
                        } else {
                            // No task is started in this branch, so the refresh indicator has to
                            // be stopped here.
                            refreshView.onRefreshComplete();
                            Toast.makeText(me, "收藏已全部加载完毕", Toast.LENGTH_LONG).show();
                        }
                    }
                }, 1000);
            }
        });

        rl_income_null = (RelativeLayout) findViewById(R.id.rl_income_null);
        final RelativeLayout rl_incomedetails_draw = (RelativeLayout) findViewById(R.id.rl_incomedetails_draw);
        rl_incomedetails_draw.setOnClickListener(new DrawClickListener(this));
    }

    private class ViewHolder {
        RelativeLayout rl_list_reward;//收入整体
        TextView tv_reward_time;//打赏时间
        TextView tv_reward_money;//打赏金额
        TextView tv_reward_nickname;//打赏人昵称

        public ViewHolder(View convertView) {
            rl_list_reward = (RelativeLayout) convertView
                    .findViewById(R.id.rl_list_reward);
            tv_reward_time = (TextView) convertView
                    .findViewById(R.id.tv_reward_time);
            tv_reward_money = (TextView) convertView
                    .findViewById(R.id.tv_reward_money);
            tv_reward_nickname = (TextView) convertView
                    .findViewById(R.id.tv_reward_nickname);

            convertView.setTag(this);
        }
    }

    /**
     * Reads the shared rewards list by reference, so rows reflect whatever the list holds at draw
     * time; every item id is 0.
     */
    class ListViewAdapter extends BaseAdapter {
        List<Reward> Rewardss;

        public ListViewAdapter(List<Reward> Rewardss) {
            super();
            this.Rewardss = Rewardss;
        }

        @Override
        public int getCount() {
            return Rewardss.size();
        }

        @Override
        public Object getItem(int position) {
            return Rewardss.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in their tag instead of looking up the
            // child views again.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(),
                        R.layout.view_list_reward, null);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Reward temp = Rewardss.get(position);
            // create_time holds seconds and formatDate is given milliseconds: "1500000000" becomes
            // 1500000000000.
            holder.tv_reward_time.setText(utils.formatDate(Long.parseLong(temp.create_time) * 1000));
            holder.tv_reward_money.setText(utils.getIntOO(temp.money, ""));
            holder.tv_reward_nickname.setText(temp.nick_name);
            // A fresh listener on each bind keeps recycled rows pointing at the reward now shown
            // in them.
            holder.rl_list_reward.setOnClickListener(new RewardClickListener(IncomeActivity.this, temp));
            return convertView;
        }
    }


    /**
     * 获取收入列表
     */
    private class GetUserIncomeList extends AsyncTask<String, Void, List<Reward>> {
        /**
         * Kept so onPostExecute can tell a first page from a later one when placing the scroll
         * position.
         */
        String page;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }


        @Override
        protected List<Reward> doInBackground(String... arg0) {
            page=arg0[0];
            return WebServices.GetUserIncomeList(me, arg0[0], arg0[1]);
        }

        @Override
        protected void onPostExecute(List<Reward> list) {
            super.onPostExecute(list);
            // The refresh indicator is stopped and the dialog dismissed whatever the result.
            ll_income.onRefreshComplete();
            loadingDialog.dismiss();
            if (list != null) {
                // The empty view appears only when this page and everything already loaded are
                // both empty. An empty later page leaves the existing rows in view.
                if (list.isEmpty() && rewards.isEmpty()) {
                    rl_income_null.setVisibility(View.VISIBLE);
                    ll_income.setVisibility(View.GONE);
                } else {
                    rl_income_null.setVisibility(View.GONE);
                    ll_income.setVisibility(View.VISIBLE);
                    rewards.addAll(list);
                    // Setting a new adapter instead of notifying the old one sends the list back
                    // to its top, so later pages re-select a row below.
                    ListViewAdapter adapter = new ListViewAdapter(rewards);
                    ll_income.setAdapter(adapter);
                    if (Integer.parseInt(page)>1){
                        ListView lv = ll_income.getRefreshableView();
                        // For page 3 the selection is (3 - 1) * 15 - 1 = 29, the last row of the
                        // earlier pages, so the view stays where the user pulled up.
                        lv.setSelection((Integer.parseInt(page)-1)*15-1);
                    }
                }
            } else if (rewards.isEmpty()) {
                // A null result shows the empty-state view only when nothing is loaded yet.
                rl_income_null.setVisibility(View.VISIBLE);
                ll_income.setVisibility(View.GONE);
            }
        }
    }
}

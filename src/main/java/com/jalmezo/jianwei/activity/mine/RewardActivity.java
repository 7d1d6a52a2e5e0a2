/*
 * Shows reward records in a pull-to-refresh list that loads pages of 15 rows through an AsyncTask
 * calling WebServices.GetUserRewardList. Pulling down reloads page 1, and pulling up works out the
 * next page from how many rows are already held. Each finished task adds its rows to the shared
 * rewards list, builds a new adapter over that list, and switches between the list and an empty
 * layout. Tapping a row opens RewardDetailsActivity with that row's order id.
 */
package com.jalmezo.jianwei.activity.mine;

import android.app.Activity;
import android.content.Intent;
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
import com.jalmezo.jianwei.aop.SingleClick;
import com.jalmezo.jianwei.modle.RewardModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.DialogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/*
 * 打赏记录
 */
public class RewardActivity extends Activity {
    RewardActivity me;
    private Utils utils;// 工具类
    private DialogUtil loadingDialog;// 加载提示

    private RelativeLayout rl_reward_null;// 打赏空布局
    private PullToRefreshListView ll_reward;// 打赏列表
    /**
     * Rows loaded so far, in page order; the pull-up handler derives the next page number from its
     * size, and each adapter is built over this same list.
     */
    private ArrayList<RewardModle.Reward> rewards;// 打赏列表集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward);
        me = this;
        utils = Utils.getInstance();
        Utils.StatusBarLightMode(me);
        loadingDialog = new DialogUtil(me, "加载中，请稍候~");
        rewards = new ArrayList<>();

        initView();
        // The dialog, list and views must exist before execute, because execute runs onPreExecute
        // at once on this thread and that shows the dialog.
        new GetUserRewardList().execute("1", "15");
    }

    // 初始化
    private void initView() {
        Utils.setStatusBar(this, 0xFFFFFFFF);

        // 返回
        RelativeLayout rl_reward_back = (RelativeLayout) findViewById(R.id.rl_reward_back);
        rl_reward_back.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 打赏列表
        ll_reward = (PullToRefreshListView) findViewById(R.id.ll_reward);
        ll_reward.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        ll_reward.getLoadingLayoutProxy(true, false).setReleaseLabel("释放立即刷新");
        ll_reward.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新 ...");
        // BOTH turns on the pull-down gesture, which reloads, and the pull-up gesture, which loads
        // the next page.
        ll_reward.setMode(PullToRefreshBase.Mode.BOTH);
        ll_reward.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Page counter for this listener; pull-down resets it to 1 and pull-up recomputes it
            // from the row count rather than incrementing it.
            int pageIndex = 1;

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Waits one second before reloading; the refresh indicator is closed later by
                // onPostExecute when the task finishes.
                refreshView.getRefreshableView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A fresh list here leaves the displayed adapter on the old rows until page 1
                        // returns; onPostExecute clears again for page 1, so a second clear is
                        // harmless.
                        rewards = new ArrayList<>();
                        pageIndex = 1;
                        new GetUserRewardList().execute("1", "15");
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                refreshView.getRefreshableView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A full page holds 15 rows, so a count that is a multiple of 15 means
                        // another page may exist; 30 rows asks for page 3. A count of 0 also
                        // passes and asks for page 1.
                        if (rewards.size() % 15 == 0) {
                            pageIndex = rewards.size() / 15 + 1;
                            new GetUserRewardList().execute(String.valueOf(pageIndex), "15");
                        } else {
                            // No task is started on this branch, so the indicator is closed here
                            // because nothing else would close it.
                            refreshView.onRefreshComplete();
                            Toast.makeText(me, "打赏已全部加载完毕", Toast.LENGTH_LONG).show();
                        }
                    }
                }, 1000);
            }
        });

        // 打赏空布局
        rl_reward_null = (RelativeLayout) findViewById(R.id.rl_reward_null);
    }

    /**
     * 获取用户打赏列表
     */
    private class GetUserRewardList extends AsyncTask<String, Void, List<RewardModle.Reward>> {
        /**
         * Page number of this request, saved in doInBackground so onPostExecute can tell page 1
         * from later pages; AsyncTask makes the background write visible in onPostExecute.
         */
        String page;// 页码

        public GetUserRewardList() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected List<RewardModle.Reward> doInBackground(String... params) {
            page = params[0];
            return WebServices.GetUserRewardList(me, params[0], params[1]);
        }

        @Override
        protected void onPostExecute(List<RewardModle.Reward> result) {
            super.onPostExecute(result);
            // Closes the pull indicator whatever the outcome, including a null result.
            ll_reward.onRefreshComplete();
            loadingDialog.dismiss();
            if (result != null) {
                // An empty first page hides the whole list; an empty later page keeps the rows
                // already loaded.
                if (result.isEmpty() && Integer.parseInt(page) == 1) {
                    rl_reward_null.setVisibility(View.VISIBLE);
                    ll_reward.setVisibility(View.GONE);
                } else {
                    rl_reward_null.setVisibility(View.GONE);
                    ll_reward.setVisibility(View.VISIBLE);
                    // Page 1 replaces the rows, while later pages append to them.
                    if (Integer.parseInt(page) == 1) {
                        rewards.clear();
                    }
                    rewards.addAll(result);
                    // A new adapter is set each time over the same list, which moves the list back
                    // to the top; the setSelection below restores the position for later pages.
                    ListViewAdapter adapter = new ListViewAdapter(rewards);
                    ll_reward.setAdapter(adapter);
                    // Scrolls to the last row of the previous page: for page 2 the index is (2 -
                    // 1) * 15 - 1 = 14, the 15th row.
                    if (Integer.parseInt(page) > 1) {
                        ((ListView) ll_reward.getRefreshableView()).setSelection((Integer.parseInt(page) - 1) * 15 - 1);
                    }
                }
            } else if (rewards.isEmpty()) {
                // A null result shows the empty layout only when nothing has been loaded yet;
                // otherwise the rows already shown stay.
                rl_reward_null.setVisibility(View.VISIBLE);
                ll_reward.setVisibility(View.GONE);
            }
        }
    }

    // 填充打赏列表
    class ListViewAdapter extends BaseAdapter {
        /**
         * When built in onPostExecute this is the same list object as rewards, so the count
         * follows that list.
         */
        List<RewardModle.Reward> Rewardss;

        public ListViewAdapter(List<RewardModle.Reward> Rewards) {
            Rewardss = Rewards;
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
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder v;
            // A row view is inflated only when the list has none to recycle; the ViewHolder
            // constructor stores itself as the view's tag, which the else branch reads back.
            if (view == null) {
                view = View.inflate(getApplicationContext(), R.layout.view_list_reward, null);
                v = new ViewHolder(view);
            } else {
                v = (ViewHolder) view.getTag();
            }
            final RewardModle.Reward bean = Rewardss.get(position);
            // create_time holds seconds and is multiplied by 1000 to give the milliseconds passed
            // to formatDate.
            v.tv_reward_time.setText(utils.formatDate(Long.parseLong(bean.create_time) * 1000));
            v.tv_reward_money.setText(utils.getIntOO(bean.money, ""));
            v.tv_reward_nickname.setText(bean.nick_name);
            // The listener is set again on every bind, so a recycled row opens the order of the
            // row it now shows.
            v.rl_list_reward.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(me, RewardDetailsActivity.class);
                    // The key orderId must match the one RewardDetailsActivity reads in onCreate.
                    intent.putExtra("orderId", bean.order_id);
                    me.startActivity(intent);
                }
            });
            return view;
        }
    }

    // 打赏列表
    private class ViewHolder {
        RelativeLayout rl_list_reward;// 单条打赏
        TextView tv_reward_time;// 打赏时间
        TextView tv_reward_money;// 打赏金额
        TextView tv_reward_nickname;// 昵称

        public ViewHolder(View view) {
            rl_list_reward = (RelativeLayout) view.findViewById(R.id.rl_list_reward);
            tv_reward_time = (TextView) view.findViewById(R.id.tv_reward_time);
            tv_reward_money = (TextView) view.findViewById(R.id.tv_reward_money);
            tv_reward_nickname = (TextView) view.findViewById(R.id.tv_reward_nickname);
            view.setTag(this);
        }
    }

}

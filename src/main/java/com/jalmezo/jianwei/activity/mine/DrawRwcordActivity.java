/*
 * Shows the user's withdrawal records in a pull-to-refresh list, loaded 15 at a time by a
 * background task that calls WebServices.GetUserWithdrawList. Every loaded page is appended to
 * drawRecords, and a new adapter is set over that same list each time. Pulling down clears the
 * list and reloads page 1. Pulling up works out the next page number from how many rows are
 * already held. A placeholder replaces the list whenever nothing has been loaded. Coming back from
 * the request screen with result code 110 clears the list and reloads it like a pull-down.
 */
package com.jalmezo.jianwei.activity.mine;

import android.app.Activity;
import android.content.Intent;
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
import com.jalmezo.jianwei.aop.SingleClick;
import com.jalmezo.jianwei.modle.DrawRecordModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.DialogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class DrawRwcordActivity extends Activity {
    DrawRwcordActivity me;
    private DialogUtil loadingDialog;
    private PullToRefreshListView ll_drawrecord;
    /**
     * Holds every row loaded so far in page order. The adapter is built over this same list, and
     * the pull-up page number is derived from its size.
     */
    private ArrayList<DrawRecordModle.DrawRecord> drawRecords;
    private RelativeLayout rl_drawrecord_null;
    private Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_drawrecord);
        me = this;
        // Shown in onPreExecute of every page request and dismissed in onPostExecute, so it must
        // exist before the first execute call below.
        loadingDialog = new DialogUtil(me, "加载中，请稍候~");
        drawRecords = new ArrayList<>();
        initView();
        utils = Utils.getInstance();
        utils.StatusBarLightMode(me);
        // Runs after initView because onPostExecute uses ll_drawrecord and rl_drawrecord_null;
        // parameters are page number and page size, as strings.
        new GetUserdrawrecordList().execute("1", "15");


    }

    private void initView() {
        Utils.setStatusBar(this, Color.WHITE);
        ((RelativeLayout)findViewById(R.id.rl_drawrecord_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                finish();

            }
        });
        ll_drawrecord = (PullToRefreshListView) findViewById(R.id.ll_drawrecord);
        // The (true, false) proxy covers only the start (pull-down) loading layout, so the pull-up
        // footer keeps its default labels.
        ll_drawrecord.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        ll_drawrecord.getLoadingLayoutProxy(true, false).setReleaseLabel("释放立即刷新");
        ll_drawrecord.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新 ...");
        // BOTH turns on pull-down refresh and pull-up loading, handled by the two callbacks below.
        ll_drawrecord.setMode(PullToRefreshBase.Mode.BOTH);
        ll_drawrecord.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Page number of the latest pull request. It is reset to 1 on pull-down and recomputed
            // from the row count on pull-up.
            int i = 1;

            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The reload runs on the UI thread after a 1000 ms delay, posted through the list
                // view.
                refreshView.getRefreshableView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawRecords.clear();
                        // Setting an adapter over the now-empty list clears the rows on screen
                        // while page 1 is still loading.
                        ll_drawrecord.setAdapter(new ListViewAdapter(drawRecords));
                        i = 1;
                        new GetUserdrawrecordList().execute("1", "15");
                    }
                }, 1000);
            }


            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                refreshView.getRefreshableView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A page is requested only when every loaded page was full; 30 records (2
                        // pages of 15) asks for page 3, while 37 means the last page was short so
                        // nothing is left. An empty list also passes and asks for page 1.
                        if (drawRecords.size() % 15 == 0) {
                            i = drawRecords.size() / 15 + 1;
                            new GetUserdrawrecordList().execute(String.valueOf(i), "15");
                        } else {
                            // No task is started on this branch, so the refresh indicator has to
                            // be closed here; otherwise onPostExecute would do it.
                            refreshView.onRefreshComplete();
                            Toast.makeText(me, "收藏已全部加载完毕", Toast.LENGTH_LONG).show();

                        }

                    }
                }, 1000);
            }
        });
        rl_drawrecord_null = (RelativeLayout) findViewById(R.id.rl_drawrecord_null);
        ((TextView) findViewById(R.id.tv_drawrecord_request)).setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                // Request code 100 is matched in onActivityResult, which reloads only when the
                // result code is 110.
                startActivityForResult(new Intent(me, DrawRequestActivity.class), 100);
            }
        });

    }

    /**
     * Takes the page number and page size as strings. It keeps the page number so onPostExecute
     * can restore the scroll position for later pages.
     */
    private class GetUserdrawrecordList extends AsyncTask<String, Void, List<DrawRecordModle.DrawRecord>> {
        String page;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected List<DrawRecordModle.DrawRecord> doInBackground(String... params) {
            page = params[0];
            // Runs off the UI thread; the returned list, possibly null, goes to onPostExecute.
            return WebServices.GetUserWithdrawList(me, params[0], params[1]);
        }

        @Override
        protected void onPostExecute(List<DrawRecordModle.DrawRecord> list) {
            super.onPostExecute(list);
            loadingDialog.dismiss();
            // Ends the refresh indicator in every outcome, including the first load started from
            // onCreate.
            ll_drawrecord.onRefreshComplete();
            // A null result shows the empty placeholder only when nothing was loaded yet, and
            // returns before touching drawRecords, so previously loaded rows stay visible.
            if (list == null) {
                if (drawRecords.isEmpty()) {
                    rl_drawrecord_null.setVisibility(View.VISIBLE);
                    ll_drawrecord.setVisibility(View.GONE);
                }
                return;
            }
            // An empty page hides the list only when no earlier pages were loaded.
            if (list.isEmpty()) {
                if (drawRecords.isEmpty()) {
                    rl_drawrecord_null.setVisibility(View.VISIBLE);
                    ll_drawrecord.setVisibility(View.GONE);
                }
            } else {
                rl_drawrecord_null.setVisibility(View.GONE);
                ll_drawrecord.setVisibility(View.VISIBLE);

                drawRecords.addAll(list);
                ListViewAdapter adapter = new ListViewAdapter(drawRecords);
                // A fresh adapter returns the list to its top. The step below moves back down: for
                // page 3 it selects index (3-1)*15-1 = 29, the last row of page 2.
                ll_drawrecord.setAdapter(adapter);

                // 翻页后定位到上一页的最后一条
                if (Integer.parseInt(page) > 1) {
                    ((ListView) ll_drawrecord.getRefreshableView()).setSelection((Integer.parseInt(page) - 1) * 15 - 1);
                }

            }
        }
    }

    /**
     * Reads the list it was given on every call. Because that list is drawRecords itself, clearing
     * or appending to it changes what the adapter reports.
     */
    class ListViewAdapter extends BaseAdapter {

        List<DrawRecordModle.DrawRecord> Rewards;

        public ListViewAdapter(List<DrawRecordModle.DrawRecord> Rewards) {
            super();
            this.Rewards = Rewards;
        }

        @Override
        public int getCount() {
            return Rewards.size();
        }

        @Override
        public Object getItem(int position) {
            return Rewards.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view gets a ViewHolder that stores itself as the view's tag; a recycled
            // view returns that holder through getTag.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(),
                        R.layout.view_list_reward, null);
                holder = new ViewHolder(convertView);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final DrawRecordModle.DrawRecord drawRecord = Rewards
                    .get(position);
            // create_time is parsed as seconds and scaled to milliseconds before formatting; "120"
            // becomes 120000. A non-numeric value throws NumberFormatException here.
            holder.tv_reward_time.setText(utils.formatDate(Long.parseLong(drawRecord.create_time) * 1000));
            holder.tv_reward_money.setText(utils.getIntOO(drawRecord.money,""));
            holder.tv_reward_nickname.setText(drawRecord.pay_type);
            // The listener is set again on every bind, so a recycled row opens the record for its
            // current position rather than its earlier one.
            holder.rl_list_reward.setOnClickListener(new View.OnClickListener() {
                @Override
                @SingleClick
                public void onClick(View v) {
                    Intent intent = new Intent(me, DrawDetailsActivity.class);
                    intent.putExtra("drawCash_recordId", drawRecord.drawCash_recordId);
                    me.startActivity(intent);

                }
            });


            return convertView;
        }

        private class ViewHolder {
            TextView tv_reward_time, tv_reward_money, tv_reward_nickname;
            RelativeLayout rl_list_reward;

            public ViewHolder(View view) {
                rl_list_reward = (RelativeLayout) view.findViewById(R.id.rl_list_reward);
                tv_reward_time = (TextView) view.findViewById(R.id.tv_reward_time);
                tv_reward_money = (TextView) view.findViewById(R.id.tv_reward_money);
                tv_reward_nickname = (TextView) view.findViewById(R.id.tv_reward_nickname);
                view.setTag(this);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 110) {
            // The list is cleared first so that page 1 replaces the old rows instead of being
            // appended after them.
            drawRecords.clear();
            ll_drawrecord.setAdapter(new ListViewAdapter(drawRecords));
            new GetUserdrawrecordList().execute("1", "15");
        }

    }
}

/*
 * Shows the user's favorite programs in a pull-to-refresh list, fetched ten at a time from
 * WebServices, and lets a row be swiped open and deleted. GetFavoriteList loads a page in the
 * background and appends it to scanRecords. Every adapter wraps that same list, so a delete made
 * through the adapter shrinks the list that the paging math reads. Pull-down clears the list and
 * reloads page 1, and pull-up asks for the next page only while the last page came back full. A
 * delete updates the list at once and then tells the server through CancelFavorite.
 */
package com.jalmezo.jianwei.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.watch.LiveRoom;
import com.jalmezo.jianwei.aop.SingleClick;
import com.jalmezo.jianwei.modle.ScanRecordInfo;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.DialogUtil;
import com.jalmezo.jianwei.view.SwipeMenuLayout;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的节目
 */
public class CollectActivity extends Activity {

    PullToRefreshListView ll_collec;
    /**
     * Empty-state view, shown in place of ll_collec after an empty first load or after the last
     * row is deleted.
     */
    RelativeLayout rl_collec_null;
    CollectActivity me;
    private DialogUtil loadingDialog;
    /**
     * Every row shown. The adapters hold this same list object, so its size also tells which page
     * to request next.
     */
    private ArrayList<ScanRecordInfo> scanRecords;
    // whether the last page loaded came back full
    private boolean more;
    private Utils utils;
    private TextView tv_collec_compile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collec);
        me = this;
        utils = Utils.getInstance();
        utils.StatusBarLightMode(me);
        loadingDialog = new DialogUtil(me, "加载中，请稍候~");
        scanRecords = new ArrayList<ScanRecordInfo>();
        initView();
        // Page numbers start at 1. The second argument is the page size, and the math in
        // onPullUpToRefresh and onPostExecute assumes it is 10.
        new GetFavoriteList().execute("1", "10");
    }

    private void initView() {
        Utils.setStatusBar(this, Color.WHITE);
        RelativeLayout rl_collec_back = (RelativeLayout) findViewById(R.id.rl_collec_back);
        rl_collec_back.setOnClickListener(new OnClickListener() {
            @Override
            @SingleClick()
            public void onClick(View v) {
                finish();
            }
        });
        tv_collec_compile = (TextView) findViewById(R.id.tv_collec_compile);
        tv_collec_compile.setVisibility(View.GONE);
        ll_collec = (PullToRefreshListView) findViewById(R.id.ll_collec);
        ll_collec.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        ll_collec.getLoadingLayoutProxy(true, false).setReleaseLabel("释放立即刷新");
        ll_collec.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新 ...");
        // BOTH turns on pull-down refresh and pull-up loading of the next page.
        ll_collec.setMode(PullToRefreshBase.Mode.BOTH);
        ll_collec.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Page counter for this listener. Pull-up recomputes it from scanRecords each time
            // instead of incrementing it.
            int i = 1;

            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // Runs one second later on the list's UI thread.
                refreshView.getRefreshableView().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Emptying the list and attaching an empty adapter before the request
                        // means page 1 lands in an empty list rather than after stale rows.
                        scanRecords.clear();
                        ll_collec.setAdapter(new ListViewAdapter(scanRecords));
                        i = 1;
                        new GetFavoriteList().execute("1", "10");
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                refreshView.getRefreshableView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A page holds 10 items, so a full last page means more may exist; with
                        // exactly 10, 20, ... favorites this still requests one more page, which
                        // comes back empty. A short last page means loading stops. The page asked
                        // for is the one holding the next row, which moves back when rows were
                        // deleted here (and so on the server).
                        if (more) {
                            // With 20 rows, i = 20 / 10 + 1 = 3. After one of them is deleted, i =
                            // 19 / 10 + 1 = 2.
                            i = scanRecords.size() / 10 + 1;
                            new GetFavoriteList().execute(String.valueOf(i), "10");
                        } else {
                            // No task runs on this branch, so the spinner must be stopped here
                            // instead of in onPostExecute.
                            refreshView.onRefreshComplete();
                            Toast.makeText(me, "收藏已全部加载完毕", Toast.LENGTH_LONG).show();
                        }
                    }
                }, 1000);
            }
        });
        rl_collec_null = (RelativeLayout) findViewById(R.id.rl_collec_null);
    }

    private class GetFavoriteList extends AsyncTask<String, Void, List<ScanRecordInfo>> {

        /**
         * Kept from params so that onPostExecute knows which page the result belongs to.
         */
        String page;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected List<ScanRecordInfo> doInBackground(String... params) {
            page = params[0];
            // params[0] is the page number and params[1] the page size; this call runs off the UI
            // thread.
            return WebServices.GetFavoriteList(me, params[0], params[1]);
        }

        @Override
        protected void onPostExecute(List<ScanRecordInfo> result) {
            super.onPostExecute(result);
            // The spinner and the dialog end before the null check, so a failed request leaves no
            // indicator running. A null result changes nothing else, not even more.
            ll_collec.onRefreshComplete();
            loadingDialog.dismiss();
            if (result == null) return;
            // Until a page arrives, more stays false, so a pull-up before the first success only
            // shows the done toast.
            more = result.size() == 10;
            // only show the empty view when nothing has been loaded at all
            if (result.isEmpty() && scanRecords.isEmpty()) {
                rl_collec_null.setVisibility(View.VISIBLE);
                ll_collec.setVisibility(View.GONE);
            } else {
                rl_collec_null.setVisibility(View.GONE);
                ll_collec.setVisibility(View.VISIBLE);
                Logger.e("result", result.toString());
                // rows that moved up into this page after a delete are listed already
                scanRecords.addAll(result.subList(Math.min(result.size(), Math.max(0, scanRecords.size() - (Integer.parseInt(page) - 1) * 10)), result.size()));
                ListViewAdapter adapter = new ListViewAdapter(scanRecords);
                ll_collec.setAdapter(adapter);
                // A new adapter shows the list from the top, so later pages jump to index (page -
                // 1) * 10, for example 10 for page 2, where the new rows begin.
                if (Integer.parseInt(page) > 1) {
                    ((ListView) ll_collec.getRefreshableView()).setSelection((Integer.parseInt(page) - 1) * 10);
                }
            }
        }
    }

    /**
     * Wraps the given list without copying it. CollectActivity passes scanRecords, so a remove
     * here changes the activity's list.
     */
    class ListViewAdapter extends BaseAdapter {

        List<ScanRecordInfo> scanRecorder;

        public ListViewAdapter(List<ScanRecordInfo> scanRecorder) {
            this.scanRecorder = scanRecorder;
        }

        @Override
        public int getCount() {
            return scanRecorder.size();
        }

        @Override
        public Object getItem(int position) {
            return scanRecorder.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows already carry their ViewHolder as a tag, set in its constructor, so
            // the child lookups happen once per inflated row.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.view_scanrecord_list, null);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Final copy for the delete listener, which casts it to SwipeMenuLayout to close the
            // row's swipe menu.
            final View finalConvertView = convertView;
            final ScanRecordInfo scanRecordInfo = scanRecorder.get(position);
            Logger.e("scanRecordInfo", scanRecordInfo.toString());
            Glide.with(me).load(scanRecordInfo.pic_url).placeholder(R.drawable.draft_logo).crossFade(1000).into(holder.iv_view_scanrecord_pic);
            holder.tv_view_scanrecord_title.setText(scanRecordInfo.title);
            holder.tv_view_scanrecord_intro.setText(scanRecordInfo.intro);
            holder.ll_view_scanrecord.setOnClickListener(new OnClickListener() {
                @Override
                @SingleClick()
                public void onClick(View v) {
                    // Only live items open a screen; clicking an item of any other type does
                    // nothing.
                    if ("live".equals(scanRecordInfo.type)) {    //直播类型
                        Intent intent = new Intent(me, LiveRoom.class);
                        intent.putExtra("pic_url", scanRecordInfo.pic_url);
                        // The item's object_id is passed as group_id and its live_id as liveId.
                        intent.putExtra("group_id", scanRecordInfo.object_id);
                        intent.putExtra("liveId", scanRecordInfo.live_id);
                        startActivity(intent);
                    }
                }
            });
            holder.btn_view_scanrecord_delete.setOnClickListener(new OnClickListener() {
                @Override
                @SingleClick()
                public void onClick(View v) {
                    ((SwipeMenuLayout) finalConvertView).quickClose();
                    // The row leaves the list before the server answers. If CancelFavorite fails,
                    // only a toast appears and the row stays gone until a refresh.
                    // notifyDataSetChanged rebinds the visible rows, so their listeners capture
                    // current positions.
                    scanRecorder.remove(position);
                    notifyDataSetChanged();
                    // Deleting the last row shows the empty view, matching what onPostExecute does
                    // for an empty first load.
                    if (scanRecorder.isEmpty()) {
                        rl_collec_null.setVisibility(View.VISIBLE);
                        ll_collec.setVisibility(View.GONE);
                    }
                    // The type sent is always "live", whatever the item's own type.
                    new CancelFavorite().execute(scanRecordInfo.object_id, "live");
                }
            });
            return convertView;
        }
    }

    /**
     * Looks up a row's child views once and stores itself as the row's tag, where getView reads it
     * back.
     */
    private class ViewHolder {

        ImageView iv_view_scanrecord_pic;
        TextView tv_view_scanrecord_title;
        TextView tv_view_scanrecord_intro;
        Button btn_view_scanrecord_delete;
        LinearLayout ll_view_scanrecord;

        public ViewHolder(View view) {
            iv_view_scanrecord_pic = (ImageView) view.findViewById(R.id.iv_view_scanrecord_pic);
            tv_view_scanrecord_title = (TextView) view.findViewById(R.id.tv_view_scanrecord_title);
            tv_view_scanrecord_intro = (TextView) view.findViewById(R.id.tv_view_scanrecord_intro);
            ll_view_scanrecord = (LinearLayout) view.findViewById(R.id.ll_view_scanrecord);
            btn_view_scanrecord_delete = (Button) view.findViewById(R.id.btn_view_scanrecord_delete);
            view.setTag(this);
        }
    }

    /**
     * Takes the object id and the type, and asks the server to remove that favorite.
     */
    class CancelFavorite extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Logger.e("params[0]", params[0]);
            Logger.e("params[0]", params[1]);
            return WebServices.CancelFavorite(me, params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only the string "0" counts as success. A null or any other reply shows the failure
            // toast.
            if (!"0".equals(result)) {
                Toast.makeText(me, "取消收藏失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

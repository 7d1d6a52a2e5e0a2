/*
 * Shows the device's browsing history as a paged, pull-to-refresh list of ten rows per page.
 * GetUserHistory fetches a page off the UI thread and appends only the rows not yet shown to the
 * shared scanRecords list. ListViewAdapter displays that same list by reference, so a swipe-delete
 * in the adapter shrinks it directly, and DelHistory then removes the record on the server.
 * Pull-down clears the list and reloads page 1, while pull-up works out the next page from how
 * many rows remain. The empty-state view replaces the list whenever nothing is loaded.
 */
package com.jalmezo.jianwei.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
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
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.DialogUtil;
import com.jalmezo.jianwei.view.SwipeMenuLayout;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ScanRecord extends Activity {

    ScanRecord me;
    /**
     * scanRecords collects every row shown and is the same list object the adapter edits;
     * scanRecord holds only the last page fetched, is written on the background thread, and its
     * size decides whether pull-up may ask for more.
     */
    private List<ScanRecordInfo> scanRecords, scanRecord;

    PullToRefreshListView ll_scanrecord;
    RelativeLayout rl_scanrecord_null;
    private Utils utils;
    /**
     * Read once in onCreate from the app config and sent with every fetch and delete request.
     */
    String deviceId;

    private DialogUtil loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanrecord);
        me = this;
        utils = Utils.getInstance();
        Utils.StatusBarLightMode(me);

        loadingDialog = new DialogUtil(me, "加载中，请稍候~");
        deviceId = AppConfig.getInstance().readConfig("deviceId", "");
        scanRecords = new ArrayList<>();
        initView();
        // First load asks for page 1 with page size 10; every request here uses size 10, which the
        // paging arithmetic in the pull-up handler and onPostExecute assumes.
        new GetUserHistory().execute(deviceId, "1", "10");
    }

    private void initView() {
        RelativeLayout rl_scanrecord_back = (RelativeLayout) findViewById(R.id.rl_scanrecord_back);
        rl_scanrecord_back.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tv_scanrecord_compile = (TextView) findViewById(R.id.tv_scanrecord_compile);
        tv_scanrecord_compile.setVisibility(View.GONE);

        ll_scanrecord = (PullToRefreshListView) findViewById(R.id.ll_scanrecord);
        ll_scanrecord.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        ll_scanrecord.getLoadingLayoutProxy(true, false).setReleaseLabel("释放立即刷新");
        ll_scanrecord.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新 ...");

        // BOTH enables pull-down (reload from page 1) and pull-up (next page); each handler waits
        // 1000 ms before acting.
        ll_scanrecord.setMode(PullToRefreshBase.Mode.BOTH);
        ll_scanrecord
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    int i = 1;

                    @Override
                    public void onPullDownToRefresh(
                            final PullToRefreshBase<ListView> refreshView) {
                        refreshView.getRefreshableView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                i = 1;
                                // Emptying the list before refetching means page 1 is appended to
                                // nothing, so the skip count computed in onPostExecute comes out
                                // as zero.
                                scanRecords.clear();
                                ll_scanrecord.setAdapter(new ListViewAdapter(scanRecords));
                                new GetUserHistory().execute(deviceId, "1", "10");
                            }
                        }, 1000);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            final PullToRefreshBase<ListView> refreshView) {

                        refreshView.getRefreshableView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // a full page means more records may follow; the page asked for is
                                // the one holding the next row, which moves back when rows were
                                // deleted here (and so on the server)
                                if (scanRecord != null && scanRecord.size() == 10) {
                                    // With 20 rows loaded this asks for page 3; after one delete
                                    // 19 remain, 19 / 10 + 1 gives page 2, and onPostExecute skips
                                    // its first 9 rows as already shown.
                                    i = scanRecords.size() / 10 + 1;
                                    new GetUserHistory().execute(deviceId, String.valueOf(i), "10");
                                } else {
                                    // The spinner is stopped here because no task runs to stop it;
                                    // this branch is also taken when the last fetch failed and
                                    // left scanRecord null.
                                    refreshView.onRefreshComplete();
                                    Toast.makeText(me, "浏览已全部加载完毕", Toast.LENGTH_LONG).show();
                                }
                            }
                        }, 1000);
                    }
                });
        rl_scanrecord_null = (RelativeLayout) findViewById(R.id.rl_scanrecord_null);

    }

    private class GetUserHistory extends AsyncTask<String, Void, List<ScanRecordInfo>> {
        /**
         * Page number of this request, saved in doInBackground so onPostExecute can work out how
         * many returned rows are already listed and where to scroll.
         */
        String page;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected List<ScanRecordInfo> doInBackground(String... params) {
            page = params[1];
            // Assigns the shared field from the background thread; when it is null, as handled in
            // onPostExecute, further pull-up loads are refused until a pull-down.
            scanRecord = WebServices.GetUserHistory(me, params[0], params[1], params[2]);
            return scanRecord;
        }

        @Override
        protected void onPostExecute(List<ScanRecordInfo> result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();

            // Both pull directions start this task, so this ends the spinner for either one.
            ll_scanrecord.onRefreshComplete();
            // A null result or an empty page shows the empty-state view only when nothing is loaded.
            if (null != result) {
                if (result.isEmpty() && scanRecords.isEmpty()) {
                    rl_scanrecord_null.setVisibility(View.VISIBLE);
                    ll_scanrecord.setVisibility(View.GONE);
                } else {
                    rl_scanrecord_null.setVisibility(View.GONE);
                    ll_scanrecord.setVisibility(View.VISIBLE);
                    // rows that moved up into this page after a delete are listed already
                    scanRecords.addAll(result.subList(Math.min(result.size(), Math.max(0, scanRecords.size() - (Integer.parseInt(page) - 1) * 10)), result.size()));
                    Logger.e("result", scanRecords.toString());
                    // A new adapter is built over the same growing list each time rather than
                    // notifying the old one.
                    ListViewAdapter listViewAdapter = new ListViewAdapter(scanRecords);
                    ll_scanrecord.setAdapter(listViewAdapter);
                    // For page 3 this selects position 19, keeping the view at the end of the
                    // earlier rows instead of jumping to the top after the adapter swap.
                    if (Integer.parseInt(page) > 1) {
                        ((ListView) ll_scanrecord.getRefreshableView()).setSelection((Integer.parseInt(page) - 1) * 10 - 1);

                    }
                }
            } else if (scanRecords.isEmpty()) {
                rl_scanrecord_null.setVisibility(View.VISIBLE);
                ll_scanrecord.setVisibility(View.GONE);
            }
        }
    }

    class DelHistory extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Logger.e("params[0]", params[0]);
            Logger.e("params[0]", params[1]);
            Logger.e("params[0]", params[2]);
            // Arguments are record id, type and device id, in the order the delete button passes
            // them.
            return WebServices.DelHistory(me, params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Any reply other than "0", including null, counts as failure; the row has already
            // been removed from the screen by then.
            if (!"0".equals(result)) {
                Toast.makeText(me, "删除失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


    class ListViewAdapter extends BaseAdapter {
        /**
         * Same list object as the activity's scanRecords, so removals here also change the paging
         * arithmetic there.
         */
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

            ViewHolder viewHolder;
            // Rows are recycled: a new row gets a ViewHolder, which stores itself as the view's
            // tag, and a recycled row reads it back.
            if (null == convertView) {
                convertView = View.inflate(
                        getApplicationContext(),
                        R.layout.view_scanrecord_list, null);

                viewHolder = new ViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final View finalConvertView = convertView;
            final ScanRecordInfo info = scanRecorder.get(position);
            Logger.e("scanRecordInfo", info.toString());

            // Loads the picture asynchronously into the possibly recycled ImageView, showing the
            // placeholder until it arrives and fading in over 1000 ms.
            Glide.with(me)
                    .load(info.pic_url)
                    .placeholder(R.drawable.draft_logo)
                    .crossFade(1000)
                    .into(viewHolder.iv_view_scanrecord_pic);
            viewHolder.tv_view_scanrecord_title.setText(info.title);
            viewHolder.tv_view_scanrecord_intro.setText(info.intro);
            viewHolder.ll_view_scanrecord.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    // Only items of type "live" open anything; the record's object_id is sent as
                    // the group id.
                    if ("live".equals(info.type)) {
                        Intent it = new Intent(me, LiveRoom.class);
                        it.putExtra("group_id", info.object_id);
                        it.putExtra("liveId", info.live_id);
                        it.putExtra("pic_url", info.pic_url);
                        startActivity(it);
                    }
                }
            });
            // Delete updates the screen first and only then asks the server; the row's root view
            // must be a SwipeMenuLayout for the cast that closes its swipe menu.
            viewHolder.btn_view_scanrecord_delete.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    ((SwipeMenuLayout) finalConvertView).quickClose();
                    // position was captured when this row was bound; notifyDataSetChanged rebinds
                    // the visible rows, so later clicks use the updated positions.
                    scanRecorder.remove(position);
                    notifyDataSetChanged();
                    if (scanRecorder.isEmpty()) {
                        rl_scanrecord_null.setVisibility(View.VISIBLE);
                        ll_scanrecord.setVisibility(View.GONE);
                    }
                    // Sends the record id with the fixed type "live" and the device id.
                    new DelHistory().execute(info.object_id, "live", deviceId);
                }
            });
            return convertView;
        }
    }

    private class ViewHolder {
        ImageView iv_view_scanrecord_pic;
        TextView tv_view_scanrecord_title, tv_view_scanrecord_intro;
        LinearLayout ll_view_scanrecord;
        Button btn_view_scanrecord_delete;

        public ViewHolder(View convertView) {
            iv_view_scanrecord_pic = (ImageView) convertView.findViewById(R.id.iv_view_scanrecord_pic);
            tv_view_scanrecord_title = (TextView) convertView.findViewById(R.id.tv_view_scanrecord_title);
            tv_view_scanrecord_intro = (TextView) convertView.findViewById(R.id.tv_view_scanrecord_intro);
            ll_view_scanrecord = (LinearLayout) convertView.findViewById(R.id.ll_view_scanrecord);
            btn_view_scanrecord_delete = (Button) convertView.findViewById(R.id.btn_view_scanrecord_delete);
            // Tagging the row lets getView reuse this holder on recycled views without repeating
            // the findViewById lookups.
            convertView.setTag(this);
        }
    }
}

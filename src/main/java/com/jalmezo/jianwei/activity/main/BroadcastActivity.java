/*
 * Lists broadcast notices for the user token stored in AppConfig. onCreate starts
 * GetBroadcastList, which fetches the list off the main thread through WebServices. On a null
 * result it shows a network toast, on an empty list it shows the no-broadcast layout, and
 * otherwise it builds a BroadcastAdapter. Tapping a row marks it read locally and opens
 * BroadcastContentActivity. Tapping an unread row's "标为已读" button goes through
 * BroadcastReadListener and the IsRead task, sharing broadcastList, adapter and pos with this
 * activity.
 */
package com.jalmezo.jianwei.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.base.BaseActivity;
import com.jalmezo.jianwei.modle.BroadcastModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.DialogUtil;
import com.jalmezo.jianwei.view.SlideListView;

import java.util.ArrayList;
import java.util.List;

public class BroadcastActivity extends BaseActivity {
    private BroadcastActivity me;
    private Utils utils;
    private AppConfig config;
    private SlideListView dd_broadcast_list;
    private LinearLayout ll_broadcast_list;
    private LinearLayout ll_broadcast_nobc;
    /**
     * Assigned by the BroadcastAdapter constructor, so it stays null until a fetch returns a
     * non-empty list.
     */
    List<BroadcastModle> broadcastList;
    BroadcastAdapter adapter;
    String userToken;
    /**
     * Row index of the latest mark-read request. IsRead reads it only when its result arrives, so
     * it names whichever row was tapped last.
     */
    int pos;
    private Dialog loadingDialog;//加载弹窗


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcast);
        me = this;
        loadingDialog = new DialogUtil(me, "加载中，请稍后~");
        utils = Utils.getInstance();
        utils.StatusBarLightMode(me);
        config = AppConfig.getInstance();
        userToken = config.readConfig("userToken", "");
        ((RelativeLayout) findViewById(R.id.rl_head_back)).setOnClickListener(new BroadcastBackListener(this));
        initView();
        // "50" becomes strings[0] in doInBackground and is passed as the third argument of
        // WebServices.GetBroadcastList.
        new GetBroadcastList().execute("50");
    }

    private void initView() {
        Utils.setStatusBar(this, 0xffffffff);
        ll_broadcast_list = findViewById(R.id.ll_broadcast_list);
        dd_broadcast_list = findViewById(R.id.dd_broadcast_list);
        // Marks the row read only in memory before opening the content screen, with no IsRead
        // request, so the row immediately shows "已读".
        dd_broadcast_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(me, BroadcastContentActivity.class);
                intent.putExtra("noticeId", broadcastList.get(position).noticeId);
                broadcastList.get(position).isRead = 1;
                adapter.notifyDataSetChanged();
                startActivity(intent);
            }
        });
        ll_broadcast_nobc = findViewById(R.id.ll_broadcast_nobc);
    }

    //标记已读列表
    class BroadcastAdapter extends BaseAdapter {
        // owning activity, used by the item click listeners
        final BroadcastActivity activity = BroadcastActivity.this;

        /**
         * Stores the list in the activity's field rather than its own, so getView, the item click
         * listener and IsRead all use one list.
         */
        private BroadcastAdapter(List<BroadcastModle> broadcastList) {
            BroadcastActivity.this.broadcastList = broadcastList;
        }

        @Override
        public int getCount() {
            return broadcastList.size();
        }

        @Override
        public BroadcastModle getItem(int i) {
            return broadcastList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final ViewHolder viewHolder;
            // A new row view is inflated once. ViewHolder attaches itself as the view's tag, so a
            // recycled view gets its holder back from getTag.
            if (view == null) {
                view = View.inflate(getApplicationContext(), R.layout.view_list_content, null);
                viewHolder = new ViewHolder(view);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Only isRead == 1 counts as read. For example, isRead 0 takes the else branch and
            // shows the "标为已读" button.
            if (broadcastList.get(i).isRead == 1) {
                viewHolder.tv_menu_yd.setText("已读");
                viewHolder.tv_content_bt.setText(broadcastList.get(i).title);
                viewHolder.tv_content_bt.setTextColor(getResources().getColor(R.color.textcolor12));
                viewHolder.tv_content_time.setText(utils.formatDateTime3(broadcastList.get(i).createTime));
                viewHolder.tv_content_time.setTextColor(getResources().getColor(R.color.textcolor12));
                viewHolder.ll_menu_yd.setOnClickListener(null);
            } else {
                viewHolder.tv_menu_yd.setText("标为已读");
                viewHolder.tv_content_bt.setText(broadcastList.get(i).title);
                viewHolder.tv_content_time.setText(utils.formatDateTime3(broadcastList.get(i).createTime));
                viewHolder.tv_content_bt.setTextColor(getResources().getColor(R.color.textcolor10));
                viewHolder.tv_content_time.setTextColor(getResources().getColor(R.color.textcolor12));
                // The read branch clears this listener, so a recycled read row sends no request.
                viewHolder.ll_menu_yd.setOnClickListener(new BroadcastReadListener(this, i));
            }
            return view;
        }
    }

    /**
     * Caches the four row views so getView avoids repeated findViewById. Its constructor's setTag
     * is what getView relies on for recycled views.
     */
    private class ViewHolder {
        TextView tv_content_bt;
        TextView tv_content_time;
        LinearLayout ll_menu_yd;
        TextView tv_menu_yd;

        public ViewHolder(View convert) {
            tv_content_bt = convert.findViewById(R.id.tv_content_bt);
            tv_content_time = convert.findViewById(R.id.tv_content_time);
            tv_menu_yd = convert.findViewById(R.id.tv_menu_yd);
            ll_menu_yd = convert.findViewById(R.id.ll_menu_yd);
            convert.setTag(this);
        }
    }

    private class GetBroadcastList extends AsyncTask<String, Void, ArrayList<BroadcastModle>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog stays up until onPostExecute dismisses it, whichever way the
            // fetch ends.
            loadingDialog.show();
        }

        @Override
        protected ArrayList<BroadcastModle> doInBackground(String... strings) {
            return WebServices.GetBroadcastList(me, userToken, strings[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<BroadcastModle> broadcastList) {
            super.onPostExecute(broadcastList);
            loadingDialog.dismiss();
            if (broadcastList == null) {
                Toast.makeText(me, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
            } else {
                if(broadcastList.isEmpty()){
                    ll_broadcast_list.setVisibility(View.GONE);
                    ll_broadcast_nobc.setVisibility(View.VISIBLE);
                }else{
                    ll_broadcast_list.setVisibility(View.VISIBLE);
                    ll_broadcast_nobc.setVisibility(View.GONE);
                    // A fresh adapter is built on each successful non-empty load. After an empty
                    // result, adapter stays as it was.
                    adapter = new BroadcastAdapter(broadcastList);
                    dd_broadcast_list.setAdapter(adapter);
                }

            }
        }
    }

    class IsRead extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // strings[0] is the user token and strings[1] the notice id, in the order
            // BroadcastReadListener passes them.
            return WebServices.GetIsRead(me, strings[0], strings[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // "0" means the server accepted the mark. Any other returned string is shown to the
            // user as the message.
            if (result.equals("0")) {
                broadcastList.get(pos).isRead = 1;
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(me, result, Toast.LENGTH_LONG).show();
            }
        }
    }
}

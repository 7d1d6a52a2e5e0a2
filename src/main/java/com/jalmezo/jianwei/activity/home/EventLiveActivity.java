/*
 * Shows a pull-to-refresh list of live events for the object id and title passed in the launching
 * intent, loading 10 items per page. initView wires the back button and the refresh gestures, then
 * starts the first load. Each load runs GetSpecialList, which fetches one page through WebServices
 * in the background and, back on the UI thread, merges it into the shared liveEvents list and
 * rebinds a new MyAdaputer. Tapping a row opens a live room or another instance of this screen for
 * a nested special.
 */
package com.jalmezo.jianwei.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.watch.LiveRoom;
import com.jalmezo.jianwei.aop.SingleClick;
import com.jalmezo.jianwei.modle.LiveEventModle.LiveEvent;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.DialogUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 活动直播列表
 *
 */

public class EventLiveActivity extends Activity {

    /**
     * Activity reference used as the Context by the inner listeners, the task and the adapter.
     */
    EventLiveActivity me;
    private Utils utils;
    private String object_id;
    private String title;
    /**
     * The one list that every load clears or appends to and that every adapter instance displays,
     * so its size also drives paging.
     */
    private ArrayList<LiveEvent> liveEvents;
    private PullToRefreshListView lv_eventlive_content;
    private DialogUtil loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eventlive);
        me = this;

        utils = Utils.getInstance();
        utils.StatusBarLightMode(me);

        loadingDialog = new DialogUtil(me, "加载中，请稍后~");
        object_id = getIntent().getStringExtra("object_id");
        title = getIntent().getStringExtra("title");
        liveEvents = new ArrayList<>();
        initView();

    }

    private void initView() {
        utils.setStatusBar(this, Color.WHITE);
        //返回
        findViewById(R.id.rl_eventlive_back).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                EventLiveActivity.this.finish();
            }
        });
        ((TextView)findViewById(R.id.tv_eventlive_title)).setText(title);
        //内容
        lv_eventlive_content = (PullToRefreshListView)findViewById(R.id.lv_eventlive_content);
        lv_eventlive_content.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        lv_eventlive_content.getLoadingLayoutProxy(true, false).setReleaseLabel("释放立即刷新");
        lv_eventlive_content.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新 ...");
        // BOTH lets a pull at the top reload page 1 and a pull at the bottom request the next
        // page.
        lv_eventlive_content.setMode(PullToRefreshBase.Mode.BOTH);
        lv_eventlive_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Last page requested, starting at 1; pull-down resets it to 1 and pull-up sets it to
            // the page after the items held before each load.
            int i = 1;

            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // Both gestures wait 1000 ms before starting the request.
                refreshView.getRefreshableView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The list is replaced when page 1 arrives, so the adapter keeps its items
                        // until the reply.
                        i = 1;
                        new GetSpecialList().execute(new String[]{"1","10"});
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                refreshView.getRefreshableView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Pages hold 10 items, so a total that is a multiple of 10 means the last
                        // page may have been full and another is requested. A total of 0 also
                        // passes and asks for page 1; when the last page held exactly 10, one more
                        // empty request is made before the end is noticed.
                        if (liveEvents.size()%10 == 0) {
                            i = liveEvents.size() / 10 + 1;
                            new GetSpecialList().execute(new String[]{String.valueOf(i), "10"});
                        } else {
                            refreshView.onRefreshComplete();
                            Toast.makeText(me, "活动已全部加载完毕", Toast.LENGTH_LONG).show();
                        }
                    }
                }, 1000);
            }
        });
        // First load of page 1 with size 10, started without any pull gesture.
        new GetSpecialList().execute(new String[]{"1","10"});
    }

    private class GetSpecialList extends AsyncTask<String, Void, ArrayList<LiveEvent>> {

        /**
         * Recorded in doInBackground so onPostExecute knows which page this reply belongs to.
         */
        String page;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<LiveEvent> doInBackground(String... params) {
            page = params[0];
            // params[0] is the page number and params[1] the page size, both as strings.
            return WebServices.GetLiveListBySpecId(me, object_id,params[0], params[1]);
        }

        @Override
        protected void onPostExecute(ArrayList<LiveEvent> liveEvents) {
            super.onPostExecute(liveEvents);
            // The refresh indicator is stopped for every reply, including null or empty ones.
            lv_eventlive_content.onRefreshComplete();
            // A null reply changes nothing; an empty reply is applied only for page 1, where it
            // empties the list, while an empty later page leaves the list as it was.
            if(liveEvents != null && (!liveEvents.isEmpty() || "1".equals(page))) {
                if ("1".equals(page)) {
                    EventLiveActivity.this.liveEvents.clear();
                }
                EventLiveActivity.this.liveEvents.addAll(liveEvents);
                // A fresh adapter over the same shared list is set after every load.
                MyAdaputer adaputer = new MyAdaputer(EventLiveActivity.this.liveEvents);
                lv_eventlive_content.setAdapter(adaputer);
                // For later pages the list is moved near the new rows; for page 2 the selection is
                // (2-1)*10-6 = 4 and page 3 gives 14, then the list is shifted a further 100
                // pixels.
                if (Integer.parseInt(page) > 1) {
                    ((ListView) lv_eventlive_content.getRefreshableView())
                            .setSelection((Integer.parseInt(page) - 1) * 10 - 6);
                    ((ListView) lv_eventlive_content.getRefreshableView()).scrollBy(0, 100);
                }
            }
        }

    }

    /**
     * 列表适配器
     *
     */

    class MyAdaputer extends BaseAdapter {

        /**
         * Holds a reference to the activity's shared list, not a separate copy.
         */
        private ArrayList<LiveEvent> LiveEvents;
        private final int width;
        private final int height;

        public MyAdaputer(ArrayList<LiveEvent> LiveEvents) {
            this.LiveEvents = LiveEvents;
            width = Utils.getInstance().getWidth(me);
            // Row height keeps a 16:9 ratio with integer division; a width of 1080 gives 1080*9/16
            // = 607.
            height = width*9/16;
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
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated at the screen width and 16:9 height; recycled rows get their
            // holder from the tag set in the ViewHolder constructor.
            if (convertView == null) {
                convertView = View.inflate(me, R.layout.view_list_liveevent, null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(width,height));
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            final LiveEvent liveEvent = LiveEvents.get(position);
            // The type badge is hidden on every row, recycled or new.
            holder.iv_list_liveevent_type.setVisibility(View.GONE);
            // The cover loads from pic_url with a placeholder shown until it arrives.
            Glide.with(me)
                    .load(liveEvent.pic_url)
                    .placeholder(R.drawable.draft_logo2)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.iv_list_liveevent_bg);
            //设置标题
            holder.tv_list_liveevent_title.setText(liveEvent.title);
            //点击事件
            holder.iv_list_liveevent_bg.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    // Only the types "live" and "special" react; any other type ignores the tap.
                    if ("live".equals(liveEvent.type)) {
                        Intent intent = new Intent(me, LiveRoom.class);
                        intent.putExtra("group_id", liveEvent.group_id);
                        intent.putExtra("liveId", liveEvent.id);
                        intent.putExtra("pic_url", liveEvent.pic_url);
                        startActivity(intent);
                    } else if ("special".equals(liveEvent.type)) {
                        // A nested special opens another copy of this screen, passing the item's
                        // id as the new object_id.
                        Intent intent2 = new Intent(me, EventLiveActivity.class);
                        intent2.putExtra("object_id", liveEvent.id);
                        intent2.putExtra("title", liveEvent.title);
                        startActivity(intent2);
                    }
                }
            });

            return convertView;
        }
    }
    private class ViewHolder{
        ImageView iv_list_liveevent_bg,iv_list_liveevent_type;
        TextView tv_list_liveevent_title;
        public ViewHolder(View convertView) {
            // Lookups are done once per inflated row and reused whenever the row is recycled.
            iv_list_liveevent_bg = (ImageView)convertView.findViewById(R.id.iv_list_liveevent_bg);
            iv_list_liveevent_type = (ImageView)convertView.findViewById(R.id.iv_list_liveevent_type);
            tv_list_liveevent_title = (TextView)convertView.findViewById(R.id.tv_list_liveevent_title);
            convertView.setTag(this);
        }
    }
}

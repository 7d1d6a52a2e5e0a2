/*
 * Shows the lives of one user in a pull-to-refresh grid, with the user id and title taken from the
 * launching Intent. Pages of 10 rows come from WebServices through the GetLiveListByUserId
 * AsyncTask. Each result is appended to the newLiveModles list, and a new MyAdaputer wrapping that
 * same list is set on the grid. A pull-down empties the list and reloads page 1, while a pull-up
 * works out the next page number from the list size. Taps on the back area and on each cell's
 * image go through BackClickListener and LiveItemClickListener.
 */
package com.jalmezo.jianwei.activity.home;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.modle.NewLiveModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.DialogUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

public class GroupLiveActivity extends Activity{
    /**
     * Set to this in onCreate. The listeners, Glide and the adapter use it as their Context.
     */
    GroupLiveActivity me;
    private String userId;
    private String nick_name;
    private PullToRefreshGridView gv_grouplive_content;
    /**
     * The one list that every loaded page is appended to and that each adapter wraps. It is only
     * ever cleared by a pull-down.
     */
    private ArrayList<NewLiveModle> newLiveModles;
    private Utils utils;
    private DialogUtil loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grouplive);
        me = this;

        utils=Utils.getInstance();
        utils.StatusBarLightMode(me);

        loadingDialog= new DialogUtil(me,"加载中，请稍后~");
        // The list must exist before initView, because initView starts the first load, and that
        // load's onPostExecute appends to this list.
        newLiveModles=new ArrayList<NewLiveModle>();

        // getStringExtra returns null when the extra is missing. userId then goes to the web
        // service and nick_name becomes the title.
        userId = getIntent().getStringExtra("userId");
        nick_name = getIntent().getStringExtra("nick_name");
        initView();
    }

    private void initView() {
        utils.setStatusBar(this,Color.WHITE);
        RelativeLayout rl_grouplive_back= (RelativeLayout) findViewById(R.id.rl_grouplive_back);
        // The listener keeps this activity so that its click can call finish.
        rl_grouplive_back.setOnClickListener(new BackClickListener(me));
        TextView tv_grouplive_title= (TextView) findViewById(R.id.tv_grouplive_title);
        tv_grouplive_title.setText(nick_name);

        gv_grouplive_content= (PullToRefreshGridView) findViewById(R.id.gv_grouplive_content);
        // The proxy is asked for the start (pull-down) layout only, so these labels change only
        // the pull-down header.
        gv_grouplive_content.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        gv_grouplive_content.getLoadingLayoutProxy(true, false).setReleaseLabel("释放立即刷新");
        gv_grouplive_content.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新 ...");
        // BOTH turns on pull-down and pull-up, so both callbacks below can fire.
        gv_grouplive_content.setMode(PullToRefreshBase.Mode.BOTH);
        gv_grouplive_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            // i is the last page requested. Pull-down resets it to 1 and pull-up sets it to the
            // page after the rows held.
            int i=1;

            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<GridView> refreshView) {
                refreshView.getRefreshableView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The current adapter wraps this same list, so notifying it right after
                        // clear empties the grid before page 1 arrives.
                        newLiveModles.clear();
                        if (refreshView.getRefreshableView().getAdapter()!=null){
                            ((BaseAdapter) refreshView.getRefreshableView().getAdapter()).notifyDataSetChanged();
                        }
                        i=1;
                        // The arguments are the page number and the page size, both as strings,
                        // and they are read as params[0] and params[1].
                        new GetLiveListByUserId().execute("1","10");
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<GridView> refreshView) {
                refreshView.getRefreshableView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A size that is a multiple of 10 means every page came back full, so
                        // another page may exist. For example, 20 rows asks for page 3 and 23 rows
                        // stops. An empty list also passes and asks for page 1.
                        if (newLiveModles.size()%10==0){
                            i=newLiveModles.size()/10+1;
                            // For example, 30 rows gives i = 30/10+1 = 4, so the request is for
                            // page 4.
                            new GetLiveListByUserId().execute(i+"","10");
                        }else {
                            // No task is started on this path, so the pull-up indicator has to be
                            // ended here.
                            refreshView.onRefreshComplete();
                            Toast.makeText(me,"直播已全部加载完毕",Toast.LENGTH_LONG).show();
                        }
                    }
                }, 1000);
            }
        });
        // First load, of page 1, when the screen opens.
        new GetLiveListByUserId().execute("1","10");
    }



    // 使用AsyncTask来完成联网操作，
    private class GetLiveListByUserId extends AsyncTask<String,Void,ArrayList<NewLiveModle>>{
        /**
         * Kept from params[0] so that onPostExecute knows which page arrived.
         */
        String page;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<NewLiveModle> doInBackground(String... params) {
            page=params[0];
            // Runs on the worker thread. onPostExecute copes with a null or empty result.
            return WebServices.GetLiveListByUserId(me,userId,params[0],params[1]);
        }

        @Override
        protected void onPostExecute(ArrayList<NewLiveModle> newLiveModles) {
            super.onPostExecute(newLiveModles);
            // Ends the refresh indicator for every result, including null or empty ones, so a
            // failed load does not leave the spinner running.
            gv_grouplive_content.onRefreshComplete();
            // The parameter hides the field of the same name, which is why the field is reached
            // through GroupLiveActivity.this.
            if (newLiveModles!=null && !newLiveModles.isEmpty()){
                GroupLiveActivity.this.newLiveModles.addAll(newLiveModles);
                // A fresh adapter over the shared list shows every page loaded so far, and
                // setAdapter then returns the grid to its top.
                MyAdaputer adaputer = new MyAdaputer(GroupLiveActivity.this.newLiveModles);
                gv_grouplive_content.setAdapter(adaputer);
                // For later pages the grid jumps back to near the first new row. For page 3 the
                // selection is (3-1)*10-6 = 14, six items before index 20, and the grid then
                // scrolls down another 100 pixels.
                if (Integer.parseInt(page)>1){
                    ((GridView)gv_grouplive_content.getRefreshableView()).setSelection(((Integer.parseInt(page)-1)*10)-6);
                    ((GridView)gv_grouplive_content.getRefreshableView()).scrollBy(0,100);
                }
            }
        }
    }


    /**
     * Looks up a cell's child views once, when the cell is inflated.
     */
    private class ViewHolder {
        TextView tv_gv_grouplive_playnumber;
        ImageView iv_gv_grouplive_type;
        TextView iv_gv_grouplive_title;

        ImageView iv_gv_grouplive_bg;

        public ViewHolder(View view) {
            this.tv_gv_grouplive_playnumber = (TextView) view.findViewById(R.id.tv_gv_grouplive_playnumber);
            this.iv_gv_grouplive_type = (ImageView) view.findViewById(R.id.iv_gv_grouplive_type);
            this.iv_gv_grouplive_bg= (ImageView) view.findViewById(R.id.iv_gv_grouplive_bg);
            this.iv_gv_grouplive_title = (TextView) view.findViewById(R.id.iv_gv_grouplive_title);

            // Storing itself as the tag is what lets getView cast convertView.getTag() back to a
            // ViewHolder for a recycled cell.
            view.setTag(this);
        }
    }

    /**
     * Reads the list it is given directly, so later appends to the activity's list show up once
     * the grid redraws.
     */
    class MyAdaputer extends BaseAdapter{
        private ArrayList<NewLiveModle> liveModles;
        public MyAdaputer(ArrayList<NewLiveModle> newLiveModles) {
            this.liveModles=newLiveModles;
        }

        @Override
        public int getCount() {
            return liveModles.size();
        }
        @Override
        public Object getItem(int position) {
            return liveModles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled convertView already holds its ViewHolder in its tag, so only a new cell
            // is inflated and looked up.
            if (convertView == null) {
                // 缓存view为空，创建新的viewholder
                convertView = View.inflate(me,
                        R.layout.view_grid_grouplive, null);
                holder = new ViewHolder(convertView);
            } else {
                // 缓存view不为空，直接取viewholder
                holder = (ViewHolder) convertView.getTag();
            }

            final NewLiveModle newLiveModle =liveModles.get(position);
            // The placeholder shows until pic_url loads. DiskCacheStrategy.ALL keeps both the
            // source image and the resized result on disk.
            Glide.with(me).load(newLiveModle.pic_url)
                    .placeholder(R.drawable.draft_logo2)
                    .crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.iv_gv_grouplive_bg);
            // A live_status of "1", "2" or "3" picks the type icon. Any other value leaves the
            // icon view unchanged.
            if ("1".equals(newLiveModle.live_status)) {
                holder.iv_gv_grouplive_type.setImageResource(R.drawable.livetype_yg);
            }else if ("2".equals(newLiveModle.live_status)) {
                holder.iv_gv_grouplive_type.setImageResource(R.drawable.livetype_zb);
            }else if ("3".equals(newLiveModle.live_status)) {
                holder.iv_gv_grouplive_type.setImageResource(R.drawable.livetype_hk);
            }

            holder.tv_gv_grouplive_playnumber.setText(newLiveModle.join_num);
            holder.iv_gv_grouplive_title.setText(newLiveModle.title);

            // A new listener on each bind holds this row's model, so a recycled cell opens the
            // item it now shows.
            holder.iv_gv_grouplive_bg.setOnClickListener(new LiveItemClickListener(GroupLiveActivity.this, newLiveModle));
            return convertView;
        }
    }

}

/*
 * Lists the user's articles with pull-down refresh and pull-up paging. The first page comes from
 * GetArticle with a loading dialog, and later loads come from LoadArticle. Both copy results into
 * articlessmax, which backs clicks and paging. Tapping a row opens ArticleActivity for result; the
 * returned code either reloads page 1 or changes that row's status in place. A "Refresh" broadcast
 * stops the ImgUpdate service and also reloads page 1.
 */
package com.jalmezo.jianwei.activity.main;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.base.BaseActivity;
import com.jalmezo.jianwei.activity.newsstate.ArticleActivity;
import com.jalmezo.jianwei.activity.video.MiniApplication;
import com.jalmezo.jianwei.modle.ArticleModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.service.ImgUpdate;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.DialogUtil;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 *@说明：稿件列表
 */
public class HallActivity extends BaseActivity {

    /**
     * Read by QueueClickListener, so it stays package-visible and is set before initView() runs.
     */
    HallActivity me;

    ImageView iv_hall_queue; //队伍

    private RelativeLayout rl_hall_null; //空稿
    private PullToRefreshListView ll_hall_content; //有稿
    private HallAdapter adapter;
    /**
     * Holds the last raw server result; both tasks assign it from their background thread.
     */
    private ArrayList<ArticleModle> articless;
    /**
     * Every article loaded so far, in page order. Its size drives the next page number, and click
     * positions index into it.
     */
    private ArrayList<ArticleModle> articlessmax;

    /**
     * Index into articlessmax of the row last opened, so onActivityResult knows which item to
     * update.
     */
    int newPosition; //全局点击position

    private AppConfig config;
    private String userToken;
    private Dialog loadingDialog;

    private MyBroadcastReceiver myBroadcastReceiver;
    private Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hall);
        MiniApplication.getInstance().addActivity(this);
        me = this;

        loadingDialog = new DialogUtil(me, "加载中，请稍后~");

        config = AppConfig.getInstance();
        userToken = config.readConfig("userToken", "0");

        utils = Utils.getInstance();

        articlessmax = new ArrayList<ArticleModle>();

        initView();


        new GetArticle().execute();
    }

    /**
     * Must run after loadingDialog, userToken and articlessmax are set, since the listeners it
     * installs read them.
     */
    private void initView() {
        //初始化广播接收器
        myBroadcastReceiver = new MyBroadcastReceiver();
        // 实例化过滤器，并设置要过滤的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Refresh");
        // Stays registered until onDestroy unregisters it; any "Refresh" broadcast before then
        // reloads page 1.
        me.registerReceiver(myBroadcastReceiver, intentFilter);

        iv_hall_queue = findViewById(R.id.iv_hall_queue);
        iv_hall_queue.setOnClickListener(new QueueClickListener(this));

        rl_hall_null = findViewById(R.id.rl_hall_null);
        ll_hall_content = findViewById(R.id.ll_hall_content);

        ll_hall_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // With no network, a tap only shows a toast and opens nothing.
                if(!Utils.getInstance().checkNetworkInfo(me)){
                    Toast.makeText(me, "网络异常，请检查网络", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(me, ArticleActivity.class);
                // The click position is one ahead of the list index, so position 1 maps to
                // articlessmax.get(0).
                newPosition = i - 1;
                intent.putExtra("articleId", String.valueOf(articlessmax.get(newPosition).articleId));
                // Request code 10 is what onActivityResult checks for.
                startActivityForResult(intent, 10);
            }
        });

        ll_hall_content.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        ll_hall_content.getLoadingLayoutProxy(true, false).setReleaseLabel("释放立即刷新");
        ll_hall_content.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新 ...");

        ll_hall_content.getRefreshableView().setDivider(null);


        // 设置PullRefreshListView支持下拉刷新和上拉加载
        ll_hall_content.setMode(PullToRefreshBase.Mode.BOTH);
        // Both directions wait 1000 ms before loading; LoadArticle's onPostExecute ends the
        // refresh animation.
        ll_hall_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            // Kept per listener and reset to 1 on each pull-down.
            int pageNumber = 1;

            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                refreshView.getRefreshableView().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // A pull-down always reloads from the first page, which replaces the whole
                        // list.
                        pageNumber = 1;
                        new LoadArticle().execute("1");
                    }

                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                refreshView.getRefreshableView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Pages hold 10 items, so a full last page suggests more may exist; 10
                        // items means fetch page 2, 7 items means stop. An empty page gives 0,
                        // which also counts as full. A failed last load asks for the same page again.
                        if (articlessmax.size() % 10 == 0) {
                            pageNumber = articlessmax.size() / 10 + 1;
                            new LoadArticle().execute(String.valueOf(pageNumber));
                        } else {
                            // No load starts on this branch, so the refresh animation has to be
                            // ended here.
                            refreshView.onRefreshComplete();
                            Toast.makeText(me, "稿件已全部加载完毕", Toast.LENGTH_LONG).show();
                        }
                    }
                }, 1000);
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in initView.
        me.unregisterReceiver(myBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * The back key goes to AppExit and returns false instead of calling the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                MiniApplication.getInstance().AppExit(me);
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from ArticleActivity, started with request code 10, are handled.
        if (requestCode == 10) {
            switch (resultCode) {
                // Codes 10, 20 and 40 reload page 1. Codes 30, 50, 60 and 70 set the opened row's
                // status to 1, 3, 0 or 2 and redraw without a request. For example, 50 marks the
                // row as 已退稿.
                case 10:
                    // 接收返回数据设置
                    new LoadArticle().execute("1");
                    break;
                case 20:
                    new LoadArticle().execute("1");
                    break;
                case 30: //已审核
                    articlessmax.get(newPosition).status = 1;
                    adapter.notifyDataSetChanged();
                    break;
                case 40:
                    new LoadArticle().execute("1");
                    break;
                case 50: //退稿
                    articlessmax.get(newPosition).status = 3;
                    adapter.notifyDataSetChanged();
                    break;
                case 60: //待审核
                    articlessmax.get(newPosition).status = 0;
                    adapter.notifyDataSetChanged();
                    break;
                case 70: //审核中
                    articlessmax.get(newPosition).status = 2;
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Binds each article to a row: cover image, cleaned title and content, formatted time, media
     * markers and a colored review-state label.
     */
    class HallAdapter extends BaseAdapter{

        List<ArticleModle> articles;
        public HallAdapter(List<ArticleModle> articles) {
            this.articles = articles;
        }

        @Override
        public int getCount() {
            return articles.size();
        }

        @Override
        public Object getItem(int i) {
            return articles.get(i);
        }

        /**
         * Every row reports id 0, so the click handler uses the position instead.
         */
        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Shared by all getView calls and reassigned on each one; it only holds the holder for the
         * row being bound.
         */
        ViewHolder viewHolder;

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if(view == null){
                // inflate is static, so calling it through the null view reference works. The new
                // ViewHolder stores itself as the view's tag.
                view = view.inflate(getApplicationContext(), R.layout.view_hall_list, null);
                viewHolder = new ViewHolder(view);
            }else{
                // A recycled row gets its holder back from the tag set in the ViewHolder
                // constructor.
                viewHolder = (ViewHolder)view.getTag();
            }

            ArticleModle articleModle = articles.get(i);
            // Rows without a file URL show the default logo; the same logo is Glide's placeholder
            // while a URL loads.
            if(TextUtils.isEmpty(articleModle.fileUrl)){
                viewHolder.iv_draft_img.setImageResource(R.drawable.draft_logo);
            }else{
                Glide.with(me)
                        .load(articleModle.fileUrl)
                        .placeholder(R.drawable.draft_logo)
                        .crossFade()
                        .into(viewHolder.iv_draft_img);
            }
            viewHolder.tv_draft_title.setText(utils.replaceBlank(articleModle.title));
            viewHolder.tv_draft_content.setText(utils.replaceBlank(articleModle.content));
            String time = utils.formatDateTime3(articleModle.createTime);
            viewHolder.tv_draft_time.setText(time);
            // A flag value of 1 shows the marker; any other value hides it, so recycled rows don't
            // keep a stale marker.
            if(articleModle.isImage == 1){
                viewHolder.iv_draft_pic.setVisibility(View.VISIBLE);
            }else{
                viewHolder.iv_draft_pic.setVisibility(View.GONE);
            }

            if(articleModle.isVideo == 1){
                viewHolder.iv_draft_video.setVisibility(View.VISIBLE);
                viewHolder.iv_hall_video_icon.setVisibility(View.VISIBLE);
            }else{
                viewHolder.iv_draft_video.setVisibility(View.GONE);
                viewHolder.iv_hall_video_icon.setVisibility(View.GONE);
            }
            // Status 0, 2, 1 and 3 map to 待审核, 审核中, 已审核 and 已退稿, each with its own color. Any
            // other value leaves the label and bar as the recycled row had them.
            if(articleModle.status == 0){
                viewHolder.tv_hall_state.setText("待审核");
                viewHolder.tv_hall_state.setTextColor(getResources().getColor(R.color.dsh));
                viewHolder.view_hall_bian.setBackgroundColor(getResources().getColor(R.color.dsh));
            }else if(articleModle.status == 2){
                viewHolder.tv_hall_state.setText("审核中");
                viewHolder.tv_hall_state.setTextColor(getResources().getColor(R.color.shz));
                viewHolder.view_hall_bian.setBackgroundColor(getResources().getColor(R.color.shz));
            }else if(articleModle.status == 1){
                viewHolder.tv_hall_state.setText("已审核");
                viewHolder.tv_hall_state.setTextColor(getResources().getColor(R.color.ysh));
                viewHolder.view_hall_bian.setBackgroundColor(getResources().getColor(R.color.ysh));
            }else if(articleModle.status == 3){
                viewHolder.tv_hall_state.setText("已退稿");
                viewHolder.tv_hall_state.setTextColor(getResources().getColor(R.color.textcolor9));
                viewHolder.view_hall_bian.setBackgroundColor(getResources().getColor(R.color.textcolor9));
            }

            return view;
        }
    }

    /**
     * Caches one row's child views so getView avoids repeated findViewById calls.
     */
    private class ViewHolder{

        ImageView iv_draft_img, iv_draft_pic, iv_draft_video, iv_hall_video_icon;
        TextView tv_draft_title, tv_draft_time, tv_draft_content;
        View view_hall_bian;
        TextView tv_hall_state;


        public ViewHolder(View v) {
            iv_draft_img = v.findViewById(R.id.iv_hall_img);
            tv_draft_title = v.findViewById(R.id.tv_hall_title);
            tv_draft_content = v.findViewById(R.id.tv_hall_content);
            tv_draft_time = v.findViewById(R.id.tv_hall_time);
            iv_draft_pic = v.findViewById(R.id.iv_hall_pic);
            iv_draft_video = v.findViewById(R.id.iv_hall_video);
            iv_hall_video_icon = v.findViewById(R.id.iv_hall_video_icon);
            view_hall_bian = v.findViewById(R.id.view_hall_bian);
            tv_hall_state = v.findViewById(R.id.tv_hall_state);

            // Lets getView recover this holder when the row view is recycled.
            v.setTag(this);
        }
    }

    /**
     * First load only: shows the loading dialog and fetches page 1.
     */
    private class GetArticle extends AsyncTask<String, Void, ArrayList<ArticleModle>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected ArrayList<ArticleModle> doInBackground(String... strings) {

            // "4" is passed unchanged to the service on every list request in this screen.
            articless = WebServices.GetArticleList(me, userToken, "4", "1");

            return articless;
        }

        @Override
        protected void onPostExecute(ArrayList<ArticleModle> articles) {
            super.onPostExecute(articles);
            loadingDialog.dismiss();
            // A null result keeps whatever list is already shown. The empty layout appears only
            // when the network is up; otherwise a toast is shown.
            if(articles != null){
                // The copy keeps articlessmax separate from the list returned by the service.
                articlessmax.clear();
                for(ArticleModle a : articles){
                    articlessmax.add(a);
                }
                adapter = new HallAdapter(articlessmax);
                ll_hall_content.setAdapter(adapter);

                rl_hall_null.setVisibility(View.GONE);
            }else{
                if(Utils.getInstance().checkNetworkInfo(me)){
                    rl_hall_null.setVisibility(View.VISIBLE);
                }else{
                    Toast.makeText(me, "网络异常，请检查网络", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Loads one page given as its string argument. Page 1 replaces the list, and higher pages
     * append to it. No loading dialog is shown; completion ends the pull animation.
     */
    private class LoadArticle extends AsyncTask<String, Void, ArrayList<ArticleModle>>{
        private String page;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<ArticleModle> doInBackground(String... strings) {
            // Saved here for onPostExecute, which runs after this method on the UI thread.
            page = strings[0];
            articless = WebServices.GetArticleList(me, userToken, "4", strings[0]);

            return articless;
        }

        @Override
        protected void onPostExecute(ArrayList<ArticleModle> articles) {
            super.onPostExecute(articles);
            // Called first so the pull animation ends whether the load succeeded or not.
            ll_hall_content.onRefreshComplete();
            if(articles != null){

                // Page numbers here come from the listeners as decimal strings, such as "1", so
                // parseInt succeeds.
                if(Integer.parseInt(page) > 1){
                    for(ArticleModle a : articles){
                        articlessmax.add(a);
                    }
                    adapter = new HallAdapter(articlessmax);

                    ll_hall_content.setAdapter(adapter);
                    // Scrolls near the end of the earlier pages: page 2 selects position 9 and
                    // page 3 selects 19.
                    ll_hall_content.getRefreshableView().setSelection((Integer.parseInt(page) - 1) * 10 - 1);
                    rl_hall_null.setVisibility(View.GONE);
                }else{
                    // The adapter holds the fetched list, while articlessmax holds the same item
                    // objects, so status edits made through articlessmax still show in the rows.
                    adapter = new HallAdapter(articles);
                    ll_hall_content.setAdapter(adapter);
                    articlessmax.clear();
                    for(ArticleModle a : articles){
                        articlessmax.add(a);
                    }

                    rl_hall_null.setVisibility(View.GONE);
                }
            }else{
                // A non-null but empty page hides the empty layout; only a null result can show
                // it.
                if(Utils.getInstance().checkNetworkInfo(me)){
                    rl_hall_null.setVisibility(View.VISIBLE);
                }else{
                    Toast.makeText(me, "网络异常，请检查网络", Toast.LENGTH_LONG).show();
                }
            }
        }
    }



    /**
     * Handles the "Refresh" action registered in initView.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The service is stopped before the reload starts.
            me.stopService(new Intent(me, ImgUpdate.class));

            new LoadArticle().execute("1");
        }
    }
}

/*
 * Shows two lists, followed accounts and followers, in one pull-to-refresh ListView, loaded ten
 * rows at a time through WebServices calls run in AsyncTasks. The two lists are kept separately.
 * `select` tells the pull handlers which list to reload or extend. Each new ListViewAdapter writes
 * the shared `types` flag, which row clicks and onActivityResult read to pick a list. Following
 * happens at once. Unfollowing goes through ActivityDialog and finishes in onActivityResult, using
 * the row position kept in `pes`. A separate request fills the counts in the two tab titles, and
 * it runs again after every pull.
 */
package com.jalmezo.jianwei.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.aop.SingleClick;
import com.jalmezo.jianwei.modle.AttentionModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.ActivityDialog;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class AttentionActivity extends Activity {

    PullToRefreshListView ll_attention;
    //关注
    TextView tv_attention_gz;
    View v_attention_gz;
    //粉丝
    TextView tv_attention_fs;
    View v_attention_fs;

    /**
     * Activity reference passed as the Context to every WebServices call, Glide and the Toasts
     * inside the inner classes.
     */
    AttentionActivity me;
    private Utils utils;
    /**
     * Holds "gz" or "fs". It is set in onCreate and by the tab clicks, and only the pull handlers
     * read it to choose a list and a task.
     */
    String select;//关注，粉丝标识
    /**
     * Pages are appended here as they load, and the list is cleared before any page-1 reload, so
     * its size is what pull-up uses to work out the next page.
     */
    ArrayList<AttentionModle.Attention> attentions;
    ArrayList<AttentionModle.Attention> fans;
    private ListViewAdapter listViewAdapter;
    /**
     * Position of the row waiting for unfollow confirmation. It is set just before the dialog
     * starts and read in onActivityResult.
     */
    int pes;
    /**
     * "A" for the followed list, "B" for fans. Every ListViewAdapter constructor overwrites it, so
     * it reflects the adapter built most recently.
     */
    String types;
    /**
     * Empty-state layouts, one per tab; the list tasks show at most one of them and hide the
     * ListView when its list is empty.
     */
    private RelativeLayout rl_attention_gznull,rl_attention_fsnull;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);
        me=this;
        utils=Utils.getInstance();
        utils.StatusBarLightMode(me);
        // Starts on the followed tab, matching the first list request below.
        select="gz";
        initView();
        attentions=new ArrayList<>();
        fans=new ArrayList<>();
        // Fills the tab counts and the first page of ten followed accounts.
        new GetFollowAndFollowerNum().execute();
        new GetAttentionList().execute("1","10");
    }

    private void initView() {
        utils.setStatusBar(this,Color.WHITE);
        RelativeLayout rl_attention_back=findViewById(R.id.rl_attention_back);
        rl_attention_back.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View view) {
                //关闭
                finish();
            }
        });
        //关注
        RelativeLayout rl_attention_gz=findViewById(R.id.rl_attention_gz);
        rl_attention_gz.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View view) {
                //关注
                select="gz";
                // The chosen tab turns red and shows its underline; the other goes grey and hides
                // its underline.
                tv_attention_gz.setTextColor(Color.parseColor("#FFFF4049"));
                v_attention_gz.setVisibility(View.VISIBLE);
                tv_attention_fs.setTextColor(Color.parseColor("#595757"));
                v_attention_fs.setVisibility(View.GONE);
                // Cleared before the page-1 request so that its rows are not added after old ones;
                // the current adapter keeps showing this same list object until the task resets
                // it.
                attentions.clear();
                new GetAttentionList().execute("1","10");
            }
        });
        tv_attention_gz=findViewById(R.id.tv_attention_gz);
        v_attention_gz=findViewById(R.id.v_attention_gz);
        //粉丝
        RelativeLayout rl_attention_fs=findViewById(R.id.rl_attention_fs);
        rl_attention_fs.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View view) {
                //粉丝
                select="fs";
                tv_attention_fs.setTextColor(Color.parseColor("#FFFF4049"));
                v_attention_fs.setVisibility(View.VISIBLE);
                tv_attention_gz.setTextColor(Color.parseColor("#595757"));
                v_attention_gz.setVisibility(View.GONE);
                // Same as the followed tab: clear, then request page 1 of fans.
                fans.clear();
                new GetFansList().execute("1","10");
            }
        });
        tv_attention_fs=findViewById(R.id.tv_attention_fs);
        v_attention_fs=findViewById(R.id.v_attention_fs);






        ll_attention=findViewById(R.id.ll_attention);

        ll_attention.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        ll_attention.getLoadingLayoutProxy(true, false).setReleaseLabel("释放立即刷新");// 下来达到一定距离时，显示的提示
        ll_attention.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新 ...");// 刷新时
        // BOTH turns on pull-down (reload page 1) and pull-up (load the next page).
        ll_attention.setMode(PullToRefreshBase.Mode.BOTH);
        ll_attention.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            // Last page requested. Pull-up derives it from the size of the list being shown.
            int i = 1;

            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // Each pull acts after a one-second delay, on the UI thread.
                refreshView.getRefreshableView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(select.equals("gz")){
                            attentions.clear();
                            // An empty adapter goes in at once so no stale rows show while page 1
                            // loads; building it also sets `types` to "A".
                            ll_attention.setAdapter(new ListViewAdapter(attentions, "A"));
                            i=1;
                            new GetAttentionList().execute("1","10");
                        }else {
                            fans.clear();
                            ll_attention.setAdapter(new ListViewAdapter(fans, "B"));
                            i=1;
                            new GetFansList().execute("1","10");
                        }

                        // Tab counts are fetched again after every pull-down.
                        new GetFollowAndFollowerNum().execute();
                    }
                }, 1 * 1000);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                refreshView.getRefreshableView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(select.equals("gz")){
                            // A list size that is a multiple of ten means the last page came back
                            // full. For example, 20 rows gives 20/10+1 = page 3. With 25 rows the
                            // last page was short, so nothing is requested.
                            if (attentions.size() % 10 == 0) {
                                i = attentions.size() / 10 + 1;
                                new GetAttentionList().execute(String.valueOf(i), "10");
                            } else {
                                // No task runs in this case, so the refresh indicator has to be
                                // stopped here.
                                refreshView.onRefreshComplete();
                                Toast.makeText(me, "关注已全部加载完毕", Toast.LENGTH_LONG).show();
                            }
                        }else {
                            // Same page arithmetic as the followed branch, using the fans list.
                            if (fans.size() % 10 == 0) {
                                i = fans.size() / 10 + 1;
                                new GetFansList().execute(String.valueOf(i), "10");
                            } else {
                                refreshView.onRefreshComplete();
                                Toast.makeText(me, "粉丝已全部加载完毕", Toast.LENGTH_LONG).show();
                            }
                        }

                        new GetFollowAndFollowerNum().execute();

                    }
                }, 1 * 1000);
            }
        });


        rl_attention_gznull=findViewById(R.id.rl_attention_gznull);
        rl_attention_fsnull=findViewById(R.id.rl_attention_fsnull);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ActivityDialog reports confirmation with result code 103 and the extra "tag" set to
        // "affirm"; the request code is not checked.
        if(resultCode==103){
            if(data.getExtras().getString("tag").equals("affirm")){
                //取消关注
                //开始请求服务器取消关注
                Logger.e("onActivityResult----a",types);
                // `types` decides which list `pes` indexes. The followed list gets relation 2 and
                // the fans list gets 0, the values getView draws as not followed.
                if (types.equals("A")) {
                    AttentionModle.Attention attention = attentions.get(pes);
                    Logger.e("onActivityResult----a",types);
                    attention.relation = 2;
                    attentions.set(pes, attention);
                    // The row is redrawn before the server call, and the reply is only shown as a
                    // toast. The list is not rolled back when the call fails.
                    ll_attention.setAdapter(new ListViewAdapter(attentions, "A"));
                    new UnFocusUser().execute(attention.user_id+"");
                } else {
                    Logger.e("onActivityResult----a",types);
                    AttentionModle.Attention attention = fans.get(pes);
                    attention.relation = 0;
                    fans.set(pes, attention);
                    ll_attention.setAdapter(new ListViewAdapter(fans, "B"));
                    new UnFocusUser().execute(attention.user_id+"");
                }


            }
        }
    }

    /**
     * 加载关注列表
     */
    class GetAttentionList extends AsyncTask<String,Void,ArrayList<AttentionModle.Attention>> {

        /**
         * Kept from doInBackground so onPostExecute knows which page arrived.
         */
        String page;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<AttentionModle.Attention> doInBackground(String... strings) {
            page=strings[0];
            return WebServices.GetAttentionList(me,strings[0],strings[1]);
        }

        @Override
        protected void onPostExecute(ArrayList<AttentionModle.Attention> attentionModle) {
            super.onPostExecute(attentionModle);
            // Ends the pull indicator whether or not data came back.
            ll_attention.onRefreshComplete();
            // A null result leaves the list and the empty views as they were.
            if(attentionModle!=null){
                attentions.addAll(attentionModle);
                //判断有没有关注
                if(attentions.isEmpty()){
                    //展示空界面
                    rl_attention_gznull.setVisibility(View.VISIBLE);
                    rl_attention_fsnull.setVisibility(View.GONE);
                    ll_attention.setVisibility(View.GONE);
                }else{
                    ll_attention.setVisibility(View.VISIBLE);
                    rl_attention_gznull.setVisibility(View.GONE);
                    rl_attention_fsnull.setVisibility(View.GONE);
                    //展示列表信息
                    listViewAdapter=new ListViewAdapter(attentions,"A");
                    ll_attention.setAdapter(listViewAdapter);
                    // Scrolls to the first row of the new page; page 3 selects row 10*(3-1) = 20.
                    if(Integer.parseInt(page)>1) {
                        ((ListView) ll_attention.getRefreshableView()).setSelection(10 * (Integer.parseInt(page) - 1));
                    }
                }
            }
        }
    }
    //获取粉丝列表
    class GetFansList extends AsyncTask<String,Void,ArrayList<AttentionModle.Attention>> {
        String page;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<AttentionModle.Attention> doInBackground(String... strings) {
            page=strings[0];
            return WebServices.GetFansList(me,strings[0],strings[1]);
        }

        @Override
        protected void onPostExecute(ArrayList<AttentionModle.Attention> attentionModle) {
            super.onPostExecute(attentionModle);
            ll_attention.onRefreshComplete();
            // As for the followed list, a null reply changes nothing beyond ending the refresh.
            if (attentionModle == null) return;
            fans.addAll(attentionModle);
            //判断有没有粉丝
            if(fans.isEmpty()){
                //展示空界面
                rl_attention_gznull.setVisibility(View.GONE);
                rl_attention_fsnull.setVisibility(View.VISIBLE);
                ll_attention.setVisibility(View.GONE);
            }else{
                ll_attention.setVisibility(View.VISIBLE);
                rl_attention_gznull.setVisibility(View.GONE);
                rl_attention_fsnull.setVisibility(View.GONE);
                //展示列表信息
                listViewAdapter=new ListViewAdapter(fans,"B");
                ll_attention.setAdapter(listViewAdapter);
                // Same scroll rule as the followed list: page 2 selects row 10.
                if (Integer.parseInt(page) > 1) {
                    ((ListView) ll_attention.getRefreshableView()).setSelection(10 * (Integer.parseInt(page) - 1));
                }
            }
        }
    }
    /**
     * Expects a reply of two comma-separated counts, followed first and followers second.
     */
    private class GetFollowAndFollowerNum extends AsyncTask<String,Void,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            return WebServices.GetFollowAndFollowerNum(me);
        }

        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);
            if(!TextUtils.isEmpty(string)){
                // A reply of "12,5" sets the titles to 关注(12) and 粉丝(5). An empty or null reply
                // shows a busy toast instead.
                String[] split = string.split(",");
                tv_attention_gz.setText("关注("+split[0]+")");
                tv_attention_fs.setText("粉丝("+split[1]+")");
            }else{
                Toast.makeText(me,"服务器忙",Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Holds a row's four views and stores itself as the row's tag, so recycled rows skip
     * findViewById.
     */
    private class ViewHolder{
        ImageView iv_attention_icon;
        TextView tv_attention_nickname;
        ImageView iv_attention_ifreporter;
        ImageView iv_attention_relation;
        public ViewHolder(View view) {
            iv_attention_icon=view.findViewById(R.id.iv_attention_icon);
            tv_attention_nickname=view.findViewById(R.id.tv_attention_nickname);
            iv_attention_ifreporter=view.findViewById(R.id.iv_attention_ifreporter);
            iv_attention_relation=view.findViewById(R.id.iv_attention_relation);
            view.setTag(this);
        }
    }
    /**
     * Shows whatever list it is given by reference, so changes to that list appear on the next
     * redraw. Its constructor also sets the activity-wide `types`.
     */
    class ListViewAdapter extends BaseAdapter{
        List<AttentionModle.Attention> attentionss;
        public ListViewAdapter(List<AttentionModle.Attention> lv_subscribe_lists, String s) {
            this.attentionss=lv_subscribe_lists;
            types=s;
        }

        @Override
        public int getCount() {
            return attentionss.size();
        }

        @Override
        public Object getItem(int position) {
            return attentionss.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered; otherwise the holder
            // comes from the tag.
            if(convertView==null){
                convertView=View.inflate(getApplicationContext(), R.layout.view_attention_list,null);
                holder=new ViewHolder(convertView);
            }else {
                holder=(ViewHolder) convertView.getTag();
            }
            final AttentionModle.Attention attention = attentionss.get(position);
            // Loads the avatar cropped to a circle, with a placeholder drawable while loading and
            // a 1000 ms cross-fade.
            Glide.with(me).load(attention.user_avatar).placeholder(R.drawable.mine_icon_wdl).bitmapTransform(new CropCircleTransformation(me)).crossFade(1000).into(holder.iv_attention_icon);
            holder.tv_attention_nickname.setText(attention.nick_name);
            if(TextUtils.isEmpty(attention.reporter_id+"")){
                holder.iv_attention_ifreporter.setImageResource(R.drawable.mine_grh);
            }else{
                holder.iv_attention_ifreporter.setImageResource(R.drawable.mine_mth);
            }
            // Followed list: relation 0 or 1 shows the followed icon and anything else shows
            // follow. Fans list: only 0 shows follow.
            if(types.equals("A")) {
                if (attention.relation == 1 || attention.relation == 0) {
                    holder.iv_attention_relation.setImageResource(R.drawable.attention_ygz);
                } else {
                    holder.iv_attention_relation.setImageResource(R.drawable.attention_gz);
                }
            }else{
                if(attention.relation==0){
                    holder.iv_attention_relation.setImageResource(R.drawable.attention_gz);
                }else{
                    holder.iv_attention_relation.setImageResource(R.drawable.attention_ygz);
                }
            }
            // The listener is set again on every bind, so a recycled row captures the item and
            // position it now shows.
            holder.iv_attention_relation.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    if(types.equals("A")){
                        if (attention.relation == 1 || attention.relation == 0) {
                            // The position is saved before the dialog starts with request code
                            // 100; the unfollow itself happens in onActivityResult.
                            pes=position;
                            //已关注，弹框确认取消关注
                            Intent intent=new Intent(me,ActivityDialog.class);
                            intent.putExtra("tag","follow");
                            startActivityForResult(intent,100);
                        } else {
                            //未关注，直接关注
                            AttentionModle.Attention attention = attentionss.get(position);
                            // The row is marked as followed and redrawn first, then FocusUser
                            // sends the request.
                            attention.relation=1;
                            attentions.set(position,attention);
                            ll_attention.setAdapter(new ListViewAdapter(attentions,"A"));
                            new FocusUser().execute(attention.user_id+"");
                        }
                    }else{
                        // A follower with relation 0 is followed back at once; any other value
                        // asks for confirmation before unfollowing.
                        if(attention.relation==0){
                            //关注
                            attention.relation = 1;
                            fans.set(position, attention);
                            ll_attention.setAdapter(new ListViewAdapter(fans,"B"));
                            new FocusUser().execute(attention.user_id+"");
                        }else{
                            //取消关注
                            pes=position;
                            //弹框确认取消关注
                            Intent intent=new Intent(me,ActivityDialog.class);
                            intent.putExtra("tag","follow");
                            startActivityForResult(intent,100);
                        }
                    }
                }
            });

            return convertView;
        }
    }
    /**
     * Sends a follow request for one user id. Any reply other than "0" is shown as toast text.
     */
    class FocusUser extends AsyncTask<String,Void,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            return WebServices.FocusUser(me,strings[0]);
        }

        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);
            if(!"0".equals(string)){
                Toast.makeText(me,string,Toast.LENGTH_SHORT).show();
            }
        }
    }
    //取消关注
    private class UnFocusUser extends AsyncTask<String,Void,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            return WebServices.UnFocusUser(me,strings[0]);
        }

        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);
            if(!"0".equals(string)){
                Toast.makeText(me,string,Toast.LENGTH_SHORT).show();
            }
        }
    }
}

/*
 * Shows live rooms in a pull-to-refresh grid, fetched ten per page by the GetLiveList AsyncTask
 * from WebServices.GetLiveList. The task appends each result to newLiveModles, the same list
 * object MyAdaputer reads, then notifies the adapter, so the list is changed in place and never
 * reassigned. Pulling down clears it and reloads page 1; pulling up derives the next page from the
 * list size, or stops when the last page came back short. Item sizes come from the screen width in
 * the adapter constructor and are read by ViewHolder, so the adapter must exist before any row is
 * inflated.
 */
package com.jalmezo.jianwei.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.watch.LiveRoom;
import com.jalmezo.jianwei.aop.SingleClick;
import com.jalmezo.jianwei.modle.NewLiveModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.DialogUtil;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

public class BFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * The pull-to-refresh grid; its spinner is stopped either in GetLiveList.onPostExecute or
     * directly when pull-up finds nothing left to load.
     */
    private PullToRefreshGridView Gv_live_content;
    MyAdaputer myAdaputer;
    private ArrayList<NewLiveModle> newLiveModles;//直播列表
    Context mContext;

    /**
     * These three sizes are in pixels and are written only by the MyAdaputer constructor.
     */
    private int cHeight;//每一项的高度
    private int cWidth;//每一项的宽度
    private int iHeight;//每一项中图片的高度

    private DialogUtil loadingDialog;

    public BFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the argument Bundle so the framework can recreate the fragment with
     * them; onCreate reads them back.
     */
    public static BFragment newInstance(String param1, String param2) {
        BFragment fragment = new BFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the adapter, Glide, toasts, the LiveRoom intent and the background web call,
        // all of which run after attach.
        mContext=context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        loadingDialog = new DialogUtil(getContext(), "加载中，请稍后~");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_b, container, false);
        Gv_live_content = (PullToRefreshGridView) view.findViewById(R.id.Gv_live_content);
        // getLoadingLayoutProxy(true, false) targets only the pull-down header, so the pull-up
        // footer keeps the library's default labels.
        Gv_live_content.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        Gv_live_content.getLoadingLayoutProxy(true, false).setReleaseLabel("释放刷新");// 可以松开时，显示的提示
        Gv_live_content.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新 ...");// 刷新时

        // BOTH enables pulling from either end, which is what makes OnRefreshListener2 deliver
        // both onPullDownToRefresh and onPullUpToRefresh.
        Gv_live_content.setMode(PullToRefreshBase.Mode.BOTH);
        Gv_live_content
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

                    // Shared by both callbacks: reset to 1 on pull-down and recomputed from the
                    // list size on pull-up.
                    int pageIndex = 1;
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<GridView> refreshView) {

                        // 下拉刷新操作
                        refreshView.getRefreshableView().postDelayed(
                                new Runnable() {

                                    // Runs one second after the pull, posted through the grid
                                    // view, so the list and adapter are touched on the main
                                    // thread.
                                    @Override
                                    public void run() {

                                        // 刷新数据
                                        newLiveModles.clear();
                                        // Notifying right after clearing empties the grid while
                                        // page 1 loads; without it the adapter would report rows
                                        // that no longer exist in its list.
                                        myAdaputer.notifyDataSetChanged();
                                        pageIndex = 1;
                                        new GetLiveList().execute("1", "10");
                                    }
                                }, 1000);
                    }

                    @Override
                    public void onPullUpToRefresh(final PullToRefreshBase<GridView> refreshView) {
                        // 上拉加载更多
                        refreshView.getRefreshableView().postDelayed(
                                new Runnable() {

                                    @Override
                                    public void run() {
                                        // 加载更多操作
                                        if(newLiveModles.size()%10 ==0){
                                            // Reached only while the list size is a multiple of
                                            // 10, so every page so far came back full; e.g. 20
                                            // rows asks for page 3. An empty list (0 rows) asks
                                            // for page 1.
                                            pageIndex = newLiveModles.size() / 10 + 1;
                                            new GetLiveList().execute(pageIndex+"", "10");
                                        }else{
                                            // A size that is not a multiple of 10 means the last
                                            // page came back short; no task is started, so the
                                            // spinner must be stopped here or it would keep
                                            // spinning.
                                            refreshView.onRefreshComplete();
                                            Toast.makeText(mContext, "直播已全部加载完毕", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }, 1000);
                    }
                });
        // The list is created before the adapter and the first fetch, since both the adapter and
        // GetLiveList.onPostExecute use it.
        newLiveModles = new ArrayList<>();
        myAdaputer = new MyAdaputer(newLiveModles);
        Gv_live_content.setAdapter(myAdaputer);
        new GetLiveList().execute("1","10");
        return view;
    }
    /**
     * Adapts newLiveModles to grid cells; its constructor also computes the cell and poster sizes
     * from the screen width once.
     */
    class MyAdaputer extends BaseAdapter {
        private ArrayList<NewLiveModle> liveModles;

        public MyAdaputer(ArrayList<NewLiveModle> liveModles) {
            this.liveModles = liveModles;
            Utils utils = Utils.getInstance();
            int wWidth = utils.getWidth(mContext);
            int spaceHorizontal = utils.Dp2Px(mContext, 18);//左右留白
            int wHeight = utils.Dp2Px(mContext, 48);//text部分的高度
            //设置gridView每一项的宽高
            int width = wWidth - spaceHorizontal;
            // Example: if getWidth returns 1080 and Dp2Px returns 54 and 144, width is 1026,
            // cWidth 513, iHeight 9234 / 32 = 288 and cHeight 432.
            cWidth = width / 2;
            //海报的高度：海报的iHeight = iWidth * 9 / 32;
            cHeight = width * 9 / 32 + wHeight;
            // width * 9 / 32 is cWidth * 9 / 16 up to rounding, so each poster fills the cell
            // width at a 16:9 ratio.
            iHeight = width * 9 / 32;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Fresh views get a fixed cWidth by cHeight size and a ViewHolder, which stores itself
            // as the view's tag; recycled views reuse that tag.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.view_grid_livelist, null);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(cWidth, cHeight);

                convertView.setLayoutParams(lp);
                viewHolder = new ViewHolder(convertView);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final NewLiveModle liveModle = liveModles.get(position);
            // The draft_logo2 placeholder shows while the poster loads.
            Glide.with(mContext).load(liveModle.pic_url).asBitmap().placeholder(R.drawable.draft_logo2).into(viewHolder.iv_gv_livelist_bg);
            // Status 1 and 2 share the live icon; a status outside 0 to 3 loads no icon here.
            if ("0".equals(liveModle.live_status)) {//0 预告中
                Glide.with(mContext).load(R.drawable.livetype_yg).asBitmap().centerCrop().into(viewHolder.iv_gv_livelist_type);
            } else if ("1".equals(liveModle.live_status)) {//1 直播中
                Glide.with(mContext).load(R.drawable.livetype_zb).asBitmap().centerCrop().into(viewHolder.iv_gv_livelist_type);
            } else if ("2".equals(liveModle.live_status)) {
                Glide.with(mContext).load(R.drawable.livetype_zb).asBitmap().centerCrop().into(viewHolder.iv_gv_livelist_type);
            } else if ("3".equals(liveModle.live_status)) {//3 回看
                Glide.with(mContext).load(R.drawable.livetype_hk).asBitmap().centerCrop().into(viewHolder.iv_gv_livelist_type);
            }
            // join_num must be a numeric string: null or non-numeric text makes Integer.parseInt
            // throw NumberFormatException.
            viewHolder.tv_gv_livelist_playnumber.setText(Utils.getWan(Integer.parseInt(liveModle.join_num)));
            viewHolder.iv_gv_livelist_title.setText(liveModle.title);

            // The listener is set on every bind, so a recycled view opens the room of the row it
            // currently shows rather than an earlier one.
            viewHolder.iv_gv_livelist_bg.setOnClickListener(new View.OnClickListener() {

                @SingleClick
                @Override
                public void onClick(View v) {


                    // LiveRoom receives the group id, live id and poster URL as extras named
                    // group_id, liveId and pic_url.
                    Intent intent = new Intent(mContext, LiveRoom.class);
                    intent.putExtra("group_id", liveModle.group_id);
                    intent.putExtra("liveId", liveModle.id);
                    intent.putExtra("pic_url", liveModle.pic_url);
                    startActivity(intent);

                }
            });
            return convertView;
        }

    }
    /**
     * Resizes the poster container to cWidth by iHeight, so it needs the adapter constructor to
     * have set those sizes first.
     */
    private class ViewHolder {
        TextView tv_gv_livelist_playnumber;//播放量
        ImageView iv_gv_livelist_type;// 预告or直播 图标
        ImageView iv_gv_livelist_bg;//背景
        RelativeLayout rl_gv_livelist_bg;//背景
        TextView iv_gv_livelist_title;//标题
        public ViewHolder(View view) {
            tv_gv_livelist_playnumber = (TextView) view.findViewById(R.id.tv_gv_livelist_playnumber);
            iv_gv_livelist_type = (ImageView) view.findViewById(R.id.iv_gv_livelist_type);
            iv_gv_livelist_bg = (ImageView) view.findViewById(R.id.iv_gv_livelist_bg);
            rl_gv_livelist_bg = (RelativeLayout) view.findViewById(R.id.rl_gv_livelist_bg);

            ViewGroup.LayoutParams  lp= rl_gv_livelist_bg.getLayoutParams();
            lp.width = cWidth;//gridView每一项的宽
            lp.height = iHeight;//gridView每一项的中图片的高
            rl_gv_livelist_bg.setLayoutParams(lp);

            iv_gv_livelist_title = (TextView) view.findViewById(R.id.iv_gv_livelist_title);
            // The tag is what getView reads back for recycled views.
            view.setTag(this);
        }

    }
    /**
     * Expects two string arguments, page number then page size, and runs the web request off the
     * main thread.
     */
    private class GetLiveList extends AsyncTask<String, Void, ArrayList<NewLiveModle>> {
        String page;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<NewLiveModle> doInBackground(String... params) {
            // Kept so onPostExecute knows which page arrived.
            page =params[0];
            return WebServices.GetLiveList(mContext, params[0], params[1]);
        }

        @Override
        protected void onPostExecute(ArrayList<NewLiveModle> list) {
            super.onPostExecute(list);
            // The spinner is stopped on every result; a null or empty list adds nothing and leaves
            // the grid as it was.
            Gv_live_content.onRefreshComplete();
            if (list != null && !list.isEmpty()) {
                newLiveModles.addAll(list);
                myAdaputer.notifyDataSetChanged();
                // For page 3 the selection is (3 - 1) * 10 - 6 = 14, six items before index 20,
                // the first new item; the grid then scrolls 100 px further.
                if (Integer.parseInt(page) > 1) {//从第二页开始，滚动到刚加载的数据附近
                    ((GridView) Gv_live_content.getRefreshableView()).setSelection((Integer.parseInt(page) - 1) * 10-6);
                    ((GridView) Gv_live_content.getRefreshableView()).scrollBy(0, 100);
                }
            }
        }

    }

}

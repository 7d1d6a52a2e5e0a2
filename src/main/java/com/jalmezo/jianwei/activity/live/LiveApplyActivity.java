/*
 * Shows the current reporter's own live-stream applications in a pull-to-refresh list, ten rows
 * per page, fetched through WebServices.getOwnerApplyList. GetLiveList runs on every resume with a
 * loading dialog and replaces the list with page 1, showing an empty-state panel when nothing
 * comes back. LoadArticle serves the pull gestures and either replaces the list with page 1 or
 * appends a later page. Both tasks fill liveModlesmax, which the adapter, the row-click handler
 * and the page arithmetic all read. Tapping a row opens LiveContentActivity with that row's id,
 * and the add button opens ApplyLiveActivity.
 */
package com.jalmezo.jianwei.activity.live;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.aop.SingleClick;
import com.jalmezo.jianwei.modle.LiveModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.DialogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class LiveApplyActivity extends Activity {
	private LiveAdapter liveAdapter;
	/**
	 * Holds the last raw page returned by either task; it is assigned on the background thread.
	 */
	private ArrayList<LiveModle> liveModles;

	private PullToRefreshListView lv_mylivelist_content;

	/**
	 * The shared list behind the screen; its size is also the count the pull-up handler divides by
	 * 10, so it must hold exactly the rows loaded so far.
	 */
	private ArrayList<LiveModle> liveModlesmax;

	private RelativeLayout rl_mylivelist_null;
	private DialogUtil loadingDialog;
	private Utils utils;
	/**
	 * Read once in onCreate with a default of "0" and used only by interpretation.
	 */
	private String reporterId;
	private AppConfig config;
	/**
	 * The activity itself, used as the Context inside listeners and tasks where this would mean
	 * the inner object.
	 */
	LiveApplyActivity me;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mylivelist);
		me = this;
		RelativeLayout back = (RelativeLayout) findViewById(R.id.rl_head_back);
		back.setOnClickListener(new View.OnClickListener() {
			@SingleClick
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Only GetLiveList shows and dismisses this dialog; pull refreshes rely on the list header
		// instead.
		loadingDialog = new DialogUtil(me,"加载中，请稍后~");
		utils = Utils.getInstance();
		//炫彩状态栏显示为黑色字体
		Utils.StatusBarLightMode(me);
		liveModlesmax = new ArrayList<LiveModle>();
		
		
		config = AppConfig.getInstance();
		reporterId = config.readConfig("reporterId", "0");
		
		initView();
	}

	private void initView() {
		Utils.setStatusBar(this, -1);
		TextView tv_title = (TextView) this.findViewById(R.id.tv_live_title);
		tv_title.setText("直播申请");
		RelativeLayout rl_mylivelist_add = (RelativeLayout) this
				.findViewById(R.id.rl_mylivelist_add);
		rl_mylivelist_add.setVisibility(View.VISIBLE);
		rl_mylivelist_add.setOnClickListener(new View.OnClickListener() {

			@SingleClick
			@Override
			public void onClick(View v) {
				Intent apply = new Intent(me, ApplyLiveActivity.class);
				apply.putExtra("TAG", "liveUp");
				startActivity(apply);
			}
		});

		lv_mylivelist_content = (PullToRefreshListView) this
				.findViewById(R.id.lv_mylivelist_content);
		lv_mylivelist_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list puts its own header at position 0, so data row n sits
                // at position n + 1; subtracting 1 gives the index into liveModlesmax.
                newPosition = position - 1;
                Logger.e("____________",liveModlesmax.get(newPosition).z_status);
                Logger.e("____________",liveModlesmax.get(newPosition).id);
                // Navigation happens only when the network check passes; otherwise a toast is
                // shown and nothing opens.
                if (Utils.getInstance().checkNetworkInfo(me)) {
                    // An approved row (v_status "1") opens the detail screen only when z_status is
                    // "0"; a row with any other v_status opens it directly.
                    if ("1".equals(liveModlesmax.get(newPosition).v_status)) {
                        if ("0".equals(liveModlesmax.get(newPosition).z_status)) {//已审核
                            Intent intent = new Intent(me, LiveContentActivity.class);
                            intent.putExtra("liveID", String.valueOf(liveModlesmax.get(newPosition).id));
                            startActivity(intent);
                        } else if ("1".equals(liveModlesmax.get(newPosition).z_status)) {//待直播

                        } else if ("2".equals(liveModlesmax.get(newPosition).z_status)) {//直播中

                        } else if ("3".equals(liveModlesmax.get(newPosition).z_status)) {//已結束

                        }
                    } else {//非审核通过状态
                        Intent intent = new Intent(me, LiveContentActivity.class);
                        intent.putExtra("liveID", String.valueOf(liveModlesmax.get(newPosition).id));
                        startActivity(intent);
                    }
                } else
                {
                    Toast.makeText(me, "网络异常，请检查网络", Toast.LENGTH_LONG).show();
                }
            }
		});
		lv_mylivelist_content.getLoadingLayoutProxy(true, false)
				.setPullLabel("下拉刷新");
		lv_mylivelist_content.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("释放立即刷新");
		lv_mylivelist_content.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新 ...");

		lv_mylivelist_content.getRefreshableView().setDivider(null);

		// BOTH enables pull-down and pull-up, which arrive at the two callbacks below.
		lv_mylivelist_content.setMode(PullToRefreshBase.Mode.BOTH);
		lv_mylivelist_content
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				    // The page counter lives in the listener; pulling down resets it to 1, and pulling
				    // up sets it from the list size.
				    int pageIndex=1;//  当前页数
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新回到第一页
						pageIndex = 1;
						// After a one-second delay, page 1 is loaded through LoadArticle, which
						// replaces the list rather than appending.
						refreshView.getRefreshableView().postDelayed(
								new Runnable() {
									@Override
									public void run() {
										new LoadArticle().execute("1");
									}
								}, 1000);

					}

					@Override
					public void onPullUpToRefresh(
							final PullToRefreshBase<ListView> refreshView) {
						refreshView.getRefreshableView().postDelayed(
								new Runnable() {
									@Override
									public void run() {
									    // A size that is a multiple of 10 means every page came
									    // back full, so there may be more; for example 20 rows
									    // give pageIndex 3. With 23 rows the last page was short,
									    // so loading stops. An empty list (0 rows) also passes and
									    // requests page 1.
									    if (liveModlesmax.size()%10 ==0){
                                            pageIndex = liveModlesmax.size() / 10 + 1;
                                            new LoadArticle().execute(String.valueOf(pageIndex));
                                        }else {
                                            // No task runs on this branch, so the refresh header
                                            // must be closed here or it would keep spinning.
                                            refreshView.onRefreshComplete();
                                            Toast.makeText(me,"直播已全部加载完毕",Toast.LENGTH_LONG).show();

                                        }
									}
								}, 1000);
					}
				});

		rl_mylivelist_null = (RelativeLayout) this
				.findViewById(R.id.rl_mylivelist_null);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		 // The list is reloaded from page 1 on every resume, so a new application shows after
		 // returning from ApplyLiveActivity. The next pull-up takes its page from the list size,
		 // so it continues after the rows shown.
		 new GetLiveList().execute("1");
	}

	/**
	 * Wraps the list it is given by reference, so it shows whatever that list holds when the view
	 * is redrawn.
	 */
	private class LiveAdapter extends BaseAdapter {
		ArrayList<LiveModle> lives;

		public LiveAdapter(ArrayList<LiveModle> lives) {
			this.lives = lives;
		}

		@Override
		public int getCount() {
			return lives.size();
		}

		@Override
		public Object getItem(int arg0) {
			return lives.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0; clicks are resolved by position, not by this id.
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder vh = null;
			// A recycled row view already carries its ViewHolder as its tag, so only new views are
			// inflated and looked up.
			if (arg1 == null) {
				arg1 = View.inflate(getApplicationContext(),
						R.layout.view_livehall_list, null);
				vh = new ViewHolder(arg1);
			} else {
				vh = (ViewHolder) arg1.getTag();
			}
			LiveModle temp = lives.get(arg0);
			vh.tv_livehall_time.setText(utils.formatDateTime5(temp.start_time));
			vh.tv_livehall_location.setText(temp.address);

			vh.tv_livehall_title.setText(temp.title);
			// The label and the stripe colour come from v_status; for approved rows (v_status "1")
			// z_status chooses among the four stages.
			if ("0".equals(temp.v_status)) {//待审核
				vh.tv_livehall_state.setText("待审核");
				vh.tv_livehall_state.setTextColor(getResources().getColor(R.color.dsh));
				vh.view_livehall_bian.setBackgroundColor(getResources().getColor(R.color.dsh));
			} else if ("1".equals(temp.v_status)) {//审核通过
				if ("0".equals(temp.z_status)) {//已审核
					vh.tv_livehall_state.setText("已审核");
					vh.tv_livehall_state.setTextColor(getResources().getColor(R.color.ysh));
					vh.view_livehall_bian.setBackgroundColor(getResources().getColor(R.color.ysh));
				}else if ("1".equals(temp.z_status)) {//待直播
                    vh.tv_livehall_state.setText("待直播");
					vh.tv_livehall_state.setTextColor(getResources().getColor(R.color.dsh));
					vh.view_livehall_bian.setBackgroundColor(getResources().getColor(R.color.dsh));
				} else if ("2".equals(temp.z_status)) {//直播中
                    vh.tv_livehall_state.setText("直播中");
					vh.tv_livehall_state.setTextColor(getResources().getColor(R.color.shz));
					vh.view_livehall_bian.setBackgroundColor(getResources().getColor(R.color.shz));
				} else if ("3".equals(temp.z_status)) {//已结束
                    vh.tv_livehall_state.setText("已结束");
					vh.tv_livehall_state.setTextColor(
							getResources().getColor(R.color.textcolor12));
					vh.view_livehall_bian
							.setBackgroundColor(getResources().getColor(R.color.textcolor12));
				}
			}else if ("2".equals(temp.v_status)) {//审核中
                vh.tv_livehall_state.setText("审核中");
				vh.tv_livehall_state.setTextColor(getResources().getColor(R.color.shz));
				vh.view_livehall_bian.setBackgroundColor(getResources().getColor(R.color.shz));
			}else if ("3".equals(temp.v_status)) {//已退稿
                vh.tv_livehall_state.setText("已退稿");
				vh.tv_livehall_state.setTextColor(getResources().getColor(R.color.textcolor9));
				vh.view_livehall_bian.setBackgroundColor(getResources().getColor(R.color.textcolor9));
			}


			return arg1;
		}
	}

	/**
	 * The constructor finds each child view once and stores itself on the row with setTag, which
	 * is what getView reads back for recycled rows.
	 */
	private class ViewHolder {
		// 直播时间
		TextView tv_livehall_time;
		// 直播地址
		TextView tv_livehall_location;
		// 直播标题
		TextView tv_livehall_title;
		//直播状态
		TextView tv_livehall_state;
		// 与状态同色的边条
		View view_livehall_bian;

		public ViewHolder(View v) {
			tv_livehall_title = (TextView) v
					.findViewById(R.id.tv_livehall_title);
			tv_livehall_location = (TextView) v
					.findViewById(R.id.tv_livehall_location);
			tv_livehall_time = (TextView) v
					.findViewById(R.id.tv_livehall_time);
			view_livehall_bian = (View) v.findViewById(R.id.view_livehall_bian);
			tv_livehall_state = (TextView) v.findViewById(R.id.tv_livehall_state);
			v.setTag(this);
		}
	}

	/**
	 * Full reload used on resume; it shows the loading dialog and manages the empty-state panel.
	 */
	private class GetLiveList extends
			AsyncTask<String, Void, ArrayList<LiveModle>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
            loadingDialog.show();
		}

		@Override
		protected ArrayList<LiveModle> doInBackground(String... params) {
             // The page size "10" must match the 10 used in the pull-up page arithmetic and in the
             // scroll position after appending.
             liveModles = WebServices.getOwnerApplyList(me, params[0], "10");
			return liveModles;

		}

		@Override
		protected void onPostExecute(ArrayList<LiveModle> result) {
			super.onPostExecute(result);
                    loadingDialog.dismiss();
			// The rows are copied into liveModlesmax rather than swapping in result, so the list
			// the click handler and page arithmetic read stays the same object.
			if (result != null && !result.isEmpty()) {

				liveModlesmax.clear();
				for (LiveModle news : result) {
					liveModlesmax.add(news);
				}

				liveAdapter = new LiveAdapter(liveModlesmax);
				lv_mylivelist_content.setAdapter(liveAdapter);

				rl_mylivelist_null.setVisibility(View.GONE);
			} else {
				// A null or empty result while online is treated as no applications: the list is
				// emptied and the placeholder shown. While offline the current rows are kept and
				// only a toast is shown.
				if (Utils.getInstance().checkNetworkInfo(me)) {
					liveModlesmax.clear();
					liveAdapter = new LiveAdapter(liveModlesmax);
					lv_mylivelist_content.setAdapter(liveAdapter);
					lv_mylivelist_content.setVisibility(View.VISIBLE);

					rl_mylivelist_null.setVisibility(View.VISIBLE);
				} else {


					Toast.makeText(me, "网络异常，请检查网络", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

    int newPosition;

    /**
     * Loads a page for a pull gesture without the loading dialog; a page above 1 is appended, page
     * 1 replaces the list.
     */
    private class LoadArticle extends
			AsyncTask<String, Void, ArrayList<LiveModle>> {

		private String page;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<LiveModle> doInBackground(String... params) {
		    // Kept so onPostExecute knows whether to append or replace.
		    page = params[0];

            liveModles = WebServices.getOwnerApplyList(me, params[0], "10");
			return liveModles;
		}

		@Override
		protected void onPostExecute(ArrayList<LiveModle> result) {
			super.onPostExecute(result);
			// Closes the refresh header first, so it ends for every outcome, including an empty or
			// null result.
			lv_mylivelist_content.onRefreshComplete();

			if (result != null && !result.isEmpty()) {
			    // For pages after the first, the new rows are appended and the list scrolls back
			    // near the join; page 3 selects position (3 - 1) * 10 - 1 = 19.
			    if (Integer.parseInt(page)>1){
                    for (LiveModle news : result) {
                        liveModlesmax.add(news);
                    }
                    LiveAdapter liveAdapter = new LiveAdapter(liveModlesmax);
                    lv_mylivelist_content.setAdapter(liveAdapter);
                    ((ListView)lv_mylivelist_content.getRefreshableView())
                            .setSelection((Integer.parseInt(page) - 1) * 10 - 1);
                    rl_mylivelist_null.setVisibility(View.GONE);
                }else {
                    // On page 1 the adapter wraps result itself, while liveModlesmax gets a copy
                    // for the click handler and page arithmetic.
                    liveAdapter = new LiveAdapter(result);
                    lv_mylivelist_content.setAdapter(liveAdapter);

                    liveModlesmax.clear();
                    for (LiveModle news : result) {
                        liveModlesmax.add(news);
                    }
                    rl_mylivelist_null.setVisibility(View.GONE);
                    }

			} else {
				// An empty result while online leaves the list as it is; only an offline result
				// gets a toast.
				if (!Utils.getInstance().checkNetworkInfo(me)) {

					Toast.makeText(me, "网络异常，请检查网络", Toast.LENGTH_LONG)
							.show();

				}
			}
		}
	}

    /**
     * Splits a comma-separated id string and reports whether any part equals reporterId exactly,
     * with no trimming; for "12,7,30" and reporterId "7" it returns true, but " 7" would not
     * match.
     */
    public boolean interpretation(String id) {
        String s = id;
        String[] str = s.split(",");
        boolean istrue = false;

        for (int i = 0; i < str.length; i++) {
            if (str[i].equals(reporterId)) {
                istrue = true;
                break;
            }
        }
        return istrue;
    }


}

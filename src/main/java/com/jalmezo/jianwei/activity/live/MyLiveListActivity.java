/*
 * Shows the current reporter's own live broadcasts in a pull-to-refresh list, ten per page,
 * fetched by WebServices.getOwnerLiveList on AsyncTasks. onResume runs GetLiveList to replace the
 * list with page 1. Pulling down reloads page 1 and pulling up appends the next page, both through
 * LoadArticle. Both tasks fill the shared liveModlesmax list that the adapter shows. Tapping a row
 * routes by its v_status and z_status to a content, watch or end screen; if reporterId appears in
 * the row's live_user_num, it goes instead through a permission check and an orientation dialog
 * whose result code picks the orientation passed to LiveWaitActivity2.
 */
package com.jalmezo.jianwei.activity.live;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.adapter.LiveAdapter;
import com.jalmezo.jianwei.modle.LiveModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.Constant;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.DialogUtil;
import com.jalmezo.jianwei.view.LiveActivityDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class MyLiveListActivity extends Activity implements
		EasyPermissions.PermissionCallbacks {
	/**
	 * Empty-state view, made visible only when a page-1 load by GetLiveList finds the network up
	 * but gets no rows back.
	 */
	private RelativeLayout rl_mylivelist_null;
	private PullToRefreshListView lv_mylivelist_content;
	private MyLiveListActivity me;
	private LiveAdapter liveAdapter;
	private ArrayList<LiveModle> liveModles;
	/**
	 * Every row loaded so far, in page order. The adapter and the click handler both index into
	 * it, so the tasks change it in place (clear, then add) and never reassign it.
	 */
	private ArrayList<LiveModle> liveModlesmax;
	private AppConfig config;
	private DialogUtil loadingDialog;
	private Utils utils;
	
	/**
	 * Read once in onCreate with default "0"; interpretation matches it against each row's
	 * comma-separated live_user_num.
	 */
	private String reporterId;
	
	/**
	 * Request code handed to EasyPermissions; onPermissionsGranted ignores the code it gets back.
	 */
	private final int RC_CAMERA_AND_LOCATION = 1;
	
	int newPosition;
	/**
	 * Kept in a field because onActivityResult needs the tapped row after the permission request
	 * and the orientation dialog have returned.
	 */
	private LiveModle selectedLive;
	// The page counter of the pull listener; onResume reloads page 1 and resets it.
	int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mylivelist);
		me = this;
		RelativeLayout rl_head_back = (RelativeLayout) this
				.findViewById(R.id.rl_head_back);
		rl_head_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadingDialog = new DialogUtil(me, "加载中，请稍后~");
		utils = Utils.getInstance();
		utils.StatusBarLightMode(me);
		// Created before initView, which hands this same list to the adapter.
		liveModlesmax = new ArrayList<LiveModle>();
		config = AppConfig.getInstance();
		// Must be set before any tap, since interpretation compares against it.
		reporterId = config.readConfig("reporterId", "0");
		initView();
	}

	private void initView() {
		utils.setStatusBar(this, -1);
		TextView tv_live_title = (TextView) this.findViewById(R.id.tv_live_title);
		tv_live_title.setText("我的直播");
		RelativeLayout rl_mylivelist_add = (RelativeLayout) this
				.findViewById(R.id.rl_mylivelist_add);
		rl_mylivelist_add.setVisibility(View.GONE);
		lv_mylivelist_content = (PullToRefreshListView) this
				.findViewById(R.id.lv_mylivelist_content);
		lv_mylivelist_content
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											final int position, long id) {

						// the list has a header row, so item positions are shifted by one
						newPosition = position - 1;
						selectedLive = liveModlesmax.get(newPosition);
						Logger.e("____________", liveModlesmax.get(newPosition).z_status);
						Logger.e("____________",liveModlesmax.get(newPosition).id);

						// Offline taps only show a toast and open nothing.
						if (utils.checkNetworkInfo(me)) {
							// A v_status other than "1" opens LiveContentActivity. For "1",
							// z_status "0" to "3" picks the screen, and any other z_status opens
							// nothing.
							if ("1".equals(liveModlesmax.get(newPosition).v_status)) {
								if ("0".equals(liveModlesmax.get(newPosition).z_status)) {
									//直播等待中

									Intent intent = new Intent(me,
											LiveContentActivity.class);
									intent.putExtra("liveID",
											String.valueOf(liveModlesmax
													.get(newPosition).id));
									startActivity(intent);
								} else if ("1".equals(liveModlesmax.get(newPosition).z_status)) {
									//直播中

									Logger.e("____________",liveModlesmax.get(newPosition).z_status);
									Logger.e("____________dadada",liveModlesmax.get(newPosition).live_user_num);
									Logger.e("____________dadada",reporterId);

									// The current reporter is one of the row's users. It needs the
									// permissions in Constant.permissionManifest before the
									// orientation dialog opens; without them the dialog opens
									// later from onPermissionsGranted.
									if (interpretation(liveModlesmax.get(newPosition).live_user_num)) {

										Logger.e("LiveWaidada",liveModlesmax.get(newPosition).group_id);
										//设置横竖屏
										if (EasyPermissions.hasPermissions(me,
												Constant.permissionManifest)) {
											Intent intent = new Intent(me, LiveActivityDialog.class);
											// Request code 100 is not checked on return;
											// onActivityResult acts only on result codes 101 and
											// 102.
											startActivityForResult(intent, 100);
										} else {
											EasyPermissions.requestPermissions(me,
													getString(R.string.permission),
													RC_CAMERA_AND_LOCATION, Constant.permissionManifest);
										}
									} else {
										// For someone not in the user list, the number of
										// comma-separated users picks the viewer: "7,9" splits
										// into 2 entries and opens WatchLiveMore, while "7" opens
										// WatchLiveActivity1.
										if (liveModlesmax.get(newPosition).live_user_num
												.split(",").length > 1) {
											Intent intent = new Intent(me, WatchLiveMore.class);
											intent.putExtra("liveID",
													String.valueOf(liveModlesmax
															.get(newPosition).id));
											startActivity(intent);
										} else {
											Intent intent = new Intent(me,
													WatchLiveActivity1.class);

											intent.putExtra("title",
													liveModlesmax.get(newPosition).title);
											intent.putExtra("liveID",
													String.valueOf(liveModlesmax
															.get(newPosition).id));
											intent.putExtra("name",
													liveModlesmax.get(newPosition).live_full_name);
											startActivity(intent);
										}
									}
								} else if ("2".equals(liveModlesmax.get(newPosition).z_status)) {


									// A paused broadcast ("2") follows exactly the same member,
									// permission and viewer routing as a live one ("1").
									Logger.e("____________2",liveModlesmax.get(newPosition).z_status);
									Logger.e("____________dadada2",liveModlesmax.get(newPosition).live_user_num);
									Logger.e("____________dadada2",reporterId);

									//暂停中

									if (interpretation(liveModlesmax.get(newPosition).live_user_num)) {


										Logger.e("LiveWaidada",liveModlesmax.get(newPosition).group_id);

										//设置横竖屏

										if (EasyPermissions.hasPermissions(me,
												Constant.permissionManifest)) {
											Intent intent = new Intent(me, LiveActivityDialog.class);
											startActivityForResult(intent, 100);
										} else {
											EasyPermissions.requestPermissions(me,
													getString(R.string.permission),
													RC_CAMERA_AND_LOCATION, Constant.permissionManifest);
										}

									} else {
										if (liveModlesmax.get(newPosition).live_user_num
												.split(",").length > 1) {
											Intent intent = new Intent(me, WatchLiveMore.class);
											intent.putExtra("liveID",
													String.valueOf(liveModlesmax
															.get(newPosition).id));
											startActivity(intent);
										} else {
											Intent intent = new Intent(me,
													WatchLiveActivity1.class);

											intent.putExtra("title",
													liveModlesmax.get(newPosition).title);
											intent.putExtra("liveID",
													String.valueOf(liveModlesmax
															.get(newPosition).id));
											intent.putExtra("name",
													liveModlesmax.get(newPosition).live_full_name);

											startActivity(intent);
										}
									}
								} else if ("3".equals(liveModlesmax.get(newPosition).z_status)) {
									//直播结束
									Intent intent = new Intent(me,
											LiveEndActivity.class);
									intent.putExtra("liveID",
											String.valueOf(liveModlesmax
													.get(newPosition).id));
									startActivity(intent);
								}
							} else {

								Intent intent = new Intent(me,
										LiveContentActivity.class);
								intent.putExtra("liveID",
										String.valueOf(liveModlesmax
												.get(newPosition).id));
								startActivity(intent);

							}
						} else {
							Toast.makeText(me, "网络异常，请检查网络", Toast.LENGTH_LONG)
									.show();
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
		// BOTH turns on the pull-down refresh and the pull-up load-more listeners below.
		lv_mylivelist_content.setMode(PullToRefreshBase.Mode.BOTH);
		lv_mylivelist_content
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Page 1 makes LoadArticle replace the list rather than append. The load
						// is posted one second later, after the refresh animation has started.
						page = 1;
						refreshView.getRefreshableView().postDelayed(
								new Runnable() {
									
									@Override
									public void run() {
										new LoadArticle().execute("1");
									}
								}, 1000);
					}
                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        refreshView.getRefreshableView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // a full last page means more items may follow
                                if(liveModlesmax.size()%10 == 0){
                                	// With 20 rows, 20 % 10 is 0, so page becomes 20 / 10 + 1 = 3.
                                	// With 25 rows, the earlier page came back short, so nothing
                                	// loads. With 0 rows, page 1 is requested and then replaces
                                	// the list.
                                	page = liveModlesmax.size() / 10 + 1;
                                    new LoadArticle().execute(String.valueOf(page));
                                } else {
                                    // No task runs on this path, so the spinner has to be stopped
                                    // here or it would keep spinning.
                                    refreshView.onRefreshComplete();
                                    Toast.makeText(me, "直播已全部加载完毕", Toast.LENGTH_LONG).show();
                                }
                            }
                        },1000);
                    }
				});
		liveAdapter = new LiveAdapter(liveModlesmax, false);
		lv_mylivelist_content.setAdapter(liveAdapter);
		rl_mylivelist_null = (RelativeLayout) this
				.findViewById(R.id.rl_mylivelist_null);

	}

	private class LoadArticle extends AsyncTask<String, Void, ArrayList<LiveModle>> {
	    /**
	     * This task's own page string, separate from the activity's page field. onPostExecute uses
	     * it to choose between appending and replacing.
	     */
	    private String page;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<LiveModle> doInBackground(String... params) {
			page = params[0];
			liveModles = WebServices.getOwnerLiveList(me, params[0],
					"10");
			return liveModles;
		}

		@Override
		protected void onPostExecute(ArrayList<LiveModle> models) {
			super.onPostExecute(models);
			// Stops the pull spinner first, whether the load succeeded or not.
			lv_mylivelist_content.onRefreshComplete();
			if (models != null && !models.isEmpty()) {
                if(Integer.parseInt(page) > 1){
                    liveModlesmax.addAll(models);
                    ((ListView)lv_mylivelist_content.getRefreshableView()).setSelection((Integer.parseInt(page) - 1) * 10 - 1);
                    rl_mylivelist_null.setVisibility(View.GONE);
                } else {
                	// Page 1 replaces the whole list, so a pull-down drops any extra pages that
                	// were loaded before.
                	liveModlesmax.clear();
                    for (LiveModle liveModle : models) {
                        liveModlesmax.add(liveModle);
                    }
                    rl_mylivelist_null.setVisibility(View.GONE);
                }
                liveAdapter.notifyDataSetChanged();
			} else {
				// A null or empty result leaves the list as it was. A toast explains it only when
				// the network is down.
				if (!utils.checkNetworkInfo(me)) {
					Toast.makeText(me, "网络异常，请检查网络", Toast.LENGTH_LONG).show();
				}
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, for example after coming back from a live screen,
		// so statuses are reloaded from page 1.
		page = 1;
		new GetLiveList().execute("1");
	}

	private class GetLiveList extends AsyncTask<String, Void, ArrayList<LiveModle>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Unlike LoadArticle, this task blocks the screen with the loading dialog until
			// onPostExecute dismisses it.
			loadingDialog.show();
		}

		@Override
		protected ArrayList<LiveModle> doInBackground(String... params) {
			liveModles = WebServices.getOwnerLiveList(me, params[0],
					"10");
			return liveModles;
		}

		@Override
		protected void onPostExecute(ArrayList<LiveModle> models) {
			super.onPostExecute(models);
			loadingDialog.dismiss();
			if (models != null && !models.isEmpty()) {
				liveModlesmax.clear();
				for (LiveModle liveModle : models) {
					liveModlesmax.add(liveModle);
				}
				rl_mylivelist_null.setVisibility(View.GONE);
				liveAdapter.notifyDataSetChanged();
			} else {
				// With the network up, an empty answer means there are no broadcasts, so the list
				// is cleared and the empty view shown. With the network down, the rows already
				// shown are kept.
				if (Utils.getInstance().checkNetworkInfo(me)) {
					liveModlesmax.clear();
					liveAdapter.notifyDataSetChanged();
					rl_mylivelist_null.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(me, "网络异常，请检查网络", Toast.LENGTH_LONG).show();
				}
			}
		}

	}

	//暂停和进行中的直播
	public boolean interpretation(String live_user_num) {
		// Returns true if any comma-separated entry equals reporterId exactly. For example,
		// "12,34" with reporterId "34" gives true, while " 34" (with a leading space) would not
		// match.
		boolean isReporterId= false;
		String [] strings = live_user_num.split(",");
		for (int i = 0; i < strings.length; i++) {
			if (strings[i].equals(reporterId)) {
				isReporterId = true;
				break;
			}
		}
		return isReporterId;
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// EasyPermissions receives this activity as the callback target, which makes it call
		// onPermissionsGranted or onPermissionsDenied below.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// The granted callback can list only part of the requested permissions, so it goes on only
		// when all of Constant.permissionManifest is now held.
		if (!EasyPermissions.hasPermissions(me, Constant.permissionManifest)) {
			return;
		}
		// selectedLive is still the row tapped before the permission request; the orientation
		// dialog then opens LiveWaitActivity2 for it from onActivityResult.
		Intent intent = new Intent(me, LiveActivityDialog.class);
		startActivityForResult(intent, 100);
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		Toast.makeText(me, "获取权限失败，无法使用此功能。", Toast.LENGTH_SHORT).show();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The dialog's result code picks the orientation: 101 means Horizontal and 102 means
		// Vertical. Any other code, including a cancelled dialog, starts nothing.
		if (resultCode == 101) {
			//设置横竖屏
			config.saveConfig("group_id", selectedLive.group_id);
			Intent intent = new Intent(me, LiveWaitActivity2.class);
			intent.putExtra("title", selectedLive.title);
			intent.putExtra("liveID",
					String.valueOf(selectedLive.id));
			intent.putExtra("name",
					config.fullName);
			intent.putExtra("screenorientation","Horizontal");
			startActivity(intent);
		}else if (resultCode == 102) {
			config.saveConfig("group_id", selectedLive.group_id);
			Intent intent = new Intent(me, LiveWaitActivity2.class);
			intent.putExtra("title", selectedLive.title);
			intent.putExtra("liveID",
					String.valueOf(selectedLive.id));
			intent.putExtra("name",
					config.fullName);
			intent.putExtra("screenorientation","Vertical");
			startActivity(intent);
		}
	}
}

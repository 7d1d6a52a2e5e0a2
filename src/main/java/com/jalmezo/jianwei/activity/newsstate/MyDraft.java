/*
 * Shows the signed-in user's submitted articles in a pull-to-refresh list, filtered by one of five
 * tabs. The tag field holds the current tab key, and isPitch highlights that tab, saves timestamps
 * in AppConfig and starts a GetArticle task. GetArticle's onPostExecute replaces the shared list
 * for page 1 and appends to it for later pages, treating a page as ten rows. Every click goes
 * through onClick, which drops fast repeated taps before handleClick switches tab, opens the
 * upload screen or shows an update prompt. The prompt's answer returns in onActivityResult and may
 * start DownLoadService.
 */
package com.jalmezo.jianwei.activity.newsstate;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.base.BaseActivity;
import com.jalmezo.jianwei.activity.home.HomePageActivity;
import com.jalmezo.jianwei.activity.upload.Upload;
import com.jalmezo.jianwei.adapter.HallAdapter;
import com.jalmezo.jianwei.aop.SingleClickAspect;
import com.jalmezo.jianwei.modle.ArticleModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.service.DownLoadService;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.ClickUtil;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.ActivityUpdateDialog;
import com.jalmezo.jianwei.view.DialogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * @Description 我的稿件
 */
public class MyDraft extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Tab labels: the active tab's label gets R.color.head and the other four get
	 * R.color.textcolor10.
	 */
	private TextView tv_mydraft_qb,tv_mydraft_dsh,tv_mydraft_shz,tv_mydraft_ysh,tv_mydraft_ytg;
	/**
	 * Tab indicators: isPitch makes only the active tab's image VISIBLE and sets the rest to GONE.
	 */
	private ImageView iv_mydraft_qb,iv_mydraft_dsh,iv_mydraft_shz,iv_mydraft_ysh,iv_mydraft_ytg;
	private PullToRefreshListView lv_mydraft_content;
	private RelativeLayout rl_mydraft_null;
	/**
	 * Reads articlessmax directly, so rows change by mutating that list and then calling
	 * notifyDataSetChanged.
	 */
	private HallAdapter mAdapter;
	private MyDraft me;
	
	/**
	 * tag is the current tab key ("qb", "dsh", "shz", "ysh" or "ytg"); userToken is sent with
	 * every article request.
	 */
	private String tag,userToken;
	private Dialog ad;
	private Utils utils;
	/**
	 * articlessmax accumulates every row shown; articless holds only the latest page returned, or
	 * null, and the pull-up check uses it to decide whether another page may exist.
	 */
	private ArrayList<ArticleModle> articlessmax,articless;
	private AppConfig config;

	/**
	 * Static description of onClick, built once by the static initializer and reused by every call
	 * to Factory.makeJP.
	 */
	private static JoinPoint.StaticPart clickJoinPoint = null;

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("MyDraft.java", MyDraft.class);
		// Describes onClick as a public void method taking one View parameter named v, so the
		// aspect can read its arguments.
		clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.jalmezo.jianwei.activity.newsstate.MyDraft", "android.view.View", "v", "", "void"), 181);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydraft);
        me = MyDraft.this;
        utils = Utils.getInstance();
        utils.StatusBarLightMode(me);
        ad = new DialogUtil(me, "加载中，请稍后~");
        config = AppConfig.getInstance();
        // Falls back to "0" when no token has been saved.
        userToken = config.readConfig("userToken", "0");
        Intent it = getIntent();
        // The launching intent's "tag" extra picks the tab that initView loads first.
        tag = it.getStringExtra("tag");
    	RelativeLayout rl_head_back = (RelativeLayout) findViewById(R.id.rl_head_back);
    	// The back row finishes this activity through MyDraftBackListener.
    	rl_head_back.setOnClickListener(new MyDraftBackListener(this));
        // Must exist before initView, because the adapter is built over this same list.
        articlessmax = new ArrayList<ArticleModle>();
        initView();
	}
	
	/**
	 * Wires the tab clicks, builds the adapter and refresh listener, then loads page 1 of the
	 * current tab. onResume also calls it, so each return builds a new adapter over the same list
	 * and reloads page 1.
	 */
	private void initView(){
		Utils.setStatusBar(this, Color.WHITE);
		RelativeLayout rl_mydraft_queue = (RelativeLayout) findViewById(R.id.rl_mydraft_queue);
		rl_mydraft_queue.setOnClickListener(me);
		RelativeLayout Rl_mydraft_qb = (RelativeLayout) findViewById(R.id.Rl_mydraft_qb);
		Rl_mydraft_qb.setOnClickListener(me);
		RelativeLayout Rl_mydraft_dsh = (RelativeLayout) findViewById(R.id.Rl_mydraft_dsh);
		Rl_mydraft_dsh.setOnClickListener(me);
		RelativeLayout Rl_mydraft_shz = (RelativeLayout) findViewById(R.id.Rl_mydraft_shz);
		Rl_mydraft_shz.setOnClickListener(me);
		RelativeLayout Rl_mydraft_ysh = (RelativeLayout) findViewById(R.id.Rl_mydraft_ysh);
		Rl_mydraft_ysh.setOnClickListener(me);
		RelativeLayout Rl_mydraft_ytg = (RelativeLayout) findViewById(R.id.Rl_mydraft_ytg);
		Rl_mydraft_ytg.setOnClickListener(me);
		tv_mydraft_qb = (TextView) findViewById(R.id.tv_mydraft_qb);
		tv_mydraft_dsh = (TextView) findViewById(R.id.tv_mydraft_dsh);
		tv_mydraft_shz = (TextView) findViewById(R.id.tv_mydraft_shz);
		tv_mydraft_ysh = (TextView) findViewById(R.id.tv_mydraft_ysh);
		tv_mydraft_ytg = (TextView) findViewById(R.id.tv_mydraft_ytg);
		iv_mydraft_qb = (ImageView) findViewById(R.id.iv_mydraft_qb);
		iv_mydraft_dsh = (ImageView) findViewById(R.id.iv_mydraft_dsh);
		iv_mydraft_shz = (ImageView) findViewById(R.id.iv_mydraft_shz);
		iv_mydraft_ysh = (ImageView) findViewById(R.id.iv_mydraft_ysh);
		iv_mydraft_ytg = (ImageView) findViewById(R.id.iv_mydraft_ytg);
		rl_mydraft_null = (RelativeLayout) findViewById(R.id.rl_mydraft_null);
		lv_mydraft_content = (PullToRefreshListView) findViewById(R.id.lv_mydraft_content);
		mAdapter = new HallAdapter(articlessmax,false);
		lv_mydraft_content.setAdapter(mAdapter);
		lv_mydraft_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position,long id) {
				Intent it = new Intent(me, ArticleActivity.class);
				// Positions are offset by one because the pull-to-refresh list puts its header row
				// at position 0; a tap at position 1 opens articlessmax index 0.
				it.putExtra("articleId", String.valueOf(articlessmax.get(position-1).articleId));
				startActivity(it);
			}
		});
		lv_mydraft_content.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");// 刚下拉

		lv_mydraft_content.getLoadingLayoutProxy(true, false).setReleaseLabel("释放立即刷新");// 下拉到一定距离

		lv_mydraft_content.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新 ...");// 正在刷新

		lv_mydraft_content.getRefreshableView().setDivider(null);
		// BOTH enables pull-down to reload page 1 and pull-up to load the next page.
		lv_mydraft_content.setMode(PullToRefreshBase.Mode.BOTH);
		lv_mydraft_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			// Page counter shared by both pull directions. Pulling down or a tab change resets it
			// to 1, and a successful pull-up check increments it before the next page is requested.
			int i = 1;
			// Remembers which tab the counter i belongs to, so a tab change can be detected at the
			// next pull-up.
			String pageTag = tag;
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Waits 1000 ms before reloading page 1, and resets the page state for the tab
				// that is current when it runs.
				refreshView.getRefreshableView().postDelayed(new Runnable() {

					@Override
					public void run() {
						i = 1;
						pageTag = tag;
						isPitch(tag,"1");
					}
				}, 1000);				
			}
			@Override
			public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
				refreshView.getRefreshableView().postDelayed(new Runnable() {
					@Override
					public void run() {
							if (!tag.equals(pageTag)) {
								i = 1;
								pageTag = tag;
							}
							// A latest page of 10 rows gives 10 % 10 == 0, so i goes from 1 to 2
							// and page 2 is requested. A page of 7 rows ends paging with a toast,
							// and a null page does the same. An empty page also passes, since 0 %
							// 10 == 0.
							if (articless != null && articless.size() % 10 == 0) {
								i++;
								isPitch(tag,String.valueOf(i));
							} else {
								refreshView.onRefreshComplete();
								Toast.makeText(me, "稿件已全部加载完毕", Toast.LENGTH_LONG).show();
							}
					}
				}, 1000);
			}
		});
		isPitch(tag,"1");
	 }
	
	@Override
	public void onClick(View v) {
		// Builds a join point with this as both caller and target and v as its only argument, then
		// hands it to the click filter.
		JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
		onClickWithAspect(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	// Passes the click on unless it is a fast repeated click
	private static final void onClickWithAspect(MyDraft draft, View v, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
		View clicked = null;
		// Takes the first View argument; since onClick passes only v, this is the clicked view.
		Object[] args = proceedingJoinPoint.getArgs();
		int n = 0;
		while (n < args.length) {
			Object arg = args[n];
			if (arg instanceof View) {
				clicked = (View) arg;
				break;
			}
			++n;
		}
		if (clicked == null) {
			return;
		}
		// ClickUtil decides whether this tap came too soon after the last one; a dropped tap is
		// only logged.
		if (ClickUtil.isFastDoubleClick(clicked)) {
			Log.d("SingleClickAspect", "fast click filter");
			return;
		}
		handleClick(draft, v, proceedingJoinPoint);
	}

	/**
	 * Each tab row loads page 1 for its key, then records the key in tag, which the pull-up
	 * listener compares with its pageTag. Other view ids do nothing.
	 */
	private static final void handleClick(MyDraft draft, View v, JoinPoint joinPoint) {
		switch (v.getId()) {
		case R.id.Rl_mydraft_qb:
			draft.isPitch("qb","1");
			draft.tag = "qb";
			break;
		case R.id.Rl_mydraft_dsh:
			draft.isPitch("dsh","1");
			draft.tag = "dsh";
			break;
		case R.id.Rl_mydraft_shz:
			draft.isPitch("shz","1");
			draft.tag = "shz";
			break;
		case R.id.Rl_mydraft_ysh:
			draft.isPitch("ysh","1");
			draft.tag = "ysh";
			break;
		case R.id.Rl_mydraft_ytg:
			draft.isPitch("ytg","1");
			draft.tag = "ytg";
			break;
		case R.id.rl_mydraft_queue:
			// Splash saves the module config as "minVersion,title,intro". An empty one, or a minimum
			// version this build meets, opens the upload screen. Otherwise the update prompt shows,
			// and its answer comes back in onActivityResult.
			String[] add = draft.config.readConfig("articleAdd", "").split(",");
			// Splitting an empty string yields one empty element, so add[0] exists even when
			// nothing is saved.
			if (add[0].equals("") || HomePageActivity.compareVersions(add[0], "4.5.1") <= 0) {
				Intent intent = new Intent(draft.me, Upload.class);
				intent.putExtra("TAG", "mian");
				draft.me.startActivity(intent);
			} else {
				Intent it = new Intent(draft.me, ActivityUpdateDialog.class);
				it.putExtra("isForce", "0");
				// Guards against a saved value with fewer than three parts, sending an empty title
				// or content instead.
				it.putExtra("title", add.length > 1 ? add[1] : "");
				it.putExtra("content", add.length > 2 ? add[2] : "");
				// Uses request code 100, but onActivityResult checks only the result code.
				draft.startActivityForResult(it, 100);
			}
			break;
		}
	}
	
	/**
	 * For a tab key, saves the current time in seconds under that tab's timestamp key, recolors
	 * the tabs and starts GetArticle with the tab's filter value and page. "qb" saves all four
	 * timestamps; an unknown key does nothing.
	 */
	private void isPitch(String str,String pagenum){		
		switch (str) {
		case "qb":			
			// Dividing by 1000 turns milliseconds since the epoch into whole seconds.
			config.saveConfig("waitTime", String.valueOf(System.currentTimeMillis() / 1000));
			config.saveConfig("doingTime", String.valueOf(System.currentTimeMillis() / 1000));
			config.saveConfig("rejectTime", String.valueOf(System.currentTimeMillis() / 1000));
			config.saveConfig("passTime", String.valueOf(System.currentTimeMillis() / 1000));
			tv_mydraft_qb.setTextColor(getResources().getColor(R.color.head));
			tv_mydraft_dsh.setTextColor(getResources().getColor(R.color.textcolor10));
			tv_mydraft_shz.setTextColor(getResources().getColor(R.color.textcolor10));
			tv_mydraft_ysh.setTextColor(getResources().getColor(R.color.textcolor10));
			tv_mydraft_ytg.setTextColor(getResources().getColor(R.color.textcolor10));
			iv_mydraft_qb.setVisibility(View.VISIBLE);
			iv_mydraft_dsh.setVisibility(View.GONE);
			iv_mydraft_shz.setVisibility(View.GONE);
			iv_mydraft_ysh.setVisibility(View.GONE);
			iv_mydraft_ytg.setVisibility(View.GONE);
			// The first argument is the filter value sent to WebServices.GetArticleList; the
			// second is the page number as a string.
			new GetArticle().execute("4",pagenum);
			break;
		case "dsh":			
			config.saveConfig("waitTime", String.valueOf(System.currentTimeMillis() / 1000));
			tv_mydraft_qb.setTextColor(getResources().getColor(R.color.textcolor10));
			tv_mydraft_dsh.setTextColor(getResources().getColor(R.color.head));
			tv_mydraft_shz.setTextColor(getResources().getColor(R.color.textcolor10));
			tv_mydraft_ysh.setTextColor(getResources().getColor(R.color.textcolor10));
			tv_mydraft_ytg.setTextColor(getResources().getColor(R.color.textcolor10));
			iv_mydraft_qb.setVisibility(View.GONE);
			iv_mydraft_dsh.setVisibility(View.VISIBLE);
			iv_mydraft_shz.setVisibility(View.GONE);
			iv_mydraft_ysh.setVisibility(View.GONE);
			iv_mydraft_ytg.setVisibility(View.GONE);
			new GetArticle().execute("0",pagenum);
			break;
		case "shz":			
			config.saveConfig("doingTime", String.valueOf(System.currentTimeMillis() / 1000));
			tv_mydraft_qb.setTextColor(getResources().getColor(R.color.textcolor10));
			tv_mydraft_dsh.setTextColor(getResources().getColor(R.color.textcolor10));
			tv_mydraft_shz.setTextColor(getResources().getColor(R.color.head));
			tv_mydraft_ysh.setTextColor(getResources().getColor(R.color.textcolor10));
			tv_mydraft_ytg.setTextColor(getResources().getColor(R.color.textcolor10));
			iv_mydraft_qb.setVisibility(View.GONE);
			iv_mydraft_dsh.setVisibility(View.GONE);
			iv_mydraft_shz.setVisibility(View.VISIBLE);
			iv_mydraft_ysh.setVisibility(View.GONE);
			iv_mydraft_ytg.setVisibility(View.GONE);
			new GetArticle().execute("2",pagenum);
			break;
		case "ysh":			
			config.saveConfig("passTime", String.valueOf(System.currentTimeMillis() / 1000));
			tv_mydraft_qb.setTextColor(getResources().getColor(R.color.textcolor10));
			tv_mydraft_dsh.setTextColor(getResources().getColor(R.color.textcolor10));
			tv_mydraft_shz.setTextColor(getResources().getColor(R.color.textcolor10));
			tv_mydraft_ysh.setTextColor(getResources().getColor(R.color.head));
			tv_mydraft_ytg.setTextColor(getResources().getColor(R.color.textcolor10));
			iv_mydraft_qb.setVisibility(View.GONE);
			iv_mydraft_dsh.setVisibility(View.GONE);
			iv_mydraft_shz.setVisibility(View.GONE);
			iv_mydraft_ysh.setVisibility(View.VISIBLE);
			iv_mydraft_ytg.setVisibility(View.GONE);
			new GetArticle().execute("1",pagenum);
			break;
		case "ytg":			
			config.saveConfig("rejectTime", String.valueOf(System.currentTimeMillis() / 1000));
			tv_mydraft_qb.setTextColor(getResources().getColor(R.color.textcolor10));
			tv_mydraft_dsh.setTextColor(getResources().getColor(R.color.textcolor10));
			tv_mydraft_shz.setTextColor(getResources().getColor(R.color.textcolor10));
			tv_mydraft_ysh.setTextColor(getResources().getColor(R.color.textcolor10));
			tv_mydraft_ytg.setTextColor(getResources().getColor(R.color.head));
			iv_mydraft_qb.setVisibility(View.GONE);
			iv_mydraft_dsh.setVisibility(View.GONE);
			iv_mydraft_shz.setVisibility(View.GONE);
			iv_mydraft_ysh.setVisibility(View.GONE);
			iv_mydraft_ytg.setVisibility(View.VISIBLE);
			new GetArticle().execute("3",pagenum);
			break;		
		}		
	}
	
	private class GetArticle extends AsyncTask<String, Void, ArrayList<ArticleModle>> {

		/**
		 * Kept from doInBackground so onPostExecute can choose between appending and replacing.
		 */
		private String page;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Avoids showing the dialog over an activity that is closing.
			if (!MyDraft.this.isFinishing()) {
				ad.show();
			}
		}

		@Override
		protected ArrayList<ArticleModle> doInBackground(String... params) {
			this.page = params[1];
			// For any page other than "1" the dialog is dismissed at once, so it stays up only
			// while a first page loads.
			if (!"1".equals(page)) {
				ad.dismiss();
			}
			// Stored in articless as well, so the next pull-up sees the size of this page.
			articless = WebServices.GetArticleList(me, userToken, params[0],params[1]);
			return articless;
		}

		@Override
		protected void onPostExecute(ArrayList<ArticleModle> result) {
			super.onPostExecute(result);
			ad.dismiss();
			// Ends the refresh animation whatever the result.
			lv_mydraft_content.onRefreshComplete();
			if (result != null) {
				rl_mydraft_null.setVisibility(View.GONE);
				if (Integer.parseInt(page) > 1) {
					articlessmax.addAll(result);
					mAdapter.notifyDataSetChanged();
					// Scrolls to the last row of the earlier pages; for page 3 the selection is (3
					// - 1) * 10 - 1 = 19.
					lv_mydraft_content.getRefreshableView().setSelection(((Integer.parseInt(page)-1)*10)-1);
				} else {
					// Page 1 replaces everything shown, which is how a reload or a tab change
					// clears the old tab's rows.
					articlessmax.clear();
					articlessmax.addAll(result);
					mAdapter.notifyDataSetChanged();
				}				
			} else {
				// A null result with a working network is shown as "no articles" when nothing is
				// listed; a null page 1 clears the list first. Without a network only a toast
				// appears and the old rows stay.
				if (utils.checkNetworkInfo(me)) {
					if ("1".equals(page)) {
						articlessmax.clear();
						mAdapter.notifyDataSetChanged();
					}
					if (articlessmax.size()==0) {
						rl_mydraft_null.setVisibility(View.VISIBLE);	
					}									
				} else {
					Toast.makeText(me, "网络异常，请检查网络", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-registers the listeners and reloads page 1 of the current tab each time this screen
		// returns to the foreground.
		initView();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on result code 10 and reads the "tag" extra from the returned intent: "cancel"
		// does nothing, and "affirm" may start a download.
		if (resultCode == 10) {
			String tag = data.getStringExtra("tag");
			Logger.e("tag>>>>>>>>>>>>>>>>", tag);
			if ("cancel".equals(tag)) {

			} else if ("affirm".equals(tag)) {

				// 开启下载程序
				if (config.readConfig("IsAppServer", false)) {
					Toast.makeText(me, "正在下载最新版本请稍候。。。", Toast.LENGTH_LONG).show();
				} else {
					String downUrl = config.readConfig("appDownUrl", "");
					if (!"".equals(downUrl)) {
						config.saveConfig("IsAppServer", true);
						Intent intent = new Intent(me, DownLoadService.class);
						intent.putExtra("downUrl", downUrl);
						startService(intent);
						Toast.makeText(me, "正在下载最新版本请稍候。。。", Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
}

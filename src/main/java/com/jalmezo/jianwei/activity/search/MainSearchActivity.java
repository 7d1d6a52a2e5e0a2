/*
 * Runs a search screen made of a text box, a cancel/search button, a panel of past keywords and a
 * tabbed pager of results. Past keywords live in AppConfig under "history" as one comma-separated
 * string, newest first. Typing switches the button label, and emptying the box reloads the history
 * chips. The keyboard search action, the button or a chip calls search(), which records the
 * keyword and starts GetSearchList on a background thread. When it finishes, setPage builds an
 * "all" tab plus one tab for each result category whose count is nonzero. The listener classes in
 * this package reach into the package-private fields here.
 */
package com.jalmezo.jianwei.activity.search;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidkun.xtablayout.XTabLayout;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.modle.SearchAllModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.DialogUtil;
import com.jalmezo.jianwei.view.FlowLayout;

import java.util.Timer;
import java.util.TimerTask;

public class MainSearchActivity extends FragmentActivity {
    private RelativeLayout rl_search_null, rl_search_frgment;
    private RelativeLayout rl_search_cencel;
    EditText et_search_main;
    TextView tv_search_cencel;
    LinearLayout ll_search_history;
    private DialogUtil loadingDialog;
    private MainSearchActivity me;
    private ViewPager search_viewPager;
    private XTabLayout search_tabLayout;
    private FlowLayout search_flowlayout;
    /**
     * History keywords split from the history string; initData turns each one into a chip.
     */
    private String[] mVals;
    private LayoutInflater mInflater;
    private TabFragmetPagerAdapter fAdapter;
    /**
     * Parallel to tabTitles: the fragment at each index belongs to the title at the same index.
     */
    private Fragment[] tabFrames = null;
    private String[] tabTitles = null;
    /**
     * Shown as the box hint, and searched in place of an empty query.
     */
    private String hotkey;
    /**
     * Cached copy of the history config value, reread before use because ClearHistoryClickListener
     * writes the config directly.
     */
    private String history;
    /**
     * Used only to delay the first keyboard popup.
     */
    Timer timer = new Timer();
    AppConfig config;
    private int limitCount;
    /**
     * Keyword of the latest request, handed to each result fragment in setPage.
     */
    private String search;
    private Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainsearch);
        me = this;
        utils = Utils.getInstance();
        Utils.StatusBarLightMode(me);
        loadingDialog = new DialogUtil(me, "加载中，请稍后~");
        // The config reads must come before initView, which uses hotkey and history.
        config = AppConfig.getInstance();
        hotkey = config.readConfig("keyword", "见微");
        limitCount = config.readConfig("limitCount", 0);
        history = config.readConfig("history", "");
        initView();
    }

    private void initView() {
        //状态栏颜色
        Utils.setStatusBar(this, Color.WHITE);
        //搜索结果为空
        rl_search_null = findViewById(R.id.rl_search_null);
        //搜索结果不为空
        rl_search_frgment = findViewById(R.id.rl_search_frgment);
        // Results stay hidden until a search runs.
        rl_search_frgment.setVisibility(View.GONE);
        //搜索条
        RelativeLayout rl_search_search = findViewById(R.id.rl_search_search);
        //搜索框
        et_search_main = findViewById(R.id.et_search_main);
        et_search_main.setOnClickListener(new ShowKeyboardClickListener(this));
        et_search_main.setHint(hotkey);
        //取消按钮
        tv_search_cencel = findViewById(R.id.tv_search_cencel);
        et_search_main.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With text present the button becomes a search button, so CancelClickListener
                // runs a search instead of closing the screen.
                if (!s.toString().isEmpty() && s.toString() != "") {
                    tv_search_cencel.setText("搜索");
                } else {
                    // An empty box returns the screen to its idle state: the button cancels, the
                    // chips are rebuilt from the stored history, and both the results and the
                    // empty-result view are hidden.
                    tv_search_cencel.setText("取消");
                    getHotSearch();
                    if(history.equals("")){
                        ll_search_history.setVisibility(View.GONE);
                    }else{
                        ll_search_history.setVisibility(View.VISIBLE);
                    }
                    rl_search_frgment.setVisibility(View.GONE);
                    rl_search_null.setVisibility(View.GONE);
                }
            }
        });
        //搜索事件
        et_search_main.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning true consumes only the keyboard's search action; other actions fall
                // through to default handling.
                if (actionId==EditorInfo.IME_ACTION_SEARCH){
                    ll_search_history.setVisibility(View.GONE);
                    search("");
                    tv_search_cencel.setText("取消");
                    return true;
                }
                return false;
            }
        });

        rl_search_cencel = findViewById(R.id.rl_search_cencel);
        rl_search_cencel.setOnClickListener(new CancelClickListener(this));

        ll_search_history = findViewById(R.id.ll_search_history);
        // An empty history gets an empty array because "".split(",") yields one empty string,
        // which would render a single blank chip.
        if (history.equals("")) {
            mVals = new String[]{};
            ll_search_history.setVisibility(View.GONE);
        }else{
            mVals = history.split(",");
            ll_search_history.setVisibility(View.VISIBLE);
        }

        //清除历史
        RelativeLayout rl_search_main_delet = findViewById(R.id.rl_search_main_delet);
        rl_search_main_delet.setOnClickListener(new ClearHistoryClickListener(this));
        //历史列表
        search_flowlayout = findViewById(R.id.search_flowlayout);
        mInflater = LayoutInflater.from(this);
        //搜索结果列表
        search_viewPager = findViewById(R.id.search_container);
        //搜索结果分类
        search_tabLayout = findViewById(R.id.search_tabLayout);
        //获取历史记录
        getHotSearch();
        showKeyboard1();
    }

    /**
     * Focus is requested at once, while the keyboard is asked for 500 ms later from the timer's
     * thread.
     */
    private void showKeyboard1() {
        et_search_main.setFocusable(true);
        et_search_main.setFocusableInTouchMode(true);
        et_search_main.requestFocus();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) me
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_search_main, 0);
            }
        }, 500);
    }

    /**
     * Fetches result counts for one keyword. The loading dialog shown by search() is dismissed on
     * both success and failure, and a null result only shows a network-failure toast.
     */
    private class GetSearchList extends AsyncTask<String, Void, SearchAllModle.SaerchData> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected SearchAllModle.SaerchData doInBackground(String... params) {
            return WebServices.getAllSearchList(me, params[0]);
        }

        @Override
        protected void onPostExecute(SearchAllModle.SaerchData result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
            if (result != null) {
                setPage(result.user.count, result.live.count, result.active.count);
            } else {
                Toast.makeText(me, "网络连接失败，请检查网络。", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the keyboard immediately; this also restores the focusability that search() turns off.
     */
    final void showKeyboard() {
        //设置可获得焦点
        et_search_main.setFocusableInTouchMode(true);
        et_search_main.setFocusable(true);
        et_search_main.requestFocus();
        //再自动弹出键盘
        InputMethodManager inputManager = (InputMethodManager) me
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(et_search_main, 0);
    }

    /**
     * Clears and rebuilds the chip row from mVals. Each chip gets its own HistoryItemClickListener
     * holding that chip's keyword.
     */
    private void initData() {
        search_flowlayout.removeAllViews();
        if (mVals.length!=0){
            for (int i = 0; i < mVals.length; i++) {
                TextView tv = (TextView) mInflater.inflate(R.layout.search_label_tv, search_flowlayout, false);
                Logger.e("mVals[i]----->>>>>>>>>>",mVals[i]);
                tv.setText(mVals[i]);
                String keyword=tv.getText().toString();
                tv.setOnClickListener(new HistoryItemClickListener(this, keyword));
                search_flowlayout.addView(tv);
            }
        }
    }

    /**
     * If all counts are zero, only the empty-result view is shown. Otherwise the first tab is
     * always SearchAFragment, which also gets the pager. It is followed in a fixed order by
     * SearchBFragment for live, SearchCFragment for users and SearchDFragment for activities, each
     * only when its count is nonzero. For example, user 0, live 3, active 2 gives the tabs 全部, 直播,
     * 活动. The seven branches cover every combination that is not all zero, so both arrays are
     * always set before use.
     */
    private void setPage(int userCount, int liveCount, int activeCount) {
        if (userCount == 0 && liveCount == 0 && activeCount == 0) {
            rl_search_frgment.setVisibility(View.GONE);
            rl_search_null.setVisibility(View.VISIBLE);
        } else {
            rl_search_null.setVisibility(View.GONE);
            Logger.e("search>>>>>>>>>>>>>>>>>>>>>>",search);

            if (userCount != 0 && liveCount != 0 && activeCount != 0) {
                tabFrames = new Fragment[]{new SearchAFragment(search,search_viewPager), new SearchBFragment(search), new SearchCFragment(search),
                        new SearchDFragment(search)};
                tabTitles = new String[]{"全部", "直播", "主播", "活动"};
            } else if (userCount == 0 && liveCount == 0 && activeCount != 0) {
                tabFrames = new Fragment[]{new SearchAFragment(search,search_viewPager), new SearchDFragment(search)};
                tabTitles = new String[]{"全部", "活动"};
            } else if (userCount == 0 && liveCount != 0 && activeCount != 0) {
                tabFrames = new Fragment[]{new SearchAFragment(search,search_viewPager), new SearchBFragment(search),
                        new SearchDFragment(search)};
                tabTitles = new String[]{"全部", "直播", "活动"};
            } else if (userCount != 0 && liveCount == 0 && activeCount != 0) {
                tabFrames = new Fragment[]{new SearchAFragment(search,search_viewPager), new SearchCFragment(search),
                        new SearchDFragment(search)};
                tabTitles = new String[]{"全部", "主播", "活动"};
            } else if (liveCount == 0 && userCount != 0 && activeCount == 0) {
                tabFrames = new Fragment[]{new SearchAFragment(search,search_viewPager), new SearchCFragment(search)};
                tabTitles = new String[]{"全部", "主播"};
            } else if (liveCount != 0 && userCount != 0 && activeCount == 0) {
                tabFrames = new Fragment[]{new SearchAFragment(search,search_viewPager), new SearchBFragment(search),
                        new SearchCFragment(search)};
                tabTitles = new String[]{"全部", "直播", "主播"};
            } else if (activeCount == 0 && userCount == 0 && liveCount != 0) {
                tabFrames = new Fragment[]{new SearchAFragment(search,search_viewPager), new SearchBFragment(search)};
                tabTitles = new String[]{"全部", "直播"};
            }

            fAdapter = new TabFragmetPagerAdapter(getSupportFragmentManager(), tabTitles, tabFrames);
            for (int i = 0; i < tabTitles.length; i++) {
                search_tabLayout.addTab(search_tabLayout.newTab().setText(tabTitles[i]));
            }
            // The limit of 4 matches the largest tab count, so every page stays alive.
            search_viewPager.setOffscreenPageLimit(4);
            // The first result set just installs the adapter. Later ones clear the pager views and
            // reinstall the adapter, and since getItemPosition returns POSITION_NONE every page is
            // rebuilt.
            if (isSearch) {
                search_viewPager.setAdapter(fAdapter);
                isSearch=false;
            } else {
                Logger.e("----------------dadadaserche", "seaddada");
                search_viewPager.removeAllViews();
                fAdapter.notifyDataSetChanged();
                search_viewPager.setAdapter(fAdapter);
            }

            // Binds the tab strip to the pager's page titles.
            search_tabLayout.setupWithViewPager(search_viewPager);
        }
    }

    /**
     * True only until the first results are shown; setPage uses it to choose between installing
     * and refreshing the adapter.
     */
    boolean isSearch = true;

    /**
     * An empty argument means the query is the trimmed box text. If that is also empty, the hot
     * keyword is put into the box and searched, and history is left unchanged. A non-empty query
     * is sent as typed, then recorded at the front of history with commas stripped.
     */
    final void search(String search) {
        search_viewPager.removeAllViews();
        // Focus is turned off so the box does not reopen the keyboard while results show;
        // showKeyboard turns it back on.
        et_search_main.setFocusable(false);
        et_search_main.setFocusableInTouchMode(false);
        loadingDialog.show();
        // The history is reread because it may have been cleared since the last read.
        history = config.readConfig("history", "");
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        rl_search_frgment.setVisibility(View.VISIBLE);
        Logger.e("sear>>>>>>>>>>>>>>>>>>>>>", search+"----1");
        if (search.equals("")) {
            search = et_search_main.getText().toString().trim();
            Logger.e("sear>>>>>>>>>>>>>>>>>>>>>", search+"----2");
        }
        tv_search_cencel.setText("取消");
        if (!TextUtils.isEmpty(search)) {
            // The fragments and the request get the keyword with commas intact; only the history
            // copy below loses them, because comma is the history separator. For example, "a,b" is
            // searched as "a,b" but stored as "ab".
            this.search = search;
            Logger.e("search>>>>>>>>>>>>>>>>>>>>>", this.search+"----4");
            new GetSearchList().execute(search);
            if(search.contains(",")){
                search = search.replace(",", "");
                Logger.e("sear>>>>>>>>>>>>>>>>>>>>>", search+"----5");
            }
            Logger.e("history>>>>>>>>>>>>>>>>>>>>>", history+"----6");
            // A keyword that is already stored is removed first, so it moves to the front instead
            // of appearing twice. For example, history "x,y,z" searched for "y" becomes ",x,y,z"
            // then ",x,z", then "x,z", and is saved as "y,x,z".
            String[] historys = history.split(",");
            for (int i = 0; i < historys.length; i++) {
                if (historys[i].equals(search)){
                    // The last entry may be followed only by commas, so the history is cut at
                    // that entry there; elsewhere the whole entry between commas is removed.
                    if(i==historys.length-1){
                        history = history.substring(0, history.lastIndexOf(search));
                    }else{
                        history = ("," + history).replace("," + search + ",", ",").substring(1);
                    }
                    break;
                }
            }
            // With no earlier history the keyword is saved alone, so no separator is added. The
            // history field keeps its pre-save value, which is why readers reread the config.
            if(history.equals("")){
                config.saveConfig("history", search);
                Logger.e("history>>>>>>>>>>>>>>>>>>>>>", history+"----8");
            }else {
                config.saveConfig("history", search + "," + history);
                Logger.e("history>>>>>>>>>>>>>>>>>>>>>", history+"----9");
            }
        } else {
            this.search = hotkey;
            Logger.e("search>>>>>>>>>>>>>>>>>>>>>", this.search+"----3");
            et_search_main.setText(hotkey);
            new GetSearchList().execute(hotkey);

        }
    }

    /**
     * Reloads the stored history, splits it into mVals the same way initView does, and redraws the
     * chips.
     */
    private void getHotSearch() {
        history = config.readConfig("history", "");
        if (history.equals("")) {
            mVals = new String[]{};
        }else{
            mVals = history.split(",");
        }
        initData();
    }

    /**
     * Serves fixed, parallel arrays of titles and fragments. getCount uses titles, so both arrays
     * must have the same length.
     */
    public class TabFragmetPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Tab标题
         */
        public String[] titles;
        /**
         * 要切换的Fragment
         */
        public Fragment[] tabFrames;

        public TabFragmetPagerAdapter(FragmentManager fm, String[] titles,
                                      Fragment[] tabFrames) {
            super(fm);

            this.titles = titles;
            this.tabFrames = tabFrames;

            notifyDataSetChanged();

        }

        @Override
        public Fragment getItem(int position) {
            return tabFrames[position];
        }

        @Override
        public int getCount() {
            return this.titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getItemPosition(Object object) { //返回POSITION_NONE，刷新时重建页面
            return POSITION_NONE;
        }
    }
}

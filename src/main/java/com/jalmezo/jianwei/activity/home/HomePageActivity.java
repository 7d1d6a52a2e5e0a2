/*
 * Builds the app's home screen: a three-tab ViewPager with a tab bar, a search bar, and a "more"
 * button that slides two shortcut entries (live and news upload) in and out, shown only to
 * logged-in users with a reporter id. onCreate wires the views and then starts four AsyncTasks:
 * the hot search word, the system config version (which can chain into a watermark download), the
 * launch-screen config and the app version check. Their results are stored in the shared AppConfig
 * store, and the version check can open an update dialog. Replies from the update and exit dialogs
 * come back through onActivityResult, where the result code picks either app exit or starting the
 * download service.
 */
package com.jalmezo.jianwei.activity.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidkun.xtablayout.XTabLayout;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.live.ApplyLiveActivity;
import com.jalmezo.jianwei.activity.mine.ScanRecord;
import com.jalmezo.jianwei.activity.search.MainSearchActivity;
import com.jalmezo.jianwei.activity.upload.Upload;
import com.jalmezo.jianwei.activity.video.MiniApplication;
import com.jalmezo.jianwei.modle.HotWordModle;
import com.jalmezo.jianwei.modle.LaunchConfigModle;
import com.jalmezo.jianwei.modle.SysConfigVerModle;
import com.jalmezo.jianwei.modle.VersionModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.service.DownImageService;
import com.jalmezo.jianwei.service.DownLoadService;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.Constant;
import com.jalmezo.jianwei.util.ImageDownLoadCallBack;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.ActivityDialog;
import com.jalmezo.jianwei.view.ActivityUpdateDialog;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements EasyPermissions callbacks so that a permission request made from the news entry ends
 * in onPermissionsGranted or onPermissionsDenied, routed through onRequestPermissionsResult.
 */
public class HomePageActivity extends FragmentActivity implements EasyPermissions.PermissionCallbacks {
    private String deviceId;
    private Utils utils;
    /**
     * Alias of this activity, used as the Context inside anonymous listeners and the inner
     * AsyncTask classes.
     */
    HomePageActivity me;
    /**
     * Written on the background thread by SplashTask.doInBackground.
     */
    private VersionModle.Version version;
    /**
     * Whether the "more" menu is expanded; read and flipped by both the more button and the
     * ViewPager touch listener, and set to false in onCreate before any listener can run.
     */
    Boolean isopen;
    ImageView iv_homepage_news, iv_homepage_live, iv_homepage_more;
    RelativeLayout rl_homepage_news, rl_homepage_live;
    AppConfig config;
    /**
     * Config version stored on the previous run, default 0; GetSysConfigVer compares the server's
     * value against it.
     */
    private int system_config_ver;
    private RelativeLayout rl_homepage_more;
    private TextView tv_search_text;
    /**
     * Set on a worker thread by LaunchConfig.doInBackground, then read by that task's
     * onPostExecute and by the success callback in onDownLoad.
     */
    private LaunchConfigModle.LaunchConfig launchConfig;
    /**
     * Request code passed to EasyPermissions when the news entry asks for the permissions in
     * Constant.permissionManifest.
     */
    private final int RC_CAMERA_AND_LOCATION = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);
        me = HomePageActivity.this;
        utils = Utils.getInstance();
        Logger.e("--------------page", utils.StatusBarLightMode(me) + "");
        isopen = false;
        config = AppConfig.getInstance();
        // Missing keys fall back to an empty deviceId and a config version of 0, so on the first
        // run any server version other than 0 counts as new.
        deviceId = config.readConfig("deviceId", "");
        system_config_ver = config.readConfig("system_config_ver", 0);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.container);
        // Any touch on the pager collapses an open menu; returning false leaves the touch
        // unconsumed, so the pager still receives it and swiping keeps working.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isopen) {
                    isopen = false;
                    iv_homepage_more.setImageResource(R.drawable.live_more_open);
                    // Plays the opening slide in reverse: news moves from its raised offset back
                    // down to 0, and live moves from its left offset back to 0.
                    move(iv_homepage_news, 0, 0, -iv_homepage_news.getTop(), 0 - 0);
                    move(iv_homepage_live, -iv_homepage_live.getLeft(), 0, 0, 0 - 0);
                    rl_homepage_live.setVisibility(View.GONE);
                    rl_homepage_news.setVisibility(View.GONE);
                }
                return false;
            }
        });
        // Fragments are created once and indexed by position, so their order must match titles;
        // AFragment also receives the pager.
        Fragment[] tabFrames = {new AFragment(viewPager), new BFragment(), new DFragment()};
        String[] titles = {"推荐", "直播", "活动"};
        XTabLayout xTabLayout = (XTabLayout) findViewById(R.id.tabLayout);
        TabFragmetPagerAdapter pagerAdapter = new TabFragmetPagerAdapter(getSupportFragmentManager(), titles, tabFrames);
        for (int x = 0; x < titles.length; x++) {
            xTabLayout.addTab(xTabLayout.newTab().setText(titles[x]));
        }

        // With three pages the limit is 4, larger than the page count, so the pager keeps every
        // fragment alive instead of destroying off-screen ones.
        viewPager.setOffscreenPageLimit(titles.length + 1);
        viewPager.setAdapter(pagerAdapter);
        xTabLayout.setupWithViewPager(viewPager);

        initView();

        // The four tasks run in this order on AsyncTask's default background executor, and each
        // onPostExecute then runs on the UI thread.
        new GetHotWord().execute();
        new GetSysConfigVer().execute();
        new LaunchConfig().execute();
        new SplashTask().execute();
    }

    private void initView() {
        utils.setStatusBar(HomePageActivity.this, Color.WHITE);
        rl_homepage_more = (RelativeLayout) findViewById(R.id.rl_homepage_more);
        rl_homepage_live = (RelativeLayout) findViewById(R.id.rl_homepage_live);
        // The live entry opens ApplyLiveActivity with the "liveUp" TAG and needs no permission
        // check.
        rl_homepage_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(me, ApplyLiveActivity.class);
                intent.putExtra("TAG", "liveUp");
                startActivity(intent);
            }
        });
        rl_homepage_news = (RelativeLayout) findViewById(R.id.rl_homepage_news);
        rl_homepage_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String articleAdd = config.readConfig("articleAdd", "");
                // When every permission in Constant.permissionManifest is already held, Upload
                // opens at once; otherwise a request is made, and onPermissionsGranted opens
                // Upload later if all of them are granted.
                if (EasyPermissions.hasPermissions(me, Constant.permissionManifest)) {
                    Intent intent = new Intent(me, Upload.class);
                    intent.putExtra("TAG", "mian");
                    me.startActivity(intent);
                } else {
                    EasyPermissions.requestPermissions(me, getString(R.string.permission),
                            RC_CAMERA_AND_LOCATION, Constant.permissionManifest);
                }
            }
        });
        iv_homepage_live = (ImageView) findViewById(R.id.iv_homepage_live);
        iv_homepage_news = (ImageView) findViewById(R.id.iv_homepage_news);
        iv_homepage_more = (ImageView) findViewById(R.id.iv_homepage_more);
        iv_homepage_more.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View v) {
                // Toggles the menu. Collapsing restores the icons and hides both containers, and
                // expanding does the reverse.
                if (isopen) {
                    isopen = false;
                    iv_homepage_more.setImageResource(R.drawable.live_more_open);
                    move(iv_homepage_news, 0, 0, -iv_homepage_news.getTop(), 0 - 0);
                    move(iv_homepage_live, -iv_homepage_live.getLeft(), 0, 0, 0 - 0);
                    rl_homepage_live.setVisibility(View.GONE);
                    rl_homepage_news.setVisibility(View.GONE);
                } else {
                    isopen = true;
                    iv_homepage_more.setImageResource(R.drawable.live_more_close);
                    // Opening slides news up by its getTop() and live left by its getLeft(), so
                    // each icon ends at its parent's top or left edge; with a top of 300, news
                    // ends 300 px higher.
                    move(iv_homepage_news, 0, 0, -10, -iv_homepage_news.getTop());
                    move(iv_homepage_live, -10, -iv_homepage_live.getLeft(), 0, 0);
                    rl_homepage_live.setVisibility(View.VISIBLE);
                    rl_homepage_news.setVisibility(View.VISIBLE);
                }
            }
        });
        RelativeLayout rl_search_search = (RelativeLayout) findViewById(R.id.rl_search_search);
        rl_search_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(me, MainSearchActivity.class));
            }
        });
        tv_search_text = (TextView) findViewById(R.id.tv_search_text);
        RelativeLayout rl_search_history = (RelativeLayout) findViewById(R.id.rl_search_history);
        rl_search_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(me, ScanRecord.class));
            }
        });
    }

    /**
     * Translates the view by pixel deltas relative to its laid-out position over 250 ms.
     * setFillAfter keeps the final offset after the animation ends, so an expanded icon stays
     * where it stopped until the next call replaces the animation.
     */
    final void move(View view, int fromXDelta, int toXDelta, int fromYDelta, int toYDelta) {
        TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        animation.setFillAfter(true);
        animation.setDuration(250);
        view.startAnimation(animation);
    }

    /**
     * Shows the more button only when isLogin is true and reporterId is neither "0" nor the
     * literal text "null". For example, a logged-in user with reporterId "0" still gets the button
     * hidden.
     */
    private void ifLogin() {
        if (Boolean.valueOf(config.readConfig("isLogin", false))) {
            String reporterId = config.readConfig("reporterId", "0");
            if (!reporterId.equals("null") && !"0".equals(reporterId)) {
                rl_homepage_more.setVisibility(View.VISIBLE);
            } else {
                rl_homepage_more.setVisibility(View.GONE);
            }
        } else {
            rl_homepage_more.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a login or logout done in another activity is reflected when
        // this screen returns.
        ifLogin();
    }

    /**
     * Intercepts the back key and opens the exit confirmation instead. Returning true stops the
     * default finish; the decision arrives in onActivityResult with result code 104.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //判断keycode是不是返回键，KeyEvent.KEYCODE_BACK这个常量代表是返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(me, ActivityDialog.class);
            intent.putExtra("tag", "exitApp");
            startActivityForResult(intent, 100);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both dialogs use request code 100, so only the result code separates an exit reply (104)
        // from a version-update reply (1010 or 10).
        if (resultCode == 104) {//退出程序
            if (data.getExtras().getString("tag").equals("affirm")) {
                MiniApplication.getInstance().AppExit(me);
            }
        } else if (resultCode == 1010 || resultCode == 10) {//版本更新
            String tag = data.getStringExtra("tag");
            Logger.e("tag>>>>>>>>>>>>>>>>", tag);
            // For the update reply, "cancel" does nothing, "out" finishes this activity, and
            // "affirm" starts the download unless one was already started.
            if (!"cancel".equals(tag)) {
                if ("out".equals(tag)) {
                    finish();
                } else if ("affirm".equals(tag)) {
                    // The IsAppServer flag is saved as true before the service starts, so a second
                    // "affirm" only shows the toast and no second download begins.
                    boolean isAppServer = config.readConfig("IsAppServer", false);
                    if (isAppServer) {
                        Toast.makeText(me, "正在下载最新版本请稍候。。。", Toast.LENGTH_LONG).show();
                    } else {
                        String downUrl = config.readConfig("appDownUrl", "");
                        // An empty appDownUrl, which SplashTask stores when no newer version
                        // exists, means nothing is started.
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

    /**
     * Runs DownImageService on a new thread. The launch settings are copied into AppConfig only in
     * the success callback, so they are saved once the image download reports success.
     */
    private void onDownLoad(String launchUrl) {
        DownImageService downService = new DownImageService(getApplicationContext(), launchUrl, true,
                new ImageDownLoadCallBack() {
                    @Override
                    public void onDownLoadSuccess(String str) {
                        config.saveConfig("launchUrl", launchConfig.launchUrl);
                        config.saveConfig("isValid", launchConfig.isValid);
                        config.saveConfig("isShowSkip", launchConfig.isShowSkip);
                        config.saveConfig("skipTime", launchConfig.skipTime);
                        config.saveConfig("launchType", launchConfig.launchType);
                        config.saveConfig("adUrl", launchConfig.adUrl);
                        // Launch type 1 also stores the internal link's type, live id and group
                        // id.
                        if (launchConfig.launchType == 1) {
                            String type = launchConfig.internalLink.type;
                            LaunchConfigModle.LaunchConfig.InternalLink.Obj obj = launchConfig.internalLink.obj;
                            config.saveConfig("type", type);
                            config.saveConfig("launchLiveId", obj.liveId);
                            config.saveConfig("launchGroupId", obj.groupId);
                        }

                        Logger.e("onDownLoad>>>>>>>>>>>>>>>>>>>>>>>>>>>>", "+++++++++++++++");
                    }

                    @Override
                    public void onDownLoadFailed() {
                        // On failure the code only logs, so any launch settings saved earlier
                        // remain.
                        Logger.e("onDownLoad>>>>>>>>>>>>>>>>>>>>>>>>>>>>", "---------------");
                    }
                });
        new Thread(downService).start();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Re-checks the full permission set, because this callback can fire when only some of the
        // permissions were granted; Upload opens only once all are held.
        if (!EasyPermissions.hasPermissions(me, Constant.permissionManifest)) {
            return;
        }
        Intent intent = new Intent(me, Upload.class);
        intent.putExtra("TAG", "mian");
        me.startActivity(intent);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(me, "获取权限失败，无法使用此功能。", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Returns -1, 0 or 1 as a is lower than, equal to or higher than b. For example, "4.5.1" vs
     * "4.10" gives 4=4, then 5<10, so -1; and "4.5" vs "4.5.0" gives 0.
     */
    public static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // The regex cuts each part from its first non-digit to the end, so "3rc1" becomes "3",
            // and a part that starts with a non-digit becomes empty and counts as 0.
            String sa = i < pa.length ? pa[i].trim().replaceAll("\\D.*", "") : "";
            String sb = i < pb.length ? pb[i].trim().replaceAll("\\D.*", "") : "";
            long x = sa.isEmpty() ? 0 : Long.parseLong(sa);
            long y = sb.isEmpty() ? 0 : Long.parseLong(sb);
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private class SplashTask extends AsyncTask<Void, Void, VersionModle.Version> {

        @Override
        protected VersionModle.Version doInBackground(Void... params) {
            // Sends the platform and the built-in version "4.5.1", and also keeps the result in
            // the version field.
            version = WebServices.getVersion(me, "Android", "4.5.1");
            return version;
        }

        @Override
        protected void onPostExecute(VersionModle.Version version) {
            super.onPostExecute(version);
            if (version != null) {
                // When the server reports the same version, appDownUrl is cleared, so a later
                // "affirm" starts no download.
                if (version.appVersion.equals("4.5.1")) {
                    config.saveConfig("appDownUrl", "");
                } else {
                    // Compares versions part by part on the numbers separated by dots, using the
                    // leading digits of each part; a missing part counts as 0.
                    if (compareVersions("4.5.1", version.appVersion) < 0) {
                        // The download URL is stored before the dialog opens, because
                        // onActivityResult reads it back from AppConfig when the user confirms.
                        config.saveConfig("appDownUrl", version.downUrl);
                        Intent intent = new Intent(me, ActivityUpdateDialog.class);
                        intent.putExtra("isForce", version.isForce+ "");
                        intent.putExtra("title", version.appVersion);
                        intent.putExtra("content", version.intro);
                        startActivityForResult(intent, 100);
                    } else {
                        // A server version equal to or older than the built-in one, such as
                        // "4.5.0", also clears the URL.
                        config.saveConfig("appDownUrl", "");
                    }
                }
            } else {
                // A null result is treated as a failed request.
                Toast.makeText(me, "网络连接失败，请检查网络。", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Serves the prebuilt fragments by position. The count comes from titles, so tabFrames must be
     * at least as long as titles, or getItem would go out of bounds.
     */
    public class TabFragmetPagerAdapter extends FragmentPagerAdapter {
        public String[] titles;
        public Fragment[] tabFrames;

        public TabFragmetPagerAdapter(FragmentManager fm, String[] titles, Fragment[] tabFrames) {
            super(fm);
            this.titles = titles;
            this.tabFrames = tabFrames;
        }

        @Override
        public Fragment getItem(int position) {

            return tabFrames[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    /**
     * Caches an image under the MD5 of its URL plus ".png" in the app's external "mounted" files
     * directory. The download starts only when that file is absent, so a URL that is already
     * cached is not fetched again.
     */
    private void onDownLoadImage(String str) {
        String picUrl = Utils.md5(str) + ".png";
        String path = getExternalFilesDir("mounted").getPath();
        File file = new File(path, picUrl);
        if (!file.exists()) {
            DownImageService downService2 = new DownImageService(getApplicationContext(), str, false,
                    new ImageDownLoadCallBack() {
                        @Override
                        public void onDownLoadSuccess(String str) {
                        }

                        @Override
                        public void onDownLoadFailed() {
                        }
                    });
            new Thread(downService2).start();
        }
    }

    private class GetSysConfigVer extends AsyncTask<String, Void, SysConfigVerModle.SysConfigVer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected SysConfigVerModle.SysConfigVer doInBackground(String... strings) {
            return WebServices.GetSysConfigVer(me);
        }

        @Override
        protected void onPostExecute(SysConfigVerModle.SysConfigVer sysConfigVer) {
            super.onPostExecute(sysConfigVer);
            if (sysConfigVer != null) {
                // Any difference from the stored version, higher or lower, saves the new number
                // and fetches the watermark from system_config_path. On a first run, a stored 0
                // against a server value of 3 saves 3 and starts the fetch.
                if (system_config_ver != sysConfigVer.system_config_ver) {
                    config.saveConfig("system_config_ver", sysConfigVer.system_config_ver);
                    new GetWaterMark().execute(sysConfigVer.system_config_path);
                }
            } else {
                Toast.makeText(me, "网络连接失败，请检查网络。", Toast.LENGTH_SHORT).show();
            }

        }
    }

    private class GetWaterMark extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            return WebServices.GetWaterMark(me, strings[0]);
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            if (str != null) {
                // 逗号分隔的两个图片地址
                String[] split = str.split(",");
                // Each of the two URLs goes through onDownLoadImage, which skips files already
                // cached.
                onDownLoadImage(split[0]);
                onDownLoadImage(split[1]);
            } else {
                Toast.makeText(me, "网络连接失败，请检查网络。", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class GetHotWord extends AsyncTask<String, Void, HotWordModle.HotWord> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected HotWordModle.HotWord doInBackground(String... strings) {
            return WebServices.getHotWord(me);
        }

        @Override
        protected void onPostExecute(HotWordModle.HotWord hotWord) {
            super.onPostExecute(hotWord);
            if (hotWord != null) {
                // The keyword becomes the search bar's hint text and is saved with the limit
                // count; a null result changes nothing and shows no toast.
                tv_search_text.setText(hotWord.getKeyword());
                config.saveConfig("limitCount", hotWord.getIsLimitCount());
                config.saveConfig("keyword", hotWord.getKeyword());
            }
        }
    }

    private class LaunchConfig extends AsyncTask<Void, Void, LaunchConfigModle.LaunchConfig> {
        @Override
        protected LaunchConfigModle.LaunchConfig doInBackground(Void... voids) {
            // Also stored in the field, because the onDownLoad success callback reads the config
            // from there.
            launchConfig = WebServices.getLaunchConfig(me, "Android", deviceId);
            return launchConfig;
        }

        @Override
        protected void onPostExecute(LaunchConfigModle.LaunchConfig launchConfig) {
            super.onPostExecute(launchConfig);
            if (launchConfig != null) {
                // A non-empty launch URL is cached under its last path segment, so ".../img/a.jpg"
                // maps to "a.jpg". A missing file triggers a download before the settings are
                // saved, while an existing file saves them immediately.
                if (launchConfig.launchUrl != null && !launchConfig.launchUrl.isEmpty()) {
                    String launchUrl = launchConfig.launchUrl;
                    String[] launchUrls = launchUrl.split("/");
                    // Any exception in this block is printed, and the stored launch settings are
                    // left unchanged.
                    try {
                        File f = new File(getExternalFilesDir("mounted").getPath(), launchUrls[launchUrls.length - 1]);
                        Logger.e("f>>>>>>>>>>>>>>>>>", f.exists() + "");
                        Logger.e("launchUrlslaunchUrls>>>>>>>>>>>>>>>>>", launchUrls[launchUrls.length - 1] + "");
                        if (!f.exists()) {
                            onDownLoad(HomePageActivity.this.launchConfig.launchUrl);
                        } else {
                            config.saveConfig("launchUrl", HomePageActivity.this.launchConfig.launchUrl);
                            config.saveConfig("isValid", HomePageActivity.this.launchConfig.isValid);
                            config.saveConfig("isShowSkip", HomePageActivity.this.launchConfig.isShowSkip);
                            config.saveConfig("skipTime", HomePageActivity.this.launchConfig.skipTime);
                            config.saveConfig("launchType", HomePageActivity.this.launchConfig.launchType);
                            config.saveConfig("adUrl", HomePageActivity.this.launchConfig.adUrl);
                            if (HomePageActivity.this.launchConfig.launchType == 1) {
                                String type = HomePageActivity.this.launchConfig.internalLink.type;
                                LaunchConfigModle.LaunchConfig.InternalLink.Obj obj = HomePageActivity.this.launchConfig.internalLink.obj;
                                config.saveConfig("type", type);
                                config.saveConfig("launchLiveId", obj.liveId);
                                config.saveConfig("launchGroupId", obj.groupId);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // A null or empty launch URL resets every launch key to empty or 0, so no
                    // launch image stays configured.
                    config.saveConfig("launchUrl", "");
                    config.saveConfig("isValid", 0);
                    config.saveConfig("isShowSkip", 0);
                    config.saveConfig("skipTime", 0);
                    config.saveConfig("launchType", 0);
                    config.saveConfig("adUrl", "");
                    config.saveConfig("type", "");
                    config.saveConfig("launchLiveId", 0);
                    config.saveConfig("launchGroupId", "");
                }
            } else {
                // A null config is treated as a failed request.
                Toast.makeText(me, "网络连接失败，请检查网络。", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

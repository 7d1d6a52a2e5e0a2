package com.jalmezo.jianwei.login;

import android.app.Activity;
import android.view.View;

import com.jalmezo.jianwei.AppRun;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.login.LoginActivity;
import com.jalmezo.jianwei.activity.main.MianActivity;
import com.jalmezo.jianwei.activity.mine.MineActivity;
import com.jalmezo.jianwei.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import server.StandInServer;

import static com.jalmezo.jianwei.login.LoginSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in with phone and password, the SMS-code step for a new device, third-party login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    AppConfig config;

    @Before
    public void setUp() {
        AppRun.startServer();
        config = AppConfig.getInstance();
        // Drops any kept QQ, WeChat and Weibo authorization, so every test starts without one.
        for (String p : new String[]{QQ.NAME, Wechat.NAME, SinaWeibo.NAME}) {
            ShareSDK.getPlatform(p).removeAccount(true);
        }
    }

    static LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    static void tapLogin(Activity login) {
        tap(login, R.id.btn_login_login);
    }

    @Test
    public void phoneLoginFromMine() {
        ActivityController<MianActivity> mian = mian();
        MineActivity mine = mine(mian);
        // While logged out, the title row opens the login screen.
        Activity login = open(mine, R.id.rl_mine_title);
        assertTrue(login instanceof LoginActivity);
        type(login, R.id.et_login_name, "13800000003");
        type(login, R.id.et_login_pwd, "123456");
        tapLogin(login);
        assertTrue(login.isFinishing());
        // 10 is the result the login screen is expected to finish with after a successful login.
        // The other tests use it too.
        assertEquals(10, shadowOf(login).getResultCode());
        assertFalse(config.readConfig("userToken", "").isEmpty());
        assertEquals("3", config.readConfig("userId", ""));
        assertEquals("8", config.readConfig("reporterId", ""));
        assertEquals(1, config.readConfig("showGrade", 0));
        // Mine redraws its logged-in state only after it resumes.
        back(mian);
        assertEquals("编辑王芳", text(mine, R.id.tv_mine_name));
        String shown = AppRun.text(mine.getWindow().getDecorView());
        assertTrue(shown, shown.contains("文稿评分") && shown.contains("注销登录") && shown.contains("提现"));
    }

    /** 注销登录 on Mine resets the login; Mine shows the logged-out state, its login rows open the login screen. */
    @Test
    public void logOutFromMine() {
        assertTrue(AppRun.login("13800000003", "123456"));
        ActivityController<MianActivity> mian = mian();
        MineActivity mine = mine(mian);
        mine.findViewById(R.id.rl_mine_zxdl).performClick();
        // Waits on isLogin, the flag logging out clears. The token is checked only after that.
        until(() -> !config.readConfig("isLogin", false));
        assertEquals("", config.readConfig("userToken", ""));
        assertEquals("点击登录", text(mine, R.id.tv_mine_name));
        String shown = AppRun.text(mine.getWindow().getDecorView());
        assertFalse(shown, shown.contains("注销登录") || shown.contains("文稿评分") || shown.contains("提现") || shown.contains("我的稿件"));
        back(mian);
        // While logged out, the favourites row opens the login screen too.
        assertTrue(open(mine, R.id.rl_mine_sc) instanceof LoginActivity);
    }

    @Test
    public void emptyOrWrongInputRefused() {
        LoginActivity login = loginScreen();
        type(login, R.id.et_login_name, "13800000001");
        // A plain click and a fixed run instead of tap: the button is expected to be unclickable,
        // so neither a finish nor a toast may come to end tap's wait.
        login.findViewById(R.id.btn_login_login).performClick();
        AppRun.run(1000);
        assertFalse(login.findViewById(R.id.btn_login_login).isClickable());
        assertFalse(login.isFinishing());

        type(login, R.id.et_login_pwd, "654321");
        tapLogin(login);
        assertEquals("密码错误", toast());
        // The server is expected to know no account for this number.
        type(login, R.id.et_login_name, "13000000000");
        tapLogin(login);
        assertEquals("该手机号未注册", toast());
        assertFalse(login.isFinishing());
        assertFalse(config.readConfig("isLogin", false));
    }

    /** On a device the account has not used, the server asks for an SMS code (IsLoginV2 sends it). */
    @Test
    public void newDeviceAsksForSmsCode() {
        final LoginActivity login = loginScreen();
        // This account is expected not to have used this device, so the server asks for a code.
        type(login, R.id.et_login_name, "13800000004");
        type(login, R.id.et_login_pwd, "123456");
        tapLogin(login);
        assertEquals("请输入手机验证码。", toast());
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_login_2).getVisibility());
        assertFalse(login.isFinishing());

        login.findViewById(R.id.but_login_verify).performClick();
        until(() -> text(login, R.id.but_login_verify).startsWith("重新获取"));
        String code = StandInServer.smsCode("13800000004");
        // Any code except the one sent, so the refusal is certain.
        type(login, R.id.et_login_verify, code.equals("000000") ? "111111" : "000000");
        tapLogin(login);
        assertEquals("验证码错误", toast());
        type(login, R.id.et_login_verify, code);
        tapLogin(login);
        assertTrue(login.isFinishing());
        assertEquals(10, shadowOf(login).getResultCode());
        assertTrue(config.readConfig("isLogin", false));
    }

    /** QQ, WeChat and Weibo sign the user in (a new account the first time), and again with the kept authorization. */
    @Test
    public void thirdPartyLogin() {
        int[] ids = {R.id.iv_login_qq, R.id.iv_login_wechat, R.id.iv_login_weibo};
        String[] types = {"qq", "weixin", "weibo"};
        String firstUser = null;
        for (int i = 0; i < 3; i++) {
            // Logs out between rounds, so each platform makes a fresh login.
            config.configReset();
            LoginActivity login = loginScreen();
            login.findViewById(ids[i]).performClick();
            until(login::isFinishing);
            assertEquals(10, shadowOf(login).getResultCode());
            assertFalse(config.readConfig(types[i] + "_openid", "").isEmpty());
            // The default "x" makes a missing key fail. A third-party account is expected to store
            // an empty mobile.
            assertEquals("", config.readConfig("mobile", "x"));
            if (i == 0) {
                firstUser = config.readConfig("userId", "");
            } else {
                // Each platform gets an account of its own, none shared with QQ's.
                assertNotEquals(firstUser, config.readConfig("userId", ""));
            }
        }
        // The QQ authorization from the first round is still kept, so the same user should come
        // back.
        config.configReset();
        LoginActivity again = loginScreen();
        again.findViewById(R.id.iv_login_qq).performClick();
        until(again::isFinishing);
        assertEquals(10, shadowOf(again).getResultCode());
        assertEquals(firstUser, config.readConfig("userId", ""));
    }
}

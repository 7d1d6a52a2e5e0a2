/*
 * Drives the profile screen opened from Mine through its edits. These are the avatar from camera
 * or album plus crop, the nickname, binding a phone and changing its password, binding and
 * unbinding QQ, WeChat and Weibo, and the refused changes. Each test starts from a reset AppConfig
 * with the ShareSDK accounts of those three platforms removed, so no earlier login carries over.
 * Results are checked on screen, in AppConfig keys such as avatar, userId and the openid keys, and
 * by logging in again with AppRun.login. A child screen's result is handed to its parent by hand,
 * as the system would on finish.
 */
package com.jalmezo.jianwei.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.jalmezo.jianwei.AppRun;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.login.LoginActivity;
import com.jalmezo.jianwei.activity.main.MianActivity;
import com.jalmezo.jianwei.activity.mine.ChangeNameActivity;
import com.jalmezo.jianwei.activity.mine.PersonalActivity;
import com.jalmezo.jianwei.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import static com.jalmezo.jianwei.login.LoginSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen (PersonalActivity) opened from Mine. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
    AppConfig config;

    @Before
    public void setUp() {
        AppRun.startServer();
        config = AppConfig.getInstance();
        // Clearing saved config drops any userId or token left by an earlier test, so account()
        // and qqLogin() begin logged out.
        config.configReset();
        for (String p : new String[]{QQ.NAME, Wechat.NAME, SinaWeibo.NAME}) {
            ShareSDK.getPlatform(p).removeAccount(true);
        }
        // Clearing the FileProvider cache before the test as well as after it keeps roots built on
        // another test's storage from being reused.
        tearDown();
    }

    /** FileProvider keeps its roots for the process, but each test has its own external storage. */
    @After
    public void tearDown() {
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Logs in with QQ on the login screen (a new account without phone the first time). */
    static void qqLogin() {
        // With config reset, the QQ button logs in to the account this QQ is bound to, or else to
        // a new account without a phone. bindAndUnbindThirdParty relies on the first case.
        AppConfig.getInstance().configReset();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_login_qq).performClick();
        // The login screen finishing is taken as the sign that the QQ login went through.
        until(login::isFinishing);
    }

    @Test
    public void avatarFromCameraOrAlbum() throws Exception {
        String phone = account("123456");
        ActivityController<MianActivity> mian = mian();
        Activity p = open(mine(mian), R.id.rl_mine_title);
        // The same flow runs once per popup button, so both the camera path and the album path
        // must change the saved avatar.
        for (int button : new int[]{R.id.item_popupwindows_camera, R.id.item_popupwindows_Photo}) {
            // The old value lets the wait below tell when this round's upload has replaced the
            // saved avatar.
            String before = config.readConfig("avatar", "");
            p.findViewById(R.id.rl_personal_icon).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
            Intent take = shadowOf(p).getNextStartedActivityForResult().intent;
            // the camera writes where the app asked; the album answers with the picked picture
            shadowOf(p).receiveResult(take, Activity.RESULT_OK, button == R.id.item_popupwindows_camera ? null
                    : new Intent().setData(Uri.parse("content://media/external/images/media/1")));
            // the system crop screen writes its 250x250 picture where the app asked
            Intent crop = shadowOf(p).getNextStartedActivityForResult().intent;
            Bitmap b = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
            b.eraseColor(Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(p).receiveResult(crop, Activity.RESULT_OK, null);
            // Waits for the saved avatar to change. The new value must then be an uploaded path
            // containing /avatar/.
            until(() -> !config.readConfig("avatar", "").equals(before));
            assertTrue(config.readConfig("avatar", ""), config.readConfig("avatar", "").contains("/avatar/"));
        }
        String avatar = config.readConfig("avatar", "");
        p.findViewById(R.id.rl_personal_back).performClick();
        // Going back from the profile screen sets result code 100, which is the result Mine
        // receives next.
        assertEquals(100, shadowOf(p).getResultCode());
        AppRun.result(mine(mian), p);
        // Mine keeps the avatar in a private field named avatar, read here by reflection.
        assertEquals(avatar, ReflectionHelpers.getField(mine(mian), "avatar"));
        // Logging in again loads the account afresh, so an unchanged avatar shows the upload was
        // kept with the account and not only in local config.
        assertTrue(AppRun.login(phone, "123456"));
        assertEquals(avatar, config.readConfig("avatar", ""));
    }

    /** The new nickname shows on the profile screen and, after going back, on Mine. */
    @Test
    public void nicknameShownOnMine() {
        account("123456");
        ActivityController<MianActivity> mian = mian();
        Activity p = open(mine(mian), R.id.rl_mine_title);
        Activity name = open(p, R.id.rl_personal_name);
        // The tail of a fresh phone number, from index 7, makes the nickname differ from run to
        // run.
        String nick = "新昵称" + newPhone().substring(7);
        type(name, R.id.et_changename_name, nick);
        tap(name, R.id.tv_changename_center);
        // The change screen's result goes to the profile screen first; Mine shows the name only
        // after the profile's own result reaches it.
        AppRun.result(p, name);
        assertEquals(nick, text(p, R.id.tv_personal_name));
        p.findViewById(R.id.rl_personal_back).performClick();
        AppRun.result(mine(mian), p);
        assertEquals(nick, text(mine(mian), R.id.tv_mine_name));
    }

    /** A QQ user binds a phone, changes the password (the new one logs in) and unbinds the phone. */
    @Test
    public void bindPhoneChangePasswordUnbind() {
        // A first QQ login makes an account without a phone, so the phone row starts as 未绑定.
        qqLogin();
        Activity p = open(mine(mian()), R.id.rl_mine_title);
        assertEquals("未绑定", text(p, R.id.tv_personal_boundPhone));
        Activity reg1 = open(p, R.id.rl_personal_boundPhone);
        String phone = newPhone();
        // Binding uses the code-then-password flow: a code sent to the new phone, the next step,
        // then a password.
        password(next(reg1, sendCode(reg1, phone)), "abc123");
        assertEquals("绑定成功", toast());
        resume(p);
        assertEquals(phone, text(p, R.id.tv_personal_boundPhone));

        // The password row reuses the same flow for the phone just bound, and afterwards only the
        // new password logs in.
        reg1 = open(p, R.id.rl_personal_xgma);
        password(next(reg1, sendCode(reg1, phone)), "new789");
        assertEquals("密码修改成功", toast());
        assertFalse(AppRun.login(phone, "abc123"));
        assertTrue(AppRun.login(phone, "new789"));

        reg1 = open(p, R.id.rl_personal_boundPhone);
        // For a phone that is already bound the same row unbinds, and next yields no further
        // screen after the code.
        assertNull(next(reg1, sendCode(reg1, phone)));
        AppRun.result(p, reg1);
        assertEquals("未绑定", text(p, R.id.tv_personal_boundPhone));
        // Once unbound the phone belongs to no account, so logging in with it fails with 该手机号未注册.
        assertFalse(AppRun.login(phone, "new789"));
        assertEquals("该手机号未注册", toast());
    }

    /** QQ, WeChat and Weibo are bound (the bound QQ then logs in to this account) and unbound. */
    @Test
    public void bindAndUnbindThirdParty() {
        account("123456");
        // The phone account's userId, compared after the QQ login below.
        String me = config.readConfig("userId", "");
        Activity p = open(mine(mian()), R.id.rl_mine_title);
        int[][] rows = {{R.id.rl_personal_boundQQ, R.id.tv_personal_boundQQ},
                {R.id.rl_personal_boundWX, R.id.tv_personal_boundWX}, {R.id.rl_personal_boundWB, R.id.tv_personal_boundWB}};
        for (int[] r : rows) {
            p.findViewById(r[0]).performClick();
            // Binding finishes after a server reply, so the test waits for the row label to read
            // 已绑定 before asserting.
            until(() -> text(p, r[1]).equals("已绑定"));
            assertEquals("已绑定", text(p, r[1]));
        }
        // The QQ bound above now logs in to the phone account, so userId must be unchanged.
        qqLogin();
        assertEquals(me, config.readConfig("userId", ""));
        for (int[] r : rows) {
            p.findViewById(r[0]).performClick();
            until(() -> text(p, r[1]).equals("未绑定"));
            assertEquals("未绑定", text(p, r[1]));
        }
        // Every openid key must be empty after unbinding. qq_openid reads with default x, so a
        // missing key fails instead of passing as empty.
        assertEquals("", config.readConfig("qq_openid", "x") + config.readConfig("weibo_openid", "") + config.readConfig("weixin_openid", ""));
    }

    /** Refused: bad nicknames; unbinding the only way to log in; binding a QQ that has its own account. */
    @Test
    public void refusedChanges() {
        account("123456");
        // The profile screen is built directly here, without going through Mine.
        Activity p = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        Activity name = open(p, R.id.rl_personal_name);
        // Each case pairs a nickname with the toast it must bring: empty, the current nickname,
        // and one with a space and an exclamation mark.
        String[][] cases = {{"", "请填写正确的昵称"}, {config.readConfig("nickname", ""), "修改昵称不能相同"}, {"a b!", "不能输入非法字符！"}};
        for (String[] c : cases) {
            type(name, R.id.et_changename_name, c[0]);
            tap(name, R.id.tv_changename_center);
            assertEquals(c[1], toast());
        }
        // After every refused name the change screen is still open.
        assertTrue(name instanceof ChangeNameActivity && !name.isFinishing());
        p.findViewById(R.id.rl_personal_boundPhone).performClick();
        // The phone is this account's only way to log in, so tapping its row starts no screen.
        assertNull(started(0));

        // A QQ-only user binds QQ, so this QQ ends up with its own account and a saved openid.
        qqLogin();
        Activity q = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        q.findViewById(R.id.rl_personal_boundQQ).performClick();
        AppRun.run(1000);
        assertEquals("已绑定", text(q, R.id.tv_personal_boundQQ));
        assertFalse(config.readConfig("qq_openid", "").isEmpty());

        // A new phone account then tries the same QQ; it is refused with a toast and the row stays
        // 未绑定.
        account("123456");
        Activity r = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        tap(r, R.id.rl_personal_boundQQ);
        until(() -> "该账号已绑定其他用户".equals(toast()));
        assertEquals("该账号已绑定其他用户", toast());
        assertEquals("未绑定", text(r, R.id.tv_personal_boundQQ));
    }
}

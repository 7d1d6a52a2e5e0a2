/*
 * Robolectric tests of registration and password reset. Both go through RegisterActivity1 (phone
 * and code) and RegisterActivity2 (password), with the IsRegister extra choosing the mode. Each
 * test starts the app's server with AppRun.startServer and clears saved settings with configReset,
 * so login state cannot carry over from an earlier test. sendCode, next, password, follow, toast
 * and started come from LoginSteps. sendCode returns the code that was sent, and next submits it.
 */
package com.jalmezo.jianwei.login;

import android.app.Activity;
import android.content.Intent;

import com.jalmezo.jianwei.AppRun;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.login.LoginActivity;
import com.jalmezo.jianwei.activity.login.RegisterActivity1;
import com.jalmezo.jianwei.activity.login.RegisterActivity2;
import com.jalmezo.jianwei.activity.login.RegisterActivity4;
import com.jalmezo.jianwei.activity.main.MianActivity;
import com.jalmezo.jianwei.activity.mine.MineActivity;
import com.jalmezo.jianwei.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.jalmezo.jianwei.login.LoginSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register and reset a forgotten password, from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * The shared AppConfig singleton, kept so the tests can read isLogin and mobile back after
     * login.
     */
    AppConfig config;

    @Before
    public void setUp() {
        AppRun.startServer();
        config = AppConfig.getInstance();
        config.configReset();
    }

    @Test
    public void registerFromMine() {
        // The main screen's controller is kept so back(mian) can return to it, and the mine tab
        // can then be read again after login.
        ActivityController<MianActivity> mian = mian();
        MineActivity mine = mine(mian);
        Activity login = open(mine, R.id.rl_mine_title);
        Activity reg1 = open(login, R.id.tv_login_register);
        // A fresh number, so the server has no account for it and Register mode accepts it.
        String phone = newPhone();
        Activity reg2 = next(reg1, sendCode(reg1, phone));
        assertTrue(reg2 instanceof RegisterActivity2);
        password(reg2, "abc123");
        // The password step must lead on to RegisterActivity4 within one second.
        Activity reg4 = follow(1000);
        assertTrue(reg4 instanceof RegisterActivity4);
        reg4.findViewById(R.id.btn_register4_experience).performClick();
        // The experience button starts MianActivity first (started(0)). The null after 3000 ms
        // checks that the login that follows opens no second one.
        assertEquals(MianActivity.class.getName(), started(0).getComponent().getClassName());
        // RegisterActivity4 logs in with phone and password, and opens no second main screen
        assertNull(started(3000));
        assertTrue(config.readConfig("isLogin", false));
        assertEquals(phone, config.readConfig("mobile", ""));
        back(mian);
        // The mine tab names a new user 用户 plus the phone's digits from index 7 on, which are the
        // last four of an 11-digit number; for example, 13800000001 gives 用户0001.
        assertEquals("用户" + phone.substring(7), text(mine, R.id.tv_mine_name));
    }

    @Test
    public void resetForgottenPassword() {
        // account() makes a user whose password is old123. The config is reset again after it, so
        // whatever it saved is gone before the login screen starts.
        String phone = account("old123");
        config.configReset();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        Activity reg1 = open(login.get(), R.id.tv_login_forgetpwd);
        Activity reg2 = next(reg1, sendCode(reg1, phone));
        password(reg2, "new456");
        // A successful reset is reported by toast, and RegisterActivity2 opens no further step.
        assertEquals("密码重置成功", toast());
        // The result code is read only after a pause and resume of the login screen; 10 is the
        // value expected at that point.
        login.pause().resume();
        assertEquals(10, shadowOf(login.get()).getResultCode());
        // The old password must now fail with its own toast, and the new one must succeed.
        assertFalse(AppRun.login(phone, "old123"));
        assertEquals("密码错误", toast());
        assertTrue(AppRun.login(phone, "new456"));
    }

    /** A code for a taken (register) or unknown (forget) number is refused, and so is a wrong code. */
    @Test
    public void phoneAndCodeChecked() {
        // 13800000001 is an existing account, so Register mode refuses it. A fresh number is then
        // refused in Forget mode for the opposite reason.
        Activity reg1 = reg1("Register");
        sendCode(reg1, "13800000001");
        assertEquals("该手机号已注册", toast());
        reg1 = reg1("Forget");
        sendCode(reg1, newPhone());
        assertEquals("该手机号未注册", toast());

        reg1 = reg1("Register");
        String code = sendCode(reg1, newPhone());
        // Whichever of 000000 and 111111 differs from the sent code is used as the wrong code, so
        // the check cannot pass by chance; next returns null because no step opens.
        assertNull(next(reg1, code.equals("000000") ? "111111" : "000000"));
        assertEquals("验证码错误", toast());
        // A wrong code keeps the user on the first step.
        assertFalse(reg1.isFinishing());
    }

    /**
     * Builds RegisterActivity1 directly in the given mode ("Register" or "Forget"), without going
     * through the login screen.
     */
    static Activity reg1(String mode) {
        return Robolectric.buildActivity(RegisterActivity1.class, new Intent().putExtra("IsRegister", mode)).setup().get();
    }
}

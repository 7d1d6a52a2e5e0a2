/*
 * Robolectric tests for the reward (打赏) flow, where only a reward the pay service confirms may put
 * a reward line into the room. A WeChat payment is asked for through the award screen, then
 * WeChat's answer is sent back through the WeChat SDK's channel, from a context that reports
 * WeChat's package, to the app's WXPayEntryActivity. A host peer on "g1_7" and the room's portrait
 * list show whether a reward line went out. Alipay attempts end unpaid, because no Alipay app is
 * present.
 */
package com.jalmezo.jianwei.watch;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;

import com.jalmezo.jianwei.AppRun;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.watch.LiveRoom;
import com.jalmezo.jianwei.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Reward the host (WeChat pay, Alipay); only a paid reward sends its line. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi", shadows = Watch.BoundServices.class)
public class RewardTest {

    /** Opens 打赏, picks an amount and asks WeChat to pay: no WeChat app answers the request. */
    private static ActivityController<? extends Activity> askWechat(LiveRoom room) {
        // The reward button starts the award screen, which Watch.next(1000) returns as a
        // controller.
        room.findViewById(R.id.iv_liveroom_dashang).performClick();
        ActivityController<? extends Activity> award = Watch.next(1000);
        // The amount picked here goes with the 12.00 reward line the paid test expects.
        award.get().findViewById(R.id.rl_award_3).performClick();
        award.get().findViewById(R.id.tv_award_wx).performClick();
        // A logged "sendReq" from the SDK shows the pay request was handed to WeChat.
        assertTrue(Watch.until(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq"))));
        // The award screen is paused, as when WeChat comes to the front, and resumed by the caller
        // after the answer.
        return award.pause();
    }

    /** WeChat's answer to the pay request, sent to the app's WXPayEntryActivity through the WeChat SDK's channel. */
    private static void wechatAnswers(int errCode) {
        // errCode is the only field set; 0 stands for paid in the tests below.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args a = new MMessageActV2.Args();
        a.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        a.targetClassName = WXPayEntryActivity.class.getName();
        a.content = "weixin://sendresp?funcid=5";
        a.bundle = b;
        // Overriding getPackageName makes the message appear to come from WeChat's package.
        Context wechat = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        // send returns true when the message was handed on to the target activity.
        assertTrue(MMessageActV2.send(wechat, a));
        Activity entry = Watch.next(1000).get();
        // The entry activity must be the one started and must finish by itself after taking the
        // answer.
        assertTrue(entry instanceof WXPayEntryActivity && entry.isFinishing());
    }

    @Test
    public void paidRewardSendsItsLine() {
        assertTrue(AppRun.login("13800000001", "123456"));
        Watch.Peer host = new Watch.Peer("isMobileBind", "g1_7");
        LiveRoom room = Watch.room("1", "g1").get();
        ActivityController<? extends Activity> award = askWechat(room);
        // The server holds an order for this reward before WeChat answers.
        assertNotNull(StandInServer.payOrder());
        wechatAnswers(0);
        award.resume();
        // The award screen closes once the paid answer reaches it on resume.
        assertTrue(award.get().isFinishing());
        String line = "为主播：记者张华 打赏12.00元";
        assertTrue(Watch.until(() -> host.saw(line)));
        // The reward line goes out to the host side as a mobile_reward_write_data message.
        assertTrue(host.saw("\"act\":\"mobile_reward_write_data\""));
        AppRun.run(500);
        assertTrue(AppRun.text(room.findViewById(R.id.lv_liveroom_a)).contains(line));
        host.close();
    }

    @Test
    public void paidRewardSendsItsLineAfterTheSystemRebuiltTheDialog() {
        assertTrue(AppRun.login("13800000001", "123456"));
        Watch.Peer host = new Watch.Peer("isMobileBind", "g1_7");
        LiveRoom room = Watch.room("1", "g1").get();
        // the system rebuilds the dialog while WeChat is in front
        ActivityController<? extends Activity> asked = askWechat(room);
        Bundle saved = new Bundle();
        // The paused award screen is saved, stopped and destroyed; a new instance of the same
        // class and intent is then created from the saved state.
        asked.saveInstanceState(saved).stop().destroy();
        ActivityController<? extends Activity> award = Robolectric.buildActivity(asked.get().getClass(), asked.get().getIntent()).create(saved).start();
        assertNotNull(StandInServer.payOrder());
        wechatAnswers(0);
        // The rebuilt screen sees the paid answer only on resume, and must still send the reward
        // line.
        award.resume();
        assertTrue(Watch.until(() -> host.saw("为主播：记者张华 打赏12.00元")));
        host.close();
    }

    @Test
    public void unpaidRewardSendsNothing() {
        assertTrue(AppRun.login("13800000001", "123456"));
        Watch.Peer host = new Watch.Peer("isMobileBind", "g1_7");
        ActivityController<LiveRoom> c = Watch.room("1", "g1");
        LiveRoom room = c.get();
        // WeChat says paid, the pay service has no payment for the order
        ActivityController<? extends Activity> award = askWechat(room);
        // Answers paid without a confirmed payment, so the app must not trust WeChat's answer
        // alone.
        wechatAnswers(0);
        award.resume();
        // The failure toast shows the app checked with the server and found no payment.
        assertTrue(Watch.until(() -> "服务器忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast())));

        // Alipay: the served SDK finds no Alipay here and ends unpaid, in portrait and in landscape
        Watch.pace();
        room.findViewById(R.id.iv_liveroom_dashang).performClick();
        Activity alipay = Watch.next(1000).get();
        alipay.findViewById(R.id.rl_award_2).performClick();
        alipay.findViewById(R.id.tv_award_zfb).performClick();
        assertTrue(Watch.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        // An unpaid Alipay attempt leaves the award screen open for another try.
        assertFalse(alipay.isFinishing());

        room.findViewById(R.id.rl_liveroom_hori_djw).performClick();
        Watch.turn(c, true);
        // the chat layer hidden and shown again brings 打赏 back with it
        room.findViewById(R.id.rl_live_horizontal_ss).performClick();
        Watch.pace();
        room.findViewById(R.id.rl_live_horizontal_ss).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.iv_liveroom_dashang_h).getVisibility());
        // Toasts are cleared so the landscape check can't pass on the portrait failure toast.
        ShadowToast.reset();
        room.findViewById(R.id.iv_liveroom_dashang_h).performClick();
        Activity landscape = Watch.next(1000).get();
        landscape.findViewById(R.id.rl_award_8).performClick();
        // The landscape award screen uses its own Alipay button id.
        landscape.findViewById(R.id.ll_award_zfb).performClick();
        assertTrue(Watch.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));

        AppRun.run(1000);
        // After all attempts the host has received no message at all, and the room's list holds no
        // reward line.
        assertEquals(0, host.got.size());
        assertFalse(AppRun.text(room.findViewById(R.id.lv_liveroom_a)).contains("打赏"));
        host.close();
    }
}

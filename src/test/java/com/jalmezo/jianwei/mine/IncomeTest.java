package com.jalmezo.jianwei.mine;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmezo.jianwei.AppRun;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.mine.DrawRequestActivity;
import com.jalmezo.jianwei.activity.mine.MineActivity;
import com.jalmezo.jianwei.net.WebServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A reporter's income, and withdrawing from it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class IncomeTest {
    /**
     * This mobile logs in to the account that reward() pays, user 2.
     */
    static final String REPORTER = "13800000002";

    /** A new viewer rewards the reporter (user 2) on live 1 with fen; returns the viewer's nickname. */
    static String reward(String fen) {
        String nick = MineTab.nick("观众");
        // Registering signs the new viewer in, so the order below is the viewer's.
        MineTab.user(nick);
        // The first two arguments are live 1 and user 2. The amount is in fen.
        String order = WebServices.GetWxPaySignToService(MineTab.app(), "1", "2", fen).out_trade_no;
        StandInServer.payOrder();
        // The confirmation answers with the amount paid, in fen, so it must equal what was
        // ordered.
        assertEquals(fen, WebServices.GetWechatOrderInfo(MineTab.app(), order));
        return nick;
    }

    static int balance() {
        // The balance is read as a whole number of 微币. An answer that is not a whole number
        // throws.
        return Integer.parseInt(WebServices.GetAccountBalance(MineTab.app()));
    }

    /** From the Mine tab to the withdrawal form: 提现 > 提现 > 申请提现. */
    static Activity[] drawRequest(MineActivity mine) {
        Activity income = MineTab.open(mine, R.id.rl_mine_tx);
        Activity record = MineTab.open(income, R.id.rl_incomedetails_draw);
        return new Activity[]{income, record, MineTab.open(record, R.id.tv_drawrecord_request)};
    }

    static void account(Activity request, String number) {
        Activity account = MineTab.open(request, R.id.rl_drawrequest_number);
        ((TextView) account.findViewById(R.id.et_drawaccount_number)).setText(number);
        account.findViewById(R.id.tv_drawaccount_center).performClick();
        MineTab.result(request, account);
    }

    @Test
    public void incomeAndWithdrawal() throws Exception {
        String viewer = reward("1000");
        MineActivity mine = MineTab.start(REPORTER);
        int bal = balance();
        // The reward of 1000 fen is worth 10.00, so the balance is at least 10 whatever came
        // before.
        assertTrue(bal >= 10);
        // The returned screens are, in order: income list, withdrawal records, withdrawal form.
        Activity[] a = drawRequest(mine);

        ListView incomes = ((PullToRefreshListView) a[0].findViewById(R.id.ll_income)).getRefreshableView();
        MineTab.row(incomes, viewer).findViewById(R.id.rl_list_reward).performClick();
        Activity details = AppRun.follow(1000);
        AppRun.run(1500);
        String t = MineTab.text(details);
        // 1000 fen shows as 10.00.
        assertTrue(t, t.contains(viewer) && t.contains("10.00") && t.contains("微信"));

        Activity request = a[2];
        assertTrue(MineTab.text(request).contains("余额：" + bal + "微币"));
        String number = "wx_" + viewer;
        account(request, number);
        assertTrue(MineTab.text(request).contains(number));

        ((TextView) request.findViewById(R.id.et_drawrequest_money)).setText("5");
        // The preview is 70% of the amount typed: 5 becomes 3.5.
        assertEquals("3.5", ((TextView) request.findViewById(R.id.tv_drawrequest_money2)).getText().toString());
        // the amount row opens DrawSumActivity with the balance in fen; its amount, with decimals, comes back
        Activity sum = MineTab.open(request, R.id.rl_drawrequest_money);
        // The balance goes to DrawSumActivity in fen. For example, a balance of 12 is sent as
        // "1200".
        assertEquals(bal * 100 + "", sum.getIntent().getStringExtra("money"));
        ((TextView) sum.findViewById(R.id.et_drawsum_money)).setText("1.1");
        sum.findViewById(R.id.tv_drawsum_center).performClick();
        MineTab.result(request, sum);
        // The amount comes back as typed, not padded to two decimals.
        assertEquals("1.1", ((TextView) request.findViewById(R.id.et_drawrequest_money)).getText().toString());

        request.findViewById(R.id.iv_drawrequest_commit).performClick();
        AppRun.run(1500);
        assertEquals("申请提现成功", ShadowToast.getTextOfLatestToast());
        int after = balance();
        assertTrue(after < bal);
        // Handing the form's result to the records screen makes it reload, so the new withdrawal
        // is listed.
        MineTab.result(a[1], request);
        ListView draws = ((PullToRefreshListView) a[1].findViewById(R.id.ll_drawrecord)).getRefreshableView();
        // The record list shows the amount with two decimals, 1.10.
        MineTab.row(draws, "1.10").findViewById(R.id.rl_list_reward).performClick();
        Activity draw = AppRun.follow(1000);
        AppRun.run(1500);
        t = MineTab.text(draw);
        assertTrue(t, t.contains("审核中") && t.contains("1.10") && t.contains(number));

        request = MineTab.open(a[1], R.id.tv_drawrecord_request);
        assertTrue(MineTab.text(request).contains("余额：" + after + "微币"));
    }

    @Test
    public void overBalanceOrEmptyIsRefused() throws Exception {
        // The reward of 100 fen is worth 1.00, so the balance is at least 1.
        reward("100");
        MineActivity mine = MineTab.start(REPORTER);
        int bal = balance();
        DrawRequestActivity request = (DrawRequestActivity) drawRequest(mine)[2];
        account(request, "wx_rule");

        // no amount: 提交 sends nothing
        request.findViewById(R.id.iv_drawrequest_commit).performClick();
        AppRun.run(1000);
        assertFalse(request.isFinishing());

        // over the balance, even after a valid amount: the hint, no preview, 提交 sends nothing
        TextView money = request.findViewById(R.id.et_drawrequest_money);
        // Typing a valid amount first checks that a later over-balance amount still hides the
        // preview.
        money.setText("1");
        money.setText(String.valueOf(bal + 1));
        assertEquals(View.VISIBLE, request.findViewById(R.id.tv_drawrequest_tishi).getVisibility());
        assertEquals(View.INVISIBLE, request.findViewById(R.id.rl_drawrequest_balance).getVisibility());
        request.findViewById(R.id.iv_drawrequest_commit).performClick();
        AppRun.run(1000);
        assertFalse(request.isFinishing());
        assertEquals(bal, balance());

        // a valid amount, then cleared: 提交 sends nothing
        money.setText("1");
        money.setText("");
        Thread.sleep(1100); // a second tap within a second is taken as a double tap
        request.findViewById(R.id.iv_drawrequest_commit).performClick();
        AppRun.run(1000);
        assertFalse(request.isFinishing());
        assertEquals(bal, balance());

        // DrawSumActivity refuses an amount over the balance, or one that is not an amount
        Activity sum = MineTab.open(request, R.id.rl_drawrequest_money);
        // The refused inputs are: one over the balance, empty, and three decimals.
        for (String s : new String[]{bal + 1 + "", "", "1.234"}) {
            ((TextView) sum.findViewById(R.id.et_drawsum_money)).setText(s);
            sum.findViewById(R.id.tv_drawsum_center).performClick();
            assertEquals("输入金额有误请重新输入", ShadowToast.getTextOfLatestToast());
            assertFalse(sum.isFinishing());
            // Wait past the one-second double-tap window so the next 确定 counts.
            AppRun.run(1100);
        }
    }

    @Test
    public void noIncomeShowsPlaceholder() throws Exception {
        // This account is expected to have no income at all.
        MineActivity mine = MineTab.start("13800000003");
        Activity income = MineTab.open(mine, R.id.rl_mine_tx);
        assertEquals(View.VISIBLE, income.findViewById(R.id.rl_income_null).getVisibility());
        assertEquals(View.GONE, income.findViewById(R.id.ll_income).getVisibility());
    }
}

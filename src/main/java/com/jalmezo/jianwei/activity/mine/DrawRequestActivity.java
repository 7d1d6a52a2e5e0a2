/*
 * Builds a withdrawal request from an amount and a target account, then submits it.
 * GetAccountBalance stores the integer balance in money1. The amount field's TextWatcher checks
 * each edit against money1, shows a 70% preview, and sets money2 and commit. commit is true only
 * when an amount within the balance is accepted and an account number is shown. onActivityResult
 * takes an amount from DrawSumActivity or an account from DrawAccountActivity and re-runs the same
 * check. The submit button starts AddUserWithdraw only while commit is true; on success the screen
 * returns result 110 and closes.
 */
package com.jalmezo.jianwei.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.aop.SingleClick;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.DialogUtil;

public class DrawRequestActivity extends Activity implements View.OnClickListener{
    private DrawRequestActivity me;
    private Utils utils;
    private DialogUtil loadingDialog;

    private EditText et_drawrequest_money;
    private ImageView iv_delete_money;

    private TextView tv_drawrequest_balance;
    private RelativeLayout rl_drawrequest_balance;
    private TextView tv_drawrequest_money2;
    private TextView tv_drawrequest_tishi;

    private TextView tv_drawrequest_number;

    private ImageView iv_drawrequest_commit;

    /**
     * Account number returned by DrawAccountActivity and sent with the request.
     */
    private String number = "";
    /**
     * Last accepted amount as text, such as "25.0". It is null before any input and "" after a
     * rejected or cleared amount; both count as empty for TextUtils.isEmpty.
     */
    private String money2;
    /**
     * Balance in whole units from the server. It stays 0 until GetAccountBalance returns, so any
     * positive amount typed before then counts as over the balance.
     */
    private int money1 = 0;
    /**
     * Gate checked by the submit click. It is kept in step with the submit image: drawrequest2
     * when true, drawrequest1 when false.
     */
    private Boolean commit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawrequest1);
        me = this;
        loadingDialog = new DialogUtil(me, "加载中，请稍候~");
        utils = Utils.getInstance();
        utils.StatusBarLightMode(me);
        initView();

        // Runs without the loading dialog; only an empty reply is reported, with a toast.
        new GetAccountBalance().execute();
    }

    private void initView() {
        utils.setStatusBar(this, Color.WHITE);
        RelativeLayout rl_drawrequest_back = (RelativeLayout) findViewById(R.id.rl_drawrequest_back);
        rl_drawrequest_back.setOnClickListener(me);

        et_drawrequest_money = (EditText) findViewById(R.id.et_drawrequest_money);
        et_drawrequest_money.setFocusable(true);
        et_drawrequest_money.setFocusableInTouchMode(true);
        et_drawrequest_money.requestFocus();
        // The watcher uses iv_delete_money and other fields that are assigned further down. This
        // works because the watcher only fires on a text change, after initView has finished.
        et_drawrequest_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    iv_delete_money.setVisibility(View.VISIBLE);
                    // The amount from DrawSumActivity may have two decimals. Any text that is not
                    // a number throws here.
                    double num = Double.parseDouble(editable.toString());
                    // Over balance: the hint is shown, the preview hidden and nothing can be
                    // submitted.
                    if (num > money1) {
                        tv_drawrequest_tishi.setVisibility(View.VISIBLE);
                        rl_drawrequest_balance.setVisibility(View.INVISIBLE);
                        money2 = "";
                        commit = false;
                        iv_drawrequest_commit.setImageResource(R.drawable.drawrequest1);
                    } else {
                        rl_drawrequest_balance.setVisibility(View.VISIBLE);
                        // The preview is 70% of the amount, printed as a raw double, e.g. 100
                        // shows "70.0".
                        double money = num * 0.7;
                        tv_drawrequest_money2.setText(money + "");
                        tv_drawrequest_tishi.setVisibility(View.INVISIBLE);
                        // Stored from the parsed double, so typing "25" stores "25.0".
                        money2 = "" + num;
                        // An amount alone is not enough; commit also needs an account number on
                        // screen.
                        if (TextUtils.isEmpty(tv_drawrequest_number.getText())) {
                            commit = false;
                            iv_drawrequest_commit.setImageResource(R.drawable.drawrequest1);
                        } else {
                            commit = true;
                            iv_drawrequest_commit.setImageResource(R.drawable.drawrequest2);
                        }
                    }
                } else {
                    // Clearing the field hides the preview and hint, clears money2 and disables
                    // submit.
                    rl_drawrequest_balance.setVisibility(View.INVISIBLE);
                    tv_drawrequest_tishi.setVisibility(View.INVISIBLE);
                    iv_delete_money.setVisibility(View.GONE);
                    money2 = "";
                    commit = false;
                    iv_drawrequest_commit.setImageResource(R.drawable.drawrequest1);
                }
            }
        });
        iv_delete_money = (ImageView) findViewById(R.id.iv_delete_money);
        iv_delete_money.setOnClickListener(this);

        tv_drawrequest_balance = (TextView) findViewById(R.id.tv_drawrequest_balance);
        RelativeLayout rl_drawrequest_money = (RelativeLayout) findViewById(R.id.rl_drawrequest_money);
        rl_drawrequest_money.setOnClickListener(me);
        rl_drawrequest_balance = (RelativeLayout) findViewById(R.id.rl_drawrequest_balance);

        TextView tv_all_balance = (TextView) findViewById(R.id.tv_all_balance);
        tv_all_balance.setOnClickListener(this);

        tv_drawrequest_money2 = (TextView) findViewById(R.id.tv_drawrequest_money2);
        tv_drawrequest_tishi = (TextView) findViewById(R.id.tv_drawrequest_tishi);
        RelativeLayout rl_drawrequest_type = (RelativeLayout) findViewById(R.id.rl_drawrequest_type);
        rl_drawrequest_type.setOnClickListener(me);

        RelativeLayout rl_drawrequest_number = (RelativeLayout) findViewById(R.id.rl_drawrequest_number);
        rl_drawrequest_number.setOnClickListener(me);

        tv_drawrequest_number = (TextView) findViewById(R.id.tv_drawrequest_number);

        iv_drawrequest_commit = (ImageView) findViewById(R.id.iv_drawrequest_commit);
        iv_drawrequest_commit.setOnClickListener(me);
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_drawrequest_back:
                finish();
                break;
            case R.id.rl_drawrequest_money:
                Intent intent = new Intent(me, DrawSumActivity.class);
                // DrawSumActivity reads the limit as text, in hundredths of the typed amount.
                intent.putExtra("money", money1 * 100 + "");
                startActivityForResult(intent, 100);
                break;
            case R.id.tv_all_balance:
                // setText fires the watcher, which accepts the full balance and may enable commit.
                // setSelection then moves the cursor to the end.
                String allmoney = money1 + "";
                et_drawrequest_money.setText(allmoney);
                et_drawrequest_money.setSelection(allmoney.length());
                break;
            case R.id.iv_delete_money:
                // Clearing the text goes through the watcher's empty branch, which resets money2
                // and commit.
                et_drawrequest_money.setText(null);
                break;
            case R.id.rl_drawrequest_type:
                // The withdrawal type is fixed: AddUserWithdraw always sends "微信" (WeChat), so
                // this row only explains that.
                Toast.makeText(me, "目前仅支付微信提现", Toast.LENGTH_SHORT).show();
                break;
            case R.id.rl_drawrequest_number:
                Intent intent1 = new Intent(me, DrawAccountActivity.class);
                // Shares request code 100 with the amount screen; onActivityResult tells the two
                // apart by result code.
                startActivityForResult(intent1, 100);
                break;
            case R.id.iv_drawrequest_commit:
                if (commit) {
                    new AddUserWithdraw().execute();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 110 carries the chosen account in the "number" extra, 120 the amount from
        // DrawSumActivity in "money". Any other result leaves the form untouched.
        if (requestCode == 100 && resultCode == 120) {
            // Setting the text runs the watcher, so the returned amount is checked against the
            // balance like typed input.
            et_drawrequest_money.setText(data.getStringExtra("money"));
        } else if (requestCode == 100 && resultCode == 110) {
            number = data.getStringExtra("number");
            tv_drawrequest_number.setText(number);
            // The mirror of the watcher's check: a new account enables commit only if an amount
            // was already accepted.
            if (TextUtils.isEmpty(money2)) {
                commit = false;
                iv_drawrequest_commit.setImageResource(R.drawable.drawrequest1);
            } else {
                commit = true;
                iv_drawrequest_commit.setImageResource(R.drawable.drawrequest2);
            }
        }
    }

    private class AddUserWithdraw extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            Logger.e("number", number);
            // The amount is sent in whole hundredths: "25" becomes "2500", "1.1" becomes "110".
            double money = Double.parseDouble(money2) * 100;
            // Rounding removes binary fraction error before sending, e.g. 0.29 * 100 gives
            // 28.999999999999996, which rounds to 29.
            String moneytext = String.valueOf(Math.round(money));
            Logger.e("(Double.parseDouble(money)*100)+\"\"", money + "");
            Logger.e("(Double.parseDouble(money)*100)+\"\"", moneytext);
            return WebServices.AddUserWithdraw(me, number, "微信", moneytext);
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            loadingDialog.dismiss();
            // "0" means the request was accepted. Any other reply is shown as the toast text.
            // equals is called on the reply, so it must not be null.
            if (str.equals("0")) {
                Toast.makeText(me, "申请提现成功", Toast.LENGTH_SHORT).show();
                // Result 110 tells the calling screen that a request was filed.
                setResult(110);
                finish();
            } else {
                Toast.makeText(me, str, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class GetAccountBalance extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            return WebServices.GetAccountBalance(me);
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            if (!TextUtils.isEmpty(str)) {
                // The reply must be integer text; parseInt throws on decimals such as "12.5". The
                // balance is shown in 微币 units.
                money1 = Integer.parseInt(str);
                tv_drawrequest_balance.setText("余额：" + money1 + "微币");
            } else {
                Toast.makeText(me, "服务器忙", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

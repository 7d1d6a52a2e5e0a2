/*
 * Takes a withdrawal amount typed by the user, checks its format and compares it with a limit
 * passed in the "money" extra. An accepted amount is returned to the caller with result code 120,
 * as the typed string under the same "money" key.
 */
package com.jalmezo.jianwei.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.aop.SingleClick;
import com.jalmezo.jianwei.util.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DrawSumActivity extends Activity {
    DrawSumActivity me;
    EditText et_drawsum_money;
    String money;
    private Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawsum);
        me = this;
        utils = Utils.getInstance();
        utils.StatusBarLightMode(me);
        // The limit string from the launching intent, parsed as a double on each submit; a null or
        // non-numeric value throws at that point.
        money = getIntent().getStringExtra("money");
        init();
    }

    private void init() {
        Utils.setStatusBar(this, Color.WHITE);
        et_drawsum_money = (EditText) findViewById(R.id.et_drawsum_money);
        ((RelativeLayout) findViewById(R.id.rl_drawsum_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick

            public void onClick(View v) {
                finish();

            }
        });
        ((TextView) findViewById(R.id.tv_drawsum_center)).setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                String s = et_drawsum_money.getText().toString();
//（0或1-9开头的整数，小数位最多2位）
                Pattern pattern = Pattern.compile("^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$");

                // Accepts "0", "12.5" and "3." (the fraction may have zero digits). Rejects "012",
                // "1.234" and "".
                Matcher matcher = pattern.matcher(s);
                if (matcher.matches()) {
                    // The input is multiplied by 100 and rounded before comparing, so "12.34"
                    // becomes 1234 and is refused when money is "1000". The limit applies only
                    // when money is above zero.
                    if (Math.round(Double.parseDouble(s)*100 )> Double.parseDouble(money)&&Double.parseDouble(money)>0) {
                        Toast.makeText(me, "输入金额有误请重新输入",Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("money", s);
                        // Returns the string exactly as typed, not the value scaled by 100.
                        setResult(120, intent);
                        finish();
                    }
                } else {
                    Toast.makeText(me, "输入金额有误请重新输入",Toast.LENGTH_SHORT).show();
                }


            }
        });
    }
}

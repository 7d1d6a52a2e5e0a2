/*
 * Shows one live-stream application fetched from the server and lets the viewer act on it
 * according to its status and their role. onCreate reads the item id and grading flag from the
 * launching intent, binds the views, then starts GetLiveInfo and GetPhone in parallel. GetLiveInfo
 * fills both live and mLiveModle, and its v_status branch decides which sections and buttons are
 * visible and what the action buttons say. A button tap records its label in OnClicks and runs
 * CheckLive, which re-fetches the item and only dispatches to PassLive, DeleteLive, RevocationLive
 * or the reasons screen when the status is unchanged. Grading goes through GradeActivity, and a
 * successful result reloads the item.
 */
package com.jalmezo.jianwei.activity.live;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.score.GradeActivity;
import com.jalmezo.jianwei.activity.video.MiniApplication;
import com.jalmezo.jianwei.modle.LiveApplyModle;
import com.jalmezo.jianwei.modle.LiveModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.ClickUtil;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.DialogUtil;

import java.util.Locale;

import org.feezu.liuli.timeselector.Utils.TextUtil;

/**
 * 直播内容
 */
public class LiveContentActivity extends Activity {
    private LiveContentActivity me;
    private Utils utils;
    private AppConfig config;
    private String reporterId;
    /**
     * Item as last loaded by GetLiveInfo; CheckLive and RevocationLive read it, so they need a
     * completed load first.
     */
    private LiveModle live;
    private DialogUtil loadingDialog;
    private String liveID;
    /**
     * Taken from the launching intent; when false the score row is never shown, whatever the
     * item's grading fields say.
     */
    private boolean isGrade;


    private TextView tv_livecon_finish;
    private ImageView iv_livecon_state;
    private LinearLayout ll_livecon_verify;
    private TextView tv_livecon_state;
    private TextView tv_livecon_vname;
    private TextView tv_livecon_apply_time;
    private TextView tv_livecon_back_reason1;
    private TextView tv_livecon_back_reason;
    private TextView tv_livecon_apply_name;
    private TextView tv_livecon_start_time;
    private TextView tv_livecon_address;
    private TextView tv_livecon_intro;
    private TextView tv_livecon_title;
    private TextView tv_livecon_remark;
    private RelativeLayout rl_livecon_operate;
    private LinearLayout ll_livecon_operate1;
    private ImageView iv_livecon_operate1;
    TextView tv_livecon_operate1;
    private LinearLayout ll_livecon_operate2;
    private ImageView iv_livecon_operate2;
    TextView tv_livecon_operate2;
    private View ll_score;
    private TextView tv_score;
    private ImageView iv_score;
    /**
     * Request code for GradeActivity, matched again in onActivityResult to know when to reload.
     */
    private static final int RESULT_CODE_GRADE = 999;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livecontent);
        me = this;
        utils = Utils.getInstance();
        utils.StatusBarLightMode(me);
        MiniApplication.getInstance().addActivity(this);
        loadingDialog = new DialogUtil(me, "加载中，请稍后~");
        utils = Utils.getInstance();
        config = AppConfig.getInstance();
        // Defaults to "0" when nothing is stored; compared with apply_id to tell the applicant
        // apart from other viewers.
        reporterId = config.readConfig("reporterId", "0");
        // Must be assigned before init(), because init() builds the remark text from it; GetPhone
        // may replace it later.
        livePhone = config.readConfig("livePhone", "010-55501234");
        // Both extras are read only here, so a later intent delivered through onNewIntent does not
        // change which item is shown.
        liveID = getIntent().getStringExtra("liveID");
        isGrade = getIntent().getBooleanExtra("isGrade", false);
        Logger.e("LiveContentActivityliveID", liveID);
        init();
        // Both tasks start without waiting for each other; the view texts they set do not overlap,
        // so their finishing order does not matter.
        new GetLiveInfo().execute();
        new GetPhone().execute();
    }

    // 过滤快速重复点击
    private boolean isFastClick(View v) {
        // Returns true when ClickUtil reports the view was tapped again too soon, and every click
        // handler here then returns early.
        if (ClickUtil.isFastDoubleClick(v)) {
            Log.d("SingleClickAspect", "fast click filter");
            return true;
        }
        return false;
    }

    private void init() {
        Utils.setStatusBar(this, 0xffffffff);
        //头
        tv_livecon_finish = (TextView) findViewById(R.id.tv_livecon_finish);
        tv_livecon_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick(v)) {
                    return;
                }
                finish();
            }
        });

        //直播状态
        iv_livecon_state = (ImageView) findViewById(R.id.iv_livecon_state);
        //验证信息
        ll_livecon_verify = (LinearLayout) findViewById(R.id.ll_livecon_verify);
        tv_livecon_state = (TextView) findViewById(R.id.tv_livecon_state);
        tv_livecon_vname = (TextView) findViewById(R.id.tv_livecon_vname);
        tv_livecon_apply_time = (TextView) findViewById(R.id.tv_livecon_apply_time);
        tv_livecon_back_reason1 = (TextView) findViewById(R.id.tv_livecon_back_reason1);
        tv_livecon_back_reason = (TextView) findViewById(R.id.tv_livecon_back_reason);
        //申请信息
        tv_livecon_apply_name = (TextView) findViewById(R.id.tv_livecon_apply_name);
        tv_livecon_start_time = (TextView) findViewById(R.id.tv_livecon_start_time);
        tv_livecon_address = (TextView) findViewById(R.id.tv_livecon_address);
        tv_livecon_intro = (TextView) findViewById(R.id.tv_livecon_intro);
        tv_livecon_title = (TextView) findViewById(R.id.tv_livecon_title);
        //提醒
        tv_livecon_remark = (TextView) findViewById(R.id.tv_livecon_remark);
        tv_livecon_remark.setText("如有疑问，请联系相关工作人员 联系电话：" + livePhone);
        //操作
        rl_livecon_operate = (RelativeLayout) findViewById(R.id.rl_livecon_operate);
        // Container for the action buttons; GetLiveInfo hides it in every case except admins on
        // status "2" and the applicant on status "3" or "0", where its visibility is left as it
        // is.
        btns = findViewById(R.id.btns);
        //通过、修改
        ll_livecon_operate1 = (LinearLayout) findViewById(R.id.ll_livecon_operate1);
        iv_livecon_operate1 = (ImageView) findViewById(R.id.iv_livecon_operate1);
        tv_livecon_operate1 = (TextView) findViewById(R.id.tv_livecon_operate1);
        //分数
        ll_score = findViewById(R.id.ll_score);
        tv_score = findViewById(R.id.tv_score);
        iv_score = findViewById(R.id.iv_score);

        // Opens the grading screen with the current score; the result is handled in
        // onActivityResult under RESULT_CODE_GRADE.
        ll_score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick(v)) {
                    return;
                }
                // mLiveModle is only set after a successful load, so taps before that, or after a
                // failed load, do nothing.
                if (mLiveModle == null) {
                    return;
                }
                boolean noScore = TextUtil.isEmpty(mLiveModle.score);
                // An empty score is sent as 0 with noScore true; a non-empty score must be integer
                // text for Integer.parseInt, e.g. "85" gives 85 and noScore false.
                int score = TextUtil.isEmpty(mLiveModle.score) ? 0 : Integer.parseInt(mLiveModle.score);
                GradeActivity.startActivityForResult(LiveContentActivity.this, mLiveModle.id, score, true, mLiveModle.title, noScore, RESULT_CODE_GRADE);
            }
        });
        // The action is chosen from the button's current label, which GetLiveInfo sets; the label
        // goes into OnClicks before CheckLive runs, because CheckLive reads it when it finishes.
        ll_livecon_operate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFastClick(view)) {
                    return;
                }
                if (tv_livecon_operate1.getText().equals("通过")) {
                    OnClicks = "通过";
                    new CheckLive().execute();
                } else if (tv_livecon_operate1.getText().equals("修改")) {
                    OnClicks = "修改";
                    new CheckLive().execute();
                }

            }
        });
        //打回、删除
        ll_livecon_operate2 = (LinearLayout) findViewById(R.id.ll_livecon_operate2);
        iv_livecon_operate2 = (ImageView) findViewById(R.id.iv_livecon_operate2);
        tv_livecon_operate2 = (TextView) findViewById(R.id.tv_livecon_operate2);
        // Same pattern as the first button: a label of "打回" or "删除" chooses the action, and any
        // other label makes the tap do nothing.
        ll_livecon_operate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFastClick(view)) {
                    return;
                }
                if (tv_livecon_operate2.getText().equals("打回")) {
                    OnClicks = "打回";
                    new CheckLive().execute();

                } else if (tv_livecon_operate2.getText().equals("删除")) {
                    OnClicks = "删除";
                    new CheckLive().execute();

                }
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 10 closes this screen whatever the request was; the check below is separate,
        // so both can apply to the same result.
        if (resultCode == 10) {
            finish();
        }
        // Reloads the item only after a successful grading, so the shown score and the score row's
        // enabled state follow the new value.
        if (resultCode == RESULT_OK && requestCode == RESULT_CODE_GRADE) {
            new GetLiveInfo().execute();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces the stored intent; liveID and isGrade keep the values read in onCreate.
        setIntent(intent);
    }

    /**
     * Contact number shown in the remark line; starts from config in onCreate and may be refreshed
     * by GetPhone.
     */
    private String livePhone;

    /**
     * Asks the server for the contact number; a result of "0" means success, and any other result
     * is shown to the user as the message text.
     */
    private class GetPhone extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            return WebServices.getPhone(me);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if ("0".equals(result)) {
                // The number is read back from config rather than from the result, falling back to
                // the value already held if nothing is stored.
                livePhone = config.readConfig("livePhone", livePhone);
                tv_livecon_remark.setText("如有疑问，请联系相关工作人员 联系电话：" + livePhone);
            } else {
                Toast.makeText(me, result, Toast.LENGTH_SHORT).show();

            }
        }

    }

    /**
     * Approves the item whose id is passed as the first execute argument; CheckLive passes liveID.
     */
    private class PassLive extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            Logger.e("___________________dadadapst",arg0[0]);
            return WebServices.passLive(me, arg0[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
            // "0" is success: a toast confirms it and the screen closes; any other string is shown
            // as the error text and the screen stays open.
            if ("0".equals(result)) {
                Toast.makeText(me, "操作成功", Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(me, result, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Deletes the item named by liveID; success and failure are handled the same way as in
     * PassLive.
     */
    private class DeleteLive extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            return WebServices.deleteLive(me, liveID);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
            if ("0".equals(result)) {
                Toast.makeText(me, "操作成功", Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(me, result, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Withdraws the item and, on success, opens ApplyLiveActivity pre-filled with its data so it
     * can be edited; this screen stays open underneath.
     */
    private class RevocationLive extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            return WebServices.revocationLive(me, liveID);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
            if ("0".equals(result)) {
                // The edit form is filled from live, the copy loaded before the action, not from
                // the fresh copy CheckLive fetched.
                LiveApplyModle liveApplyModle = new LiveApplyModle();
                liveApplyModle.id = live.id;
                liveApplyModle.address = live.address;
                liveApplyModle.intro = live.intro;
                // The start time is multiplied by 1000 before formatting, the same conversion
                // every time field on this screen gets.
                liveApplyModle.start_time = utils.formatDateTime1(live.start_time * 1000);
                liveApplyModle.title = live.title;
                liveApplyModle.user_ids = live.live_ids;
                liveApplyModle.user_names = live.full_names;
                Intent intent = new Intent(me, ApplyLiveActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("live", liveApplyModle);
                // The "liveContent" tag is passed so ApplyLiveActivity can tell where it was
                // opened from.
                intent.putExtra("TAG", "liveContent");
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                Toast.makeText(me, result, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Label of the last tapped action button; written by the click handlers and read in
     * CheckLive.onPostExecute.
     */
    String OnClicks;

    /**
     * Re-fetches the item by live.id before any change is made, so live must already be loaded or
     * doInBackground cannot read its id.
     */
    class CheckLive extends AsyncTask<String, Void, LiveModle> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected LiveModle doInBackground(String... arg0) {
            Logger.e("iddidididididiidi", live.id + "____________" + liveID);
            return WebServices.checkLive(me, live.id);

        }

        @Override
        protected void onPostExecute(LiveModle result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();

            // Before acting, the state just fetched from the server must still equal the state
            // this screen was built from; if someone else changed it in the meantime, nothing is
            // sent and the user only sees a toast. If the server call fails and result is null,
            // a failure toast is shown instead.
            if (result == null) {
                Toast.makeText(me, "请求失败", Toast.LENGTH_LONG).show();
                return;
            }
            if (result.v_status.equals(live.v_status)) {
                // Each label maps to exactly one follow-up; an OnClicks value matching none of
                // them does nothing even when the status still matches.
                if ("修改".equals(OnClicks)) {
                    new RevocationLive().execute();
                } else if ("删除".equals(OnClicks)) {
                    new DeleteLive().execute();
                } else if ("通过".equals(OnClicks)) {
                    new PassLive().execute(liveID);
                } else if ("打回".equals(OnClicks)) {
                    // Rejection goes through LiveReasonsActivity with request code 20;
                    // onActivityResult has no branch for 20 and only acts on result code 10 or a
                    // successful grading.
                    Intent intent = new Intent(me, LiveReasonsActivity.class);
                    intent.putExtra("liveID", liveID);
                    startActivityForResult(intent, 20);
                }
            } else {
                Toast.makeText(me, "文稿状态已改变，操作失败", Toast.LENGTH_LONG).show();
            }

        }

    }


    /**
     * Loads the item by liveID and redraws the screen from its v_status; it runs at start and
     * again after a successful grading.
     */
    private class GetLiveInfo extends AsyncTask<String, Void, LiveModle> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected LiveModle doInBackground(String... arg0) {
            // live is assigned on the background thread, and is set to null when the request
            // fails.
            live = WebServices.liveInfo(me, liveID);
            return live;
        }

        @Override
        protected void onPostExecute(LiveModle liveModle) {
            super.onPostExecute(liveModle);
            loadingDialog.dismiss();
            // On failure the views keep whatever they showed before, and mLiveModle keeps its
            // previous value.
            if (liveModle == null) {
                ToastUtils.showToast(LiveContentActivity.this, "请求失败");
                return;
            }
            mLiveModle = liveModle;
            Logger.e("LiveContentActivityliveModle", liveModle.toString());
            // Status "-1" shows only the application details and the remark, with no status icon,
            // review block or action buttons.
            if ("-1".equals(liveModle.v_status)) {
                tv_livecon_apply_name.setText(liveModle.full_names);
                tv_livecon_start_time.setText(utils.formatDateTime1(liveModle.start_time * 1000));
                tv_livecon_address.setText(liveModle.address);
                tv_livecon_intro.setText(liveModle.intro);
                tv_livecon_title.setText(liveModle.title);
                tv_livecon_remark.setVisibility(View.VISIBLE);
                btns.setVisibility(View.GONE);
            } else if ("1".equals(liveModle.v_status)) {
                ll_livecon_verify.setVisibility(View.VISIBLE);
                iv_livecon_state.setImageResource(R.drawable.live_ysh);
                tv_livecon_state.setText("恭喜！你的直播申请已通过！");
                tv_livecon_vname.setText(liveModle.verify_name);
                tv_livecon_apply_time.setText(utils.formatDateTime1(liveModle.apply_time * 1000));
                tv_livecon_back_reason1.setText("直播通道尚未开启，敬请期待。");
                tv_livecon_apply_name.setText(liveModle.full_names);
                tv_livecon_start_time.setText(utils.formatDateTime1(liveModle.start_time * 1000));
                tv_livecon_address.setText(liveModle.address);
                tv_livecon_intro.setText(liveModle.intro);
                tv_livecon_title.setText(liveModle.title);
                tv_livecon_remark.setVisibility(View.VISIBLE);
                btns.setVisibility(View.GONE);
                // Hidden first so that every path below that does not show it leaves the score row
                // hidden.
                ll_score.setVisibility(View.GONE);
                if (isGrade) {
                    // With no score, the row appears only when canGrade is at least 1, e.g.
                    // canGrade 0 leaves it hidden, and canGrade 1 shows "未打分" with the arrow.
                    if (TextUtil.isEmpty(mLiveModle.score)) {
                        if (liveModle.canGrade >= 1) {
                            ll_score.setVisibility(View.VISIBLE);
                            tv_score.setText("未打分");
                            iv_score.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ll_score.setVisibility(View.VISIBLE);
                        tv_score.setText(String.format(Locale.CHINA, "当前分数：%s", liveModle.score));
                        // With a score, the row always shows it, but it can be tapped only when
                        // canGrade is 2; e.g. score "85" with canGrade 1 shows the value, disabled
                        // and without the arrow.
                        if (liveModle.canGrade == 2) {
                            ll_score.setEnabled(true);
                            iv_score.setVisibility(View.VISIBLE);
                        } else {
                            ll_score.setEnabled(false);
                            iv_score.setVisibility(View.INVISIBLE);
                        }
                    }
                }

            } else if ("3".equals(liveModle.v_status)) {//审核未通过
                iv_livecon_state.setImageResource(R.drawable.live_ysh);
                // The applicant sees the review block and reason without the remark, and the
                // button container is left untouched; anyone else also sees the remark and has the
                // buttons hidden.
                if (reporterId.equals(liveModle.apply_id)) {
                    ll_livecon_verify.setVisibility(View.VISIBLE);
                    tv_livecon_state.setText("抱歉!您的直播审核未通过！");
                    tv_livecon_vname.setText(liveModle.verify_name);
                    tv_livecon_apply_time.setText(utils.formatDateTime1(liveModle.apply_time * 1000));
                    tv_livecon_back_reason.setText(liveModle.back_reason);
                    tv_livecon_apply_name.setText(liveModle.full_names);
                    tv_livecon_start_time.setText(utils.formatDateTime1(liveModle.start_time * 1000));
                    tv_livecon_address.setText(liveModle.address);
                    tv_livecon_intro.setText(liveModle.intro);
                    tv_livecon_title.setText(liveModle.title);
                    tv_livecon_remark.setVisibility(View.GONE);
                } else {
                    ll_livecon_verify.setVisibility(View.VISIBLE);
                    tv_livecon_state.setText("抱歉!您的直播审核未通过！");
                    tv_livecon_vname.setText(liveModle.verify_name);
                    tv_livecon_apply_time.setText(utils.formatDateTime1(liveModle.apply_time * 1000));
                    tv_livecon_back_reason.setText(liveModle.back_reason);
                    tv_livecon_apply_name.setText(liveModle.full_names);
                    tv_livecon_start_time.setText(utils.formatDateTime1(liveModle.start_time * 1000));
                    tv_livecon_address.setText(liveModle.address);
                    tv_livecon_intro.setText(liveModle.intro);
                    tv_livecon_title.setText(liveModle.title);
                    tv_livecon_remark.setVisibility(View.VISIBLE);
                    btns.setVisibility(View.GONE);
                }
            } else if ("0".equals(liveModle.v_status)) {//待审核
                iv_livecon_state.setImageResource(R.drawable.live_dsh);
                // The applicant gets the details without the remark and the buttons are left
                // untouched; other viewers see the remark with the buttons hidden.
                if (reporterId.equals(liveModle.apply_id)) {
                    ll_livecon_verify.setVisibility(View.GONE);
                    tv_livecon_apply_name.setText(liveModle.full_names);
                    tv_livecon_start_time.setText(utils.formatDateTime1(liveModle.start_time * 1000));
                    tv_livecon_address.setText(liveModle.address);
                    tv_livecon_intro.setText(liveModle.intro);
                    tv_livecon_title.setText(liveModle.title);
                    tv_livecon_remark.setVisibility(View.GONE);
                } else {
                    ll_livecon_verify.setVisibility(View.GONE);
                    tv_livecon_apply_name.setText(liveModle.full_names);
                    tv_livecon_start_time.setText(utils.formatDateTime1(liveModle.start_time * 1000));
                    tv_livecon_address.setText(liveModle.address);
                    tv_livecon_intro.setText(liveModle.intro);
                    tv_livecon_title.setText(liveModle.title);
                    tv_livecon_remark.setVisibility(View.VISIBLE);
                    btns.setVisibility(View.GONE);
                }
            } else if ("2".equals(liveModle.v_status)) {
                iv_livecon_state.setImageResource(R.drawable.live_shz);

                // Admins get the remark hidden and the buttons relabelled "通过" and "打回", which the
                // click handlers then turn into approve and reject.
                if ("1".equals(liveModle.is_admin)) {
                    ll_livecon_verify.setVisibility(View.GONE);
                    tv_livecon_apply_name.setText(liveModle.full_names);
                    tv_livecon_start_time.setText(utils.formatDateTime1(liveModle.start_time * 1000));
                    tv_livecon_address.setText(liveModle.address);
                    tv_livecon_intro.setText(liveModle.intro);
                    tv_livecon_title.setText(liveModle.title);
                    tv_livecon_operate1.setText("通过");
                    iv_livecon_operate1.setImageResource(R.drawable.live_pass);
                    tv_livecon_operate2.setText("打回");
                    iv_livecon_operate2.setImageResource(R.drawable.live_refuse);
                    tv_livecon_remark.setVisibility(View.GONE);
                } else {
                    // Non-admins see the details and the remark, with the buttons hidden.
                    ll_livecon_verify.setVisibility(View.GONE);
                    tv_livecon_apply_name.setText(liveModle.full_names);
                    tv_livecon_start_time.setText(utils.formatDateTime1(liveModle.start_time * 1000));
                    tv_livecon_address.setText(liveModle.address);
                    tv_livecon_intro.setText(liveModle.intro);
                    tv_livecon_title.setText(liveModle.title);
                    tv_livecon_remark.setVisibility(View.VISIBLE);
                    btns.setVisibility(View.GONE);
                }
            }
        }
    }

    private View btns;
    /**
     * Same object as live after a successful load, but set only when the load succeeds; the score
     * row reads it.
     */
    LiveModle mLiveModle;
}

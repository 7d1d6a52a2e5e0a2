/*
 * Collects a live broadcast's title, start time, reporters, address and intro into one
 * LiveApplyModle and submits it on a background task. The intent's "TAG" extra picks the mode:
 * "liveUp" starts from an empty model and submits with addlive, while "liveContent" loads a model
 * from the "live" extra, fills the fields from it, submits with editLive and runs ChangeLive when
 * the user leaves. Reporter and address pickers return through onActivityResult and write straight
 * into the shared live model, and the start time comes from a TimeSelector callback. Both tasks
 * treat the string "0" as success and show any other result as a toast.
 */
package com.jalmezo.jianwei.activity.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.video.MiniApplication;
import com.jalmezo.jianwei.aop.SingleClick;
import com.jalmezo.jianwei.modle.LiveApplyModle;
import com.jalmezo.jianwei.modle.ReporterModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.DialogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.feezu.liuli.timeselector.TimeSelector;

/**
 * 申请直播界面
 *
 */
public class ApplyLiveActivity extends Activity implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int TAKE_USER=2;
    private static final int TAKE_ADDRESS=3;
    private ApplyLiveActivity me;
    private EditText et_applylive_title,et_live_intro;
    private RelativeLayout rl_head_back,rl_live_user;
    private Utils utils;
    private DialogUtil loadingDialog;
    /**
     * Taken once when the activity is built, so the selector's lower bound and the past-time check
     * both use this instant, not the moment the user picks.
     */
    private Date curDate = new Date(System.currentTimeMillis());
    private TextView tv_live_user,tv_live_start_time,tv_live_address;
    /**
     * tags holds the mode string from the intent and is checked again on submit and on back; Time
     * holds the last accepted start time.
     */
    String tags,Time;
    private AppConfig config;
    /**
     * Read from AppConfig in onCreate, with "0" when the key is missing; used as the current
     * reporter in the reporter list.
     */
    private String reporterId,userName;
    /**
     * Comma-joined reporter names and ids, rebuilt from scratch on each reporter pick.
     */
    private String names, IDs;
    /**
     * Sent to the reporter picker and replaced by what it returns, so the next pick opens with the
     * previous selection.
     */
    private ArrayList<ReporterModle> reporterList;
    /**
     * The one model that validation, both pickers and both tasks read and write.
     */
    private LiveApplyModle live;

    TimeSelector timeSelector;

    @SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_live_OK://确定上传申请直播
                final String title=et_applylive_title.getText().toString();
                Logger.e("title",title);
                String user_names=tv_live_user.getText().toString();
                String start_time=tv_live_start_time.getText().toString();
                String address=tv_live_address.getText().toString();
                String intro=et_live_intro.getText().toString();
                // Title and start time are required and checked in that order; the title is stored
                // into live before the time is checked, so a rejected submit can still leave the
                // new title in the model.
                if (TextUtils.isEmpty(title)){
                    Toast.makeText(me,"直播标题不能为空",Toast.LENGTH_LONG).show();
                    return;
                }
                live.title=title;
                if (TextUtils.isEmpty(start_time)){
                    Toast.makeText(me,"直播时间不能为空",Toast.LENGTH_LONG).show();
                    return;
                }
                live.start_time=start_time;
                Logger.e("start_time",live.start_time);
                // Address and intro are optional: an empty value is stored as an empty string
                // instead of blocking the submit.
                if (TextUtils.isEmpty(address)){
                    live.address="";
                }else {
                    live.address=address;
                }
                if (TextUtils.isEmpty(intro)){
                    live.intro="";
                }else {
                    live.intro=intro;
                }

                // With an empty reporter label, user_ids falls back to the current reporter's id;
                // otherwise it keeps the value set by onActivityResult or loaded from the live
                // extra.
                if (TextUtils.isEmpty(user_names)){
                    live.user_ids=reporterId;
                }
                // Addlive chooses add or edit from tags and runs the network call off the main
                // thread.
                new Addlive().execute();
                break;
            case R.id.ll_live_intro://获取直播描述的焦点
                et_live_intro.setFocusable(true);
                et_live_intro.setFocusableInTouchMode(true);
                et_live_intro.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput toggles, so tapping again while the keyboard is open hides it.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.rl_live_user://直播记者选择
                Intent intent=new Intent(me,LiveReporterNameActivity.class);
                Bundle mBundle = new Bundle();
                // Sends the current selection so the picker can start from it.
                mBundle.putParcelableArrayList("reporterList", reporterList);
                intent.putExtras(mBundle);
                startActivityForResult(intent,TAKE_USER);
                break;
            case R.id.rl_live_start_time://直播开始时间选择
                // The chosen time comes back in the handler set up in initView.
                timeSelector.show();
                break;
            case R.id.rl_live_address://直播地点选择
                Intent intent1=new Intent(me,LiveSetActivity.class);
                // The picked text comes back in the "content" extra and is handled under
                // TAKE_ADDRESS.
                intent1.putExtra("tag","address");
                startActivityForResult(intent1,TAKE_ADDRESS);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applylive);
        me = this;
        tags=getIntent().getStringExtra("TAG");
        if ("liveUp".equals(tags)){
            live=new LiveApplyModle();
        }else if ("liveContent".equals(tags)){
            // In edit mode the model comes from the parcel, so an edit submits its id and any
            // fields this screen does not show.
            live=getIntent().getParcelableExtra("live");
            Logger.e("ApplyLiveActivitylive",live.toString());
        }
        utils=Utils.getInstance();
        Utils.StatusBarLightMode(me);//状态栏字体颜色
        reporterList = new ArrayList<>();
        config = AppConfig.getInstance();
        reporterId = config.readConfig("reporterId", "0");
        userName = config.readConfig("fullName", "0");
        loadingDialog = new DialogUtil(me, "加载中，请稍后~");
        rl_head_back = (RelativeLayout) findViewById(R.id.rl_head_back);
        rl_head_back.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                // In edit mode the header back button finishes only when ChangeLive gets "0"; any
                // other result shows a toast and the screen stays open.
                if ("liveContent".equals(tags)){
                    new ChangeLive().execute();
                }else {
                    finish();
                }

            }
        });
        initView();
    }
    private void initView(){
        Utils.setStatusBar(this, Color.WHITE);
        // Selectable range runs from the current minute to "2099-12-31 00:00".
        timeSelector = new TimeSelector(me, new TimeSelector.ResultHandler() {//设置直播开始时间
            @Override
            public void handle(String time) {
                try {
                    // Example: with curDate at 10:00, a pick of 09:30 the same day is rejected and
                    // the field keeps its old value. Any exception while parsing is only printed,
                    // which also leaves the field unchanged.
                    if (Utils.stringToLong(time, "yyyy-MM-dd HH:mm") < curDate.getTime()){
                        Toast.makeText(getApplicationContext(),"申请日期不能小于当前日期",Toast.LENGTH_LONG).show();
                    }else {
                        Time=time;
                        tv_live_start_time.setText(Time);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }, utils.formatDateTime1(curDate.getTime()), "2099-12-31 00:00");
        ((Button)findViewById(R.id.btn_live_OK)).setOnClickListener(me);
        et_applylive_title=(EditText)findViewById(R.id.et_applylive_title);
        rl_live_user=(RelativeLayout)findViewById(R.id.rl_live_user);
        rl_live_user.setOnClickListener(me);
        tv_live_user=(TextView)findViewById(R.id.tv_live_user);
        ((RelativeLayout)findViewById(R.id.rl_live_start_time)).setOnClickListener(me);
        tv_live_start_time=(TextView)findViewById(R.id.tv_live_start_time);
        ((RelativeLayout)findViewById(R.id.rl_live_address)).setOnClickListener(me);
        tv_live_address=(TextView)findViewById(R.id.tv_live_address);
        ((LinearLayout)findViewById(R.id.ll_live_intro)).setOnClickListener(me);
        et_live_intro=(EditText)findViewById(R.id.et_live_intro);
        // Prefill needs the views found above and live set in onCreate before initView runs.
        if ("liveContent".equals(tags)){
            et_applylive_title.setText(live.title);
            tv_live_user.setText(live.user_names);
            tv_live_start_time.setText(live.start_time);
            tv_live_address.setText(live.address);
            et_live_intro.setText(live.intro);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {//返回的记者名称或直播地点
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_USER://选择直播记者
                if (resultCode== Activity.RESULT_OK){
                    // The picker's list replaces the local one; the strings below are rebuilt from
                    // it alone.
                    reporterList=data.getParcelableArrayListExtra("reporterList");
                    names = "";
                    IDs = "";
                    // An empty selection restores the placeholder text. It also resets
                    // live.user_ids and live.user_names to the current reporter alone, so values
                    // from an earlier pick or from the loaded live do not remain.
                    if (reporterList.isEmpty()){
                        live.user_ids=reporterId;
                        live.user_names=userName;
                        tv_live_user.setText("点击选择");
                        tv_live_user.setTextColor(getResources().getColor(R.color.textcolor8));
                    }else {
                        // Only the last entry gets no trailing comma. Example: A with uid 5 and B
                        // with uid 9 give names "A,B" and IDs "5,9".
                        for (int i=0;i<reporterList.size();i++){
                            if(i==reporterList.size()-1){
                                String reporterName=reporterList.get(i).realname;
                                String ID=String.valueOf(reporterList.get(i).uid);
                                names+= reporterName;
                                IDs+=ID;
                            }else {
                                String reporterName=reporterList.get(i).realname;
                                String ID=String.valueOf(reporterList.get(i).uid);
                                names+= reporterName + ",";
                                IDs+=ID + ",";
                            }
                        }
                        // 当前记者不在所选列表中时，把自己加在最前面
                        if (Arrays.asList(IDs.split(",")).contains(reporterId)) {
                            tv_live_user.setText(names);
                            Logger.e("livenames",names);
                            Logger.e("liveIDs",IDs);
                            live.user_ids=IDs;
                            live.user_names=names;
                        }else {
                            names=userName+","+names;
                            IDs=reporterId+","+IDs;
                            Logger.e("livenames",names);
                            Logger.e("liveIDs",IDs);
                            live.user_ids=IDs;
                            live.user_names=names;
                            tv_live_user.setText(names);
                        }
                    }
                }
                break;
            case TAKE_ADDRESS://返回直播地点
                if (resultCode== Activity.RESULT_OK) {
                    // The address is written to both the label and the model, so a submit sends it
                    // even without retyping.
                    String address=data.getStringExtra("content");
                    tv_live_address.setText(address);
                    live.address=address;
                }
                break;
        }
    }

    /**
     * 强制更改状态
     */
    class ChangeLive extends AsyncTask<String, Void, String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Sends only the id of the loaded live; both callers run this task only in
            // "liveContent" mode.
            return WebServices.changeLive(me, live.id);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            loadingDialog.dismiss();
            // Only "0" closes the screen; any other result is shown as text.
            if ("0".equals(s)){
                finish();
            }else {
                Toast.makeText(me,s,Toast.LENGTH_LONG).show();
            }
        }
    }
    /*
    上传直播
     */
    private class Addlive extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            // Any tags value other than the two modes skips both calls and returns null.
            if ("liveUp".equals(tags)){
                result = WebServices.addlive(me,live);
            }else if ("liveContent".equals(tags)){
                result = WebServices.editLive(me,live);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            loadingDialog.dismiss();
            if ("0".equals(s)) {
                Toast.makeText(me, "申请成功，请等待回复", Toast.LENGTH_LONG).show();
                // Also closes LiveContentActivity through MiniApplication, so going back after a
                // submit does not land on it.
                MiniApplication.getInstance().finishActivity(LiveContentActivity.class);
                finish();
            } else {
                Toast.makeText(me, s, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back press and ignores key repeats; in edit mode it runs
        // ChangeLive like the header button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //按下的如果是BACK，同时没有重复
            if ("liveContent".equals(tags)){
                new ChangeLive().execute();
            }else {
                finish();
            }
            // Returning true consumes the key, so the default back handling does not finish the
            // activity before ChangeLive completes.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}

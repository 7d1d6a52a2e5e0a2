/*
 * Records an MP3 to a new timestamp-named file under a JW_record folder on external storage,
 * driven by a three-state string: "wait", "start" and "pause". The start button cycles
 * wait→start→pause→start. While recording, a Handler message repeats every 250 ms to advance the
 * clock, drive a waveform animation from the volume and pause the recording at about 300 seconds.
 * Delete and keep work only while paused. Back, from the header or the key, asks for confirmation
 * through ActivityDialog once anything has been recorded, and onActivityResult acts on the
 * answers. A kept recording returns result 100 with "TIME" and "filePath".
 */
package com.jalmezo.jianwei.activity.upload;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.aop.SingleClick;
import com.jalmezo.jianwei.util.AnimationsContainer;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.ActivityDialog;

import java.io.File;

//录音界面
public class RecordActivity extends Activity implements View.OnClickListener {
    /**
     * Counts 250 ms ticks, not seconds: 4 ticks make one second.
     */
    int count = 0;//计录录音时长
    /**
     * True while the waveform animation runs, so start and stop are only called on a change.
     */
    private boolean isStart=false;
    /**
     * The field shares its class's name; in method calls the variable takes precedence, so those
     * calls go to this instance, while "new" still names the class.
     */
    private MP3RecorderManager MP3RecorderManager;
    private File file1;//录音文件
    private TextView tv_record_time, tv_record_title, tv_record_delete, tv_record_keep;//录音时间，录音状态提示，暂停时删除和保存
    private ImageView iv_record_delete, iv_record_start, iv_record_keep,iv_record_bxt;//用于按钮显示和动画
    private RecordActivity me;
    /**
     * The value returned by stopRecorder; 0 is treated as a failed save.
     */
    private int time;
    private String recordState;
    private Utils utils;
    private AnimationsContainer.FramesSequenceAnimation animation;

    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (TextUtils.equals("start", recordState)) {
                        // The check comes before the increment, so the tick that finds count at
                        // 1199 (1199 × 250 ms ≈ 300 s) pauses the recording. It sends no further
                        // tick and asks through request 110 whether to keep the recording.
                        if (count == 1199) {
                            MP3RecorderManager.pauseRecorder();
                            recordState = "pause";
                            tv_record_title.setText("暂停录音");
                            iv_record_start.setImageResource(R.drawable.record_start);
                            iv_record_delete.setImageResource(R.drawable.record_delete_v);
                            tv_record_delete.setTextColor(Color.parseColor("#595757"));
                            iv_record_keep.setImageResource(R.drawable.record_keep_v);
                            tv_record_keep.setTextColor(Color.parseColor("#595757"));
                            Intent intent=new Intent(me, ActivityDialog.class);
                            intent.putExtra("tag","recordTimeOut");
                            startActivityForResult(intent,110);
                        } else {
                            count = count + 1;
                            // The label changes only on whole seconds: count 8 gives 8 × 1000 / 4
                            // = 2000 ms.
                            if (count % 4 == 0) {
                                tv_record_time.setText(utils.stringForTime(count * 1000 / 4));
                            }
                            // Schedules the next tick; pausing does not cancel a tick already
                            // queued.
                            mHandler.sendEmptyMessageDelayed(1, 250);

                            Logger.e("MP3RecorderManagersy>>>>>>>>>>>>>>", MP3RecorderManager.getRealVolume() + "");
                            // Above 150 the animation starts, and below 150 it stops; exactly 150
                            // leaves it as it is.
                            if (!isStart&&MP3RecorderManager.getRealVolume() > 150) {
                                animation.start();
                                isStart=true;
                            } else if(isStart&&MP3RecorderManager.getRealVolume() < 150){
                                animation.stop();
                                isStart=false;
                            }
                        }
                    } else {
                        // Reached by the tick still queued after a pause, and stops an animation
                        // left running.
                        if(isStart){
                            animation.stop();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        me = this;
        utils=Utils.getInstance();
        utils.StatusBarLightMode(me);
        recordState = "wait";
        // Every opening of the screen gets a new file named by the current time in milliseconds,
        // so recordings do not overwrite each other.
        File f = new File(Environment.getExternalStorageDirectory() + "/JW_record/");
        if (!f.exists()) {
            f.mkdirs();
        }
        String fileName = String.valueOf(System.currentTimeMillis());
        file1 = new File(f, fileName + ".mp3");
        MP3RecorderManager = new MP3RecorderManager(RecordActivity.this, file1);
        initView();
    }

    private void initView() {
        Utils.setStatusBar(this,0xffffffff);
        iv_record_bxt=(ImageView)findViewById(R.id.iv_record_bxt);
        animation=AnimationsContainer.getInstance(R.array.loading_anim,4).createProgressDialogAnim(iv_record_bxt);
        RelativeLayout back = (RelativeLayout) findViewById(R.id.rl_head_back);
        back.setOnClickListener(me);

        tv_record_title = (TextView) findViewById(R.id.tv_record_title);
        tv_record_time = (TextView) findViewById(R.id.tv_record_time);

        iv_record_delete = (ImageView) findViewById(R.id.iv_record_delete);
        iv_record_delete.setOnClickListener(me);
        tv_record_delete = (TextView) findViewById(R.id.tv_record_delete);

        iv_record_start = (ImageView) findViewById(R.id.iv_record_start);
        iv_record_start.setOnClickListener(me);

        iv_record_keep = (ImageView) findViewById(R.id.iv_record_keep);
        iv_record_keep.setOnClickListener(me);
        tv_record_keep = (TextView) findViewById(R.id.tv_record_keep);

    }

    @Override
    @SingleClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_head_back:
                // count > 1 means at least two ticks (about half a second) were recorded, so
                // leaving needs confirmation. Recording is paused first so the clip stays intact
                // while the dialog is shown.
                if (count > 1) {
                    if (TextUtils.equals(recordState, "start")) {
                        MP3RecorderManager.pauseRecorder();
                        recordState = "pause";
                        tv_record_title.setText("暂停录音");
                        iv_record_start.setImageResource(R.drawable.record_start);
                        iv_record_delete.setImageResource(R.drawable.record_delete_v);
                        tv_record_delete.setTextColor(Color.parseColor("#595757"));
                        iv_record_keep.setImageResource(R.drawable.record_keep_v);
                        tv_record_keep.setTextColor(Color.parseColor("#595757"));
                    }
                    Intent intent = new Intent(me, ActivityDialog.class);
                    intent.putExtra("tag", "recordBack");
                    startActivityForResult(intent, 100);
                } else {
                    // With no recording started, the recorder was never started, so it is not
                    // stopped.
                    if (!TextUtils.equals(recordState, "wait")) {
                        mHandler.removeMessages(1);
                        MP3RecorderManager.stopRecorder();
                    }
                    if (!file1.exists()) {
                        file1.mkdirs();
                    }
                    finish();
                }
                break;
            case R.id.iv_record_start:
                // The same button starts, pauses or resumes, depending on the current state. Each
                // transition to "start" queues the first tick. Pausing switches the delete and
                // keep controls to their active images with dark text; resuming greys them with
                // light text.
                if (TextUtils.equals(recordState, "wait")) {
                    MP3RecorderManager.startRecorder();
                    recordState = "start";
                    tv_record_title.setText("正在录音");
                    iv_record_start.setImageResource(R.drawable.record_ing);
                    mHandler.sendEmptyMessageDelayed(1, 250);
                } else if (TextUtils.equals(recordState, "start")) {
                    MP3RecorderManager.pauseRecorder();
                    recordState = "pause";
                    tv_record_title.setText("暂停录音");
                    iv_record_start.setImageResource(R.drawable.record_start);
                    iv_record_delete.setImageResource(R.drawable.record_delete_v);
                    tv_record_delete.setTextColor(Color.parseColor("#595757"));
                    iv_record_keep.setImageResource(R.drawable.record_keep_v);
                    tv_record_keep.setTextColor(Color.parseColor("#595757"));

                } else if (TextUtils.equals(recordState, "pause")) {
                    MP3RecorderManager.resumeRecorder();
                    recordState = "start";
                    tv_record_title.setText("正在录音");
                    iv_record_start.setImageResource(R.drawable.record_ing);
                    iv_record_delete.setImageResource(R.drawable.record_delete_g);
                    tv_record_delete.setTextColor(Color.parseColor("#dcdcdc"));
                    iv_record_keep.setImageResource(R.drawable.record_keep_g);
                    tv_record_keep.setTextColor(Color.parseColor("#dcdcdc"));
                    mHandler.sendEmptyMessageDelayed(1, 250);
                }
                break;
            case R.id.iv_record_delete:
                // Discarding is allowed only while paused, so the recorder is never deleted under
                // an active recording.
                if (TextUtils.equals(recordState, "pause")) {
                    MP3RecorderManager.stopRecorder();
                    MP3RecorderManager.deleteFile();
                    finish();
                }
                break;
            case R.id.iv_record_keep:
                if (TextUtils.equals(recordState, "pause")){
                    // A return of 0 keeps the screen open with a toast and state left at "pause",
                    // so the user can try again or delete.
                    time = MP3RecorderManager.stopRecorder();
                    if (time != 0) {
                        Intent intent1 = new Intent();
                        intent1.putExtra("TIME", time);
                        intent1.putExtra("filePath", file1.getPath());
                        setResult(100, intent1);
                        finish();
                    } else {
                        Toast.makeText(me, "录音保存失败", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the back confirmation: 105 discards and closes, and any other code leaves
        // the recording paused on screen. Request 110 is the time-limit dialog: 106 saves exactly
        // like the keep button, and any other answer discards the file.
        if (requestCode == 100) {
            if (resultCode == 105) {
                MP3RecorderManager.stopRecorder();
                MP3RecorderManager.deleteFile();
                finish();
            }
        } else if (requestCode == 110) {
            if (resultCode == 106) {
                time = MP3RecorderManager.stopRecorder();
                if (time != 0) {
                    Intent intent1 = new Intent();
                    intent1.putExtra("TIME", time);
                    intent1.putExtra("filePath", file1.getPath());
                    setResult(100, intent1);
                    finish();
                } else {
                    Toast.makeText(me, "录音保存失败", Toast.LENGTH_LONG).show();
                }
            } else  {
                MP3RecorderManager.stopRecorder();
                MP3RecorderManager.deleteFile();
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key like the header back button. Only the first press is handled here,
        // and returning false keeps the default finish from running; repeated events from a held
        // key go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            if (count > 1) {
                if (TextUtils.equals(recordState, "start")) {
                    MP3RecorderManager.pauseRecorder();
                    recordState = "pause";
                    tv_record_title.setText("暂停录音");
                    iv_record_start.setImageResource(R.drawable.record_start);
                    iv_record_delete.setImageResource(R.drawable.record_delete_v);
                    tv_record_delete.setTextColor(Color.parseColor("#595757"));
                    iv_record_keep.setImageResource(R.drawable.record_keep_v);
                    tv_record_keep.setTextColor(Color.parseColor("#595757"));
                }
                Intent intent = new Intent(me, ActivityDialog.class);
                intent.putExtra("tag", "recordBack");
                startActivityForResult(intent, 100);
            } else {
                if (!TextUtils.equals(recordState, "wait")) {
                    mHandler.removeMessages(1);
                    MP3RecorderManager.stopRecorder();
                }
                if (!file1.exists()) {
                    file1.mkdirs();
                }
                finish();

            }
            return false;

        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Shows one article's details and lets the user act on it. GetArticleDetails fetches the article
 * into fileModleList, fills the text views, picks the action buttons from the status and
 * isApprove, and builds the image, video and audio areas. An action tap stores its label in state
 * and starts run() on a new thread. run() rechecks the article's status on the server and posts a
 * message to mHandler, which then starts SetDraftState or ReasonsActivity. Results go back to the
 * caller through setResult codes. Audio plays through a MediaPlayer that is prepared
 * asynchronously, while a 100 ms handler tick moves the seek bar.
 */
package com.jalmezo.jianwei.activity.newsstate;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.base.BaseActivity;
import com.jalmezo.jianwei.activity.home.HomePageActivity;
import com.jalmezo.jianwei.activity.score.GradeActivity;
import com.jalmezo.jianwei.activity.upload.Upload;
import com.jalmezo.jianwei.aop.SingleClick;
import com.jalmezo.jianwei.db.DBUtils;
import com.jalmezo.jianwei.modle.ArticleDetails;
import com.jalmezo.jianwei.modle.DraftsModle;
import com.jalmezo.jianwei.modle.FileModle;
import com.jalmezo.jianwei.modle.ReporterModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.service.DownLoadService;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.ActivityUpdateDialog;
import com.jalmezo.jianwei.view.DialogUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.IOException;
import java.util.ArrayList;

import org.feezu.liuli.timeselector.Utils.TextUtil;

/**
 * The Runnable side is the body of every worker thread started by an action tap. It runs off the
 * UI thread and answers only through mHandler messages.
 */
public class ArticleActivity extends BaseActivity implements View.OnClickListener, Runnable {
    /**
     * The activity itself, used as the Context for services and dialogs and as the shared click
     * listener and Runnable.
     */
    ArticleActivity me;
    private Utils utils;
    private AppConfig config;
    private String userToken;
    private String reporterId;
    private String articleId;
    /**
     * Written by GetArticleDetails.doInBackground on a worker thread and read by the click
     * handlers, run(), save() and the back handlers. It is null until the load returns, and stays
     * null if the load fails.
     */
    ArticleDetails fileModleList;
    /**
     * Built by save(). Its draftsID is passed to Upload as the "TAG" extra.
     */
    private DraftsModle draftsModle;
    /**
     * Holds one of 修改, 撤销, 通过, 删除, 提交 or 退稿. It is set on the UI thread just before new
     * Thread(me).start(), and run() reads it to pick the handler message.
     */
    private String state;         //当前点击的操作
    private DBUtils dbUtils;
    private int utilsWidth;
    private int utilsHeight;
    /**
     * save() also stores it as isGrade (1 or 0), and it is the only way the score button can
     * appear.
     */
    private boolean fromGrade = false;//是否从打分页面跳转而来

    private TextView tv_article_approver;//审核人
    private RelativeLayout rl_article_reasons;//退稿原因
    private TextView tv_article_reasons;//退稿原因
    private TextView tv_article_title;//标题
    private TextView tv_article_time;//时间
    private TextView tv_article_state;//状态
    private TextView tv_article_reporter;//记者
    private TextView tv_article_content;//正文内容

    private TextView tv_article_0;//按钮_文字_打分 未打分
    private TextView tv_article_1;//按钮_文字_修改
    private TextView tv_article_2;//按钮_文字_撤销
    private TextView tv_article_3;//按钮_文字_删除
    private ImageView iv_article_icon0;//按钮_icon_打分
    private ImageView iv_article_icon1;//按钮_icon_修改
    private ImageView iv_article_icon2;//按钮_icon_撤销
    private ImageView iv_article_icon3;//按钮_icon_删除
    private ImageView iv_article_1;
    private ImageView iv_article_2;
    private ImageView iv_article_3;

    /**
     * Image views for attached pictures are added to this layout at runtime, one per image file.
     */
    private LinearLayout ll_article_img;//图片区
    private ListView lv_article_img;//图片区_多张图片listview
    private RelativeLayout rl_article_video;//视频区
    private ImageView iv_article_video;
    private RelativeLayout rl_article_record;//录音区
    private ImageView iv_article_record_play;
    private SeekBar skb_article_record;
    private TextView tv_article_record_timea;
    private TextView tv_article_record_timeb;

    private LinearLayout ll_article_bottom;//底部按钮区
    private RelativeLayout rl_article_1;
    private RelativeLayout rl_article_2;
    private RelativeLayout rl_article_3;

    /**
     * The score button. It starts hidden and onPostExecute shows it only for status "1" when
     * fromGrade is set.
     */
    private View rl_article_0;

    private MediaPlayer mediaPlayer;
    /**
     * True while playback has been requested. It chooses between the pause and play branches and
     * decides whether the tick resets the UI at the end.
     */
    private Boolean isPlayRecord;
    /**
     * Set true only in onPrepared and reset to false for each new player. Play taps and seek-bar
     * drops do nothing until it is true.
     */
    private boolean recordPrepared;
    /**
     * Audio length in milliseconds, taken from audiosecondcount times 1000; for example "12" gives
     * 12000. It is the seek bar maximum and the end limit for the tick and for seeking.
     */
    private int timeLong;
    /**
     * Image views added by the latest load. They are removed before the next load so images are
     * not duplicated.
     */
    private final ArrayList<View> shownImageViews = new ArrayList<>();

    private Dialog loadingDialog;

    /**
     * Request code for GradeActivity. A RESULT_OK answer with this code reloads the details.
     */
    private static final int RESULT_CODE_GRADE = 999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        me = this;
        utils = Utils.getInstance();
        utils.StatusBarLightMode(me);
        utilsWidth = utils.getWidth(me);
        utilsHeight = utils.getHeight(me);
        loadingDialog = new DialogUtil(me, "加载中，请稍后~");
        config = AppConfig.getInstance();
        // Default values are used when nothing is stored: an empty token and reporter "0". The
        // reporter id is later compared with createuserid for status "3".
        userToken = config.readConfig("userToken", "");
        reporterId = config.readConfig("reporterId", "0");
        articleId = getIntent().getStringExtra("articleId");
        fromGrade = getIntent().getBooleanExtra("fromGrade",false);

        dbUtils = new DBUtils(me);

        RelativeLayout rl_head_back= (RelativeLayout)findViewById(R.id.rl_head_back);
        rl_head_back.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View view) {
                // fileModleList is filled by GetArticleDetails. Until that returns, or if it
                // returned null, no result is set. Status "2" (审核中) reports result 70 so
                // the caller can refresh.
                if(fileModleList != null && fileModleList.status.equals("2")){
                    setResult(70);
                }
                ArticleActivity.this.finish();
            }
        });

        // initView must run before the load starts, because onPostExecute writes into the views it
        // looks up.
        initView();
        new GetArticleDetails().execute();
    }

    /**
     * Looks up every view and wires up the listeners. It does not depend on the article data, so
     * it can run before the load.
     */
    private void initView() {
        Utils.setStatusBar(this, Color.WHITE);
        tv_article_approver = (TextView) findViewById(R.id.tv_article_approver);

        rl_article_reasons = (RelativeLayout)findViewById(R.id.rl_article_reasons);
        tv_article_reasons= (TextView) findViewById(R.id.tv_article_reasons);

        tv_article_title = (TextView) findViewById(R.id.tv_article_title);
        tv_article_time = (TextView) findViewById(R.id.tv_article_time);
        tv_article_state = (TextView) findViewById(R.id.tv_article_state);
        tv_article_reporter = (TextView) findViewById(R.id.tv_article_reporter);
        tv_article_content = (TextView) findViewById(R.id.tv_article_content);

        ll_article_img = (LinearLayout) findViewById(R.id.ll_article_img);
        ll_article_bottom = (LinearLayout) findViewById(R.id.ll_article_bottom);

        rl_article_0 = findViewById(R.id.rl_article_0);
        // Stays hidden unless the status "1" branch in onPostExecute shows it.
        rl_article_0.setVisibility(View.GONE);
        rl_article_1 = (RelativeLayout) findViewById(R.id.rl_article_1);
        // The four action areas and the play icon all share onClick(View) below, which switches on
        // the view id.
        rl_article_0.setOnClickListener(me);
        rl_article_1.setOnClickListener(me);
        rl_article_2 = (RelativeLayout) findViewById(R.id.rl_article_2);
        rl_article_2.setOnClickListener(me);
        rl_article_3 = (RelativeLayout) findViewById(R.id.rl_article_3);
        rl_article_3.setOnClickListener(me);
        tv_article_0 = (TextView) findViewById(R.id.tv_article_0);
        tv_article_1 = (TextView) findViewById(R.id.tv_article_1);
        tv_article_2 = (TextView) findViewById(R.id.tv_article_2);
        tv_article_3 = (TextView) findViewById(R.id.tv_article_3);
        iv_article_icon0 = (ImageView) findViewById(R.id.iv_article_icon0);
        iv_article_icon1 = (ImageView) findViewById(R.id.iv_article_icon1);
        iv_article_icon2 = (ImageView) findViewById(R.id.iv_article_icon2);
        iv_article_icon3 = (ImageView) findViewById(R.id.iv_article_icon3);
        iv_article_1 = (ImageView) findViewById(R.id.iv_article_1);
        iv_article_2 = (ImageView) findViewById(R.id.iv_article_2);
        iv_article_3 = (ImageView) findViewById(R.id.iv_article_3);
        rl_article_video = (RelativeLayout)findViewById(R.id.rl_article_video);
        iv_article_video = (ImageView)findViewById(R.id.iv_article_video);
        rl_article_record = (RelativeLayout) findViewById(R.id.rl_article_record);
        iv_article_record_play = (ImageView) findViewById(R.id.iv_article_record_play);
        iv_article_record_play.setOnClickListener(me);
        skb_article_record = (SeekBar) findViewById(R.id.skb_article_record);
        // Only the release of a drag matters. Progress changes while playing come from the tick in
        // mHandler, not from this listener.
        skb_article_record.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Before onPrepared the player has no data, so a drop only moves the bar and
                // nothing is played or sought.
                if (!recordPrepared) {
                    return;
                }
                int playSkbProgress = skb_article_record.getProgress();
                // With timeLong 12000, a drop at 5000 sets the label and seeks to 5000. A drop at
                // 12000, the bar maximum, takes the else branch: playback pauses and everything
                // resets to zero.
                if (playSkbProgress < timeLong) {
                    tv_article_record_timea.setText(utils.stringForTime(playSkbProgress));
                    // Reached only once the loaded audio is prepared.
                    mediaPlayer.seekTo(playSkbProgress);
                } else {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    mediaPlayer.seekTo(0);
                    skb_article_record.setProgress(0);
                    tv_article_record_timea.setText("00:00");
                }
            }
        });
        // These labels are looked up after the listener is attached. That works because the
        // listener only reads them when a drag ends, long after initView returns.
        tv_article_record_timea = (TextView) findViewById(R.id.tv_article_record_timea);
        tv_article_record_timeb = (TextView) findViewById(R.id.tv_article_record_timeb);
        // Starting at false means the first tap on the play icon takes the start branch.
        isPlayRecord = false;
    }

    /**
     * Each action reads the button's label rather than the status, because onPostExecute writes
     * different labels into the same three areas for each status. Every action except the score
     * button goes through run() first.
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_article_0://打分

                // An empty score is sent as 0 with isEmptyScore true; a score of "85" is sent as
                // 85 with false. This reads fileModleList, so it relies on the button being shown
                // only after a load.
                boolean isEmptyScore = TextUtil.isEmpty(fileModleList.score);
                int score = TextUtil.isEmpty(fileModleList.score) ? 0 : Integer.parseInt(fileModleList.score);
                // GradeActivity's answer comes back to onActivityResult under RESULT_CODE_GRADE.
                GradeActivity.startActivityForResult(me
                        , fileModleList.articleid, score
                        , false, fileModleList.title, isEmptyScore, RESULT_CODE_GRADE);
                break;




            case R.id.rl_article_1:
                // The stored value is comma separated: a version first, then an optional title and
                // content for the update dialog.
                String articleEdit = config.readConfig("articleEdit", "");
                Logger.e("--------------------getModuleConfig4",articleEdit);
                // An empty setting skips the version check and goes straight to the edit flow.
                if(!"".equals(articleEdit)){
                    String[] edit = articleEdit.split(",");
                    // Versions are compared part by part on the dot-separated numbers.
                    Logger.e("--------------------getModuleConfig5",edit[0]+"---4.5.1");
                    // A negative comparison blocks the edit. The method returns before state is
                    // set, so no worker thread starts.
                    if(HomePageActivity.compareVersions("4.5.1", edit[0])<0){
                        Intent intent =new Intent(me, ActivityUpdateDialog.class);
                        intent.putExtra("isForce", "0");
                        // With three or more parts the dialog gets a title and content. With
                        // exactly two it gets the title and an empty content. The dialog's reply
                        // comes back to onActivityResult as result code 1010.
                        if(edit.length>2){
                            intent.putExtra("title", edit[1]);
                            intent.putExtra("content", edit[2]);
                            startActivityForResult(intent,100);
                        }else if(edit.length>1){
                            intent.putExtra("title", edit[1]);
                            intent.putExtra("content", "");
                            startActivityForResult(intent,100);
                        }
                        return;
                    }
                    //修改
                    state = "修改";
                    new Thread(me).start();
                }else{
                    //修改
                    state = "修改";
                    new Thread(me).start();
                }


                break;
            case R.id.rl_article_2:
                // The middle label depends on what onPostExecute chose: 撤销 for a status "0"
                // non-approver, 通过 for an approver in status "0" or "2", and 删除 for status "3".
                String tag_2 = tv_article_2.getText().toString();
                if (tag_2.equals("撤销")) {
                    //撤销
                    state = "撤销";
                    new Thread(me).start();
                } else if (tag_2.equals("通过")) {
                    //通过
                    state = "通过";
                    new Thread(me).start();
                } else if (tag_2.equals("删除")) {
                    //删除
                    state = "删除";
                    new Thread(me).start();
                }
                break;
            case R.id.rl_article_3:
                // 退稿 does not go to SetDraftState. run() turns it into message 6, which opens
                // ReasonsActivity.
                String tag_3 = tv_article_3.getText().toString();
                if (tag_3.equals("删除")) {
                    //删除
                    state = "删除";
                    new Thread(me).start();
                } else if (tag_3.equals("退稿")) {
                    //退稿
                    state = "退稿";
                    new Thread(me).start();
                } else if (tag_3.equals("提交")) {
                    //提交
                    state = "提交";
                    new Thread(me).start();
                }
                break;
            case R.id.iv_article_record_play:
                // A tap while playing pauses. A tap while stopped starts playback only once the
                // player is prepared, so taps made earlier are ignored.
                if (isPlayRecord) {
                    iv_article_record_play.setImageResource(R.drawable.article_record_play);
                    isPlayRecord = false;
                    mediaPlayer.pause();
                } else if (recordPrepared) {
                    iv_article_record_play.setImageResource(R.drawable.article_record_pass);
                    isPlayRecord = true;
                    mediaPlayer.start();
                    // Starts the 100 ms progress loop handled as message 11. The loop stops by
                    // itself when playback is no longer running.
                    if (mediaPlayer.isPlaying()) {
                        mHandler.sendEmptyMessageDelayed(11, 100);
                    }
                }
                break;
        }
    }

    //在数据库存一份文章信息
    private void save() {
        draftsModle = new DraftsModle();
        // The current time in milliseconds, as a string, becomes the draft id that is later handed
        // to Upload.
        String mticks = String.valueOf(System.currentTimeMillis());
        draftsModle.setDraftsID(mticks);
        draftsModle.setUserID(reporterId);
        draftsModle.setNetID(fileModleList.articleid);
        draftsModle.setTitle(fileModleList.title);
        draftsModle.setContent(fileModleList.content);
        draftsModle.setTime(fileModleList.createtime);
        draftsModle.setIsGrade(fromGrade? 1 : 0);
        ArrayList<FileModle> fileArray = fileModleList.fileArray;
        String thumbs = "";
        String files = "";
        String fileid = "";
        String video = "";
        String record = "";
        // Image and "application" files are joined into parallel comma lists of thumbs, urls and
        // ids. Video and audio each fill a single string, and a later file of the same type
        // overwrites an earlier one. For example, [image a, image b] gives thumbs "a,b".
        for (int i = 0; i < fileArray.size(); i++) {
            //区分图片和视频
            if (fileArray.get(i).fileType.equals("image") || fileArray.get(i).fileType.equals("application")) {
                if (i == fileArray.size() - 1) {
                    thumbs += fileArray.get(i).thumb;
                    files += fileArray.get(i).url;
                    fileid += fileArray.get(i).fileid;
                    Logger.e("________________fileid", fileid);
                } else {
                    thumbs += fileArray.get(i).thumb + ",";
                    files += fileArray.get(i).url + ",";
                    fileid += fileArray.get(i).fileid + ",";
                }
            } else {
                if (fileArray.get(i).fileType.equals("video")) {
                    // The video string is "thumb,url,fileid".
                    video = fileArray.get(i).thumb + ","
                            + fileArray.get(i).url +
                            "," + fileArray.get(i).fileid;
                    Logger.e("video", video);
                } else if (fileArray.get(i).fileType.equals("audio")) {
                    // The audio string is "url,seconds,fileid", where seconds is audiosecondcount
                    // as sent by the server.
                    record = fileArray.get(i).url + "," + fileArray.get(i).audiosecondcount +
                            "," + fileArray.get(i).fileid;
                    Logger.e("record", record);
                }
            }
        }
        draftsModle.setNetThumbPaths(thumbs);
        draftsModle.setNetPaths(files);
        draftsModle.setNetFileID(fileid);
        draftsModle.setVideo(video);
        draftsModle.setRecord(record);
        ArrayList<ReporterModle> reportersIdAndNames = fileModleList.reportersIdAndNames;
        String reporterName = "";
        String reporterID = "";
        // Names and uids are joined in the same order, so the nth name matches the nth id. For
        // example, two reporters give "A,B" and "1,2".
        for (int i = 0; i < reportersIdAndNames.size(); i++) {
            if (i == reportersIdAndNames.size() - 1) {
                reporterName += reportersIdAndNames.get(i).realname;
                reporterID += reportersIdAndNames.get(i).uid;
            } else {
                reporterName += reportersIdAndNames.get(i).realname + ",";
                reporterID += reportersIdAndNames.get(i).uid + ",";
            }
        }
        draftsModle.setReporterName(reporterName);
        draftsModle.setReporterID(reporterID);

        draftsModle.setState("-1");
        // The boolean from Insert is only logged. The caller goes on to open Upload either way.
        if (dbUtils.Insert(draftsModle)) {
            Logger.e("______________________", "1111111111111111111");
        } else {
            Logger.e("______________________", "1112222222222211");
        }
    }

    /**
     * Loads the article and rebuilds the whole page. It runs once from onCreate and again after a
     * successful grading.
     */
    class GetArticleDetails extends AsyncTask<String, Void, ArticleDetails> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected ArticleDetails doInBackground(String... params) {
            // Assigns the field as well as returning the value, so run(), onClick and the back
            // handlers see the same object. A failed call leaves the field null.
            fileModleList = WebServices.getArticleDetails(me, userToken, articleId);
            return fileModleList;
        }

        @Override
        protected void onPostExecute(final ArticleDetails article) {
            super.onPostExecute(article);
            loadingDialog.dismiss();
            // Tests the field, which is the same object as article here. On null, only the toast
            // below is shown.
            if (fileModleList != null) {
                tv_article_title.setText(article.title);
                // createtime arrives as a string and is parsed with Long.valueOf before
                // formatting.
                String time = utils.formatDateTime3(Long.valueOf(article.createtime));
                tv_article_time.setText(time);

                // For status "0", isApprove 0 gives the author's buttons 修改, 撤销 and 删除. Any other
                // value gives the approver's buttons 修改, 通过 and 退稿. onClick reads these labels.
                if (article.status.equals("0")) {//待审核
                    tv_article_state.setText("待审核");
                    tv_article_state.setTextColor(getResources().getColor(R.color.dsh));

                    if (article.isApprove == 0) {
                        iv_article_1.setBackgroundResource(R.drawable.alter);
                        iv_article_icon1.setImageResource(R.drawable.alter_icon);
                        tv_article_1.setText("修改");

                        iv_article_2.setBackgroundResource(R.drawable.repeal);
                        iv_article_icon2.setImageResource(R.drawable.repeal_icon);
                        tv_article_2.setText("撤销");

                        iv_article_3.setBackgroundResource(R.drawable.delet);
                        iv_article_icon3.setImageResource(R.drawable.delet_icon);
                        tv_article_3.setText("删除");
                    } else {
                        iv_article_1.setBackgroundResource(R.drawable.alter);
                        iv_article_icon1.setImageResource(R.drawable.alter_icon);
                        tv_article_1.setText("修改");

                        iv_article_2.setBackgroundResource(R.drawable.pass);
                        iv_article_icon2.setImageResource(R.drawable.pass_icon);
                        tv_article_2.setText("通过");

                        iv_article_3.setBackgroundResource(R.drawable.delet);
                        iv_article_icon3.setImageResource(R.drawable.nopass_icon);
                        tv_article_3.setText("退稿");
                    }

                } else if (article.status.equals("1")) {//已审核
                    tv_article_state.setText("已审核");
                    tv_article_state.setTextColor(getResources().getColor(R.color.ysh));

                    // For status "1", a non-approver gets no buttons at all. An approver is left
                    // with only 退稿 in the third slot.
                    if (article.isApprove == 0) {
                        ll_article_bottom.setVisibility(View.GONE);
                    } else {
                        ll_article_bottom.setVisibility(View.VISIBLE);
                        rl_article_1.setVisibility(View.GONE);
                        rl_article_2.setVisibility(View.GONE);

                        iv_article_3.setBackgroundResource(R.drawable.delet);
                        iv_article_icon3.setImageResource(R.drawable.nopass_icon);
                        tv_article_3.setText("退稿");
                    }

                    // Score button for grading. An empty score with canGrade of 1 or more shows
                    // "未打分". An existing score is always shown but can be changed only when
                    // canGrade is 2. For example, score "80" with canGrade 1 shows "当前分数：80",
                    // disabled and without its icon.
                    if(fromGrade){
                        if(TextUtil.isEmpty(article.score)){
                            if(article.canGrade>=1){
                                rl_article_0.setVisibility(View.VISIBLE);
                                tv_article_0.setText("未打分");
                                rl_article_0.setEnabled(true);
                            }else{
                                rl_article_0.setVisibility(View.GONE);
                            }
                        }else{
                            rl_article_0.setVisibility(View.VISIBLE);
                            tv_article_0.setText("当前分数："+ article.score);

                            if(article.canGrade==2){
                                rl_article_0.setEnabled(true);
                                iv_article_icon0.setVisibility(View.VISIBLE);
                            }else {
                                rl_article_0.setEnabled(false);
                                iv_article_icon0.setVisibility(View.GONE);
                            }
                        }
                        // Any canGrade above 0 brings the bottom bar back with the edit slot, even
                        // for a non-approver whose bar was just hidden.
                        if(article.canGrade>0){
                            ll_article_bottom.setVisibility(View.VISIBLE);
                            rl_article_1.setVisibility(View.VISIBLE);

                            iv_article_1.setBackgroundResource(R.drawable.alter);
                            iv_article_icon1.setImageResource(R.drawable.alter_icon);
                            tv_article_1.setText("修改");
                        }
                    }else {
                        rl_article_0.setVisibility(View.GONE);
                    }
                } else if (article.status.equals("2")) {//审核中
                    tv_article_state.setText("审核中");
                    tv_article_state.setTextColor(getResources().getColor(R.color.textcolor12));
                    // For status "2", only approvers get buttons: 修改, 通过 and 退稿, the same as the
                    // approver set for status "0".
                    if (article.isApprove == 0) {
                        ll_article_bottom.setVisibility(View.GONE);
                    } else {
                        iv_article_1.setBackgroundResource(R.drawable.alter);
                        iv_article_icon1.setImageResource(R.drawable.alter_icon);
                        tv_article_1.setText("修改");
                        iv_article_2.setBackgroundResource(R.drawable.pass);
                        iv_article_icon2.setImageResource(R.drawable.pass_icon);
                        tv_article_2.setText("通过");
                        iv_article_3.setBackgroundResource(R.drawable.delet);
                        iv_article_icon3.setImageResource(R.drawable.nopass_icon);
                        tv_article_3.setText("退稿");
                    }

                } else if (article.status.equals("3")) {//已退稿
                    tv_article_state.setText("已退稿");
                    tv_article_state.setTextColor(getResources().getColor(R.color.textcolor9));
                    // For status "3", the bar is hidden only for an approver who is not the
                    // article's creator. For example, isApprove 1 with createuserid equal to
                    // reporterId still gets 修改, 删除 and 提交.
                    if (article.isApprove != 0 && !article.createuserid.equals(reporterId)) {
                        ll_article_bottom.setVisibility(View.GONE);
                    } else {
                        iv_article_1.setBackgroundResource(R.drawable.alter);
                        iv_article_icon1.setImageResource(R.drawable.alter_icon);
                        tv_article_1.setText("修改");

                        iv_article_2.setBackgroundResource(R.drawable.delet);
                        iv_article_icon2.setImageResource(R.drawable.delet_icon);
                        tv_article_2.setText("删除");

                        iv_article_3.setBackgroundResource(R.drawable.submit);
                        iv_article_icon3.setImageResource(R.drawable.submit_icon);
                        tv_article_3.setText("提交");
                    }

                }
                tv_article_content.setText(article.content);

                // The reporters string only gates the line. The names shown come from
                // reportersIdAndNames, joined with commas, so two reporters show "记者：A,B".
                if (!TextUtils.isEmpty(article.reporters)) {
                    String report = "";
                    for (int i = 0; i < article.reportersIdAndNames.size(); i++) {
                        if (i != article.reportersIdAndNames.size() - 1) {
                            report += article.reportersIdAndNames.get(i).realname + ",";
                        } else {
                            report += article.reportersIdAndNames.get(i).realname;
                        }
                    }
                    tv_article_reporter.setText("记者：" + report);
                }

                // The reason row can appear only together with an approver. When there is no
                // approver, both rows are hidden.
                if (!TextUtils.isEmpty(article.approver)) {
                    tv_article_approver.setText("审核人：" + article.approver);
                    tv_article_approver.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(article.reason)){
                        tv_article_reasons.setText(article.reason);
                        rl_article_reasons.setVisibility(View.VISIBLE);
                    }
                } else {
                    tv_article_approver.setVisibility(View.GONE);
                    rl_article_reasons.setVisibility(View.GONE);
                }

                for (View shown : shownImageViews) {
                    ll_article_img.removeView(shown);
                }
                shownImageViews.clear();
                // Each file is routed by fileType: "video" fills the single video area, "audio"
                // builds the player, and anything else becomes a new ImageView.
                if (!article.fileArray.isEmpty()) {
                    for (int k = 0; k < article.fileArray.size(); k++) {
                        // Image views from an earlier load are removed above, so a reload after
                        // grading shows each image once.
                        ViewGroup ll_article_img = (ViewGroup) findViewById(R.id.ll_article_img);
                        if ("video".equals(article.fileArray.get(k).fileType)) {
                            rl_article_video.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams vLayoutParams = iv_article_video.getLayoutParams();
                            // The video thumb is scaled to a width of utilsWidth - 30, keeping its
                            // aspect. With a 640x360 thumb and utilsWidth 1080, the width is 1050
                            // and the height is 360*1050/640 = 590 after integer division.
                            vLayoutParams.height = Integer.parseInt(article.fileArray.get(k).thumbHeight) * (utilsWidth - 30)
                                    / Integer.parseInt(article.fileArray.get(k).thumbWidth);
                            vLayoutParams.width = utilsWidth - 30;
                            iv_article_video.setLayoutParams(vLayoutParams);

                            Glide.with(me)
                                    .load(article.fileArray.get(k).thumb)
                                    .placeholder(R.drawable.draft_logo)
                                    .crossFade()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(iv_article_video);

                            // k changes with each pass of the loop, so a final copy is captured
                            // for the listener.
                            final int kv = k;
                            rl_article_video.setOnClickListener(new View.OnClickListener() {
                                @SingleClick
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(me, ImgVideoShow.class);
                                    intent.putExtra("tag", "video");
                                    intent.putExtra("url", article.fileArray.get(kv).url);
                                    startActivity(intent);
                                }
                            });
                        } else if ("audio".equals(article.fileArray.get(k).fileType)) {
                            rl_article_record.setVisibility(View.VISIBLE);
                            // For example, "12" seconds gives 12000 ms. That sets the end label
                            // and the seek bar maximum.
                            timeLong = Integer.parseInt(article.fileArray.get(k).audiosecondcount) * 1000;
                            tv_article_record_timeb.setText(utils.stringForTime(timeLong));
                            skb_article_record.setMax(timeLong);
                            // On a reload, the old player's tick is cancelled before it is
                            // released, so no pending message 11 reads a released player. The play
                            // icon is also reset.
                            if (mediaPlayer != null) {
                                mHandler.removeMessages(11);
                                mediaPlayer.release();
                                isPlayRecord = false;
                                iv_article_record_play.setImageResource(R.drawable.article_record_play);
                            }
                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.reset();
                            // Cleared before preparing, so taps and drops are ignored until the
                            // new source is ready.
                            recordPrepared = false;
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    recordPrepared = true;
                                }
                            });
                            try {
                                mediaPlayer.setDataSource(article.fileArray.get(k).url);
                                // prepareAsync() prepares off the UI thread; play and seek wait
                                // for onPrepared.
                                mediaPlayer.prepareAsync();
                            } catch (IOException e) {
                                // On IOException, recordPrepared stays false, and the audio area
                                // stays visible but will not play.
                                e.printStackTrace();
                            }
                        } else {
                            ImageView imageView_show = new ImageView(me);
                            LinearLayout.LayoutParams ivParams;
                            // Thumbs wider than utilsWidth - 30 are shrunk to that width, keeping
                            // the aspect: 1200x800 with utilsWidth 1080 gives 1050x700. Narrower
                            // thumbs are enlarged by 5/2: 200x150 gives 500x375.
                            if (Integer.parseInt(article.fileArray.get(k).thumbWidth) > utilsWidth - 30) {
                                ivParams = new LinearLayout.LayoutParams
                                        (utilsWidth - 30,
                                                Integer.parseInt(article.fileArray.get(k).thumbHeight) * (utilsWidth - 30)
                                                        / Integer.parseInt(article.fileArray.get(k).thumbWidth));
                            } else {
                                ivParams = new LinearLayout.LayoutParams
                                        (Integer.parseInt(article.fileArray.get(k).thumbWidth) * 5 / 2,
                                                Integer.parseInt(article.fileArray.get(k).thumbHeight) * 5 / 2);
                            }
                            ivParams.setMargins(0, 0, 0, 12);//4个参数按顺序分别是左上右下
                            imageView_show.setLayoutParams(ivParams);
                            imageView_show.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                            Glide.with(me)
                                    .load(article.fileArray.get(k).thumb)
                                    .placeholder(R.drawable.draft_logo)
                                    .crossFade()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(imageView_show);

                            ll_article_img.addView(imageView_show);
                            // Tracked so that the next load removes this view before adding new
                            // ones.
                            shownImageViews.add(imageView_show);
                            // Same capture as for the video: the listener needs a final copy of k.
                            final int t = k;
                            imageView_show.setOnClickListener(new View.OnClickListener() {
                                @SingleClick
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(me, ImgVideoShow.class);
                                    intent.putExtra("tag", "img");
                                    intent.putExtra("url", article.fileArray.get(t).url);
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                }
            } else {
                // With no details, the buttons keep their layout defaults and the actions have no
                // status to check against.
                Toast.makeText(me, "网络异常，请检查网络", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Runs one action on the server, named by params[0]. Each case sets its own result code for
     * the caller, and a reply of "0" means success.
     */
    private class SetDraftState extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            switch (params[0]) {
                case "修改":
                    // setEdit gets no user token, unlike the other calls.
                    result = WebServices.setEdit(me, articleId);
                    // Only a reply of "0" saves the draft and moves to Upload. Any other reply
                    // falls through to the toast in onPostExecute.
                    if ("0".equals(result)) {
                        //修改   保存到数据库   跳转到Upload页面
                        save();

                        // On success this finishes the page and opens Upload. The dialog is
                        // nulled so onPostExecute does not dismiss a window that belongs to a
                        // finishing activity.
                        setResult(10);
                        ArticleActivity.this.finish();

                        loadingDialog = null;
                        Intent intent_upload = new Intent(getApplicationContext(), Upload.class);
                        intent_upload.putExtra("TAG", draftsModle.getDraftsID());
                        startActivity(intent_upload);
                    }
                    break;
                case "撤销":
                    result = WebServices.setDraftRepeal(me, userToken, articleId);
                    // 撤销 saves a local copy only on success, but reports 20 whatever the reply.
                    if (result.equals("0")) {
                        save();
                    }
                    setResult(20);
                    break;
                case "通过":
                    result = WebServices.setApprove(me, userToken, articleId, "1");//已通过
                    setResult(30);
                    break;
                case "删除":
                    result = WebServices.setDraftDelet(me, userToken, articleId);
                    setResult(40);
                    break;
                case "提交":
                    // 提交 goes through setRevocation and reports 60.
                    result = WebServices.setRevocation(me, userToken, articleId);
                    setResult(60);
                    break;
            }
            // The server's reply string. onPostExecute treats "0" as success and shows any other
            // text to the user.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // Success closes the page. Any other reply is shown word for word as the toast text,
            // and the page stays open.
            if (result.equals("0")) {//操作成功
                Toast.makeText(me, "操作成功", Toast.LENGTH_LONG).show();
                finish();
            } else {//其他原因
                Toast.makeText(me, result, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Dispatches on resultCode. Code 10 is handled for any request and becomes 50 for this page's
     * caller, and 1010 is the update dialog's answer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10) {
            setResult(50);
            finish();
        } else if (resultCode == 1010) {
            // The dialog returns "cancel", "out" or "affirm" in the "tag" extra. Cancel does
            // nothing, and out closes this page.
            String tag = data.getStringExtra("tag");
            Logger.e("tag>>>>>>>>>>>>>>>>", tag);
            if ("cancel".equals(tag)) {
            } else if ("out".equals(tag)) {
                finish();
            } else if ("affirm".equals(tag)) {
                // IsAppServer marks a download as already started. It is set before the service
                // starts, so a second "affirm" only shows the toast. An empty appDownUrl starts
                // nothing.
                if (config.readConfig("IsAppServer", false)) {
                    Toast.makeText(me, "正在下载最新版本请稍候。。。", Toast.LENGTH_LONG).show();
                } else {
                    String appDownUrl = config.readConfig("appDownUrl", "");
                    if (!"".equals(appDownUrl)) {
                        config.saveConfig("IsAppServer", true);
                        Intent aintent = new Intent(me, DownLoadService.class);
                        aintent.putExtra("downUrl", appDownUrl);
                        startService(aintent);
                        Toast.makeText(me, "正在下载最新版本请稍候。。。", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }else if(resultCode == RESULT_OK && requestCode == RESULT_CODE_GRADE){//取得打分
            // Reloads so the new score and canGrade are shown. The reload also clears the old
            // image views and rebuilds the audio player.
            new GetArticleDetails().execute();
        }
    }


    /**
     * Runs on a worker thread for each action tap. It fetches the current server status and
     * compares it with the loaded one. A match posts messages 1 to 6, depending on state, to start
     * the action. A changed status posts 7, and no network or a null reply posts 10.
     */
    @Override
    public void run() {//线程：检测
        boolean isNetWork = utils.checkNetworkInfo(me);
        if (isNetWork) {
            String result = WebServices.getArticleState(me, userToken, articleId);
            if (result != null && fileModleList != null) {
                // Compares with the loaded status. Before the details load, the network error
                // message is shown instead.
                if (fileModleList.status.equals(result)) {
                    //点击的按钮对应的操作
                    if ("修改".equals(state)) {
                        Message m = new Message();
                        m.what = 1;
                        mHandler.sendMessage(m);
                    } else if ("撤销".equals(state)) {
                        Message m = new Message();
                        m.what = 2;
                        mHandler.sendMessage(m);
                    } else if ("通过".equals(state)) {
                        Message m = new Message();
                        m.what = 3;
                        mHandler.sendMessage(m);
                    } else if ("删除".equals(state)) {
                        Message m = new Message();
                        m.what = 4;
                        mHandler.sendMessage(m);
                    } else if ("提交".equals(state)) {
                        Message m = new Message();
                        m.what = 5;
                        mHandler.sendMessage(m);
                    } else if ("退稿".equals(state)) {
                        Message m = new Message();
                        m.what = 6;
                        mHandler.sendMessage(m);
                    }
                } else {
                    Message m = new Message();
                    m.what = 7;
                    mHandler.sendMessage(m);
                }
            } else {
                Message m = new Message();
                m.what = 10;
                mHandler.sendMessage(m);
            }
        } else {
            Message m = new Message();
            m.what = 10;
            mHandler.sendMessage(m);
        }
    }

    /**
     * Created on the UI thread as the activity is built, so handleMessage runs there. This lets it
     * start AsyncTasks, activities and toasts for run() and for the playback tick.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    //修改   保存到数据库   跳转到Upload页面
                    new SetDraftState().execute("修改");
                    break;
                case 2:
                    //撤销
                    new SetDraftState().execute("撤销");
                    break;
                case 3:
                    //通过
                    new SetDraftState().execute("通过");
                    break;
                case 4:
                    //删除
                    new SetDraftState().execute("删除");
                    break;
                case 5:
                    //提交
                    new SetDraftState().execute("提交");
                    break;
                case 6:
                    //退稿
                    Logger.e("________________1234564546", "______________________");
                    Intent intentReasons = new Intent(me, ReasonsActivity.class);
                    intentReasons.putExtra("articleId", articleId);
                    // Request code 20. When ReasonsActivity returns result code 10,
                    // onActivityResult reports 50 and closes this page.
                    startActivityForResult(intentReasons, 20);
                    break;
                case 7:
                    Toast.makeText(me, "稿件状态发生改变，请退出该文稿", Toast.LENGTH_LONG).show();
                    break;
                case 10:
                    Toast.makeText(me, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
                    break;
                case 11:
                    // The tick continues every 100 ms while playing and before the end. When
                    // playback has stopped and isPlayRecord is still true, the bar, label and icon
                    // go back to the start. A user pause has already cleared the flag, so the
                    // position is kept.
                    int mediaPos = mediaPlayer.getCurrentPosition();// 当前播放位置
                    if (mediaPlayer.isPlaying() && mediaPos < timeLong) {
                        skb_article_record.setProgress(mediaPos);
                        tv_article_record_timea.setText(utils.stringForTime(mediaPos));
                        mHandler.sendEmptyMessageDelayed(11, 100);
                    } else {
                        if (isPlayRecord) {
                            skb_article_record.setProgress(0);
                            tv_article_record_timea.setText("00:00");
                            iv_article_record_play.setImageResource(R.drawable.article_record_play);
                            isPlayRecord = false;
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same as the header back button: status "2" reports 70. No result is set if the
            // details never loaded.
            if(fileModleList != null && fileModleList.status.equals("2")){
                setResult(70);
            }
            finish();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Pending ticks are dropped before the player is released, so message 11 never runs
        // against a released or null player.
        mHandler.removeMessages(11);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

}

/*
 * Shows a scoring form for one article or live session and sends the entered score to the server.
 * startActivityForResult packs the target id, any previous score, the title and the isLive and
 * isFix flags into the Intent, and onCreate reads them back to fill the form. The field takes
 * digits only and drops leading zeros. The commit button checks the score against a cap that
 * depends on isLive, then calls commit. On a result code of 0, commit returns RESULT_OK to the
 * caller and closes the screen.
 */
package com.jalmezo.jianwei.activity.score;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.base.BaseActivity;
import com.jalmezo.jianwei.activity.live.ToastUtils;
import com.jalmezo.jianwei.modle.SimpleResultModle;
import com.jalmezo.jianwei.net.RetrafitServices;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.DialogUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 评分
 */
public class GradeActivity extends BaseActivity {
    EditText mEtScore;
    int score;
    DialogUtil mDialog;
    boolean isLive;
    private String id;
    private String mTitle;
    private boolean isFix;
    private TextView mTvArticle;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_grade);
        Utils.getInstance().StatusBarLightMode(this);
        Utils.setStatusBar(this, Color.WHITE);
        mEtScore = (EditText) findViewById(R.id.et_score);
        mTvArticle = (TextView) findViewById(R.id.tv_article_title);
        // A missing extra gives 0, so a first-time grade starts with an empty field instead of
        // showing "0".
        score = getIntent().getIntExtra("score", 0);
        if (score != 0) {
            mEtScore.setText(String.valueOf(score));
        }
        id = getIntent().getStringExtra("id");
        mTitle = getIntent().getStringExtra("title");
        isFix = getIntent().getBooleanExtra("isFix", false);
        isLive = getIntent().getBooleanExtra("isLive", false);
        if (!TextUtils.isEmpty(mTitle)) {
            mTvArticle.setText(mTitle);
        }
        if (score > 0) {
            mEtScore.setText(String.valueOf(score));
        }
        // Only the ten digit characters get through, so a minus sign cannot be typed even though
        // the input type has the signed flag.
        mEtScore.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
            }
        });
        mEtScore.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // strip a leading zero
                if (s.length() > 1) {
                    // A lone "0" is kept because the check needs at least two characters. "007"
                    // loses one zero on each nested pass, since setText fires this watcher again,
                    // and ends as "7".
                    if (s.charAt(0) == '0') {
                        mEtScore.setText(s.subSequence(1, s.length()));
                        // Nested passes may have trimmed the text further, so the cursor goes to
                        // its current end. With "05", the text becomes "5" and the cursor goes to 1.
                        mEtScore.setSelection(mEtScore.length());
                    }
                }
            }
        });
        findViewById(R.id.rl_head_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops parseInt from being given an empty string.
                if (mEtScore.length() == 0) {
                    ToastUtils.showToast(GradeActivity.this, "请先输入分数");
                    return;
                }
                score = Integer.parseInt(mEtScore.getEditableText().toString());
                // The cap is 50 for a live session and 10 for an article, and zero is accepted.
                // For example, 30 passes for a live session but is refused for an article.
                if (isLive) {
                    if (score > 50) {
                        ToastUtils.showToast(GradeActivity.this, "直播分数不能大于50分");
                        return;
                    }
                } else {
                    if (score > 10) {
                        ToastUtils.showToast(GradeActivity.this, "文章分数不能大于10分");
                        return;
                    }
                }
                commit();
            }
        });
    }

    /**
     * Creates the progress dialog once and reuses it on later submits. The id goes in the first
     * argument for an article and in the second for a live session, with the other left null. The
     * score and isFix are sent with it.
     */
    final void commit() {
        if (mDialog == null) {
            mDialog = new DialogUtil(this, "数据请求中，请稍候");
        }
        mDialog.show();
        RetrafitServices.getHttpInterface()
                .grade(isLive ? null : id, isLive ? id : null, score, isFix)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SimpleResultModle>() {
                    @Override
                    public void onCompleted() {
                        // The dialog is closed here on success and in onError on failure, so every
                        // finished request hides it.
                        mDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mDialog.dismiss();
                        ToastUtils.showToast(GradeActivity.this, "请求失败，请稍候重试");
                    }

                    @Override
                    public void onNext(SimpleResultModle modle) {
                        // A non-zero code keeps the screen open with the server's message, so the
                        // user can change the score and submit again.
                        if (modle.getResultCode() == 0) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.showToast(GradeActivity.this, modle.getMessage());
                        }
                    }
                });
    }

    /**
     * The caller gets RESULT_OK for requestCode only after a successful grade. Leaving by the back
     * button finishes without setting a result.
     */
    public static void startActivityForResult(Activity activity, String id, int score, boolean isLive, String mArticleTile, boolean isFix, int requestCode) {
        Intent intent = new Intent(activity, GradeActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("score", score);
        intent.putExtra("isLive", isLive);
        intent.putExtra("title", mArticleTile);
        intent.putExtra("isFix", isFix);
        activity.startActivityForResult(intent, requestCode);
    }
}

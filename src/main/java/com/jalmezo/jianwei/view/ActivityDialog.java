/*
 * onCreate reads the "tag" and "message" extras and, through a fixed chain of tag cases, fills the
 * three text views and the fields code and cancelWithCode. onClick reads those fields later to
 * decide what to return. WebServices is the only tag whose confirm button opens the login screen
 * instead of setting a result.
 */
package com.jalmezo.jianwei.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.login.LoginActivity;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.ClickUtil;

/**
 * Confirm dialog shown as an activity. The "tag" extra picks the text and the result code; the
 * returned intent carries "tag" = "affirm" or "cancel". Back or an outside touch closes it with
 * RESULT_CANCELED and no data.
 */
public class ActivityDialog extends Activity implements View.OnClickListener {
    /**
     * Created in onCreate and filled in onClick; its extras reach the caller only when it is
     * passed to setResult.
     */
    private Intent in;
    private String tag;
    private int code;//按钮返回的结果码
    private boolean cancelWithCode;//取消是否也带上结果码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        in = new Intent();
        tag = getIntent().getStringExtra("tag");
        String message = getIntent().getStringExtra("message");
        TextView tv_dialog_content = (TextView) findViewById(R.id.tv_dialog_content);
        TextView tv_dialog_cancel = (TextView) findViewById(R.id.tv_dialog_cancel);
        TextView tv_dialog_affirm = (TextView) findViewById(R.id.tv_dialog_affirm);
        // Defaults for a tag that matches no case, null included: empty text, the 取消 and 确定
        // labels, and code 0, which equals RESULT_CANCELED.
        String content = "";
        String cancel = "取消";
        String affirm = "确定";
        cancelWithCode = true;
        // equals is called on the literal, so a null tag falls through every case without an
        // exception.
        if ("liveroom".equals(tag)) {//播放断开
            content = "网络连接异常，是否重新加载？";
            affirm = "重新加载";
            code = 101;
        } else if ("follow".equals(tag)) {//取消关注
            content = "确定不再关注？";
            code = 103;
        } else if ("exitApp".equals(tag)) {//退出程序
            content = "确定要退出见微吗？";
            affirm = "退出";
            code = 104;
        } else if ("upload".equals(tag)) {//离开编辑
            content = "是否将内容保存到草稿箱？";
            cancel = "不保存";
            affirm = "保存";
            // upload, uploadNet and live all return code 10, so their callers tell the buttons
            // apart by the "tag" extra.
            code = 10;
        } else if ("uploadNet".equals(tag)) {
            content = "是否保存本次修改？";
            cancel = "不保存";
            affirm = "保存";
            code = 10;
        } else if ("live".equals(tag)) {//推流重连失败
            content = "直播连接中断，是否重新连接？";
            cancel = "结束直播";
            affirm = "重新连接";
            code = 10;
        } else if ("recordBack".equals(tag)) {//放弃录音
            content = "是否放弃本次录音？";
            affirm = "放弃";
            code = 105;
            // For recordBack and recordTimeOut, cancel finishes without setResult, so the caller
            // gets RESULT_CANCELED and no data, the same as on back.
            cancelWithCode = false;
        } else if ("recordTimeOut".equals(tag)) {//录音到时
            content = "录音时长已到，是否保存录音？";
            cancel = "删除";
            affirm = "保存";
            code = 106;
            cancelWithCode = false;
        } else if ("WebServices".equals(tag)) {//登录失效
            content = "登录已失效，请重新登录";
            affirm = "重新登录";
        }
        if (!TextUtils.isEmpty(message)) {//服务器给出的提示优先
            content = message;
        }
        tv_dialog_content.setText(content);
        tv_dialog_cancel.setText(cancel);
        tv_dialog_affirm.setText(affirm);
        tv_dialog_cancel.setOnClickListener(this);
        tv_dialog_affirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When ClickUtil.isFastDoubleClick returns true, the tap neither sets a result nor
        // finishes.
        if (ClickUtil.isFastDoubleClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_dialog_cancel:
                in.putExtra("tag", "cancel");
                // A code of 0 (WebServices or an unknown tag) also skips setResult, so those tags
                // cancel with no data.
                if (cancelWithCode && code != 0) {
                    setResult(code, in);
                }
                finish();
                break;
            case R.id.tv_dialog_affirm:
                in.putExtra("tag", "affirm");
                if ("WebServices".equals(tag)) {
                    // The server no longer accepts the token: the local login is dropped so the
                    // login screen does not close itself at once.
                    AppConfig.getInstance().configReset();
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    // Every other tag, unknown ones included, returns its code together with
                    // tag=affirm.
                    setResult(code, in);
                }
                finish();
                break;
        }
    }
}

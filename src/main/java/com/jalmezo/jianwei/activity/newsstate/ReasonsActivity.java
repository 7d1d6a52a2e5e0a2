/*
 * Collects a rejection reason of at most 50 characters for the article whose id comes in the
 * "articleId" intent extra, and sends it through WebServices.setRejection on a background task.
 * onCreate reads the stored user token and the article id, then initView wires the cancel and
 * submit listeners and a text watcher. The watcher keeps the remaining-character counter and the
 * isSubmit flag current, and the submit listener reads both before it starts setRejection.
 */
package com.jalmezo.jianwei.activity.newsstate;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.base.BaseActivity;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.DialogUtil;

/**
 ** 退回原因界面 <br/>
 **/
public class ReasonsActivity extends BaseActivity {
    private TextView tv_rejection_cancel , tv_rejection_submit , tv_rejection_size;
    private RelativeLayout ll_rejection_content;
    EditText et_rejection_content;
    private String articleId;
    //是否已输入内容、可提交标识
    boolean isSubmit = false;
    private String userToken;
    /**
     * Refers to this activity; the listeners and the task use it as the Context for toasts and the
     * dialog.
     */
    ReasonsActivity me;
    private Utils utils;
    private DialogUtil loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rejectionreasons);
        me = this;
        utils = Utils.getInstance();
        utils.StatusBarLightMode(me);
        loadingDialog = new DialogUtil(me,"加载中，请稍后~");
        // Falls back to "0" when no token has been stored; the value is sent as-is with the
        // request.
        userToken = AppConfig.getInstance().readConfig("userToken","0");
        articleId = getIntent().getStringExtra("articleId");
        initView();
    }
    private void initView() {
        Utils.setStatusBar(this, Color.WHITE);
        tv_rejection_cancel = (TextView) findViewById(R.id.tv_rejection_cancel);
        tv_rejection_cancel.setOnClickListener(new ReasonsActivityCancelListener(this));
        tv_rejection_submit = (TextView) findViewById(R.id.tv_rejection_submit);
        tv_rejection_submit.setOnClickListener(new ReasonsActivitySubmitListener(this));
        ll_rejection_content = (RelativeLayout) findViewById(R.id.ll_rejection_content);
        et_rejection_content = (EditText) findViewById(R.id.et_rejection_content);
        et_rejection_content.setFocusable(true);
        et_rejection_content.setFocusableInTouchMode(true);
        // The field takes focus, but the keyboard is hidden right after, so the cursor is placed
        // without the soft input opening.
        et_rejection_content.requestFocus();
        InputMethodManager inputManager =
                (InputMethodManager) et_rejection_content.getContext().
                        getSystemService(me.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(et_rejection_content.getWindowToken(), 0);

        et_rejection_content.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Any change, including deleting text down to empty, marks the form as submittable
                // and recolours the submit button; the submit listener checks for emptiness again
                // on click.
                temp = s;
                tv_rejection_submit.setTextColor(getResources().getColor(R.color.textcolor10));
                isSubmit = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = et_rejection_content.getSelectionStart();
                editEnd = et_rejection_content.getSelectionEnd();
                // The counter shows 50 minus the current length, so 47 characters display "3/50".
                // tv_rejection_size is looked up at the end of initView, before any typing can
                // reach here.
                tv_rejection_size.setText(50 - temp.length() + "/50");
                // Past 50 characters, the character just before the cursor is removed and the text
                // is set back. A 51st character typed at the end leaves 50, and setText runs this
                // watcher again on the shorter text.
                if (temp.length() > 50) {
                    Toast.makeText(me,"你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    et_rejection_content.setText(s);
                    et_rejection_content.setSelection(tempSelection);
                }
            }
        });
        tv_rejection_size = (TextView) findViewById(R.id.tv_rejection_size);

    }

    /**
     * Sends the reason passed as the first execute argument, showing the loading dialog before the
     * call and dismissing it after.
     */
    class setRejection extends AsyncTask<String ,Void,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            return WebServices.setRejection(me,userToken,articleId,"3",strings[0]);
        }

        @Override
        protected void onPostExecute(String state) {
            super.onPostExecute(state);
            loadingDialog.dismiss();
            // "0" is the success reply, and result code 10 is returned to the starting activity;
            // any other reply is shown to the user as the message.
            if (state.equals("0")){
                Toast.makeText(me,"退稿成功",Toast.LENGTH_LONG).show();
                setResult(10);
                finish();
            }else {
                Toast.makeText(me,state,Toast.LENGTH_LONG).show();
            }
        }
    }
}

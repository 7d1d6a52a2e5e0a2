/*
 * Collects a reason of at most 50 characters and sends it, with the "liveID" extra, to
 * WebServices.uncallLive. Separate listener classes handle the cancel and submit buttons, and they
 * read the package-visible fields me, et_liverejection_content and isSubmit. A TextWatcher keeps a
 * remaining-count label up to date, turns on submission after any edit and trims input that goes
 * over 50 characters. UncallLive shows the loading dialog, makes the call in the background, and
 * on a "0" reply sets result 10 and finishes.
 */
package com.jalmezo.jianwei.activity.live;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.base.BaseActivity;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.DialogUtil;

public class LiveReasonsActivity extends BaseActivity {
    /**
     * Package visible, like et_liverejection_content and isSubmit, because
     * LiveReasonsSubmitListener reads it from another class.
     */
    LiveReasonsActivity me;
    private TextView tv_liverejection_cancel;
    private TextView tv_liverejection_submit;
    private TextView tv_liverejection_size;
    EditText et_liverejection_content;
    private DialogUtil loadingDialog;
    private Utils utils;
    private String liveID;
    /**
     * Set to true on the first edit and never reset in this class, so clearing the text afterwards
     * leaves it true. For that reason the submit listener also checks for empty text.
     */
    boolean isSubmit = false;//判断是否允许点击确认按键
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livereasons);
        me = this;
        utils = Utils.getInstance();
        Utils.StatusBarLightMode(me);
        loadingDialog = new DialogUtil(me, "加载中，请稍后~");
        AppConfig.getInstance();
        // Id of the record being sent back; UncallLive passes it unchanged to uncallLive.
        liveID = getIntent().getStringExtra("liveID");
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        Utils.setStatusBar(this, -1);
        tv_liverejection_cancel =
                (TextView) findViewById(R.id.tv_liverejection_cancel);
        tv_liverejection_cancel.setOnClickListener(new LiveReasonsCancelListener(this));
        tv_liverejection_submit = (TextView) findViewById(R.id.tv_liverejection_submit);
        tv_liverejection_submit.setOnClickListener(new LiveReasonsSubmitListener(this));
        et_liverejection_content = (EditText) findViewById(R.id.et_liverejection_content);
        tv_liverejection_size =
                (TextView) findViewById(R.id.tv_liverejection_size);

        // The field takes focus here, while the lines below ask the input method to keep the soft
        // keyboard hidden.
        et_liverejection_content.setFocusable(true);
        et_liverejection_content.setFocusableInTouchMode(true);
        et_liverejection_content.requestFocus();
        InputMethodManager imm = (InputMethodManager) et_liverejection_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_liverejection_content.getWindowToken(), 0);
        et_liverejection_content.addTextChangedListener(new TextWatcher() {

            private int editStart;
            private int editEnd;
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Saved for afterTextChanged, which Android calls after onTextChanged for the same
                // edit.
                temp = charSequence;
                // Any change, a deletion included, turns the submit label white and allows
                // submission.
                tv_liverejection_submit.setTextColor(getResources().getColor(R.color.white));
                isSubmit = true;
            }


            @Override
            public void afterTextChanged(Editable editable) {
                editStart = et_liverejection_content.getSelectionStart();
                editEnd = et_liverejection_content.getSelectionEnd();
                // Remaining count, computed as 50 minus the current length: 12 characters show
                // "38/50" and 51 show "-1/50".
                tv_liverejection_size.setText((50 - temp.length()) + "/50");
                // Past the limit, the user gets a toast and the character before the selection
                // start is removed through the selection end. The text is then set again and the
                // cursor is put back at editStart.
                if (temp.length() > 50) {
                    Toast.makeText(me, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
                    editable.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    et_liverejection_content.setText(editable);
                    et_liverejection_content.setSelection(tempSelection);
                }
            }
        });
    }


    /**
     * Inner class, so the submit listener creates it through an activity instance. It sends the
     * reason given as the first execute argument.
     */
    class UncallLive extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            // args[0] is the reason text passed in by LiveReasonsSubmitListener.
            return WebServices.uncallLive(me, liveID, args[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
            // A reply of "0" means success; any other string is shown to the user unchanged.
            if (result.equals("0")) {
                Toast.makeText(me, "打回成功", Toast.LENGTH_LONG).show();
                // Result code 10 tells the starting activity that the record was sent back.
                setResult(10);
                finish();
            } else {
                Toast.makeText(me, result, Toast.LENGTH_LONG).show();
            }

        }
    }



}

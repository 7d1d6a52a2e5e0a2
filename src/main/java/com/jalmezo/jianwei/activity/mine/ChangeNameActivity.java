/*
 * Lets the user edit their nickname: the saved nickname from AppConfig is put in the text field,
 * and the back and confirm buttons are wired. CenterClickListener checks the input, stores it in
 * name and runs EditNickName in the background. On a result of "0", the name is saved to
 * AppConfig, result code 100 is set and the screen closes. Any other result is shown as a long
 * toast and the screen stays open.
 */
package com.jalmezo.jianwei.activity.mine;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.DialogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ChangeNameActivity extends Activity {

	EditText	et_changename_name;
	ChangeNameActivity	me;
	private Utils utils;
	private DialogUtil loadingDialog;
	private AppConfig		config;
	/**
	 * nickname is the value saved when the screen opened and is used to reject an unchanged name.
	 * name is the latest accepted input, written by CenterClickListener.
	 */
	String nickname,name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changename);
		me=this;
		utils = Utils.getInstance();
		utils.StatusBarLightMode(me);
		loadingDialog = new DialogUtil(me, "加载中，请稍后~");
		config = AppConfig.getInstance();
		nickname = config.readConfig("nickname", "");
		this.init();
	}
	private void init()
	{
		Utils.setStatusBar(this, Color.WHITE);
		et_changename_name=(EditText) findViewById(R.id.et_changename_name);
		et_changename_name.setText(nickname);
		// Puts the cursor after the prefilled nickname.
		et_changename_name.setSelection(et_changename_name.getText().length());
		((RelativeLayout) this.findViewById(R.id.rl_changename_back)).setOnClickListener(new BackClickListener(this));
		((TextView) this.findViewById(R.id.tv_changename_center)).setOnClickListener(new CenterClickListener(this));
	}

	/**
	 * 过滤輸入的字符串
	 * @throws PatternSyntaxException
	 */
	public static String stringFilter(String str) throws PatternSyntaxException
	{
		// 只允许字母、数字和汉字
		String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
		// Compiled on every call. The class removes everything except ASCII letters, digits and
		// ideographs U+4E00 to U+9FA5, so "Tom 汤姆!" becomes "Tom汤姆".
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}
	
	class EditNickName extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the request and dismissed in onPostExecute whatever
            // the result.
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread. params[0] is the name CenterClickListener passed to execute.
            String reslut = WebServices.EditNickName(me, params[0]);
            return reslut;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
			// Only the exact string "0" counts as success. Any other string is shown to the user
			// as the message.
			if (result.equals("0"))
			{
				config.saveConfig("nickname", name);
				// Set only on success. The back button just finishes the screen, so the caller can
				// tell a saved change from a cancel.
				setResult(100);
				ChangeNameActivity.this.finish();
			}
			else
			{
				Toast.makeText(me,result,Toast.LENGTH_LONG).show();
			}
        }

    }
}

/*
 * Landscape chat input that opens with the keyboard already showing and the system UI hidden.
 * onCreate reads the user's profile from AppConfig and the liveId from the launch extras, then
 * initView wires the close and send listeners. The profile fields, the text box and both intents
 * are package-private because ChatHorizontalSendListener reads them directly to build and send the
 * message.
 */
package com.jalmezo.jianwei.activity.watch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.util.AppConfig;

public class ChatHorizontalDialog extends Activity{
    private boolean ischat  = true;
    private String liveId;
    private RelativeLayout rl_chat_h_buttem;
    /**
     * Read from AppConfig with "" as the default, so a missing value is sent as an empty string.
     */
    String nickname,avatar,group_id,userToken,userId;
    EditText et_chat_h_content;
    /**
     * Both intents are limited to this app's package in onCreate; the send listener fills and
     * broadcasts each one.
     */
    Intent intent = new Intent("com.jalmezo.jianwei.LiveRoomRECEIVER");
    Intent intent1 = new Intent("com.jalmezo.jianwei.LiveHorizontalRECEIVER");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied again at the end of initView, after the soft input mode has been set.
        getWindow().getDecorView().setSystemUiVisibility(View.INVISIBLE);
        setContentView(R.layout.activity_chat_horizontal_dialog);
        intent.setPackage(getPackageName());
        intent1.setPackage(getPackageName());
        Bundle bundlePhoto = getIntent().getExtras();
        AppConfig appConfig = AppConfig.getInstance();
        nickname= appConfig.readConfig("nickname", "");
        avatar= appConfig.readConfig("avatar", "");
        group_id=appConfig.readConfig("group_id", "");
        userToken=appConfig.readConfig("userToken", "");
        userId=appConfig.readConfig("userId", "");
        liveId=bundlePhoto.getString("liveId");
       initView();
    }
    private void initView() {
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_chat_h);
        rl.setOnClickListener(new ChatHorizontalCloseListener(this));
        rl_chat_h_buttem  = (RelativeLayout) findViewById(R.id.rl_chat_h_buttem);
        et_chat_h_content = (EditText) findViewById(R.id.et_chat_h_content);
        ImageView iv_chat_h_send = (ImageView) findViewById(R.id.iv_chat_h_send);
        iv_chat_h_send.setOnClickListener(new ChatHorizontalSendListener(this));

        // Focusing the text box first lets the forced keyboard attach to it.
        et_chat_h_content.setFocusable(true);
        et_chat_h_content.setFocusableInTouchMode(true);
        et_chat_h_content.requestFocus();

        // Asks the window to show the keyboard whenever it gains focus, so the user can type at
        // once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        getWindow().getDecorView().setSystemUiVisibility(View.INVISIBLE);
    }


}

/*
 * Shows a chat input panel pinned to the bottom of the screen and hands each typed message to a
 * live-room receiver inside this app. onCreate reads the user's nickname, avatar, group, token and
 * id from AppConfig and the liveId from the launch extras, then wires the close area, the gift
 * icon and the send button. On send it builds a server request (sendText) and a ready-made chat
 * result (message), broadcasts both on one intent and finishes. A layout listener also finishes
 * the dialog once the soft keyboard has closed.
 */
package com.jalmezo.jianwei.activity.watch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.ClickLimitFast;
import com.jalmezo.jianwei.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function 对话框
 **/

public class ChatDialog extends Activity implements View.OnClickListener{
    private boolean ischat;
    private String nickname,avatar,group_id,userToken,userId,liveId;
    private EditText et_chat_send;
    private RelativeLayout rl_chat_buttem;
    /**
     * Counts layout callbacks so that the first three passes, which run before the keyboard is up,
     * cannot close the dialog.
     */
    private int i;
    /**
     * Reused for every send; the package set in onCreate limits delivery to this app's own
     * receivers.
     */
    private Intent intent1 = new Intent("com.jalmezo.jianwei.LiveRoomRECEIVER");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_chat_dialog);
        // Without this the broadcast would be implicit and could reach receivers outside the app.
        intent1.setPackage(getPackageName());
        Bundle bundlePhoto = getIntent().getExtras();
        AppConfig appConfig = AppConfig.getInstance();
        nickname= appConfig.readConfig("nickname", "");
        avatar= appConfig.readConfig("avatar", "");
        group_id=appConfig.readConfig("group_id", "");
        userToken=appConfig.readConfig("userToken", "");
        userId=appConfig.readConfig("userId", "");
        // Used here only to pass on to AwardDialog when the gift icon is tapped.
        liveId=bundlePhoto.getString("liveId");

        Window window = ChatDialog.this.getWindow();
        // Fills the screen and anchors to the bottom, so the input row rests on top of the
        // keyboard.
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.BOTTOM);
        RelativeLayout rl =(RelativeLayout)this.findViewById(R.id.rl_chat_close);
        rl.setOnClickListener(this);
        rl_chat_buttem =(RelativeLayout)this.findViewById(R.id.rl_chat_buttem);

        ImageView iv_chat_dashang = (ImageView)this.findViewById(R.id.iv_chat_dashang);
        iv_chat_dashang.setOnClickListener(this);
        et_chat_send = (EditText)this.findViewById(R.id.et_chat_send);


        // Runs on every layout pass of the view tree, including each time the keyboard opens,
        // closes or resizes the window.
        rl_chat_buttem.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
           @Override
            public void onGlobalLayout() {
               Rect r = new Rect();
               View view = rl_chat_buttem.getRootView();
               int heightDiff = view.getHeight();

               //r will be populated with the coordinates of your view that area still visible.
               ChatDialog.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
               // The root height minus the bottom of the visible frame is the height covered by
               // the keyboard. For example, root 1920 and r.bottom 1100 gives 820, so the dialog
               // stays open; once r.bottom returns to 1920 the gap is 0, and from the fourth
               // callback on the dialog finishes.
               int heightDiff1 = ChatDialog.this.getWindow().getDecorView().getRootView().getHeight();
                Logger.e("Keyboard Size-------------------","Size: " + (heightDiff1-r.bottom));
                i++;
                // The keyboard is gone when the visible frame reaches the root's bottom again.
                if(i>3&&heightDiff1-r.bottom<100){
                    finish();
                }
            }
        });

        ImageView iv_chat_send = (ImageView)this.findViewById(R.id.iv_chat_send);
        iv_chat_send.setOnClickListener(this);


    }

    @ClickLimitFast
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_chat_dashang:
                // Opens the gift dialog for the same live room while this dialog stays open
                // underneath.
                Intent intent =new Intent(ChatDialog.this,AwardDialog.class);
                intent.putExtra("liveId",liveId);
                startActivity(intent);
                // 跳转到下一个activity
            break;
            case R.id.rl_chat_close:{
                finish();
            }
            break;
            case R.id.iv_chat_send:
                Logger.e("------iv_chat_send","iv_chat_send");

                // Empty input only shows a toast and keeps the dialog open, so nothing is
                // broadcast.
                if(TextUtils.isEmpty(et_chat_send.getText().toString())){
                    Toast.makeText(ChatDialog.this,"请输入内容",Toast.LENGTH_SHORT).show();
                }else{
                    // Request for the chat server; if a put fails, the exception is only logged
                    // and the object is sent with the keys added so far.
                    JSONObject jsonObject =new JSONObject();
                    try {
                        jsonObject.put("group", group_id);
                        jsonObject.put("action", "mobile_write_data");
                        jsonObject.put("token", userToken);
                        jsonObject.put("content", et_chat_send.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Logger.e("------iv_chat_send",jsonObject.toString());
                    intent1.putExtra("sendText",jsonObject.toString() );
                    intent1.putExtra("TAG","ChatDialog" );
                    // Hand-built JSON shaped like a server reply with one data entry, so the
                    // receiver can show the message locally. quote escapes the user strings, time
                    // is in seconds as a string, and color_type is fixed at "0".
                    intent1.putExtra("message","{\"resultCode\":0,\"message\":\"\",\"data\":[{\"username\":"+JSONObject.quote(nickname)+",\"content\":"+JSONObject.quote(et_chat_send.getText().toString())+",\"time\":\""+System.currentTimeMillis()/1000+"\",\"avatar\":"+JSONObject.quote(avatar)+",\"color_type\":\""+0+"\",\"user_id\":"+JSONObject.quote(userId)+"}]}");
                    sendBroadcast(intent1);
                    Logger.e("------iv_chat_send","iv_chat_send2");
                    finish();
                    // The break sits inside the else branch; after the empty-input toast, control
                    // simply reaches the end of the switch.
                    break;
                }
        }
    }

}

/*
 * Sends a chat message from ChatHorizontalDialog when its send button is tapped. It reads the
 * dialog's text box and profile fields and builds a server request plus a local chat result. It
 * broadcasts to two receivers inside the app and then closes the dialog.
 */
package com.jalmezo.jianwei.activity.watch;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.jalmezo.jianwei.util.ClickLimitFast;
import com.jalmezo.jianwei.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class ChatHorizontalSendListener implements View.OnClickListener {
    final ChatHorizontalDialog dialog;

    ChatHorizontalSendListener(ChatHorizontalDialog dialog) {
        this.dialog = dialog;
    }

    @ClickLimitFast
    @Override
    public void onClick(View view) {
        Logger.e("------iv_chat_send","iv_chat_send");
        // With empty text it only shows a toast, sends nothing and leaves the dialog open.
        if(TextUtils.isEmpty(dialog.et_chat_h_content.getText().toString())){
            Toast.makeText(dialog.getApplicationContext(),"请输入内容",Toast.LENGTH_SHORT).show();
        }else{
            // If a put fails, the exception is only logged and the request goes out with the keys
            // added so far.
            JSONObject jsonObject =new JSONObject();
            try {
                jsonObject.put("group", dialog.group_id);
                jsonObject.put("action", "mobile_write_data");
                jsonObject.put("token", dialog.userToken);
                jsonObject.put("content", dialog.et_chat_h_content.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logger.e("------iv_chat_send",jsonObject.toString());
            // Only this intent carries sendText, so only the LiveRoom receiver gets the server
            // request.
            dialog.intent.putExtra("sendText",jsonObject.toString() );
            dialog.intent.putExtra("TAG","ChatDialog" );
            // quote escapes the user strings; the time is Unix seconds written as a string.
            dialog.intent.putExtra("message","{\"resultCode\":0,\"message\":\"\",\"data\":[{\"username\":"+JSONObject.quote(dialog.nickname)+",\"content\":"+JSONObject.quote(dialog.et_chat_h_content.getText().toString())+",\"time\":\""+System.currentTimeMillis()/1000+"\",\"avatar\":"+JSONObject.quote(dialog.avatar)+",\"color_type\":\""+0+"\",\"user_id\":"+JSONObject.quote(dialog.userId)+"}]}");

            dialog.sendBroadcast(dialog.intent);

            // The second receiver gets only the display copy; the message is rebuilt here with a
            // fresh timestamp, which can be one second later than the first.
            dialog.intent1.putExtra("TAG","ChatDialog" );
            dialog.intent1.putExtra("message","{\"resultCode\":0,\"message\":\"\",\"data\":[{\"username\":"+JSONObject.quote(dialog.nickname)+",\"content\":"+JSONObject.quote(dialog.et_chat_h_content.getText().toString())+",\"time\":\""+System.currentTimeMillis()/1000+"\",\"avatar\":"+JSONObject.quote(dialog.avatar)+",\"color_type\":\""+0+"\",\"user_id\":"+JSONObject.quote(dialog.userId)+"}]}");

            dialog.sendBroadcast(dialog.intent1);
            Logger.e("------iv_chat_send","iv_chat_send2");
            // Finishing after both broadcasts means each dialog sends at most one message.
            dialog.finish();
        }

    }

}

/*
 * Keeps a WebSocket connection to the chat server and fans incoming messages out as broadcasts to
 * chat and live-room receivers. Clients bind, get the service through MsgBinder and call
 * startSocket with a tag that chooses which bind request is sent once the socket opens. Incoming
 * text is parsed into a map: messages with a type key get a ping in reply, and messages with an
 * act key are routed by their value to one or more of three reused broadcast intents. When the
 * socket closes, a background thread waits and then posts to the handler, which calls startSocket
 * again with the same tag, until onDestroy clears isConnect.
 */
package com.jalmezo.jianwei.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.JSONUtil;
import com.jalmezo.jianwei.util.Logger;
import com.google.gson.reflect.TypeToken;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketHandler;

import java.util.Map;

import org.json.JSONObject;

public class MsgService extends Service {
    public WebSocketConnection mConnection;
    private final IBinder binder = new MsgBinder();
    /**
     * Counts closes over the service's whole lifetime and also sets the reconnect delay in
     * seconds; only onCreate resets it.
     */
    private int retryCount;//WebSocket重连次数
    private boolean flag = false;
    /**
     * These three intents are reused for every broadcast, so their TAG and message extras are
     * overwritten before each send.
     */
    private Intent chatIntent = new Intent("com.example.communication.RECEIVER");
    private Intent liveRoomIntent = new Intent("com.jalmezo.jianwei.LiveRoomRECEIVER");
    private Intent liveHorizontalIntent = new Intent("com.jalmezo.jianwei.LiveHorizontalRECEIVER");
    AppConfig config = AppConfig.getInstance();
    /**
     * Read once when the service is constructed, with a default of 0, so later changes in the
     * config are not seen by this instance.
     */
    String group_id = config.readConfig("group_id", "0");
    String reporterId = config.readConfig("reporterId", "0");
    /**
     * Cleared in onDestroy so that the close caused by disconnect does not schedule another
     * reconnect.
     */
    private boolean isConnect = true;

    public class MsgBinder extends Binder {
        public MsgService getService() {
            return MsgService.this;
        }
    }

    /**
     * Created with no Looper argument, so the handler is tied to the looper of the thread that
     * constructs the service. Reconnect requests from the sleeper thread arrive here as what 1,
     * and a missing tag falls back to "tag".
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                startSocket(msg.obj != null ? (String) msg.obj : "tag");
            }
        }
    };


    public void startSocket(final String tag) {
        // A new object for each call, filled in onOpen with the bind request for this tag.
        final JSONObject json = new JSONObject();
        try {
            mConnection.connect("ws://ws.citynews.example:10088", new WebSocketHandler() {
                @Override
                public void onOpen() {
                    // With tag "tag" it sends isMobileBind for the group group_id_reporterId (for
                    // example 12_5 when group_id is 12 and reporterId is 5) and tells chat
                    // receivers the connection succeeded. With "LiveRoom" it sends isAppBind for
                    // group_id alone. Any other tag sends nothing.
                    if (!flag) {
                        if (TextUtils.equals(tag, "tag")) {
                            try {
                                json.put("group", group_id + "_" + reporterId);
                                json.put("action", "isMobileBind");
                                Logger.e("group_id+\"_\"+reporterId", group_id + "_" + reporterId);
                            } catch (Exception execption) {
                                execption.printStackTrace();
                            }
                            mConnection.sendTextMessage(json.toString());
                            chatIntent.putExtra("TAG", "front");
                            chatIntent.putExtra("message", "{\"act\":\"backend\",\"data\":{\"username\":\"\",\"content\":\"连接聊天服务器成功。\"}}");
                            sendBroadcast(chatIntent);
                        } else if (TextUtils.equals(tag, "LiveRoom")) {
                            Logger.e("isAppBind", "=----------------isAppBind");
                            try {
                                json.put("group", group_id);
                                json.put("action", "isAppBind");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mConnection.sendTextMessage(json.toString());
                        }
                    }
                }


                @Override
                public void onTextMessage(String message) {
                    String TAG = chatIntent.getStringExtra("TAG");
                    Logger.e("Msgmsg", message);
                    Map<String, Object> msgMap = JSONUtil.fromJson(message, new TypeToken<Map<String, Object>>() {
                    });
                    // Only maps with a type or act key are handled; anything else, including a
                    // null result, is dropped.
                    if (msgMap != null) {
                        Logger.e("Msgmsg", msgMap.toString());
                        if (msgMap.containsKey("type")) {
                            // A message with a type key is answered with a ping and is not
                            // broadcast.
                            mConnection.sendTextMessage("{\"type\":\"ping\"}");
                        } else if (msgMap.containsKey("act")) {
                            // write_data goes only to the two live-room receivers, while
                            // app_like_write_data below also reaches the chat receiver.
                            if (msgMap.get("act").equals("write_data")) {
                                Logger.e("write_data", message);
                                liveRoomIntent.putExtra("TAG", "write_data");
                                liveRoomIntent.putExtra("message", message);
                                sendBroadcast(liveRoomIntent);

                                liveHorizontalIntent.putExtra("TAG", "write_data");
                                liveHorizontalIntent.putExtra("message", message);
                                sendBroadcast(liveHorizontalIntent);
                            } else if (msgMap.get("act").equals("app_like_write_data")) {
                                Logger.e("app_like_write_data", message);
                                liveRoomIntent.putExtra("TAG", "app_like_write_data");
                                liveRoomIntent.putExtra("message", message);
                                sendBroadcast(liveRoomIntent);

                                liveHorizontalIntent.putExtra("TAG", "app_like_write_data");
                                liveHorizontalIntent.putExtra("message", message);
                                sendBroadcast(liveHorizontalIntent);

                                chatIntent.putExtra("TAG", "app_like_write_data");
                                chatIntent.putExtra("message", message);
                                sendBroadcast(chatIntent);
                            } else if (msgMap.get("act").equals("mobile_reward_write_data")) {
                                // A reward reaches the live-room receivers tagged as write_data,
                                // so they handle it like ordinary data. The chat receiver gets its
                                // own mobile_reward_write_data tag.
                                liveRoomIntent.putExtra("TAG", "write_data");
                                liveRoomIntent.putExtra("message", message);
                                sendBroadcast(liveRoomIntent);

                                liveHorizontalIntent.putExtra("TAG", "write_data");
                                liveHorizontalIntent.putExtra("message", message);
                                sendBroadcast(liveHorizontalIntent);

                                chatIntent.putExtra("TAG", "mobile_reward_write_data");
                                chatIntent.putExtra("message", message);
                                sendBroadcast(chatIntent);
                            } else if (msgMap.get("act").equals("front")) {
                                Logger.e("Msgmsg1123data",msgMap.get("act").toString());
                                chatIntent.putExtra("TAG", "front");
                                chatIntent.putExtra("message", message);
                                sendBroadcast(chatIntent);
                            } else if (msgMap.get("act").equals("backend")) {
                                chatIntent.putExtra("TAG", "backend");
                                chatIntent.putExtra("message", message);
                                sendBroadcast(chatIntent);
                            } else if (msgMap.get("act").equals("noPassComment")) {
                                // Rejected comments are passed to the live-room receivers under
                                // the shorter tag noComment.
                                liveRoomIntent.putExtra("TAG", "noComment");
                                liveRoomIntent.putExtra("message", message);
                                sendBroadcast(liveRoomIntent);

                                liveHorizontalIntent.putExtra("TAG", "noComment");
                                liveHorizontalIntent.putExtra("message", message);
                                sendBroadcast(liveHorizontalIntent);
                            } else if (msgMap.get("act").equals("dirty_text")) {
                            }
                        }
                    }
                }


                @Override
                public void onClose(int code, String reason) {
                    // Incremented before the delay is computed, so the first close waits 1 s, the
                    // second 2 s and the third 3 s, and the delay keeps growing for as long as the
                    // service lives.
                    retryCount++;
                    if (isConnect) {
                        // Chat receivers are told that the connection failed and is being retried
                        // before the reconnect is scheduled.
                        chatIntent.putExtra("TAG", "front");
                        chatIntent.putExtra("message", "{\"act\":\"backend\",\"data\":{\"username\":\"\",\"content\":\"连接聊天服务器失败正在重新连接。。。\"}}");
                        sendBroadcast(chatIntent);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Sleeping on a separate thread leaves the handler's thread
                                    // free. The message then carries the original tag, so the same
                                    // bind request is sent when the socket reopens.
                                    Thread.sleep(retryCount * 1000);
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = tag;
                                    handler.sendMessage(msg);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }
            });
        } catch (Exception ex) {

        }

    }

    public MsgService() {
    }

    @Override
    public void onCreate() {
        // The connection must exist before any bound client calls startSocket, because every later
        // call reuses this one object.
        mConnection = new WebSocketConnection();
        retryCount = 0;
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clients reach startSocket through this binder's getService.
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isConnect is cleared before disconnecting so that onClose, if it fires, skips the
        // reconnect.
        isConnect = false;
        mConnection.disconnect();
    }
}

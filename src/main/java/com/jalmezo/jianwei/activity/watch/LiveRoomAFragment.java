/*
 * Shows a live room's chat and likes. On creation it reads stored ids and the token, registers a
 * broadcast receiver and binds the messaging service; building the view starts a background load
 * of existing comments. Later chat, like and moderation events arrive as broadcasts keyed by a TAG
 * extra, and the receiver adds or removes rows in the shared liveroomChats list that the adapter
 * draws. Like taps are counted, animated locally and sent as one batch over the service connection
 * five seconds after the first tap; the buttons open dialogs, or the login screen when the stored
 * login flag is false.
 */
package com.jalmezo.jianwei.activity.watch;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.login.LoginActivity;
import com.jalmezo.jianwei.aop.SingleClick;
import com.jalmezo.jianwei.modle.LiveRoomLikeModle;
import com.jalmezo.jianwei.modle.LiveroomChat;
import com.jalmezo.jianwei.modle.LiveroomChatModle;
import com.jalmezo.jianwei.modle.LiveroomChatSocketModle;
import com.jalmezo.jianwei.modle.NoPassCommentModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.service.MsgService;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.JSONUtil;
import com.jalmezo.jianwei.util.Logger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 互动聊天
 */
public class LiveRoomAFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    /**
     * Public action string; the receiver registered in onCreate listens for a different action
     * string.
     */
    public static final String action = "com.jalmezo.jianwei.LiveRoomAFragment";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    /**
     * mParam1 chooses which bottom bar is shown ("0" shows ll_liveroom_a2); mParam2 is passed as
     * the "liveId" extra to the reward and chat dialogs.
     */
    private String mParam1;
    private String mParam2;
    private Context mContext;
    private ListView lv_liveroom_a;
    /**
     * Single list shared by the initial load, the receiver and the adapter, so every change to it
     * must be followed by notifyDataSetChanged.
     */
    private List<LiveroomChat> liveroomChats;
    private MyAdapter myAdapter;
    private AppConfig config;
    /**
     * Null until onServiceConnected runs; every socket send goes through msgService.mConnection.
     */
    private MsgService msgService;
    private MsgChatReceiver msgReceiver;
    private String group_id, userId, liveUserID, userToken;
    private MeipaiLayout meipaiLayout;
    /**
     * Number of like taps since the current five-second batch started; reset to 0 after each send.
     */
    private int likenum = 0;
    /**
     * True between onResume and onPause; incoming likes are only animated while it is true.
     */
    private Boolean isVisbilt = true;

    public LiveRoomAFragment() {
        // Required empty public constructor
    }


    /**
     * Only the first two argument keys are filled here; param1 drives the bar layout and param2 is
     * the live id.
     */
    public static LiveRoomAFragment newInstance(String param1, String param2) {
        LiveRoomAFragment fragment = new LiveRoomAFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);

        }
        config = AppConfig.getInstance();
        // Values read once here; onResume reloads userId and userToken only if userId was still
        // empty.
        group_id = config.readConfig("group_id", "");
        userId = config.readConfig("userId", "");
        liveUserID = config.readConfig("liveUserID", "");
        userToken = config.readConfig("userToken", "");
        liveroomChats = new ArrayList<>();
        msgReceiver = new MsgChatReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalmezo.jianwei.LiveRoomRECEIVER");
        // From API 33 on, a runtime receiver must declare whether it is exported; this one only
        // takes broadcasts from the app itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // mContext is usable here because onAttach runs before onCreate in the fragment
            // lifecycle.
            mContext.registerReceiver(msgReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(msgReceiver, filter);
        }
        // Binding is asynchronous, so msgService stays null until the connection callback fires.
        bindChatService();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for registering, binding and inflating; the same context is used to undo the
        // registration and binding in onDestroy.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_liveroom_a, container, false);
        RelativeLayout rl_liveroom_send = (RelativeLayout) view.findViewById(R.id.rl_liveroom_send);
        rl_liveroom_send.setOnClickListener(this);
        LinearLayout ll_liveroom_a1 = (LinearLayout) view.findViewById(R.id.ll_liveroom_a1);
        LinearLayout ll_liveroom_a2 = (LinearLayout) view.findViewById(R.id.ll_liveroom_a2);
        // A null mParam1 also falls to the else branch and shows ll_liveroom_a1.
        if ("0".equals(mParam1)) {
            ll_liveroom_a1.setVisibility(View.GONE);
            ll_liveroom_a2.setVisibility(View.VISIBLE);
        } else {
            ll_liveroom_a1.setVisibility(View.VISIBLE);
            ll_liveroom_a2.setVisibility(View.GONE);
        }
        meipaiLayout = (MeipaiLayout) view.findViewById(R.id.meippailayout);

        ImageView iv_liveroom_dashang = (ImageView) view.findViewById(R.id.iv_liveroom_dashang);
        ImageView iv_liveroom_dianzan = (ImageView) view.findViewById(R.id.iv_liveroom_dianzan);
        iv_liveroom_dashang.setOnClickListener(this);
        iv_liveroom_dianzan.setOnClickListener(this);

        lv_liveroom_a = (ListView) view.findViewById(R.id.lv_liveroom_a);
        // The request uses the group_id read in onCreate; rows appear only when the task finishes.
        new GetCommentList().execute(group_id);
        return view;
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        // Each of the three buttons checks the stored "isLogin" flag and, when it is false, opens
        // LoginActivity for result code 100.
        switch (v.getId()) {
            case R.id.iv_liveroom_dashang:
                if (config.readConfig("isLogin", false)) {
                    Intent intent1 = new Intent(getContext(), AwardDialog.class);
                    intent1.putExtra("liveId", mParam2);
                    mContext.startActivity(intent1);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivityForResult(intent, 100);
                }
                break;
            case R.id.iv_liveroom_dianzan:
                if (config.readConfig("isLogin", false)) {
                    // Each tap animates one icon at once; only the first tap of a batch schedules
                    // the send, so later taps just raise the count. Example: three taps within
                    // five seconds give one message with likeNum 3.
                    likenum++;
                    meipaiLayout.addImageView();
                    Logger.e("likenum", "" + likenum);
                    if (likenum == 1) {
                        handler.postDelayed(runnable, 5 * 1000);
                    }
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivityForResult(intent, 100);
                }
                break;
            case R.id.rl_liveroom_send:
                if (config.readConfig("isLogin", false)) {
                    Intent intent = new Intent(getContext(), ChatDialog.class);
                    intent.putExtra("liveId", mParam2);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivityForResult(intent, 100);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisbilt = true;
        // Covers returning from LoginActivity: a user who logged in after creation has empty
        // fields until they are reread here.
        if (TextUtils.isEmpty(userId)) {
            userId = config.readConfig("userId", "");
            userToken = config.readConfig("userToken", "");
            Logger.e("----userId--------------", userId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisbilt = false;
    }

    /**
     * Stores the service instance once bound; disconnection leaves the old reference in place.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MsgService.MsgBinder binder = (MsgService.MsgBinder) service;
            if (binder != null) {
                msgService = binder.getService();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Handler for what == 1 messages sent by the receiver, each adding one floating like icon.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (isVisbilt) {
                    meipaiLayout.addImageView();
                }
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Fires five seconds after the first tap of a batch, sends the accumulated count and resets it
     * to 0.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            sendLike();
            likenum = 0;
            // The repost made here is cancelled by the removeCallbacks call right after it, so
            // each batch sends exactly once and the next tap starts a new timer.
            handler.postDelayed(this, 150);
            handler.removeCallbacks(runnable);
        }
    };

    /**
     * Same like payload as sendLike but with a count handed in from the "like_write_data_h"
     * broadcast instead of likenum.
     */
    private void sendLikeHorizontal(int num){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("group", group_id);
            jsonObject.put("action", "app_like_write_data");
            jsonObject.put("token", userToken);
            jsonObject.put("userId", liveUserID);
            // mFrequency is fixed at 5; incoming like events carry an m_frequency that caps how
            // many icons are animated.
            jsonObject.put("mFrequency", 5);
            jsonObject.put("likeNum", num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.e("------iv_chat_send,sendLike", String.valueOf(num));
        msgService.mConnection.sendTextMessage(jsonObject.toString());

    }

    /**
     * Builds the like message from stored group, token and liveUserID plus the current likenum; a
     * JSONException only logs and the partial object is still sent.
     */
    private void sendLike() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("group", group_id);
            jsonObject.put("action", "app_like_write_data");
            jsonObject.put("token", userToken);
            jsonObject.put("mFrequency", 5);
            jsonObject.put("userId", liveUserID);
            jsonObject.put("likeNum", likenum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.e("------iv_chat_send,sendLike", String.valueOf(likenum));
        msgService.mConnection.sendTextMessage(jsonObject.toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the bindService and registerReceiver calls made in onCreate.
        mContext.unbindService(conn);
        mContext.unregisterReceiver(msgReceiver);
    }

    public void bindChatService() {
        Intent intent = new Intent(mContext, MsgService.class); // 与实时通讯service绑定
        mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE); // 绑定实时通讯后台service

    }

    /**
     * Adapter over the shared chat list; it holds the same list reference, so changes made
     * elsewhere show after notifyDataSetChanged.
     */
    private class MyAdapter extends BaseAdapter {
        List<LiveroomChat> liveroomChatsss;

        public MyAdapter(List<LiveroomChat> liveroomChatsa) {
            liveroomChatsss = liveroomChatsa;
        }

        @Override
        public int getCount() {
            return liveroomChatsss.size();
        }

        @Override
        public Object getItem(int position) {
            return liveroomChatsss.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Recycled rows reuse the ViewHolder stored in the view tag by the ViewHolder
            // constructor.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.view_afragment_chat, null);
                viewHolder = new ViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            LiveroomChat liveroomChat = liveroomChatsss.get(position);
            com.jalmezo.jianwei.util.Utils utils = com.jalmezo.jianwei.util.Utils.getInstance();
            // Messages from other users use the first layout and the current user's own messages
            // use the second; both halves are filled the same way.
            if (!TextUtils.equals(liveroomChat.user_id, userId)) {
                viewHolder.rl_afragment_1.setVisibility(View.VISIBLE);
                viewHolder.rl_afragment_2.setVisibility(View.GONE);
                Glide.with(mContext).load(liveroomChat.avatar).placeholder(R.drawable.mine_icon_wdl).bitmapTransform(new CropCircleTransformation(mContext)).crossFade(1000).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.iv_afragment_icon1);
                if (TextUtils.isEmpty(liveroomChat.username)) {
                    viewHolder.tv_afragment_name1.setText(liveroomChat.nickname);
                } else {
                    viewHolder.tv_afragment_name1.setText(liveroomChat.username);
                }
                // time is a string of seconds; multiplying by 1000 gives milliseconds for the
                // formatter.
                viewHolder.tv_afragment_time1.setText(utils.formatDateForDayAndTime(Long.parseLong(liveroomChat.time) * 1000));
                // Only color_type "1" and "0" set a color; any other value keeps whatever color
                // the recycled view had.
                if (liveroomChat.color_type.equals("1")) {
                    viewHolder.tv_afragment_content1.setTextColor(Color.parseColor("#FFFF4049"));
                } else if (liveroomChat.color_type.equals("0")) {
                    viewHolder.tv_afragment_content1.setTextColor(Color.parseColor("#FF595757"));
                }
                viewHolder.tv_afragment_content1.setText(liveroomChat.content);
            } else {
                viewHolder.rl_afragment_2.setVisibility(View.VISIBLE);
                viewHolder.rl_afragment_1.setVisibility(View.GONE);
                Glide.with(mContext).load(liveroomChat.avatar).placeholder(R.drawable.mine_icon_wdl).bitmapTransform(new CropCircleTransformation(mContext)).crossFade(1000).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.iv_afragment_icon2);
                if (TextUtils.isEmpty(liveroomChat.username)) {
                    viewHolder.tv_afragment_name2.setText(liveroomChat.nickname);
                } else {
                    viewHolder.tv_afragment_name2.setText(liveroomChat.username);
                }
                viewHolder.tv_afragment_time2.setText(utils.formatDateForDayAndTime(Long.parseLong(liveroomChat.time) * 1000));
                if (liveroomChat.color_type.equals("1")) {
                    viewHolder.tv_afragment_content2.setTextColor(Color.parseColor("#FFFF4049"));
                } else if (liveroomChat.color_type.equals("0")) {
                    viewHolder.tv_afragment_content2.setTextColor(Color.parseColor("#FF595757"));
                }
                viewHolder.tv_afragment_content2.setText(liveroomChat.content);
            }

            return convertView;
        }

        private class ViewHolder {
            RelativeLayout rl_afragment_1, rl_afragment_2;
            ImageView iv_afragment_icon1, iv_afragment_icon2;
            TextView tv_afragment_name1, tv_afragment_name2, tv_afragment_time1, tv_afragment_time2, tv_afragment_content1, tv_afragment_content2;

            public ViewHolder(View itemView) {
                rl_afragment_1 = (RelativeLayout) itemView.findViewById(R.id.rl_afragment_1);
                rl_afragment_2 = (RelativeLayout) itemView.findViewById(R.id.rl_afragment_2);
                iv_afragment_icon1 = (ImageView) itemView.findViewById(R.id.iv_afragment_icon1);
                iv_afragment_icon2 = (ImageView) itemView.findViewById(R.id.iv_afragment_icon2);
                tv_afragment_name1 = (TextView) itemView.findViewById(R.id.tv_afragment_name1);
                tv_afragment_name2 = (TextView) itemView.findViewById(R.id.tv_afragment_name2);
                tv_afragment_time1 = (TextView) itemView.findViewById(R.id.tv_afragment_time1);
                tv_afragment_time2 = (TextView) itemView.findViewById(R.id.tv_afragment_time2);
                tv_afragment_content1 = (TextView) itemView.findViewById(R.id.tv_afragment_content1);
                tv_afragment_content2 = (TextView) itemView.findViewById(R.id.tv_afragment_content2);
                itemView.setTag(this);
            }
        }
    }

    // 接收聊天、点赞以及删除未通过审核评论的广播
    public class MsgChatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // TAG picks the event kind; message carries the JSON body, or for "like_write_data_h"
            // a plain integer string.
            String tag = intent.getStringExtra("TAG");
            String message = intent.getStringExtra("message");
            if (TextUtils.equals(tag, "ChatDialog")) {
                // ChatDialog broadcasts the server reply; rows in its data list are appended here,
                // and the text to send arrives separately in sendText.
                LiveroomChatModle liveroomChatModle = JSONUtil.fromJson(message, LiveroomChatModle.class);
                String sendText = intent.getStringExtra("sendText");
                if (!sendText.isEmpty()) {
                    msgService.mConnection.sendTextMessage(sendText); //没有错误提示的时候将内容传过去发送聊天
                }
                liveroomChats.addAll(liveroomChatModle.data);
                // The adapter may not exist yet if the initial load returned nothing, so it is
                // created on demand.
                if (myAdapter == null) { //当第一次连接，进入时，加载的内容为null
                    myAdapter = new MyAdapter(liveroomChats);
                    lv_liveroom_a.setAdapter(myAdapter);
                }
                myAdapter.notifyDataSetChanged();
                // Scrolls to the newest row after each append.
                lv_liveroom_a.setSelection(myAdapter.getCount() - 1);
            } else if (TextUtils.equals(tag, "write_data")) {
                LiveroomChatSocketModle liveroomChatSocketModle = JSONUtil.fromJson(message, LiveroomChatSocketModle.class);
                LiveroomChat liveroomChat = liveroomChatSocketModle.data;
                // Socket chat from other users: rows flagged with the sensitive-content message
                // are dropped, and the user's own rows are skipped because they already arrive
                // through the ChatDialog path.
                if (liveroomChat.message.equals("评论内容中有敏感信息")) {//含敏感信息的评论不显示
                } else if (liveroomChat.user_id.equals(userId)) {
                } else {
                    liveroomChats.add(liveroomChat);
                    // A size of 1 means the list was empty before this add, so there is no adapter
                    // yet.
                    if (liveroomChats.size() == 1) { //当第一次连接，进入时，加载的内容为null
                        myAdapter = new MyAdapter(liveroomChats);
                        lv_liveroom_a.setAdapter(myAdapter);
                    }
                    myAdapter.notifyDataSetChanged();
                    lv_liveroom_a.setSelection(myAdapter.getCount() - 1);
                }

            } else if (TextUtils.equals(tag, "app_like_write_data")) {
                LiveRoomLikeModle liveRoomLikeModle = JSONUtil.fromJson(message, LiveRoomLikeModle.class);
                LiveRoomLikeModle.LiveRoomLike liveRoomLike = liveRoomLikeModle.data;
                // Animates at most m_frequency icons per event; for example like_num 12 with
                // m_frequency 5 posts five messages, and like_num 2 posts two.
                for (int i = 0; i < Math.min(liveRoomLike.like_num, liveRoomLike.m_frequency); i++) {
                    Logger.e("data.like_num", liveRoomLike.like_num + "-----" + liveRoomLike.m_frequency);
                    Message message1 = new Message();
                    message1.what = 1;
                    handler.sendMessage(message1);
                }
            } else if (TextUtils.equals(tag, "like_write_data_h")){
                // Integer.parseInt throws if the message is not a plain number.
                sendLikeHorizontal(Integer.parseInt(message));
            }else if (TextUtils.equals(tag, "noComment")) {
                NoPassCommentModle passComment = JSONUtil.fromJson(message, NoPassCommentModle.class);
                // Removes the first rejected comment only; the break stops the loop right after
                // remove, so the shifted indices are never read.
                for (int i = 0; i < liveroomChats.size(); i++) {
                    LiveroomChat liveroomChat = liveroomChats.get(i);
                    // Rows with a server id are matched by comment id; rows without one are
                    // matched by content, and only when the rejected comment belongs to the
                    // current user.
                    if (!TextUtils.isEmpty(liveroomChat.id) && liveroomChat.id != null) {
                        Logger.e("passComment.content---->>>>>>2", passComment.data.comment_id);
                        Logger.e("liveroomChat.id---->>>>>>2", liveroomChat.id);
                        if (liveroomChat.id.equals(passComment.data.comment_id)) {
                            liveroomChats.remove(i);
                            myAdapter.notifyDataSetChanged();
                            break;
                        }
                    } else {
                        Logger.e("passComment.content---->>>>>>1", passComment.data.comment_id);
                        Logger.e("passComment.data.comment_content---->>>>>>", liveroomChat.content);
                        if (passComment.data.comment_content.equals(liveroomChat.content) && passComment.data.comment_user_id.equals(userId)) {
                            liveroomChats.remove(i);
                            myAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }

            }
        }
    }

    /**
     * Loads the first comments for the group off the main thread and installs them as the initial
     * adapter content.
     */
    private class GetCommentList extends AsyncTask<String, Void, ArrayList<LiveroomChat>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<LiveroomChat> doInBackground(String... params) {

            Logger.e("GetCommentList---------------------", params[0]);
            // Arguments are the group id, an empty string and "20", passed through unchanged.
            ArrayList<LiveroomChat> getLiveroomAs = WebServices.GetCommentList(mContext, params[0], "", "20");
            return getLiveroomAs;
        }

        @Override
        protected void onPostExecute(ArrayList<LiveroomChat> doneAppointmentList) {
            super.onPostExecute(doneAppointmentList);
            // A null or empty result leaves the list and adapter untouched, so the receiver
            // creates the adapter on the first live message.
            if (doneAppointmentList != null && !doneAppointmentList.isEmpty()) {
                // Appends from the last returned item to the first, so the item at the end of the
                // returned list is shown at the top.
                for (int i = doneAppointmentList.size() - 1; i >= 0; i--) {
                    Logger.e("=-=-=-", i + "");
                    liveroomChats.add(doneAppointmentList.get(i));
                }
                // Replaces any adapter created earlier; the new one wraps the same shared list, so
                // rows already received stay visible.
                myAdapter = new MyAdapter(liveroomChats);
                lv_liveroom_a.setAdapter(myAdapter);
                lv_liveroom_a.setSelection(myAdapter.getCount() - 1);
            }

        }
    }
}

/*
 * Shows the controls and chat overlay for an outgoing live broadcast. onAttach reads the title,
 * host name and the flash, camera, beauty and orientation settings from the hosting activity.
 * onViewCreated picks one of two sets of control views and comment lists based on orientation,
 * registers a broadcast receiver and binds MsgService. Clicks flip int flags, swap the icons and
 * pass each new state to the host interface. After the service binds, a Handler message starts its
 * socket. Incoming broadcasts are parsed from JSON and either added to the shared chat list or
 * turned into like animations.
 */
package com.jalmezo.jianwei.activity.live;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.watch.MeipaiLayout;
import com.jalmezo.jianwei.aop.SingleClick;
import com.jalmezo.jianwei.modle.ChatMessageList;
import com.jalmezo.jianwei.modle.ChatMessageModle;
import com.jalmezo.jianwei.modle.LiveRoomLikeModle;
import com.jalmezo.jianwei.modle.LiveroomChatSocketModle;
import com.jalmezo.jianwei.service.MsgService;
import com.jalmezo.jianwei.util.EmotionUtils;
import com.jalmezo.jianwei.util.JSONUtil;
import com.jalmezo.jianwei.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The fragment is its own click listener, so every control registered in onViewCreated is routed
 * into the single switch in onClick.
 */
public class LiveStartFragment extends Fragment implements View.OnClickListener {
    private String title;//主题
    private String name;//主播昵称
    /**
     * 1 means the flash is on and 0 means it is off; onClick only writes these two values.
     */
    private int light;//闪光灯
    /**
     * While this is 0 the flash can be toggled; any other value shows the toast saying the flash
     * cannot be used with the front camera.
     */
    private int sawp;//前后摄像头
    private int beau;//美颜
    /**
     * A value of 1 selects the views whose ids end in "1" together with the hp like layout; any
     * other value selects the other set.
     */
    private int screenorientation;//横竖屏
    private LiveWaitStartPushInterface liveWait;
    private Context mContext;
    private LinearLayout ll_message;
    private ImageView iv_live_light, iv_live_camera, iv_live_beauty;
    private MeipaiLayout mp_hp_meippailayout, mp_sp_meippailayout;
    private MsgService msgService;
    private Intent mIntent;
    private ListView lv_live_comment;
    private ChatMessageAdapter chatMessageAdapter;
    private MsgReceiver msgReceiver;
    /**
     * Static, but replaced by a new list on each onViewCreated; the adapter displays this same
     * list and MsgReceiver appends to it.
     */
    private static ArrayList<ChatMessageModle> mlist;

    //内部类
    private class ChatMessageAdapter extends BaseAdapter {
        /**
         * Holds the caller's list by reference, so items appended to mlist appear once
         * notifyDataSetChanged is called.
         */
        private List<ChatMessageModle> chatMessage;//聊天记录

        public ChatMessageAdapter(List<ChatMessageModle> chatMessage) {
            this.chatMessage = chatMessage;
        }

        @Override
        public int getCount() {
            return chatMessage.size();
        }

        @Override
        public Object getItem(int position) {
            return chatMessage.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so rows have no stable ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated and tagged with a ViewHolder; recycled rows reuse the holder
            // stored in their tag.
            if (convertView == null) {
                convertView = View.inflate(mContext,
                        R.layout.view_list_livecomment, null);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ChatMessageModle msg = chatMessage.get(position);
            // Four styles: an empty username shows no name and pink text; the system-notice name
            // shows in red; a single-space username (set for gifts in MsgReceiver) shows no name
            // and yellow text; any other name is blue with white text.
            if (TextUtils.isEmpty(msg.username)) {
                holder.tv_list_name.setText("");
                holder.tv_list_content.setTextColor(Color.parseColor("#FF6CE6"));
                holder.tv_list_content.setText(sss(msg.content.trim()));
            } else {
                if ("系统提示".equals(msg.username)){
                    holder.tv_list_content.setTextColor(Color.parseColor("#FF4049"));
                    holder.tv_list_name.setTextColor(Color.parseColor("#FF4049"));
                    holder.tv_list_name.setText(msg.username + ":");
                    holder.tv_list_content.setText(sss(msg.content.trim()));
                }else {
                    if (" ".equals(msg.username)){
                        holder.tv_list_name.setText("");
                        holder.tv_list_content.setText(sss(msg.content.trim()));
                        holder.tv_list_content.setTextColor(Color.parseColor("#FFE600"));
                    }else {
                        holder.tv_list_content.setTextColor(Color.parseColor("#ffffff"));
                        holder.tv_list_name.setTextColor(Color.parseColor("#ff39c5ff"));
                        holder.tv_list_name.setText(msg.username + ":");
                        holder.tv_list_content.setText(sss(msg.content.trim()));
                    }
                }
            }
            return convertView;
        }
    }

    //匹配表情
    private SpannableString sss(String comment) {
        // Returns the comment with each known emoticon token drawn as an image. For "hi[/smile]"
        // the match starts at 2 and is 8 characters long, so if a drawable is found the span
        // covers 2..10. Tokens with no drawable stay as plain text.
        SpannableString ss = new SpannableString(comment);
        Resources res = mContext.getResources();
        // A match needs "[/", at least one CJK ideograph (U+4E00–U+9FA5) or word character, and
        // then "]"; "[/]" on its own does not match.
        String regex = "\\[/[\u4e00-\u9fa5\\w]+\\]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(ss);
        while (m.find()) {
            String tempText = m.group();
            int start = m.start();
            EmotionUtils em = new EmotionUtils();
            // A null result means the token has no image, and that match is skipped.
            Integer imgRes = em.getImgByName(tempText);
            if (imgRes != null) {
                Bitmap bitmap = BitmapFactory.decodeResource(res, imgRes);
                // Each image is scaled to 50x50 pixels regardless of screen density.
                Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, 50, 50, true);
                ImageSpan span = new ImageSpan(mContext, bitmap1);
                // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the token is not
                // covered by the image span.
                ss.setSpan(span, start, start + tempText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }

    private class ViewHolder {
        TextView tv_list_name;
        TextView tv_list_content;

        public ViewHolder(View view) {
            tv_list_name = view.findViewById(R.id.tv_list_name);
            tv_list_content = view.findViewById(R.id.tv_list_content);
            // Storing the holder in the row's tag is what allows getView to recover it when the
            // row is recycled.
            view.setTag(this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // The host must be a LiveWaitActivity2 that also implements LiveWaitStartPushInterface, or
        // these casts throw. The settings are read once here and afterwards changed only by
        // onClick.
        LiveWaitActivity2 activity = (LiveWaitActivity2) context;
        title = activity.getTitles();
        name = activity.getName();
        light = activity.getLight();
        sawp = activity.getSawp();
        beau = activity.getBeau();
        screenorientation = activity.getOrientation();
        liveWait = (LiveWaitStartPushInterface) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.livestart_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tv_livestart_title = view.findViewById(R.id.tv_livestart_title);//主题
        TextView tv_livestart_liver = view.findViewById(R.id.tv_livestart_liver);//主播名
        // title and name are already filled in because onAttach runs before onViewCreated.
        tv_livestart_title.setText(title);
        tv_livestart_liver.setText(name);
        ImageView iv_livestart_back = view.findViewById(R.id.iv_livestart_back);//返回键
        iv_livestart_back.setOnClickListener(this);
        //新消息提示
        ll_message = view.findViewById(R.id.ll_message);
        ll_message.setOnClickListener(this);

        // Both branches show ll_live_sp and hide ll_live_hp. They differ only in which like
        // layout, control ids and comment list are used, and the like handler uses the same
        // orientation test.
        if (screenorientation == 1) {
            LinearLayout ll_live_sp = view.findViewById(R.id.ll_live_sp);
            ll_live_sp.setVisibility(View.VISIBLE);
            LinearLayout ll_live_hp = view.findViewById(R.id.ll_live_hp);
            ll_live_hp.setVisibility(View.GONE);
            mp_hp_meippailayout = view.findViewById(R.id.mp_hp_meippailayout);
            mp_hp_meippailayout.setVisibility(View.VISIBLE);
            mp_sp_meippailayout = view.findViewById(R.id.mp_sp_meippailayout);
            mp_sp_meippailayout.setVisibility(View.GONE);
            iv_live_light = view.findViewById(R.id.iv_live_light1);//闪光灯
            // Icon mapping used here and in onClick: light 1 uses live_light2, sawp 0 uses
            // live_camera, and beau 0 uses live_beauty. The two must stay consistent.
            if (1 == light) {
                iv_live_light.setImageResource(R.drawable.live_light2);
            } else {
                iv_live_light.setImageResource(R.drawable.live_light1);
            }
            iv_live_light.setOnClickListener(this);
            iv_live_camera = view.findViewById(R.id.iv_live_Camera1);//前后摄像头
            if (sawp == 0) {
                iv_live_camera.setImageResource(R.drawable.live_camera);
            } else {
                iv_live_camera.setImageResource(R.drawable.live_camera1);
            }
            iv_live_camera.setOnClickListener(this);
            iv_live_beauty = view.findViewById(R.id.iv_live_beauty1);//美颜
            if (beau == 0) {
                iv_live_beauty.setImageResource(R.drawable.live_beauty);
            } else {
                iv_live_beauty.setImageResource(R.drawable.live_beauty1);
            }
            iv_live_beauty.setOnClickListener(this);
            LinearLayout ll_live_comment = view.findViewById(R.id.ll_live_comment);
            ll_live_comment.setVisibility(View.GONE);
            LinearLayout ll_live_comment1 = view.findViewById(R.id.ll_live_comment1);
            ll_live_comment1.setVisibility(View.VISIBLE);
            // lv_live_comment must be assigned in both branches because the adapter is attached to
            // it at the end of this method.
            lv_live_comment = view.findViewById(R.id.lv_live_comment1);//弹幕
        } else {
            LinearLayout ll_live_sp = view.findViewById(R.id.ll_live_sp);
            ll_live_sp.setVisibility(View.VISIBLE);
            LinearLayout ll_live_hp = view.findViewById(R.id.ll_live_hp);
            ll_live_hp.setVisibility(View.GONE);
            mp_sp_meippailayout = view.findViewById(R.id.mp_sp_meippailayout);
            mp_sp_meippailayout.setVisibility(View.VISIBLE);
            mp_hp_meippailayout = view.findViewById(R.id.mp_hp_meippailayout);
            mp_hp_meippailayout.setVisibility(View.GONE);
            iv_live_light = view.findViewById(R.id.iv_live_light);//闪光灯
            iv_live_light.setOnClickListener(this);
            iv_live_camera = view.findViewById(R.id.iv_live_Camera);//前后摄像头
            iv_live_camera.setOnClickListener(this);
            iv_live_beauty = view.findViewById(R.id.iv_live_beauty);//美颜
            iv_live_beauty.setOnClickListener(this);
            if (1 == light) {
                iv_live_light.setImageResource(R.drawable.live_light2);
            } else {
                iv_live_light.setImageResource(R.drawable.live_light1);
            }
            if (sawp == 0) {
                iv_live_camera.setImageResource(R.drawable.live_camera);
            } else {
                iv_live_camera.setImageResource(R.drawable.live_camera1);
            }
            if (beau == 0) {
                iv_live_beauty.setImageResource(R.drawable.live_beauty);
            } else {
                iv_live_beauty.setImageResource(R.drawable.live_beauty1);
            }
            LinearLayout ll_live_comment = view.findViewById(R.id.ll_live_comment);
            ll_live_comment.setVisibility(View.VISIBLE);
            LinearLayout ll_live_comment1 = view.findViewById(R.id.ll_live_comment1);
            ll_live_comment1.setVisibility(View.GONE);
            lv_live_comment = view.findViewById(R.id.lv_live_comment);//弹幕
        }
        //动态注册广播接收器，接收聊天信息
        msgReceiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts carrying this exact action reach MsgReceiver.onReceive.
        intentFilter.addAction("com.example.communication.RECEIVER");
        // From API 33 a dynamically registered receiver must declare whether it is exported.
        // RECEIVER_NOT_EXPORTED lets only this app's broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(msgReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(msgReceiver, intentFilter);
        }
        //绑定聊天服务
        mIntent = new Intent(mContext, MsgService.class);

        // Binding is asynchronous; conn.onServiceConnected runs later and triggers the socket
        // start.
        bindChatService();
        // The receiver is registered above, but without a handler argument onReceive runs on the
        // main thread after this method returns. By then mlist and the adapter exist.
        mlist = new ArrayList<>();
        chatMessageAdapter = new ChatMessageAdapter(mlist);
        lv_live_comment.setAdapter(chatMessageAdapter);


    }

    @Override
    @SingleClick//点击过快过滤
    public void onClick(View v) {
        int id = v.getId();
        //横屏
        switch (id) {
            // The order is icon, then host call, then field. With light 0 and sawp 0 a click shows
            // live_light2, calls flashlight(1) and sets light to 1.
            case R.id.iv_live_light1://闪光灯
                if (sawp == 0) {
                    if (light == 0) {
                        iv_live_light.setImageResource(R.drawable.live_light2);
                        liveWait.flashlight(1);
                        light = 1;
                    } else {
                        iv_live_light.setImageResource(R.drawable.live_light1);
                        liveWait.flashlight(0);
                        light = 0;
                    }
                } else {
                    Toast.makeText(mContext, "为前置摄像时无法开启闪光灯", Toast.LENGTH_SHORT).show();
                }
                break;
            // Switching sawp from 0 to 1 also turns off a lit flash, calling sWAPCamera(1) before
            // flashlight(0). Switching back to 0 does not turn the flash on again.
            case R.id.iv_live_Camera1://前后摄像头
                if (sawp == 0) {
                    sawp = 1;
                    iv_live_camera.setImageResource(R.drawable.live_camera1);
                    liveWait.sWAPCamera(1);
                    if (1 == light) {
                        light = 0;
                        iv_live_light.setImageResource(R.drawable.live_light1);
                        liveWait.flashlight(0);
                    }
                } else {
                    sawp = 0;
                    iv_live_camera.setImageResource(R.drawable.live_camera);
                    liveWait.sWAPCamera(0);
                }
                break;
            //美颜
            case R.id.iv_live_beauty1:
                if (beau == 0) {
                    iv_live_beauty.setImageResource(R.drawable.live_beauty1);
                    liveWait.beauty(1);
                    beau = 1;
                } else {
                    iv_live_beauty.setImageResource(R.drawable.live_beauty);
                    liveWait.beauty(0);
                    beau = 0;
                }
                break;
            //竖屏
            case R.id.iv_live_light://闪光灯
                if (sawp == 0) {
                    if (light == 0) {
                        iv_live_light.setImageResource(R.drawable.live_light2);
                        liveWait.flashlight(1);
                        light = 1;
                    } else {
                        iv_live_light.setImageResource(R.drawable.live_light1);
                        liveWait.flashlight(0);
                        light = 0;
                    }
                } else {
                    Toast.makeText(mContext, "为前置摄像时无法开启闪光灯", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_live_Camera://前后摄像头
                if (sawp == 0) {
                    sawp = 1;
                    iv_live_camera.setImageResource(R.drawable.live_camera1);
                    liveWait.sWAPCamera(1);
                    if (1 == light) {
                        light = 0;
                        iv_live_light.setImageResource(R.drawable.live_light1);
                        liveWait.flashlight(0);
                    }
                } else {
                    sawp = 0;
                    iv_live_camera.setImageResource(R.drawable.live_camera);
                    liveWait.sWAPCamera(0);
                }
                break;
            //美颜
            case R.id.iv_live_beauty:
                if (beau == 0) {
                    iv_live_beauty.setImageResource(R.drawable.live_beauty1);
                    liveWait.beauty(1);
                    beau = 1;
                } else {
                    iv_live_beauty.setImageResource(R.drawable.live_beauty);
                    liveWait.beauty(0);
                    beau = 0;
                }
                break;
            // Tapping the new-message hint hides it and scrolls the comment list to its end.
            case R.id.ll_message:
                ll_message.setVisibility(View.GONE);
                lv_live_comment.setSelection(chatMessageAdapter.getCount());
                break;
            case R.id.iv_livestart_back:
                // Leaving the screen is handled by the host through onFinish.
                liveWait.onFinish();
                break;
            default:
                break;
        }
    }

    //启动聊天连接，点赞播放动画
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    //启动socket
                    msgService.startSocket("tag");
                    break;
                case 2:
                    // This orientation test matches the one in onViewCreated, so the animation
                    // goes to the layout that was made visible.
                    if (screenorientation == 1) {
                        mp_hp_meippailayout.addImageView();
                    } else {
                        mp_sp_meippailayout.addImageView();
                    }
                    break;
            }
        }
    };
    //即时消息服务连接
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only if the service returns a MsgService.MsgBinder, meaning a local
            // binder in the same process.
            MsgService.MsgBinder msgBinder = (MsgService.MsgBinder) service;
            msgService = msgBinder.getService();
            if (msgService != null) {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };


    //绑定服务
    public void bindChatService() {
        // BIND_AUTO_CREATE creates the service if it is not already running; the binding lasts
        // until onDestroy unbinds it.
        mContext.bindService(mIntent, conn, Context.BIND_AUTO_CREATE);
    }


    //广播，聊天
    public class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The JSON payload arrives in "message", and "TAG" selects how it is parsed.
            String msgRev = intent.getStringExtra("message");
            String tag = intent.getStringExtra("TAG");
            //点赞
            if (TextUtils.equals(tag, "app_like_write_data")) {
                LiveRoomLikeModle likeModle = JSONUtil.fromJson(msgRev, LiveRoomLikeModle.class);
                LiveRoomLikeModle.LiveRoomLike data = likeModle.data;
                // Posts one animation message for each like, up to the smaller of the two counts.
                // With like_num 5 and m_frequency 3, three animations play; if either count is
                // zero or less, none play.
                for (int i = 0; i < Math.min(data.like_num, data.m_frequency); i++) {
                    Logger.e("data.like_num", data.like_num + "-----" + data.m_frequency);
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                }

            } else if (TextUtils.equals(tag, "mobile_reward_write_data")) {//收到礼物
                LiveroomChatSocketModle chatSocketModle = JSONUtil.fromJson(msgRev, LiveroomChatSocketModle.class);
                ChatMessageModle messageModle = new ChatMessageModle();
                // The gift line is the sender's name followed directly by the content. The
                // single-space username makes the adapter show it in yellow with no name prefix.
                messageModle.content = chatSocketModle.data.username + chatSocketModle.data.content;
                messageModle.username = " ";
                mlist.add(messageModle);
                chatMessageAdapter.notifyDataSetChanged();
            } else if (TextUtils.equals(tag, "front")) {
                Logger.e("front>>>>>>>>>>>>>>>>>>>>>>>>>>>>>", msgRev);
                //聊天
                ChatMessageList chatMessageList = JSONUtil.fromJson(msgRev, ChatMessageList.class);
                // "front" and "backend" messages are parsed the same way, and the parsed data is
                // added unchanged; its username decides the row style.
                mlist.add(chatMessageList.data);
                chatMessageAdapter.notifyDataSetChanged();

            } else if (TextUtils.equals(tag, "backend")) {
                ChatMessageList chatMessageList = JSONUtil.fromJson(msgRev, ChatMessageList.class);
                mlist.add(chatMessageList.data);
                chatMessageAdapter.notifyDataSetChanged();
            }
            // Runs after every broadcast, including likes and unknown tags that add nothing. If
            // the last visible row is the one that was last before this append, the list scrolls
            // to the end; otherwise the hint is shown. For example, with 10 items, a last visible
            // position of 8 causes a scroll.
            if (mlist.size() - 2 == lv_live_comment.getLastVisiblePosition()) {//显示新消息
                lv_live_comment.setSelection(chatMessageAdapter.getCount());
            } else {
                // The hint stays visible until a tap on ll_message hides it again.
                if (ll_message.getVisibility() == View.GONE) {
                    ll_message.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the bind and the receiver registration from onViewCreated, using the same
        // mContext each was made on.
        super.onDestroy();
        //取消绑定Service
        mContext.unbindService(conn);
        //取消广播
        mContext.unregisterReceiver(msgReceiver);
    }

}

// Stand-in for the live chat server (ws://ws.citynews.example:10088) that service/MsgService talks
// to: viewers bind to a live's group (isAppBind), broadcasters to "<group>_<reporterId>"
// (isMobileBind); chat lines, likes and rewards are kept as the group's comments and sent on to
// everyone bound to that group; a line the word filter refuses goes back to the viewers as noPassComment.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

import static server.StandInServer.*;

class Chat extends WebSocketServer {
    private final CountDownLatch up = new CountDownLatch(1);

    private Chat(InetSocketAddress a) {
        super(a);
        setReuseAddr(true);
        setDaemon(true);
    }

    static void boot(InetSocketAddress a) throws InterruptedException {
        Chat c = new Chat(a);
        c.start();
        c.up.await();
    }

    @Override
    public void onStart() {
        up.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("[chat] " + ex);
        if (conn == null) {
            up.countDown();
        }
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        JsonObject m;
        try {
            m = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String action = s(m, "action"), group = s(m, "group");
        System.out.println("[chat] " + (action.isEmpty() ? text : action + " " + group));
        synchronized (LOCK) {
            if (action.equals("isAppBind")) {
                conn.setAttachment(new String[]{group, "app"});
            } else if (action.equals("isMobileBind")) {
                int i = group.lastIndexOf('_');
                conn.setAttachment(new String[]{i < 0 ? group : group.substring(0, i), "mobile"});
            } else if (action.equals("app_like_write_data")) {
                JsonObject d = J("like_num", m.has("likeNum") ? m.get("likeNum").getAsInt() : 1, "create_time", now(),
                        "m_frequency", m.has("mFrequency") ? m.get("mFrequency").getAsInt() : 5);
                JsonObject like = J("act", "app_like_write_data", "data", d);
                send(group, like, like);
            } else if (action.equals("mobile_write_data") || action.equals("mobile_reward_write_data")) {
                JsonObject u = Api.TOKENS.get(s(m, "token"));
                if (u == null || s(m, "content").isEmpty()) {
                    return;
                }
                boolean reward = action.equals("mobile_reward_write_data");
                JsonObject row = Api.comment(group, u, s(m, "content"), reward);
                if (!s(row, "message").isEmpty()) {
                    // the filter refused it: the viewers drop it (the sender shows its own line at once)
                    send(group, J("act", "noPassComment", "data", J("comment_id", s(row, "id"), "comment_user_id", s(row, "user_id"),
                            "comment_content", s(row, "content"))), null);
                    return;
                }
                JsonObject front = J("username", s(row, "username"), "pid", s(row, "user_id"), "content", s(row, "content"),
                        "live_group_id", group, "time", s(row, "time"), "id", s(row, "id"));
                JsonObject line = J("act", reward ? action : "write_data", "data", row);
                // broadcasters get chat lines as "front"
                send(group, line, reward ? line : J("act", "front", "data", front));
            }
        }
    }

    /** Sends forApp to the viewers bound to group and forMobile (if any) to its broadcasters. */
    private void send(String group, JsonObject forApp, JsonObject forMobile) {
        for (WebSocket c : getConnections()) {
            String[] bind = c.getAttachment();
            JsonObject m = bind == null || !bind[0].equals(group) ? null : bind[1].equals("app") ? forApp : forMobile;
            if (m != null && c.isOpen()) {
                c.send(G.toJson(m));
            }
        }
    }
}

// Stand-in for autobahn-android's WebSocketConnection (de.tavendo.autobahn, library not served): a
// text WebSocket over Java-WebSocket's client, with the handler called on the main looper and the
// autobahn close codes (1 normal, 2 cannot connect, 3 connection lost).
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;

public class WebSocketConnection {

    private final Handler main = new Handler(Looper.getMainLooper());
    private WebSocketClient client;

    public void connect(String wsUri, final WebSocketHandler handler) throws WebSocketException {
        if (client != null && client.isOpen()) {
            throw new WebSocketException("already connected");
        }
        URI uri;
        try {
            uri = new URI(wsUri);
        } catch (URISyntaxException e) {
            throw new WebSocketException("invalid WebSockets URI");
        }
        client = new WebSocketClient(uri) {
            private boolean opened;

            @Override
            public void onOpen(ServerHandshake handshake) {
                opened = true;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onOpen();
                    }
                });
            }

            @Override
            public void onMessage(final String message) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onTextMessage(message);
                    }
                });
            }

            @Override
            public void onClose(int code, final String reason, boolean remote) {
                // Only codes 1 to 3 come out here; autobahn also reports protocol, internal and
                // server errors as 4, 5 and 6.
                final int closeCode = !opened ? 2 : remote ? 3 : 1;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onClose(closeCode, reason);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
            }
        };
        client.connect();
    }

    public void sendTextMessage(String payload) {
        if (client != null && client.isOpen()) {
            client.send(payload);
        }
    }

    public void disconnect() {
        if (client != null) {
            client.close();
        }
    }
}

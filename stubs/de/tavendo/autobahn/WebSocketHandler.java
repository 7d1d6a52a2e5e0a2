// Stand-in for autobahn-android's WebSocketHandler (de.tavendo.autobahn, library not served): the
// callbacks a WebSocketConnection delivers on the main looper.
package de.tavendo.autobahn;

public class WebSocketHandler {

    public void onOpen() {
    }

    public void onTextMessage(String payload) {
    }

    public void onClose(int code, String reason) {
    }
}

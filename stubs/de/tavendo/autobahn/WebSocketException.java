// Stand-in for autobahn-android's WebSocketException (de.tavendo.autobahn, library not served).
package de.tavendo.autobahn;

public class WebSocketException extends Exception {

    public WebSocketException(String message) {
        super(message);
    }
}

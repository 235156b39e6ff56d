// Stand-in for the Autobahn WebSocket client's WebSocketException: a connection could not be started.
package de.tavendo.autobahn;

public class WebSocketException extends Exception {
    public WebSocketException(String message) {
        super(message);
    }
}

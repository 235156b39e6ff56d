// Stand-in for the Autobahn WebSocket client's WebSocketHandler: connection events, each empty
// until overridden. WebSocketConnection calls them on its client thread.
package de.tavendo.autobahn;

public class WebSocketHandler {
    public void onOpen() {
    }

    public void onClose(int code, String reason) {
    }

    public void onTextMessage(String payload) {
    }

    public void onRawTextMessage(byte[] payload) {
    }

    public void onBinaryMessage(byte[] payload) {
    }
}

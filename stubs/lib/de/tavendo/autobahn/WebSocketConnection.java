// Stand-in for the Autobahn WebSocket client's WebSocketConnection: hands on to Java-WebSocket's
// WebSocketClient. connect() returns at once; the handler is called on the client's thread.
package de.tavendo.autobahn;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;

public class WebSocketConnection {
    private volatile WebSocketClient client;

    /** Starts connecting to url; an attempt still under way is dropped for this one. */
    public synchronized void connect(String url, final WebSocketHandler handler) throws WebSocketException {
        if (isConnected()) throw new WebSocketException("already connected");
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException | NullPointerException e) {
            throw new WebSocketException("invalid WebSocket URL: " + url);
        }
        if (client != null) client.close();
        client = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                handler.onOpen();
            }

            @Override
            public void onMessage(String message) {
                handler.onTextMessage(message);
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                byte[] data = new byte[bytes.remaining()];
                bytes.get(data);
                handler.onBinaryMessage(data);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                handler.onClose(code, reason);
            }

            @Override
            public void onError(Exception e) {
                // A failure is followed by onClose, which tells the handler.
            }
        };
        client.connect();
    }

    public boolean isConnected() {
        WebSocketClient c = client;
        return c != null && c.isOpen();
    }

    /** Sends text when connected; otherwise the message is dropped. */
    public void sendTextMessage(String payload) {
        WebSocketClient c = client;
        if (c != null && c.isOpen()) c.send(payload);
    }

    public synchronized void disconnect() {
        if (client != null) client.close();
        client = null;
    }
}

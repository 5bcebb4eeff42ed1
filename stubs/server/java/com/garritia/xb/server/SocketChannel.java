package com.garritia.xb.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

/**
 * Part of the test-only replacement of the app's backend: the socket channel that BackService
 * connects to (ws://host:PORT+1/ws when xb.server is http://host:PORT). A client names its user
 * in the handshake header uId. Messages are {"messageType":N,"messageContent":"..."}; routes push
 * them with send(uid, type, content) and listen to what the app sends with onMessage. Each message
 * a client sends carries its device token (messageToken), which names the device of the socket.
 */
public class SocketChannel extends WebSocketServer {

    private final Map<Long, WebSocket> byUser = new ConcurrentHashMap<>();
    private final Map<WebSocket, String> devices = new ConcurrentHashMap<>();
    private final List<BiConsumer<Long, String>> listeners = new ArrayList<>();
    private final CountDownLatch started = new CountDownLatch(1);

    SocketChannel(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    void startAndWait() throws InterruptedException {
        start();
        started.await(10, TimeUnit.SECONDS);
    }

    /** Sends a message to the user's open socket; false when the user has none. */
    public boolean send(long uid, int messageType, String content) {
        WebSocket socket = byUser.get(uid);
        if (socket == null || !socket.isOpen()) {
            return false;
        }
        JsonObject message = new JsonObject();
        message.addProperty("messageType", messageType);
        message.addProperty("messageContent", content);
        socket.send(message.toString());
        return true;
    }

    public boolean isConnected(long uid) {
        WebSocket socket = byUser.get(uid);
        return socket != null && socket.isOpen();
    }

    /** The device token of the user's open socket, or null before it has sent a message. */
    public String device(long uid) {
        WebSocket socket = byUser.get(uid);
        return socket == null ? null : devices.get(socket);
    }

    /** Called with (uid, text) for every message a client sends; uid is 0 when unknown. */
    public synchronized void onMessage(BiConsumer<Long, String> listener) {
        listeners.add(listener);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String uid = handshake.getFieldValue("uId");
        if (uid != null && !uid.isEmpty()) {
            long id = Long.parseLong(uid);
            conn.setAttachment(id);
            byUser.put(id, conn);
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Object uid = conn.getAttachment();
        if (uid != null) {
            byUser.remove(uid, conn);
        }
        devices.remove(conn);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        Object uid = conn.getAttachment();
        JsonElement token = JsonParser.parseString(message).getAsJsonObject().get("messageToken");
        if (token != null && !token.isJsonNull()) {
            devices.put(conn, token.getAsString());
        }
        List<BiConsumer<Long, String>> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (BiConsumer<Long, String> listener : copy) {
            listener.accept(uid == null ? 0L : (Long) uid, message);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("[server] socket error: " + ex);
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}

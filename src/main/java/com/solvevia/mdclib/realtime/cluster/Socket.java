/*
 * Carries the gateway protocol over one web socket, and its state is shared by the caller's
 * threads, the library's listener threads and the reconnect scheduler. emit numbers each call with
 * cid and parks its callback in acks. Adapter routes each incoming frame by its shape: an "rid"
 * answer goes to the parked callback, a "#publish" goes to the named channel, and anything else
 * goes to the event listener registered with on(). onConnected triggers the handshake, and a
 * successful handshake re-subscribes every channel in the map.
 */
package com.solvevia.mdclib.realtime.cluster;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.solvevia.mdclib.realtime.DataCallback;
import com.solvevia.mdclib.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import vn.solvevia.base.utils.helpers.HostOverride;

/**
 * A realtime socket on the MDC gateway, over a web socket. Frames are JSON: a call is
 * {"event","data","cid"} and its answer {"rid","error","data"}; the gateway sends events as
 * {"event","data"}, channel publications as the event "#publish" with {"channel","data"}, and pings
 * as "#1" (answered "#2"). After connecting, the socket shakes hands with its app id and auth
 * token. A dropped socket reconnects as its policy says and subscribes its channels again.
 */
public class Socket {
    private final String url;
    private String appId;
    private String authToken;
    private SocketListener listener;
    private ReconnectionPolicy reconnection;
    private WebSocket webSocket;
    /**
     * This field is volatile because it is written by the caller and read on the library's
     * callback thread and the scheduler thread.
     */
    private volatile boolean forcedClose;
    /**
     * Counts reconnect attempts since the last open connection, and onConnected resets it to 0.
     */
    private int retries;
    /**
     * incrementAndGet gives the first call cid 1, and every later call gets a fresh id.
     */
    private final AtomicInteger cid = new AtomicInteger();
    /**
     * An entry leaves this map when its answer arrives, or at once when the socket is not
     * connected, so answers for unknown rids are simply dropped.
     */
    private final Map<Integer, Ack> acks = new ConcurrentHashMap<>();
    /**
     * Each event name holds one listener, and calling on() again for that name replaces it.
     */
    private final Map<String, MessageListener> events = new ConcurrentHashMap<>();
    private final Map<String, Channel> channels = new ConcurrentHashMap<>();
    /**
     * A single thread makes scheduled reconnects run one at a time, and forcedisconnect shuts it
     * down.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    private static class Ack {
        final String event;
        final DataCallback callback;

        Ack(String event, DataCallback callback) {
            this.event = event;
            this.callback = callback;
        }
    }

    /** A channel of the socket: subscribed, published to, and listened on. */
    public class Channel {
        private final String name;
        private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();
        private final List<DataCallback> callbacks = new CopyOnWriteArrayList<>();

        Channel(String name) {
            this.name = name;
        }

        public void subscribe(DataCallback callback) {
            // Subscribing does not add the channel to the map; only channels made through
            // createChannel receive publications and are re-subscribed after a handshake.
            emit("#subscribe", channelData(null), callback);
        }

        /** Leaves the channel; the caller reports the result. */
        public void unsubscribe(DataCallback callback) {
            // The channel leaves the map first, so later publications for it are dropped and a
            // reconnect does not subscribe it again.
            channels.remove(name);
            emit("#unsubscribe", name, null);
        }

        public void publish(Object data, DataCallback callback) {
            emit("#publish", channelData(data), callback);
        }

        public void addListener(MessageListener listener) {
            listeners.add(listener);
        }

        public void addCallback(DataCallback callback) {
            callbacks.add(callback);
        }

        private JSONObject channelData(Object data) {
            JSONObject object = new JSONObject();
            try {
                object.put("channel", name);
                if (data != null) object.put("data", data);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return object;
        }

        /**
         * Listeners are called before callbacks, and callbacks always get a null error.
         */
        void deliver(Object data) {
            for (MessageListener listener : listeners) listener.call(name, data);
            for (DataCallback callback : callbacks) callback.onCallback(name, null, data);
        }
    }

    public Socket(String appId, String url) {
        this.appId = appId;
        this.url = url;
    }

    public void setListener(SocketListener listener) {
        this.listener = listener;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setReconnection(ReconnectionPolicy reconnection) {
        this.reconnection = reconnection;
    }

    /** Connects and waits until the connection is open or has failed. */
    public void connect() {
        forcedClose = false;
        String target = HostOverride.rewrite(url.replaceFirst("^ws", "http")).replaceFirst("^http", "ws");
        try {
            webSocket = new WebSocketFactory().setConnectionTimeout(15000).createSocket(target);
            webSocket.addListener(new Adapter());
            webSocket.connect();
        } catch (Exception e) {
            if (listener != null) listener.onConnectError(this, e);
            // A failed connection attempt also counts toward the retry limit, because it goes
            // through reconnect.
            reconnect();
        }
    }

    public void forcedisconnect() {
        forcedClose = true;
        if (webSocket != null) webSocket.disconnect();
        // shutdownNow cancels a reconnect that is pending, and forcedClose stops new ones from
        // being scheduled.
        scheduler.shutdownNow();
    }

    public boolean isconnected() {
        return webSocket != null && webSocket.isOpen();
    }

    public Channel getChannelByName(String name) {
        return channels.get(name);
    }

    /**
     * Calling this again with the same name returns the channel already in the map, with its
     * listeners.
     */
    public Channel createChannel(String name) {
        Channel channel = channels.get(name);
        if (channel == null) {
            channel = new Channel(name);
            channels.put(name, channel);
        }
        return channel;
    }

    public void on(String event, MessageListener listener) {
        events.put(event, listener);
    }

    public void emit(String event, Object data, DataCallback ack) {
        int id = cid.incrementAndGet();
        JSONObject frame = new JSONObject();
        try {
            frame.put("event", event).put("data", data).put("cid", id);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // The ack is parked before the frame is sent, so an answer that arrives quickly still
        // finds it.
        if (ack != null) acks.put(id, new Ack(event, ack));
        if (isconnected()) {
            webSocket.sendText(frame.toString());
        } else if (ack != null) {
            acks.remove(id);
            ack.onCallback(event, "Socket is not connected", null);
        }
    }

    private void reconnect() {
        // For example, with maxRetries 3 the retries go 1, 2 and 3, and the next drop is not
        // retried; a null maxRetries retries without limit, and a null policy never retries.
        if (forcedClose || reconnection == null
                || (reconnection.maxRetries != null && retries >= reconnection.maxRetries)) {
            return;
        }
        retries++;
        if (listener != null) listener.onReconnecting(this);
        // The wait before each attempt is timeout milliseconds, 3000 unless it is set.
        scheduler.schedule(this::connect, reconnection.timeout, TimeUnit.MILLISECONDS);
    }

    private void handshake() {
        JSONObject data = new JSONObject();
        try {
            data.put("authToken", authToken).put("appId", appId);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        emit("#handshake", data, (name, error, answer) -> {
            // Authentication succeeds only when there is no error and the answer object has
            // isAuthenticated set to true.
            boolean authenticated = error == null && answer instanceof JSONObject
                    && ((JSONObject) answer).optBoolean("isAuthenticated");
            if (listener != null) {
                listener.onAuthenticationState(this, authenticated);
                // The message is null on success and the error's text otherwise.
                listener.onAuthenticated(authenticated ? null : String.valueOf(error), this);
            }
            if (authenticated) {
                // Each channel is re-subscribed without a callback, so the results of these
                // subscriptions are not reported.
                for (Channel channel : channels.values()) channel.subscribe(null);
            }
        });
    }

    private class Adapter extends WebSocketAdapter {
        @Override
        public void onConnected(WebSocket websocket, Map<String, List<String>> headers) {
            retries = 0;
            if (listener != null) listener.onConnected(Socket.this, headers);
            handshake();
        }

        @Override
        public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame,
                                   WebSocketFrame clientCloseFrame, boolean closedByServer) {
            // This is the same limit that reconnect checks, so the listener's onDisconnected is
            // heard only when no further retry will follow.
            if (!forcedClose && reconnection != null
                    && (reconnection.maxRetries == null || retries < reconnection.maxRetries)) {
                reconnect();
            } else if (listener != null) {
                listener.onDisconnected(Socket.this, serverCloseFrame, clientCloseFrame, closedByServer);
            }
        }

        @Override
        public void onTextMessage(WebSocket websocket, String text) {
            // A gateway ping is plain text rather than JSON, so it is answered before any parsing.
            if ("#1".equals(text)) {
                websocket.sendText("#2");
                return;
            }
            try {
                JSONObject frame = new JSONObject(text);
                Object data = frame.opt("data");
                if (frame.has("rid")) {
                    Ack ack = acks.remove(frame.getInt("rid"));
                    // The error is null when "error" is missing or is JSON null.
                    Object error = frame.isNull("error") ? null : frame.get("error");
                    if (ack != null) ack.callback.onCallback(ack.event, error, data);
                    return;
                }
                String event = frame.optString("event");
                if ("#publish".equals(event) && data instanceof JSONObject) {
                    // A publication for a channel not in the map is dropped.
                    Channel channel = channels.get(((JSONObject) data).optString("channel"));
                    if (channel != null) channel.deliver(((JSONObject) data).opt("data"));
                    return;
                }
                MessageListener listener = events.get(event);
                if (listener != null) listener.call(event, data);
            } catch (JSONException e) {
                // A frame that is not valid JSON is logged and dropped, and the socket stays open.
                Logger2.warn("Socket", "Malformed frame: " + text);
            }
        }
    }
}

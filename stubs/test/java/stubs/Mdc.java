/*
 * Runs the MDC HTTP routes and the realtime gateway's web socket on a StandIn server, recording
 * events, people records and message logs in lists that tests read. A login at /engage/login
 * issues the device token "device-" plus the record's distinct_id. On the gateway, #handshake
 * accepts only such a token, and each socket gets its own Gateway, so #subscribe adds a channel
 * only after that socket's handshake. Each #publish is stored under its channel with a timestamp
 * and sent to every socket subscribed to that channel. The history is served PAGE_SIZE messages
 * per page, with a next-page URL that points back at this server.
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

/**
 * Stand-in for the MDC server and its realtime gateway. It records the events, people records and
 * message logs it receives; answers login and logout with the registration state (a login gets a
 * device token for the gateway); serves the message history in pages whose next-page URL points
 * back at it; answers the decide check with the surveys it holds and the room calls; and runs the
 * gateway's web socket: it authenticates the device token, subscribes channels, relays publications
 * to a channel's subscribers and answers the history query with a room's messages.
 */
public class Mdc {
    public static final String APP_ID = "mdc-app";
    public static final String GATEWAY = "ws://gateway.mdc.example/socketcluster/";
    public static final int PAGE_SIZE = 2;

    public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<>());
    public final List<JSONObject> people = Collections.synchronizedList(new ArrayList<>());
    public final List<JSONObject> logs = Collections.synchronizedList(new ArrayList<>());
    /** The message history, newest first. */
    public final List<JSONObject> history = Collections.synchronizedList(new ArrayList<>());
    public final List<JSONObject> surveys = Collections.synchronizedList(new ArrayList<>());
    private final Set<String> deviceTokens = Collections.synchronizedSet(new HashSet<>());
    private final Map<WebSocket, Set<String>> subscriptions = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, List<JSONObject>> rooms = Collections.synchronizedMap(new HashMap<>());
    private final StandIn standIn;

    public Mdc(StandIn standIn) {
        this.standIn = standIn;
        standIn.route(null, "/track", call -> record(events, call));
        standIn.route(null, "/engage", call -> record(people, call));
        standIn.route(null, "/messagelog", call -> {
            logs.add(new JSONObject(call.param("data")));
            return StandIn.json(new JSONObject().put("success", "true"));
        });
        standIn.route(null, "/engage/login", call -> {
            record(people, call);
            JSONObject record = new JSONArray(call.param("data")).getJSONObject(0);
            String uid = record.getString("distinct_id");
            String tokenDevice = "device-" + uid;
            deviceTokens.add(tokenDevice);
            return StandIn.json(new JSONObject().put("success", "true").put("type", "login").put("message", "Login ok")
                    .put("data", new JSONObject().put("tokenDevice", tokenDevice).put("app_id", APP_ID)
                            .put("ws", GATEWAY).put("wss", GATEWAY).put("realtime_uid", uid)
                            .put("conversation_id", "").put("project_id", "linkhay")));
        });
        standIn.route(null, "/engage/logout", call -> {
            record(people, call);
            return StandIn.json(new JSONObject().put("success", "true").put("type", "logout").put("message", "Logout ok"));
        });
        standIn.route(null, "/decide", call -> StandIn.json(new JSONObject().put("surveys", new JSONArray(surveys))));
        standIn.route(null, "/getmessagehistory", this::historyPage);
        standIn.route(null, "/room/join", call -> room(call.param("channel_id")));
        standIn.route(null, "/room/joinByVideo", call -> room("video:" + call.param("video_id")));
        standIn.route(null, "/room/leave", call -> room(call.param("channel_id")));
        standIn.route(null, StandIn.pathOf(GATEWAY.replaceFirst("^ws", "http")),
                call -> new MockResponse().withWebSocketUpgrade(new Gateway()));
    }

    private static MockResponse record(List<JSONObject> into, StandIn.Call call) throws Exception {
        JSONArray records = new JSONArray(call.param("data"));
        for (int i = 0; i < records.length(); i++) into.add(records.getJSONObject(i));
        return StandIn.json(new JSONObject().put("success", "true"));
    }

    private MockResponse room(String channelId) throws Exception {
        if (channelId == null || channelId.isEmpty()) {
            return StandIn.json(new JSONObject().put("success", "false").put("message", "No channel"));
        }
        return StandIn.json(new JSONObject().put("success", "true").put("message", "ok").put("channel_id", channelId));
    }

    private MockResponse historyPage(StandIn.Call call) throws Exception {
        int page = call.param("page") == null ? 0 : Integer.parseInt(call.param("page"));
        JSONArray data = new JSONArray();
        int unread = 0;
        synchronized (history) {
            for (JSONObject message : history) if (!"1".equals(message.optString("open"))) unread++;
            for (int i = page * PAGE_SIZE; i < Math.min(history.size(), (page + 1) * PAGE_SIZE); i++) data.put(history.get(i));
        }
        boolean more = (page + 1) * PAGE_SIZE < history.size();
        String next = more ? standIn.url("/getmessagehistory?token=" + call.param("token") + "&page=" + (page + 1)) : "";
        return StandIn.json(new JSONObject().put("success", "true").put("message", "").put("total", history.size())
                .put("unread", unread).put("nextPage", next).put("data", data));
    }

    /** Publishes a payload on a channel to the sockets subscribed to it; returns how many got it. */
    public int publish(String channel, Object payload) throws Exception {
        String frame = new JSONObject().put("event", "#publish")
                .put("data", new JSONObject().put("channel", channel).put("data", payload)).toString();
        int sent = 0;
        synchronized (subscriptions) {
            for (Map.Entry<WebSocket, Set<String>> entry : subscriptions.entrySet()) {
                if (entry.getValue().contains(channel)) {
                    entry.getKey().send(frame);
                    sent++;
                }
            }
        }
        return sent;
    }

    /** Whether some socket has subscribed this channel. */
    public boolean subscribed(String channel) {
        synchronized (subscriptions) {
            for (Set<String> channels : subscriptions.values()) if (channels.contains(channel)) return true;
        }
        return false;
    }

    private class Gateway extends WebSocketListener {
        private boolean authenticated;

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            subscriptions.put(webSocket, Collections.synchronizedSet(new HashSet<>()));
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                JSONObject frame = new JSONObject(text);
                JSONObject data = frame.optJSONObject("data");
                int cid = frame.optInt("cid");
                JSONObject answer = new JSONObject().put("rid", cid);
                switch (frame.optString("event")) {
                    case "#handshake":
                        authenticated = deviceTokens.contains(data.optString("authToken"));
                        if (authenticated) answer.put("data", new JSONObject().put("isAuthenticated", true));
                        else answer.put("error", "Invalid auth token");
                        break;
                    case "#subscribe":
                        if (authenticated) subscriptions.get(webSocket).add(data.getString("channel"));
                        else answer.put("error", "Not authenticated");
                        break;
                    case "#unsubscribe":
                        subscriptions.get(webSocket).remove(frame.optString("data"));
                        break;
                    case "#publish":
                        String channel = data.getString("channel");
                        rooms.computeIfAbsent(channel, c -> Collections.synchronizedList(new ArrayList<>()))
                                .add(data.getJSONObject("data").put("timestamp", String.valueOf(System.currentTimeMillis())));
                        publish(channel, data.get("data"));
                        break;
                    case "v2/graphql/queries":
                        String room = data.getJSONObject("variables").getString("conversation_id");
                        JSONArray messages = new JSONArray(rooms.getOrDefault(room, Collections.emptyList()));
                        answer.put("data", new JSONObject().put("response",
                                new JSONObject().put("count", messages.length()).put("messages", messages).put("ended", true)));
                        break;
                    default:
                        answer.put("error", "Unknown event");
                }
                webSocket.send(answer.toString());
            } catch (Exception e) {
                webSocket.close(1011, String.valueOf(e));
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            subscriptions.remove(webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            subscriptions.remove(webSocket);
        }
    }
}

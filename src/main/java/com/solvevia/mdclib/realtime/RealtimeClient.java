/*
 * Manages one gateway WebSocket connection. connect builds or reuses a Socket, opens it on a
 * background thread, and learns its state through the SocketListener callbacks. After a successful
 * authentication it joins a per-user system room, and incoming gateway and room messages are
 * routed to MDCApi's shared listener or to its system-event parser. The socket field is the shared
 * state: onDisconnected and disconnect clear it, onConnected restores it, and the channel and
 * messaging methods check it first. When it is absent, those methods reply through their callback
 * with a JSON error object.
 */
package com.solvevia.mdclib.realtime;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.neovisionaries.ws.client.WebSocketFrame;
import com.solvevia.mdclib.mpmetrics.MDCApi;
import com.solvevia.mdclib.realtime.cluster.MessageListener;
import com.solvevia.mdclib.realtime.cluster.ReconnectionPolicy;
import com.solvevia.mdclib.realtime.cluster.Socket;
import com.solvevia.mdclib.realtime.cluster.SocketListener;
import com.solvevia.mdclib.util.Logger2;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RealtimeClient implements SocketListener  {
    private ReconnectionPolicy reconnectionPolicy;
    /**
     * Nothing in this class assigns it, so the reconnection policy always receives null.
     */
    private Integer maxRetries = null;
    /**
     * Reconnection timeout of 3000 ms, handed to the policy each time a new socket is built with
     * auto-reconnect on.
     */
    private int timeoutMillis = 3000;
    private Socket socket;
    /**
     * Guards connect against overlapping calls. The reuse path clears it at once, while the
     * new-socket path clears it only after socket.connect() returns.
     */
    private boolean connecting;
    private String appId;
    private String authToken;
    private boolean autoReconnect;
    /**
     * Read only when connect builds a new Socket, so a change takes effect once disconnect or
     * onDisconnected has cleared the current socket.
     */
    public String  gatewayUrl = "wss://gateway.example/";

    /**
     * Posts to the main looper, so the callback runs on the UI thread even when connect is called
     * from a background thread; a null callback is skipped there.
     */
    private void postResult(final ResultCallback callback,final String errorMsg){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(callback != null){
                    callback.onResult(errorMsg);
                }
            }
        });
    }

    private void reportError(String message){
        MDCApi.UpdateMessageListener listener = MDCApi.shared().getListener();
        if(listener != null)
            listener.onError(message);
    }

    /**
     * Called from onConnected, so the gw-message handler is registered on every socket that
     * connects, including one the reconnection policy brought back.
     */
    private void listenForMessages(){
        socket.on("gw-message", new MessageListener() {
            @Override
            public void call(String name, Object message) {
                try {
                    Logger2.logWithTag("RealtimeClient","Got message for :"+name+" data is :"+message);
                    JsonHelper helper = new JsonHelper();
                    // A message without a type yields an empty string and falls through to
                    // parseSystemEvent. A payload that is not a JSONObject throws
                    // ClassCastException, which the catch only prints.
                    String type = helper.optString("type", (JSONObject) message);
                    if(type.equals("conversation-message")){
                        JSONObject jsonObject = helper.optJSONObject("message", (JSONObject)message);
                        if( MDCApi.shared().getListener() != null)
                            MDCApi.shared().getListener().onCommentMesg(jsonObject);
                    }else{
                        MDCApi.shared().parseSystemEvent((JSONObject) message);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void joinRoom(){
        // Example: appId a1 and realtime uid 42 give the room system:a1:42.
        final String roomId = "system:"+appId+":"+ MDCApi.shared().getRealtimeUid();
        Logger2.log("RoomId: "+roomId);
        DataCallback callback = new DataCallback() {
            @Override
            public void onCallback(String name, Object message, Object acknowledge) {
                // The room listener is attached only when the subscribe callback passes a null
                // message; any non-null message leaves the room without one.
                if(message == null){
                    addChannelListener(roomId, new MessageListener() {
                        @Override
                        public void call(String name, Object message) {
                            try {
                                Logger2.logWithTag("RealtimeClient","Notify message:"+name+" data is :"+message);
                                // Room messages are wrapped as {system_event: message, data: ...}
                                // so that parseSystemEvent receives them in an object with a
                                // system_event field.
                                JSONObject object = new JSONObject();
                                object.put("system_event","message");
                                object.put("data",message);
                                MDCApi.shared().parseSystemEvent(object);
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        };
        // An existing channel is subscribed again rather than recreated. With no socket,
        // subscribeChannel returns false and the join is skipped without any report.
        Socket.Channel channel =  getChannel(roomId);
        if(channel != null){
            channel.subscribe(callback);
            Logger2.log("You joined this room!");
        }else{
            boolean joined = subscribeChannel(roomId,callback);
            if(joined)
                Logger2.log("Join success");
        }
    }

    /**
     * Returns null when there is no socket; otherwise it returns whatever the socket holds under
     * that name.
     */
    public Socket.Channel getChannel(String name){
        if(socket != null)
            return socket.getChannelByName(name);
        return null;
    }

    @Override
    public void onReconnecting(Socket socket) {
        MDCApi.UpdateMessageListener listener = MDCApi.shared().getListener();
        if(listener != null)
            listener.onReconnecting(socket);
    }

    @Override
    public void onDisconnected(Socket socket, WebSocketFrame serverEvent, WebSocketFrame clientEvent, boolean byServer) {
        Logger2.logWithTag("RealtimeClient","Disconnected from end-point");
        MDCApi.UpdateMessageListener listener = MDCApi.shared().getListener();
        if(listener != null)
            listener.onError("Disconnected from end-point");
        // Clearing the field makes isConnected false and makes the next connect build a fresh
        // Socket from the current gatewayUrl.
        this.socket = null;
    }

    @Override
    public void onAuthenticationState(Socket socket, Boolean isAuthenticated) {
        Log.i("RealtimeClient",isAuthenticated? "Socket is authenticated" : "Authentication is required (optional)");
    }

    @Override
    public void onConnectError(Socket socket, Exception exception) {
        Logger2.logWithTag("RealtimeClient","Got connect error "+exception);
        // The exception message may be null; it is forwarded unchanged.
        reportError(exception.getMessage());
    }

    @Override
    public void onConnected(Socket socket, Map<String, List<String>> headers) {
        Logger2.logWithTag("RealtimeClient","Connected to endpoint");
        // A socket its policy reconnected after a drop is the client's again.
        this.socket = socket;
        listenForMessages();
    }


    /**
     * get conversation history
     */
    public void getConversationHistory(
            String conversationId,
            int limit,
            String timestamp,
            DataCallback callback){
        if(socket != null){
            try{
                JSONObject obj = new JSONObject();
                String query =
                        "query      ($conversation_id: Float!, $timestamp: DateTime, $limit: Float){response: messageHistory(conversation_id: $conversation_id, timestamp: $timestamp, limit: $limit){            count,            next_timestamp,            ended,            messages{              message_id,              conversation_id,              seen,              seen_by,              last_seen {                uid,                timestamp              },             sender_uid,              root_message_id,              type,              content              has_child_message,              timestamp         }        }}";
                obj.put("query",query);
                JSONObject variables = new JSONObject();
                variables.put("conversation_id",conversationId);
                variables.put("limit",limit);
                variables.put("timestamp",timestamp);
                obj.put("variables",variables);
                // The reply reaches the callback through the socket. The early return leaves the
                // catch for failures while building or emitting the request.
                socket.emit("v2/graphql/queries",obj,callback);
                return;
            }catch (Exception e){
                if(callback != null)
                    try {
                        callback.onCallback("getConversionHistory",new JSONObject("{\"error\":\""+e.getMessage()+"\"}"),"");
                    }catch (JSONException ex){
                        ex.printStackTrace();
                    }
            }
        }else{
            // Without a socket no request is sent, and a non-null callback receives an error
            // object instead.
            try{
                if(callback != null)
                    callback.onCallback("getConversionHistory",new JSONObject("{\"error\":\"Socket connect is null! Try Login\"}"),"");
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    public void addChannelListener(String channelName,MessageListener messageListener) {
        // Does nothing when there is no socket or no channel of that name, so the channel must
        // exist before a listener is added.
        Socket.Channel channel = socket == null ? null : socket.getChannelByName(channelName);
        if(channel != null)
            channel.addListener(messageListener);
    }

    /************************ socket listener implement **********************/
    @Override
    public void onAuthenticated(String errorMessage, Socket acknowledge) {
        MDCApi.UpdateMessageListener listener = MDCApi.shared().getListener();
        // Success means the error message is null or empty. getDecideChecker runs before the
        // listener hears of the login, and the system room is joined only after that.
        boolean isSuccess = TextUtils.isEmpty(errorMessage) ;
        if(isSuccess){
            MDCApi.shared().getDecideChecker();
        }
        if(listener != null)
            listener.onLogIn(isSuccess, isSuccess? "Connect successful!" : "Authentication failed!");
       if(isSuccess) {
           joinRoom();
       }
    }

    /**
     * Receives connect's early-exit reason on the main thread: missing credentials, or a connect
     * already in progress.
     */
    public interface ResultCallback{
        public void onResult(String errorMessage);
    }

    public void sendChatMessage(
            String conversationId,
            String rootId,
            String type,
            String content,
            DataCallback callback){
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("content",content);
            // root_message_id is sent only for non-empty, all-digit ids: 123 is kept, while abc or
            // an empty string is dropped.
            if(!TextUtils.isEmpty(rootId) && TextUtils.isDigitsOnly(rootId))
                jsonObject.put("root_message_id",rootId);
            // A null or empty type defaults to chat.
            jsonObject.put("type",TextUtils.isEmpty(type)? "chat" : type);
        }catch (JSONException e){
            e.printStackTrace();
            try {
                callback.onCallback(conversationId,new JSONObject("{\"error\":\"Cannot add content to send chat message\"}"),null);
            }catch (Exception ex){
                ex.printStackTrace();
            }
            return;
        }
        // Publishing needs a channel already created under the conversation id, for example by
        // subscribeChannel; otherwise the callback gets an error object.
        Socket.Channel channel = socket == null ? null : socket.getChannelByName(conversationId);
        if(channel != null)
            channel.publish(jsonObject,callback);
        else {
            try {
                callback.onCallback(conversationId,new JSONObject("{\"error\":\"You are unsubcrible this conversation\"}"),null);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * connect to socket server
     */
    public void connect(String appId, String authToken,boolean autoReconnect,ResultCallback callback) {
        // Invalid input also clears connecting, so a rejected call never leaves the guard set.
        boolean invalid = TextUtils.isEmpty(appId) || TextUtils.isEmpty(authToken);
        if (invalid) {
            connecting = false;
            postResult(callback,"AppID and TokenID must be specified");
            return;
        }else if (connecting) {
            postResult(callback,"Connection in processing");
            return;
        }
        this.appId = appId;
        this.authToken = authToken;
        connecting = true;
        setAutoReconnect(autoReconnect);
        // An existing socket is reused. A disconnected one gets this listener and the new
        // credentials and reconnects in the background, while a connected one only reports login
        // again.
        if (socket != null) {
            if(!isConnected()){
                socket.setListener(this);
                socket.setAppId(appId);
                socket.setAuthToken(authToken);
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        socket.connect();
                        return null;
                    }
                }.execute();
            }else{
                MDCApi.shared().getDecideChecker();
                if(MDCApi.shared().getListener() != null){
                    MDCApi.shared().getListener().onLogIn(true,"Login success!");
                }
            }
            connecting = false;
            return;
        }
        // Create new connection
        socket = new Socket(appId,gatewayUrl);
        socket.setListener(this);
        socket.setAuthToken(authToken);
        // A reconnection policy is attached only to a newly built socket. A policy from an earlier
        // connect is reused and given the current timeout and retry count.
        if (isAutoReconnect()) {
            if (reconnectionPolicy == null) {
                reconnectionPolicy = new ReconnectionPolicy().setTimeout(timeoutMillis).setMaxRetries(maxRetries);
            } else {
                reconnectionPolicy.setTimeout(timeoutMillis).setMaxRetries(maxRetries);
            }
            socket.setReconnection(reconnectionPolicy);
        }
        // socket.connect runs off the main thread. onPostExecute then runs on the main thread and
        // releases the connecting guard once connect has returned.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                socket.connect();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                connecting = false;
            }
        }.execute();
    }

    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    public boolean isAutoReconnect() {
        return autoReconnect;
    }

    /**
     * subscribe to a channel to listen to events of the channel
     */
    public boolean subscribeChannel(String channelName,DataCallback messageListener){
        if(socket != null){
            // true only means a socket existed to subscribe on, not that the subscription
            // succeeded.
            Socket.Channel channel =  socket.createChannel(channelName);
            channel.subscribe(messageListener);
            return true;
        }
        return false;
    }

    /**
     *hard disconnect from socket server
     */
    public void disconnect(){
        if(socket != null) {
            // Clearing the field after forcedisconnect makes the next connect build a new Socket
            // instead of reusing this one.
            socket.forcedisconnect();
            socket = null;
        }
    }

    /**
     * set gatewayUrl for socket
     */
    public void setGatewayUrl(String gatewayUrl) {
        this.gatewayUrl = gatewayUrl;
    }

    /**
     * unsubscribe channel
     */
    public boolean unsubscribeChannel(String channel,DataCallback callback){
        Socket.Channel socketChannel = socket == null ? null : socket.getChannelByName(channel);
        // A non-null callback gets a JSONObject under the key error in both outcomes, so the
        // boolean return is what tells them apart.
        if(socketChannel == null){
            if(callback != null)
                try {
                    callback.onCallback(channel,new JSONObject("{\"error\":\"You are unsubscribed this connection.\"}"),null);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            return false;
        }
        socketChannel.unsubscribe(callback);
        if(callback != null)
            try {
                callback.onCallback(channel,new JSONObject("{\"error\":\"Unsubscribe successful!.\"}"),null);
            }catch (JSONException e){
                e.printStackTrace();
            }
        return true;
    }

    /**
     * check if socket connection is connected
     */
    public boolean isConnected(){
        // False both when no socket exists and when the socket reports it is not connected.
        return socket != null && socket.isconnected();
    }
}

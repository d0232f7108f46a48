/*
 * Lists the callbacks that Socket makes over a socket's life. After a reconnect policy gives up or
 * is absent, only onDisconnected is heard.
 */
package com.solvevia.mdclib.realtime.cluster;

import com.neovisionaries.ws.client.WebSocketFrame;

import java.util.List;
import java.util.Map;

/**
 * The life of a realtime socket: connected, authenticated, reconnecting, disconnected.
 */
public interface SocketListener {
    void onConnected(Socket socket, Map<String, List<String>> headers);

    void onDisconnected(Socket socket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer);

    void onConnectError(Socket socket, Exception exception);

    void onReconnecting(Socket socket);

    /**
     * This method and onAuthenticated are both called, in that order, when the handshake answer
     * arrives.
     */
    void onAuthenticationState(Socket socket, Boolean isAuthenticated);

    /**
     * errorMessage is null when authentication succeeded.
     */
    void onAuthenticated(String errorMessage, Socket socket);
}

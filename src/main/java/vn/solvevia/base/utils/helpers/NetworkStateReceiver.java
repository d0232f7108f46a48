/*
 * Relays connectivity broadcasts to one registered listener as a ConnectionType value. On each
 * broadcast it ignores the intent's contents and re-checks the link through
 * ConnectionUtils.checkConnect.
 */
package vn.solvevia.base.utils.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import vn.solvevia.base.utils.libraries.Logger;

public class NetworkStateReceiver extends BroadcastReceiver {
    public final String TAG = NetworkStateReceiver.class.getName();
    private INetWorkStateReceiver receiver;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.w(TAG, "onReceive from : " + TAG);
        // With no listener set, the broadcast is only logged.
        if (receiver == null)
            return;
        if (ConnectionUtils.checkConnect(context))
            receiver.changeState(ConnectionType.CONNTECT);
        else
            receiver.changeState(ConnectionType.DISCONNECT);
    }

    /**
     * Holds a single listener: each call replaces the earlier one, and passing null silences the
     * receiver.
     */
    public void setReceiver(INetWorkStateReceiver receiver) {
        this.receiver = receiver;
    }

    public interface INetWorkStateReceiver {
        public void changeState(ConnectionType connectionType);
    }

    /**
     * onReceive never sends UNKNOW; it only reports CONNTECT or DISCONNECT.
     */
    public enum ConnectionType {
        UNKNOW, CONNTECT, DISCONNECT
    }
}

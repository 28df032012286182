// Stand-in for the WUP library: the device's network connection at one moment.
package qrom.component.wup.base.net;

public class ConnectInfo {
    private final boolean connected;

    public ConnectInfo(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}

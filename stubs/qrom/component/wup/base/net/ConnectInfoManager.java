// Stand-in for the WUP library: holds the connection state the app last set (none at start).
package qrom.component.wup.base.net;

public final class ConnectInfoManager {
    private static final ConnectInfoManager INSTANCE = new ConnectInfoManager();
    private volatile ConnectInfo connectInfo = new ConnectInfo(false);

    public static ConnectInfoManager get() {
        return INSTANCE;
    }

    public ConnectInfo getConnectInfo() {
        return connectInfo;
    }

    public void setConnectInfo(ConnectInfo connectInfo) {
        this.connectInfo = connectInfo;
    }
}

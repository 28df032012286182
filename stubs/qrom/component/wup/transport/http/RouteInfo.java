// Stand-in for the WUP library: the route of one request.
package qrom.component.wup.transport.http;

import qrom.component.wup.base.RunEnvType;
import qrom.component.wup.base.net.ConnectInfo;

public class RouteInfo {
    private final ConnectInfo connectInfo;
    private final HostAddress hostAddress;
    private final RunEnvType runEnv;
    private final RouteChooser chooser;

    public RouteInfo(ConnectInfo connectInfo, HostAddress hostAddress, RunEnvType runEnv, RouteChooser chooser) {
        this.connectInfo = connectInfo;
        this.hostAddress = hostAddress;
        this.runEnv = runEnv;
        this.chooser = chooser;
    }

    public ConnectInfo getConnectInfo() {
        return connectInfo;
    }

    public HostAddress getHostAddress() {
        return hostAddress;
    }

    public RunEnvType getRunEnv() {
        return runEnv;
    }

    public RouteChooser getChooser() {
        return chooser;
    }
}

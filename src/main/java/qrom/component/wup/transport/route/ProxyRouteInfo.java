/*
 * Routes to the proxy host and port taken from the ip entry, and keeps the entry for reading
 * through getIpEntry.
 */
package qrom.component.wup.transport.route;

import qrom.component.wup.base.net.ConnectInfo;
import qrom.component.wup.iplist.ProxyIpEntry;
import qrom.component.wup.transport.http.HostAddress;
import qrom.component.wup.transport.http.RouteChooser;
import qrom.component.wup.transport.http.RouteInfo;

/**
 * A route through a proxy of the ip list.
 */
public class ProxyRouteInfo extends RouteInfo {
    private final ProxyIpEntry ipEntry;

    public ProxyRouteInfo(ProxyIpEntry ipEntry, ConnectInfo connectInfo, RouteChooser chooser) {
        // A null entry throws NullPointerException here, before any route exists.
        super(connectInfo, new HostAddress(ipEntry.host, ipEntry.port), null, chooser);
        this.ipEntry = ipEntry;
    }

    public ProxyIpEntry getIpEntry() {
        return ipEntry;
    }
}

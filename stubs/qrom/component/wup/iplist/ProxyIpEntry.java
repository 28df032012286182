// Stand-in for the WUP library: one proxy server of the ip list.
package qrom.component.wup.iplist;

public class ProxyIpEntry {
    public final String host;
    public final int port;
    public int lastResult;

    public ProxyIpEntry(String host, int port) {
        this.host = host;
        this.port = port;
    }
}

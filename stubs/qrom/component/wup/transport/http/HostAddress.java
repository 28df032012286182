// Stand-in for the WUP library: a server host and port.
package qrom.component.wup.transport.http;

public class HostAddress {
    private final String host;
    private final int port;

    public HostAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}

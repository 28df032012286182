// Stand-in for the WUP library's ip list: holds the proxies added to it per environment and type
// (none at start) and the last result reported for each.
package qrom.component.wup.iplist;

import java.util.HashMap;
import java.util.Map;

import TRom.EIPType;
import qrom.component.wup.base.RunEnvType;
import qrom.component.wup.base.net.ConnectInfo;

public final class IpListManager {
    private static final IpListManager INSTANCE = new IpListManager();
    private final Map<String, ProxyIpEntry> entries = new HashMap<>();

    public static IpListManager get() {
        return INSTANCE;
    }

    public synchronized void putIpEntry(RunEnvType runEnv, EIPType type, ProxyIpEntry entry) {
        entries.put(runEnv + "/" + type, entry);
    }

    public synchronized ProxyIpEntry selectIpEntry(RunEnvType runEnv, EIPType type, ConnectInfo connectInfo) {
        return connectInfo != null && connectInfo.isConnected() ? entries.get(runEnv + "/" + type) : null;
    }

    public synchronized void reportResult(ProxyIpEntry entry, int result) {
        if (entry != null) {
            entry.lastResult = result;
        }
    }
}

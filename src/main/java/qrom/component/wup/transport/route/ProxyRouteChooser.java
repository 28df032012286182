/*
 * Chooses a WUP proxy address from the shared IP list for this chooser's run environment and the
 * current connection. It reports request outcomes back to that list while the device is connected.
 */
package qrom.component.wup.transport.route;

import TRom.EIPType;

import qrom.component.wup.base.RunEnvType;
import qrom.component.wup.base.net.ConnectInfo;
import qrom.component.wup.base.net.ConnectInfoManager;
import qrom.component.wup.iplist.IpListManager;
import qrom.component.wup.iplist.ProxyIpEntry;
import qrom.component.wup.transport.http.RouteChooser;
import qrom.component.wup.transport.http.RouteInfo;

public class ProxyRouteChooser
  implements RouteChooser
{
  /**
   * Null with the no-arg constructor; it is passed unchanged to selectIpEntry.
   */
  public RunEnvType runEnv;

  public ProxyRouteChooser()
  {
  }

  @Override
  public RouteInfo chooseRoute()
  {
    // This one ConnectInfo object is used to select the entry and is also stored in the route,
    // which is the object reportResult later checks.
    ConnectInfo localConnectInfo = ConnectInfoManager.get().getConnectInfo();
    ProxyIpEntry localProxyIpEntry = IpListManager.get().selectIpEntry(this.runEnv, EIPType.WUPPROXY, localConnectInfo);
    // Returning null here lets a CompositeRouteChooser fall through to its next chooser.
    if (localProxyIpEntry == null)
      return null;
    return new ProxyRouteInfo(localProxyIpEntry, localConnectInfo, this);
  }

  public ProxyRouteChooser(RunEnvType paramRunEnvType)
  {
    this.runEnv = paramRunEnvType;
  }

  // Results are only reported back to the ip list while connected.
  @Override
  public void reportResult(RouteInfo paramRouteInfo, int paramInt)
  {
    if (!paramRouteInfo.getConnectInfo().isConnected())
      return;
    // The cast needs a route built by this class's chooseRoute; any other RouteInfo would throw
    // ClassCastException.
    IpListManager.get().reportResult(((ProxyRouteInfo)paramRouteInfo).getIpEntry(), paramInt);
  }
}

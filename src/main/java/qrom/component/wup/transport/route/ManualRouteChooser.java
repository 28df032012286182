/*
 * Always routes to the host and port given at construction. Each route is tagged with the supplied
 * run environment and the connection info current at call time.
 */
package qrom.component.wup.transport.route;

import qrom.component.log.QRomLog;
import qrom.component.wup.base.RunEnvType;
import qrom.component.wup.base.net.ConnectInfoManager;
import qrom.component.wup.transport.http.HostAddress;
import qrom.component.wup.transport.http.RouteChooser;
import qrom.component.wup.transport.http.RouteInfo;

public class ManualRouteChooser
  implements RouteChooser
{
  /**
   * Final and stored exactly as passed, with no check on host or port, so every call targets the
   * same address.
   */
  public final RunEnvType runEnv;
  public final String host;
  public final int port;

  public ManualRouteChooser(RunEnvType paramRunEnvType, String paramString, int paramInt)
  {
    this.runEnv = paramRunEnvType;
    this.host = paramString;
    this.port = paramInt;
  }

  /**
   * Results are ignored because the address cannot change.
   */
  @Override
  public void reportResult(RouteInfo paramRouteInfo, int paramInt)
  {
  }

  @Override
  public RouteInfo chooseRoute()
  {
    QRomLog.info("ManualHttpRouteChooser", "selectRouteInfo...");
    // A new RouteInfo is built on each call, so the connection info is read fresh every time.
    return new RouteInfo(ConnectInfoManager.get().getConnectInfo(), new HostAddress(this.host, this.port), this.runEnv, this);
  }
}

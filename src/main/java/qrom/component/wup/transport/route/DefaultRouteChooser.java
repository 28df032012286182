/*
 * Picks a fixed host and port from the run environment. It wraps them, together with the current
 * connection info, in a RouteInfo that names this chooser as its source.
 */
package qrom.component.wup.transport.route;

import qrom.component.wup.base.RunEnvType;
import qrom.component.wup.base.net.ConnectInfoManager;
import qrom.component.wup.transport.http.HostAddress;
import qrom.component.wup.transport.http.RouteChooser;
import qrom.component.wup.transport.http.RouteInfo;

public class DefaultRouteChooser
  implements RouteChooser
{
  /**
   * Null when built with the no-arg constructor. It is compared by reference in chooseRoute.
   */
  public RunEnvType runEnv;

  public DefaultRouteChooser()
  {
    this(null);
  }

  /**
   * Results are ignored, so reports never change which address is picked.
   */
  @Override
  public void reportResult(RouteInfo paramRouteInfo, int paramInt)
  {
  }

  public DefaultRouteChooser(RunEnvType paramRunEnvType)
  {
    this.runEnv = paramRunEnvType;
  }

  // Fixed server address per run environment; release is the fallback.
  @Override
  public RouteInfo chooseRoute()
  {
    // A null runEnv, or any type other than Gamma, EX or INNERDEV, matches no branch and falls
    // through to the release host on port 8080.
    if (this.runEnv == RunEnvType.Gamma)
      return new RouteInfo(ConnectInfoManager.get().getConnectInfo(), new HostAddress("gamma.server.example", 8080), this.runEnv, this);
    if (this.runEnv == RunEnvType.EX)
      return new RouteInfo(ConnectInfoManager.get().getConnectInfo(), new HostAddress("ex.server.example", 80), this.runEnv, this);
    if (this.runEnv == RunEnvType.INNERDEV)
      return new RouteInfo(ConnectInfoManager.get().getConnectInfo(), new HostAddress("innerdev.server.example", 80), this.runEnv, this);
    return new RouteInfo(ConnectInfoManager.get().getConnectInfo(), new HostAddress("release.server.example", 8080), this.runEnv, this);
  }
}

/*
 * Combines several route choosers into one. It asks them in the order they were given to the
 * constructor and returns the first non-null route.
 */
package qrom.component.wup.transport.route;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import qrom.component.wup.transport.http.RouteChooser;
import qrom.component.wup.transport.http.RouteInfo;

public class CompositeRouteChooser
  implements RouteChooser
{
  public List<RouteChooser> choosers = new ArrayList();

  public CompositeRouteChooser(RouteChooser... paramVarArgs)
  {
    for (RouteChooser localRouteChooser : paramVarArgs)
    {
      // Null arguments are dropped, so chooseRoute never calls through a null element added by the
      // constructor.
      if (localRouteChooser == null)
        continue;
      this.choosers.add(localRouteChooser);
    }
  }

  /**
   * Ignores the result and does not pass it on to any wrapped chooser.
   */
  @Override
  public void reportResult(RouteInfo paramRouteInfo, int paramInt)
  {
  }

  // Returns the first route offered by the wrapped choosers, in order.
  @Override
  public RouteInfo chooseRoute()
  {
    Iterator localIterator = this.choosers.iterator();
    while (localIterator.hasNext())
    {
      RouteChooser localRouteChooser = (RouteChooser)localIterator.next();
      RouteInfo localRouteInfo = localRouteChooser.chooseRoute();
      if (localRouteInfo != null)
        return localRouteInfo;
    }
    // Reached when the list is empty or every chooser returned null.
    return null;
  }
}

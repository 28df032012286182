// Stand-in for the WUP library: picks the route of the next request and learns its result.
package qrom.component.wup.transport.http;

public interface RouteChooser {

    RouteInfo chooseRoute();

    void reportResult(RouteInfo routeInfo, int result);
}

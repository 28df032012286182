/*
 * A route string with a free-form map of named data values.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

import java.util.Map;

public class PushRouteInfoParams {
    public String route;
    public Map<String, Object> data;
}

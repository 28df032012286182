/*
 * Empty activity registered as a page route, giving route tests a target to start.
 */
package com.calverex.smart.api;

import android.app.Activity;

import com.calverex.smart.thingmodule_annotation.ThingPageRoute;

@ThingPageRoute
public class RouteFixtureActivity extends Activity {
}

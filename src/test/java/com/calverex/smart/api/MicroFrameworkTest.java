/*
 * Exercises the service, routing and module framework through the annotated classes in this
 * package. Services are looked up by name, URLs and route names resolve to activities or module
 * apps, an interceptor rewrites a route, and an unknown route starts nothing. Started activities
 * are read back from the application's shadow instead of being launched.
 */
package com.calverex.smart.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.calverex.smart.api.router.UrlRouter;
import com.smart.app.SmartApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MicroFrameworkTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void serviceIsFoundByClassAndByNameAndCreatedOnce() {
        // Fails early if Robolectric did not start the app as SmartApplication.
        assertTrue(app instanceof SmartApplication);
        GreetingService byName = MicroContext.findServiceByName(GreetingService.class.getName());
        GreetingService again = MicroContext.getServiceManager().findServiceByName(GreetingService.class.getName());
        // Both lookup paths must return the same instance, and creates equal to 1 below shows
        // onCreate ran once across both lookups.
        assertSame(byName, again);
        assertEquals("hello", byName.greet());
        assertEquals(1, ((GreetingServiceImpl) byName).creates);
        assertNull(MicroContext.findServiceByName("com.calverex.smart.api.NoSuchService"));
    }

    @Test
    public void routeUrlOpensItsActivityWithQueryAsExtras() {
        // The query roomId=7 must come out as the string extra roomId on the started intent.
        UrlRouter.open(app, UrlRouter.getScheme() + "://route_fixture?roomId=7", null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RouteFixtureActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("7", started.getStringExtra("roomId"));
    }

    @Test
    public void moduleAppRouteIsCalledForItsName() {
        Bundle extras = new Bundle();
        extras.putString("devId", "d1");
        // fixture_app is handled by FixtureModuleApp.route, not by an activity, so the module's
        // recorded fields are checked instead of a started intent.
        UrlRouter.execute(UrlRouter.makeBuilder(app, "fixture_app", extras));
        FixtureModuleApp module = (FixtureModuleApp) MicroContext.getModuleApp(FixtureModuleApp.class.getName());
        assertEquals("fixture_app", module.routed);
        assertEquals("d1", module.extras.getString("devId"));
    }

    @Test
    public void interceptorRedirectsARoute() {
        // FixtureInterceptor rewrites old_fixture to route_fixture, so the annotated
        // RouteFixtureActivity is the one started.
        UrlRouter.open(app, "old_fixture");
        assertEquals(RouteFixtureActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownRouteOpensNothing() {
        // execute reports false for an unresolved name, and the assertion that follows checks that
        // nothing was started.
        assertFalse(UrlRouter.execute(UrlRouter.makeBuilder(app, "no_such_route")));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

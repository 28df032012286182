package com.smart.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.calverex.sample.R;
import com.calverex.smart.android.user.QrLoginServer;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.dpcore.ThingDPCFragment;
import com.calverex.smart.homepage.light.room.dpc.LightRoomDSLFragment;
import com.calverex.smart.homepage.light.room.dpc.LightRoomTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TvHomeActivityTest {

    @Before
    public void freshRoomTab() {
        LightRoomTab.reset();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void qrLoginOpensHomeWithTheLightHomeAsTab() {
        TvQrLoginActivity login = Robolectric.buildActivity(TvQrLoginActivity.class,
                new Intent().putExtra("extra_country_code", "1")).setup().get();
        idle(100);
        assertTrue(QrLoginServer.confirm(login.qrToken, "user-1"));
        idle(2000);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(TvHomeActivity.class.getName(), next.getComponent().getClassName());

        TvHomeActivity home = Robolectric.buildActivity(TvHomeActivity.class, next).setup().get();
        idle(100);
        Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(fragment instanceof LightRoomDSLFragment);
        assertNotNull(fragment.getView());
        assertTrue(fragment.requireArguments().getBoolean("asTab"));
        // The page is built from its template: the room selector, weather, scene and preset cards.
        ThingDPCFragment page = (ThingDPCFragment) fragment.getChildFragmentManager()
                .findFragmentById(com.calverex.smart.home.ui.light.R.id.fl_home_fragment);
        assertEquals(5, page.pageContainer().providerConfigs().size());
    }

    @Test
    public void homeRouteOpensTheHomePage() {
        TvQrLoginActivity login = Robolectric.buildActivity(TvQrLoginActivity.class).setup().get();
        UrlRouter.execute(UrlRouter.makeBuilder(login, "home"));
        assertEquals(TvHomeActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}

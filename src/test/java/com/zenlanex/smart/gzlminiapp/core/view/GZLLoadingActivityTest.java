package com.zenlanex.smart.gzlminiapp.core.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.calverex.smart.api.router.UrlRouter;
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager;
import com.zenlanex.smart.gzlminiapp.core.app.HalfPageManager;
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GZLLoadingActivityTest {

    @Test
    public void miniAppRouteOpensTheAppAsHalfPageOrSaysItIsMissing() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouter.open(host, "thingSmart://miniApp?uniqueCode=note&topMargin=120");
        Intent loading = shadowOf(host).getNextStartedActivity();
        assertEquals(GZLLoadingActivity.class.getName(), loading.getComponent().getClassName());

        GZLLoadingActivity missing = Robolectric.buildActivity(GZLLoadingActivity.class, loading).setup().get();
        assertNull(shadowOf(missing).getNextStartedActivity());
        assertFalse(missing.isFinishing());

        GZLMiniAppManager.getInstance().install(new MiniApp("app-1", "note", "Notes", null, new HalfPageManager(true)));
        Bundle extras = loading.getExtras();
        extras.putInt("topMargin", 120);
        GZLLoadingActivity found = Robolectric.buildActivity(GZLLoadingActivity.class,
                new Intent().putExtras(extras)).setup().get();
        Intent page = shadowOf(found).getNextStartedActivity();
        assertEquals(GZLHalfPageActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(found.isFinishing());

        GZLHalfPageActivity half = Robolectric.buildActivity(GZLHalfPageActivity.class, page).setup().get();
        LinearLayout layout = (LinearLayout) ((android.view.ViewGroup) half.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, layout.getChildCount());
        layout.getChildAt(0).performClick();
        assertTrue(half.isFinishing());
    }
}

package com.zenlanex.smart.gzlminiapp.widget.cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.calverex.smart.api.MicroContext;
import com.zenlanex.smart.gzlminiapp.open.api.AbsMiniWidgetService;
import com.zenlanex.smart.gzlminiapp.widget.api.IGZLMiniWidget;
import com.zenlanex.smart.gzlminiapp.widget.open.WidgetCreatorBuilder;
import com.zenlanex.smart.gzlminiapp.widget.open.WidgetDeployCreatorBuilder;
import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LoadCacheTest {

    private static IGZLMiniWidget widget(AbsMiniWidgetService service, Application app) {
        return service.createMiniWidgetView(WidgetCreatorBuilder.create().setContext(app).setHeight(120)
                .addDeployBuilder(WidgetDeployCreatorBuilder.create().setUrl("godzilla://app7/pages/card")));
    }

    @Test
    public void aWidgetsSnapshotShowsOnceWhenTheSamePagesComeBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AbsMiniWidgetService service = MicroContext.findServiceByName(AbsMiniWidgetService.class.getName());
        IGZLMiniWidget first = widget(service, app);
        View view = first.getView();
        assertNull(view.getBackground());
        view.layout(0, 0, 200, 120);
        File snapshot = new File(LoadCache.getCachePath((GodzillaMiniWidget) first));
        // The snapshot is written on a worker thread: wait until it is there and no longer grows.
        long size = -1;
        for (int i = 0; i < 50 && (!snapshot.exists() || snapshot.length() == 0 || snapshot.length() != size); i++) {
            size = snapshot.length();
            Thread.sleep(100);
        }
        assertTrue(snapshot.exists());

        View again = widget(service, app).getView();

        assertTrue(again.getBackground() instanceof BitmapDrawable);
        for (int i = 0; i < 50 && snapshot.exists(); i++) {
            Thread.sleep(100);
        }
        assertFalse(snapshot.exists());
    }
}

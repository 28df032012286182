/*
 * Checks the widget snapshot cache. A widget created through the service and laid out gets a
 * snapshot file written off the test thread. The next widget for the same page shows that file as
 * a BitmapDrawable background, and the file is then removed. The second test adds a child that
 * records which thread draws it, and checks that taking the snapshot draws it exactly once, on the
 * test's own thread.
 */
package com.zenlanex.smart.gzlminiapp.widget.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class LoadCacheTest {

    /**
     * Builds a widget 120 high with a single deployment for the url. The one-argument form always
     * asks for the same card page, so two calls refer to the same page.
     */
    private static IGZLMiniWidget widget(AbsMiniWidgetService service, Application app) {
        return widget(service, app, "godzilla://app7/pages/card");
    }

    private static IGZLMiniWidget widget(AbsMiniWidgetService service, Application app, String url) {
        return service.createMiniWidgetView(WidgetCreatorBuilder.create().setContext(app).setHeight(120)
                .addDeployBuilder(WidgetDeployCreatorBuilder.create().setUrl(url)));
    }

    @Test
    public void aWidgetsSnapshotShowsOnceWhenTheSamePagesComeBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AbsMiniWidgetService service = MicroContext.findServiceByName(AbsMiniWidgetService.class.getName());
        IGZLMiniWidget first = widget(service, app);
        View view = first.getView();
        // The first widget starts without a background; the snapshot only appears as the
        // background of a later widget.
        assertNull(view.getBackground());
        // Gives the view its 200x120 frame before the cache path is read and the file is awaited.
        view.layout(0, 0, 200, 120);
        File snapshot = new File(LoadCache.getCachePath((GodzillaMiniWidget) first));
        // The snapshot is written on a worker thread: wait until it is there and no longer grows.
        long size = -1;
        // Runs at most 50 rounds of 100 ms, about 5 s. size starts at -1, so the first round never
        // looks stable, and the loop stops only after two reads in a row give the same non-zero
        // length. Idling the main looper lets work posted back to the main thread run.
        for (int i = 0; i < 50 && (!snapshot.exists() || snapshot.length() == 0 || snapshot.length() != size); i++) {
            size = snapshot.length();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(snapshot.exists());

        // A second widget for the same page is expected to take the snapshot as its background.
        View again = widget(service, app).getView();

        assertTrue(again.getBackground() instanceof BitmapDrawable);
        // Waits up to about 5 s for the file to go. The main looper is not idled here, so the
        // delete must come from another thread or have happened already.
        for (int i = 0; i < 50 && snapshot.exists(); i++) {
            Thread.sleep(100);
        }
        assertFalse(snapshot.exists());
    }

    @Test
    public void theSnapshotDrawsTheWidgetOnTheMainThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AbsMiniWidgetService service = MicroContext.findServiceByName(AbsMiniWidgetService.class.getName());
        IGZLMiniWidget widget = widget(service, app, "godzilla://app7/pages/drawn");
        ViewGroup view = (ViewGroup) widget.getView();
        // A copy-on-write list lets onDraw add from whatever thread it runs on while the test
        // reads it.
        List<Thread> drawnOn = new CopyOnWriteArrayList<>();
        view.addView(new View(app) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawnOn.add(Thread.currentThread());
            }
        }, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
        // An exact 200x120 measure and layout give the 20 px child real bounds, so it is drawn
        // when the snapshot is taken.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 120);
        File snapshot = new File(LoadCache.getCachePath((GodzillaMiniWidget) widget));
        // Only the file's existence is awaited here, not a stable length.
        for (int i = 0; i < 50 && !snapshot.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // Removes the file so it does not outlive the test.
        snapshot.delete();

        // Passes only if onDraw ran exactly once, on the test thread. No draw, a second draw, or a
        // draw on another thread all fail the comparison.
        assertEquals(Collections.singletonList(Thread.currentThread()), drawnOn);
    }
}

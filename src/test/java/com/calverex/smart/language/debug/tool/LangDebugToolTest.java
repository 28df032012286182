/*
 * Exercises the language debug float button under Robolectric. The activity lifecycle manager is
 * registered on the application together with the window status listener, and activity lifecycles
 * then decide whether the float window is added. A page started while debugging is off gets no
 * float window. After the presenter switches debugging on, a second page holding one text view
 * gets it. The collector then gathers that page's texts, and a float view click hides the float
 * view, which the test waits for by polling.
 */
package com.calverex.smart.language.debug.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calverex.smart.language.debug.tool.collect.LangCollector;
import com.calverex.smart.language.debug.tool.event.FloatViewEventImpl;
import com.calverex.smart.language.debug.tool.manager.ActivityLifeManager;
import com.calverex.smart.language.debug.tool.manager.FloatWindowManager;
import com.calverex.smart.language.debug.tool.manager.WindowStatusLifecycleListener;
import com.calverex.smart.multilingual.model.ILanguageDebugView;
import com.calverex.smart.multilingual.presenter.LanguageDebugPresenter;
import com.calverex.smart.multilingual.bean.LanguageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LangDebugToolTest {

    /** With language debugging on, pages get the float button; its tap collects the page's texts and hides it. */
    @Test
    public void floatButtonShowsWhileDebuggingIsOn() throws InterruptedException {
        ActivityLifeManager.getInstance().register(RuntimeEnvironment.getApplication());
        ActivityLifeManager.getInstance().addListener(WindowStatusLifecycleListener.getInstance());

        ActivityController<Activity> plain = Robolectric.buildActivity(Activity.class).setup();
        assertFalse(FloatWindowManager.getInstance().isAdded());
        // The first page is finished and taken through pause, stop and destroy before debugging is
        // switched on.
        plain.get().finish();
        plain.pause().stop().destroy();

        // The view callbacks do nothing; the presenter is only used to switch debugging on.
        new LanguageDebugPresenter(RuntimeEnvironment.getApplication(), new ILanguageDebugView() {
            public void showLanguages(List<LanguageBean> list) { }
            public void hideLoading() { }
        }).setDebugOpen(true);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        TextView text = new TextView(controller.get());
        text.setText("Living room");
        // The content view is set between create and start, so the text exists before the page is
        // resumed and shown.
        controller.get().setContentView(text);
        controller.start().resume().visible();
        assertTrue(FloatWindowManager.getInstance().isAdded());

        // Recollecting from the decor view gathers the texts in the page's view tree, here just
        // the one label.
        LangCollector.INSTANCE.recollect(controller.get().getWindow().getDecorView());
        assertEquals(List.of("Living room"), LangCollector.INSTANCE.getCollectedStrings());
        new FloatViewEventImpl().onClick();
        // Polls up to 50 times 20 ms apart, about one second, idling the main looper each round,
        // and stops as soon as the float view is no longer visible.
        for (int i = 0; i < 50 && FloatWindowManager.getInstance().floatView.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, FloatWindowManager.getInstance().floatView.getVisibility());
    }
}

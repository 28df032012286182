package com.calverex.smart.thingassisant.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import com.calverex.smart.android.base.utils.PreferencesUtil;
import com.calverex.smart.thingassisant.widget.service.ThingAssistantUpdateWidgetService;

import org.junit.Test;
import androidx.core.app.JobIntentService;
import java.lang.reflect.Field;
import java.util.Map;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThingAssistantWidgetProviderTest {

    /** The first placed widget marks the widget as in use, and the system's update queues the widget refresh work. */
    /** androidx keeps each service's job enqueuer, with the scheduler of the process's first application, for good; each test has an application of its own. */
    @Before
    public void forgetEnqueuers() throws Exception {
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
    }

    @Test
    public void enableMarksWidgetAndUpdateQueuesRefresh() {
        Context app = RuntimeEnvironment.getApplication();
        ThingAssistantSmallWidgetProvider provider = new ThingAssistantSmallWidgetProvider();
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        assertTrue(PreferencesUtil.getBoolean("speech_widget_enabled", false));

        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{3}));
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(ThingAssistantUpdateWidgetService.class.getName(),
                scheduler.getPendingJob(1000).getService().getClassName());
    }
}

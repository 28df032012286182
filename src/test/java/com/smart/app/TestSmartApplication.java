package com.smart.app;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.calverex.smart.thingappai.recommendationservice.core.TAAIRecommendationAndroidService;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * The application under Robolectric (found by its name): binding a service of the manifest does
 * not create it there, so the recommendation engine's service, which the home page's start steps
 * bind, is bound to a created instance as on a device.
 */
public class TestSmartApplication extends SmartApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Intent intent = new Intent(this, TAAIRecommendationAndroidService.class);
        IBinder binder = Robolectric.buildService(TAAIRecommendationAndroidService.class, intent).create().get().onBind(intent);
        Shadows.shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(this, TAAIRecommendationAndroidService.class), binder);
    }
}

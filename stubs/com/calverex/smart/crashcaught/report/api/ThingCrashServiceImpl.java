// Stands in for the maker's crash report service: a reported crash goes to the log.
package com.calverex.smart.crashcaught.report.api;

import android.content.Context;
import android.util.Log;

import com.calverex.smart.thingmodule_annotation.ThingService;

import java.util.Map;

@ThingService
public class ThingCrashServiceImpl extends ThingCrashService {
    @Override
    public void reportJavaCrash(Context context, Map<String, Object> crash) {
        Object error = crash.get("crash");
        Log.e("ThingCrash", "reported crash: " + crash, error instanceof Throwable ? (Throwable) error : null);
    }
}

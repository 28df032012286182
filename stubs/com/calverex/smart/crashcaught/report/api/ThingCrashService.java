// Stands in for the maker's crash report service.
package com.calverex.smart.crashcaught.report.api;

import android.content.Context;

import com.calverex.smart.api.service.MicroService;

import java.util.Map;

public abstract class ThingCrashService extends MicroService {
    public abstract void reportJavaCrash(Context context, Map<String, Object> crash);
}

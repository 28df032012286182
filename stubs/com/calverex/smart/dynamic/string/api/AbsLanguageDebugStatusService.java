// Stand-in for the maker's dynamic string API: the language the app currently shows.
package com.calverex.smart.dynamic.string.api;

import android.content.Context;

import com.calverex.smart.api.service.MicroService;

import java.util.Locale;

public abstract class AbsLanguageDebugStatusService extends MicroService {
    public abstract Locale getCurrentLocale(Context context);
}

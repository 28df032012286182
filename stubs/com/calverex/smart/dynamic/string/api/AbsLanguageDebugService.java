// Stand-in for the maker's dynamic string API: the language debug service (downloaded strings, restarts).
package com.calverex.smart.dynamic.string.api;

import com.calverex.smart.api.service.MicroService;

import java.util.Map;

public abstract class AbsLanguageDebugService extends MicroService {
    /** The downloaded strings, by locale and then by key. */
    public abstract Map<String, Map<String, String>> getLanguageResources();

    public abstract void downloadLanguage(String url, LanguageDownloadCallback callback);

    public abstract void restartApp();

    public abstract void restartWithAutoLanguage();

    public abstract void restartWithLanguage();
}

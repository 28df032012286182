// Stand-in for the maker's UI resource download manager (UI kit library): downloads of theme and page resources.
package com.calverex.stencil.global.model;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public final class ThingUIDownloadManager {
    private static final ThingUIDownloadManager INSTANCE = new ThingUIDownloadManager();

    private final List<Future<?>> downloads = new ArrayList<>();

    private ThingUIDownloadManager() {
    }

    public static ThingUIDownloadManager getInstance() {
        return INSTANCE;
    }

    /** Stops the downloads still running; the app is about to exit. */
    public synchronized void cancelAll() {
        for (Future<?> download : downloads) {
            download.cancel(true);
        }
        downloads.clear();
    }
}

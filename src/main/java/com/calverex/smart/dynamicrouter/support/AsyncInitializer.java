/*
 * Base class that runs a subclass's doInit once, either on a background executor through initAsync
 * or on the caller's thread through initSync, using double-checked locking on the instance.
 */
package com.calverex.smart.dynamicrouter.support;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.calverex.smart.asynclib.schedulers.ThreadEnv;

public abstract class AsyncInitializer {

    public final String tag;

    public AsyncInitializer(@NonNull String tag) {
        this.tag = tag;
    }

    public boolean initialized = false;

    public void initAsync() {
        ThreadEnv.backgroundExecutor().execute(this::initOnce);
    }

    public void initSync() {
        initOnce();
    }

    public final void initOnce() {
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    long start = SystemClock.uptimeMillis();
                    try {
                        doInit();
                        // Set only after doInit returns normally, so a thrown Throwable leaves it
                        // false and the next initOnce call runs doInit again; the cost is logged
                        // either way.
                        initialized = true;
                    } catch (Throwable throwable) {
                        Logger.error(tag, throwable.getLocalizedMessage(), throwable);
                    }
                    long cost = SystemClock.uptimeMillis() - start;
                    Logger.info(tag, String.format("%s init cost %s ms", tag, cost));
                }
            }
        }
    }

    public abstract void doInit();
}

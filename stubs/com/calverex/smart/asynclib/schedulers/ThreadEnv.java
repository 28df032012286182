// Stand-in for the maker's async library: shared executors and named looper threads.
package com.calverex.smart.asynclib.schedulers;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadEnv {

    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "thread-env-background");
        thread.setDaemon(true);
        return thread;
    });
    private static final ExecutorService IO = Executors.newFixedThreadPool(4, r -> {
        Thread thread = new Thread(r, "thread-env-io");
        thread.setDaemon(true);
        return thread;
    });
    private static Handler mainHandler;

    private ThreadEnv() {
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static Executor executor() {
        return BACKGROUND;
    }

    public static Executor backgroundExecutor() {
        return BACKGROUND;
    }

    public static Executor getExecutor() {
        return BACKGROUND;
    }

    public static Scheduler background() {
        return BACKGROUND::execute;
    }

    public static Executor io() {
        return IO;
    }

    /**
     * Runs a task on the main thread: at once when called there, else posted.
     */
    public static Executor mainThread() {
        return command -> {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                command.run();
            } else {
                mainHandler().post(command);
            }
        };
    }

    /**
     * Posts a task to the main thread's queue.
     */
    public static Executor mainExecutor() {
        return command -> mainHandler().post(command);
    }

    public static Executor uiScheduler() {
        return mainExecutor();
    }

    /**
     * Starts a thread of that name and returns its looper.
     */
    public static Looper createLooper(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return thread.getLooper();
    }
}

/*
 * Sends TUNIEvent objects to the ThingLiveBus channel named by the context's hash code, the
 * channel that TUNINativeEventManager.register observes. Every send first reports the event to
 * TUNIReportUtils listeners on the caller's thread. It then delivers on the main thread: directly
 * when already there, otherwise by posting through the shared main-thread Handler. The three send
 * methods differ only in which event fields they fill.
 */
package com.calverex.android.universal.base;

import android.os.Handler;
import android.os.Looper;

import com.calverex.android.eventbus.ThingLiveBus;

public class TUNIEventBus {
    /**
     * Shared by all senders, so events posted from background threads reach the bus in the order
     * they were posted.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static <T> void sendContextEvent(TUNIContext context, TUNIEvent<T> event) {
        // A null context or event is dropped silently, and nothing is reported.
        if (context != null && event != null) {
            String contextId = String.valueOf(context.hashCode());
            TUNIReportUtils.reportEvent(context, contextId, event);
            if (isMainThread()) {
                ThingLiveBus.with(contextId).send(event);
            } else {
                // Delivery from a background thread happens later, on the main looper; the report
                // above has already been sent by then.
                mainHandler.post(() -> sendToBus(contextId, event));
            }
        }
    }

    public static <T> void sendNamedEvent(TUNIContext context, String eventName, T data) {
        // Null data drops the event even when an event name is given.
        if (context != null && data != null) {
            String contextId = String.valueOf(context.hashCode());
            TUNIEvent<T> event = new TUNIEvent<T>();
            event.data = data;
            event.eventName = eventName;
            TUNIReportUtils.reportEvent(context, contextId, event);
            if (isMainThread()) {
                ThingLiveBus.with(contextId).send(event);
            } else {
                mainHandler.post(() -> sendToBusByName(contextId, event));
            }
        }
    }

    /**
     * Same path as sendNamedEvent, with taskId also set on the event.
     */
    public static <T> void sendTaskEvent(TUNIContext context, String eventName, String taskId, T data) {
        if (context != null && data != null) {
            String contextId = String.valueOf(context.hashCode());
            TUNIEvent<T> event = new TUNIEvent<T>();
            event.data = data;
            event.eventName = eventName;
            event.taskId = taskId;
            TUNIReportUtils.reportEvent(context, contextId, event);
            if (isMainThread()) {
                ThingLiveBus.with(contextId).send(event);
            } else {
                mainHandler.post(() -> sendToBusByTask(contextId, event));
            }
        }
    }

    /**
     * Same formula as the send methods and TUNINativeEventManager.getContextKey, and all of them
     * must change together.
     */
    public static String getContextId(TUNIContext context) {
        return String.valueOf(context.hashCode());
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * The three sendToBus methods have identical bodies and exist only as the posted targets of
     * the matching send methods.
     */
    public static void sendToBus(String contextId, TUNIEvent event) {
        ThingLiveBus.with(contextId).send(event);
    }

    public static void sendToBusByName(String contextId, TUNIEvent event) {
        ThingLiveBus.with(contextId).send(event);
    }

    public static void sendToBusByTask(String contextId, TUNIEvent event) {
        ThingLiveBus.with(contextId).send(event);
    }
}

/*
 * Forwards per-context events from the ThingLiveBus to channels named per event. register keys a
 * context by its hash code string and creates one observer that republishes each incoming
 * TUNIEvent's data to "<key>_<eventName>". It subscribes that observer on the main thread, and
 * unregister detaches it there too. The observers map is the shared state: it holds one observer
 * per key, so registering the same context again does nothing until it is unregistered.
 */
package com.calverex.android.universal.apimanager;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.calverex.android.eventbus.ThingLiveBus;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.android.universal.base.TUNIEvent;
import com.calverex.smart.asynclib.schedulers.ThreadEnv;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class TUNINativeEventManager {

    /**
     * Key is the context key from getContextKey and value is the forwarding observer; unregister
     * removes the entry before it detaches the subscription.
     */
    public Map<String, Observer> observers = new ConcurrentHashMap<>();
    /**
     * Used by unregister to post observer removal when it is called off the main thread.
     */
    public Handler mainHandler;

    /**
     * The nested holder builds INSTANCE during class initialisation, which the JVM runs once, on
     * the first getInstance call.
     */
    public static TUNINativeEventManager getInstance() {
        return InnerTUNINativeEventManager.getInstance();
    }

    public static class InnerTUNINativeEventManager {
        public static final TUNINativeEventManager INSTANCE = new TUNINativeEventManager();

        public static TUNINativeEventManager getInstance() {
            return INSTANCE;
        }
    }

    private TUNINativeEventManager() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void register(@NonNull TUNIContext context) {
        // For example, a context whose hashCode is 12345 gets the key "12345", the same id
        // TUNIEventBus sends to for that context.
        String eventKey = getContextKey(context);
        if (!observers.containsKey(eventKey)) {
            // Each event this context receives on its own channel is re-sent under a
            // per-event-name channel.
            Observer<TUNIEvent> observer = event -> {
                pushEvent(eventKey, event);
            };
            // The bus subscription is attached later on the main thread, as LiveData needs, so the
            // map entry exists before the observer is live.
            ThreadEnv.mainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    ThingLiveBus.with(eventKey, TUNIEvent.class)
                            .observeForever(observer);
                }
            });
            observers.put(eventKey, observer);
        }
    }

    /**
     * Must stay identical to TUNIEventBus.getContextId; otherwise register would observe a channel
     * that no sender ever writes to. Two contexts with equal hash codes would share one key.
     */
    public final String getContextKey(@NonNull TUNIContext context) {
        return String.valueOf(context.hashCode());
    }

    public final void removeObserverOnMain(TUNIContext context, Observer observer) {
        removeObserver(context, observer);
    }

    public void unregister(@NonNull TUNIContext context) {
        // The map entry is removed first, so a register call made right after can subscribe a
        // fresh observer.
        Observer observer = observers.remove(getContextKey(context));
        if (observer != null) {
            // LiveData observer removal has to run on the main thread, so a call from any other
            // thread posts the removal instead of running it.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                removeObserver(context, observer);
            } else {
                mainHandler.post(() -> {
                    removeObserverOnMain(context, observer);
                });
            }
        }
    }

    public final void removeObserver(@NonNull TUNIContext context, Observer<TUNIEvent> observer) {
        // The channel is looked up again from the context key, so it is the same channel that
        // register subscribed to.
        ThingLiveBus.with(getContextKey(context), TUNIEvent.class).removeObserver(observer);
    }

    public static void pushEvent(String eventKey, TUNIEvent event) {
        // An event named "click" on key "12345" goes to channel "12345_click", and only event.data
        // is sent, not the event wrapper.
        String key = eventKey + "_" + event.eventName;
        new StringBuilder().append("push event ").append(key).append(event.data);
        ThingLiveBus.with(key).send(event.data);
    }
}

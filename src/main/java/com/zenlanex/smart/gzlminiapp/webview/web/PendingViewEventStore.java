/*
 * Keeps at most one pending orientation event and one pending fold event, each stamped from a
 * single shared sequence counter. Enqueueing an event of a type replaces any earlier one of that
 * type. poll hands them out oldest first and clears the slot it returns, so polling repeatedly
 * drains the store.
 */
package com.zenlanex.smart.gzlminiapp.webview.web;

import androidx.annotation.Nullable;

final class PendingViewEventStore {
    public enum Type {
        ORIENTATION,
        FOLD
    }

    public static final class Event {
        public final long sequence;
        public final Type type;
        public final String data;

        public Event(Type type, @Nullable String data, long sequence) {
            this.type = type;
            this.data = data;
            this.sequence = sequence;
        }

        public static long getSequence(Event event) {
            return event.sequence;
        }

        public static Event orientationEvent(String data, long sequence) {
            return new Event(Type.ORIENTATION, data, sequence);
        }

        public static Event foldEvent(long sequence) {
            return new Event(Type.FOLD, null, sequence);
        }

        @Nullable
        public String getData() {
            return data;
        }

        public Type getType() {
            return type;
        }
    }

    @Nullable
    public Event orientationEvent;
    @Nullable
    public Event foldEvent;
    /**
     * Post-incremented on every enqueue, so the first event gets 1 and each later event gets a
     * strictly larger number.
     */
    public long sequence = 1L;

    public void clear() {
        // Leaves the counter as it is, so events queued after a clear still order after earlier
        // ones.
        orientationEvent = null;
        foldEvent = null;
    }

    public boolean hasPending() {
        return orientationEvent != null || foldEvent != null;
    }

    public void enqueueFold() {
        foldEvent = Event.foldEvent(sequence++);
    }

    public void enqueueOrientation(String data) {
        orientationEvent = Event.orientationEvent(data, sequence++);
    }

    @Nullable
    public Event poll() {
        Event currentOrientationEvent = orientationEvent;
        // With only one slot filled, that event is returned without any comparison.
        if (currentOrientationEvent == null) {
            Event currentFoldEvent = foldEvent;
            foldEvent = null;
            return currentFoldEvent;
        }

        Event currentFoldEvent = foldEvent;
        if (currentFoldEvent == null) {
            orientationEvent = null;
            return currentOrientationEvent;
        }

        // Lower sequence means queued earlier. For example, orientation stamped 3 and fold stamped
        // 5 gives orientation now and fold on the next poll.
        if (currentOrientationEvent.sequence <= currentFoldEvent.sequence) {
            orientationEvent = null;
            return currentOrientationEvent;
        }

        foldEvent = null;
        return currentFoldEvent;
    }
}

// Stand-in for the maker's AI stream SDK: callback of an event start.
package com.calverex.sdk.aistream;

public interface EventStartCallback {

    default void onSuccess(String eventId) {
    }

    default void onClientEventId(String eventId) {
    }

    default void onError(int errorCode, String errorMessage) {
    }
}

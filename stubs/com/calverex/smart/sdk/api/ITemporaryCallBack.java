// Stand-in for the maker's statistics SDK API: hears what became of a temporary event.
package com.calverex.smart.sdk.api;

public interface ITemporaryCallBack {
    /** The event was stored for upload. */
    void onPushed(String eventId);

    /** The event's time ran out before anyone pushed it. */
    void onExpired(String eventId);
}

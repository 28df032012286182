// Stands in for the maker's network status event subscriber: told on the SDK event bus when
// connectivity changes.
package com.calverex.smart.android.base.event;

public interface NetWorkStatusEvent {
    void onEvent(NetWorkStatusEventModel model);
}

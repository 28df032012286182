// Stand-in for the maker's stencil event sender (UI kit base library): posts app events on the event bus.
package com.calverex.stencil.event;

import com.calverex.android.eventbus.ThingLiveBus;

public final class EventSender {
    public static final String FAMILY_LIST_CHANGED = "event_family_list_changed";
    public static final String DEVICE_LIST_CHANGED = "event_device_list_changed";
    public static final String SCENE_LIST_CHANGED = "event_scene_list_changed";

    private EventSender() {
    }

    public static void notifyFamilyListChanged() {
        ThingLiveBus.with(FAMILY_LIST_CHANGED).send(true);
    }

    public static void notifyDeviceListChanged() {
        ThingLiveBus.with(DEVICE_LIST_CHANGED).send(true);
    }

    public static void notifySceneListChanged() {
        ThingLiveBus.with(SCENE_LIST_CHANGED).send(true);
    }
}

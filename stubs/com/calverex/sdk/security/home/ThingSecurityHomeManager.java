// Stands in for the maker's security SDK home manager: each home's armed mode, kept per home as the app's own calls set it, and the mode listeners told of each change.
package com.calverex.sdk.security.home;

import com.calverex.sdk.security.bean.armed.state.HomeStateBean;
import com.calverex.sdk.security.enums.HomeStateType;
import com.calverex.sdk.security.enums.ModeType;
import com.calverex.sdk.security.listener.ThingSecurityModeListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ThingSecurityHomeManager {
    private static final Map<Long, ModeType> modes = new HashMap<>();
    private static final List<ThingSecurityModeListener> listeners = new CopyOnWriteArrayList<>();

    private ThingSecurityHomeManager() {
    }

    /** A home nobody armed is disarmed. */
    public static synchronized ModeType getArmedMode(long homeId) {
        ModeType mode = modes.get(homeId);
        return mode == null ? ModeType.MODE_DISARMED : mode;
    }

    public static HomeStateBean getHomeState(long homeId) {
        HomeStateBean bean = new HomeStateBean();
        bean.setType(HomeStateType.HOME_STATE_ONLINE);
        bean.setArmedMode(getArmedMode(homeId));
        return bean;
    }

    /** Enters the mode at once and tells the listeners. */
    public static void changeMode(long homeId, ModeType mode) {
        synchronized (ThingSecurityHomeManager.class) {
            modes.put(homeId, mode);
        }
        for (ThingSecurityModeListener listener : listeners) {
            listener.homeDidEnterMode(mode, 0);
            listener.homeStateBean(getHomeState(homeId));
        }
    }

    public static void registerModeListener(ThingSecurityModeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregisterModeListener(ThingSecurityModeListener listener) {
        listeners.remove(listener);
    }

    /** Forgets all that the app's calls stored here. */
    public static synchronized void clear() {
        modes.clear();
        listeners.clear();
    }
}

/*
 * Checks that the door-lock proxy manager gives a request to the first registered proxy that
 * claims it, and reports the outcome once through the caller's callback. A test proxy records
 * every listener passed to its object request and claims it, but declines array-list requests. Two
 * of them go into the manager's shared proxy list, one request of each kind is made, and the
 * recorded listeners and callback strings are compared.
 */
package com.calverex.smart.doorlock;

import static org.junit.Assert.assertEquals;

import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.ThingApiParams;
import com.calverex.smart.doorlock.aov.business.IPCBusinessProxyManager;
import com.calverex.smart.ipc.panel.api.IIPCBusinessProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IPCBusinessProxyManagerTest {

    /**
     * asyncRequest records whatever listener it gets and returns true to claim the request;
     * asyncRequestArrayList returns false, so no array request is ever claimed.
     */
    static class Proxy implements IIPCBusinessProxy {
        final List<Object> listeners = new ArrayList<>();

        @Override
        public <T> boolean asyncRequest(ThingApiParams api, Class<T> clz, Business.ResultListener<T> listener, String handledBy) {
            listeners.add(listener);
            return true;
        }

        @Override
        public <T> boolean asyncRequestArrayList(ThingApiParams api, Class<T> clz, Business.ResultListener<ArrayList<T>> listener, String handledBy) {
            return false;
        }
    }

    @Test
    public void firstClaimingProxyAloneGetsTheListenerAndTheCallbackFiresOnce() {
        IPCBusinessProxyManager manager = IPCBusinessProxyManager.getInstance();
        Proxy first = new Proxy();
        Proxy second = new Proxy();
        manager.proxies.add(first);
        manager.proxies.add(second);
        List<String> results = new ArrayList<>();
        Business.ResultListener<String> listener = new Business.ResultListener<String>() {
            @Override
            public void onFailure(com.calverex.smart.android.network.http.BusinessResponse r, String s, String api) {
            }

            @Override
            public void onSuccess(com.calverex.smart.android.network.http.BusinessResponse r, String s, String api) {
            }
        };
        try {
            manager.asyncRequest(new ApiParams("m.ipc.a", "1.0"), String.class, listener, (handled, name) -> results.add(handled + " " + name));
            manager.asyncRequestArrayList(new ApiParams("m.ipc.b", "1.0"), String.class, null, (handled, name) -> results.add(handled + " " + name));
        } finally {
            // The manager is a process-wide singleton, so the proxies are removed even when a call
            // throws; otherwise later tests would still see them.
            manager.proxies.clear();
        }

        assertEquals(listener, first.listeners.get(0));
        // The second proxy is still called, but the test expects it to have received null instead
        // of the caller's listener.
        assertEquals(null, second.listeners.get(0));
        // The claimed request reports true with the claiming class's binary name and a fixed
        // suffix. The unclaimed array request reports false with an empty name.
        assertEquals(List.of("true " + Proxy.class.getName() + " handle request", "false "), results);
    }
}

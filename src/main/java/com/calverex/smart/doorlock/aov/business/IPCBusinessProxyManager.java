/*
 * Dispatches an IPC request to every registered proxy and reports through a callback whether any
 * of them took it. One process-wide instance keeps the proxy list and is built on first access
 * through the nested holder. Both request methods share the same loop and differ only in whether
 * the listener expects one object or a list.
 */
package com.calverex.smart.doorlock.aov.business;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.ThingApiParams;
import com.calverex.smart.ipc.panel.api.IIPCBusinessProxy;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * description:IPC 业务代理管理类，业务请求会交给实现 {@link com.calverex.smart.ipc.panel.api.IIPCBusinessProxy} 接口的代理处理
 */
public class IPCBusinessProxyManager {

    /**
     * Copy-on-write list, so each loop works on a snapshot and proxies can be added while a
     * request is running.
     */
    public CopyOnWriteArrayList<IIPCBusinessProxy> proxies = new CopyOnWriteArrayList<>();

    public static class Holder {
        public static IPCBusinessProxyManager instance = new IPCBusinessProxyManager();

        public static IPCBusinessProxyManager getInstance() {
            return instance;
        }
    }

    private IPCBusinessProxyManager() {
    }

    public static IPCBusinessProxyManager getInstance() {
        return Holder.getInstance();
    }

    public <T> void asyncRequest(ThingApiParams mApi, Class<T> clz, Business.ResultListener<T> asyncListener, ProxyCallback callback) {
        boolean isHandleRequest = false;
        String className = "";

        // Every proxy is asked, even after one has handled the request. With A false, B true and C
        // true: A and B get the listener and an empty name, the callback gets (true, "B handle
        // request") once, and C gets a null listener and that text.
        for (IIPCBusinessProxy iBusinessProxy : proxies) {
            if (iBusinessProxy.asyncRequest(mApi, clz, asyncListener, className)) {
                if (isHandleRequest) {
                    continue;
                }
                isHandleRequest = true;
                className = iBusinessProxy.getClass().getName() + " handle request";
                callback.onResult(true, className);
                // only the first handling proxy receives the listener
                asyncListener = null;
            }
        }
        // With no proxies, or none accepting, the callback gets false and an empty name.
        if (!isHandleRequest) {
            callback.onResult(false, className);
        }
    }

    public <T> void asyncRequestArrayList(ThingApiParams mApi, Class<T> clz, Business.ResultListener<ArrayList<T>> asyncListener, ProxyCallback callback) {
        boolean isHandleRequest = false;
        String className = "";

        for (IIPCBusinessProxy iBusinessProxy : proxies) {
            if (iBusinessProxy.asyncRequestArrayList(mApi, clz, asyncListener, className)) {
                if (isHandleRequest) {
                    continue;
                }
                isHandleRequest = true;
                className = iBusinessProxy.getClass().getName() + " handle request";
                callback.onResult(true, className);
                // only the first handling proxy receives the listener
                asyncListener = null;
            }
        }
        if (!isHandleRequest) {
            callback.onResult(false, className);
        }
    }

}

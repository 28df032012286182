/*
 * An extended callback receives the cache flag with each success, and a plain callback receives
 * only the bean. Errors go only to the callback and do not count as the first result. The observer
 * list is kept by reference, so it is read as it stands at the first success.
 */
package com.calverex.smart.commonbiz.family;

import com.calverex.smart.commonbiz.api.family.GetHomeDetailFirstResultObserver;
import com.calverex.smart.commonbiz.api.family.IThingHomeResultCallbackEx;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback;

import java.util.List;

/** Forwards home details to callback; the first one also goes to the first-result observers. */
class GetHomeDetailCallbackWrapper implements IThingHomeResultCallbackEx {
    private final IThingHomeResultCallback callback;
    private final List<GetHomeDetailFirstResultObserver> firstResultObservers;
    /**
     * Becomes true on the first success and never goes back, so later successes skip the
     * observers.
     */
    private boolean answered;

    GetHomeDetailCallbackWrapper(IThingHomeResultCallback callback, List<GetHomeDetailFirstResultObserver> firstResultObservers) {
        this.callback = callback;
        this.firstResultObservers = firstResultObservers;
    }

    @Override
    public void onSuccess(HomeBean bean, boolean fromLocal) {
        if (callback instanceof IThingHomeResultCallbackEx) {
            ((IThingHomeResultCallbackEx) callback).onSuccess(bean, fromLocal);
        } else if (callback != null) {
            callback.onSuccess(bean);
        }
        if (!answered) {
            answered = true;
            for (GetHomeDetailFirstResultObserver observer : firstResultObservers) {
                observer.onFirstResult(bean, fromLocal);
            }
        }
    }

    @Override
    public void onSuccess(HomeBean bean) {
        // A plain success is treated as coming from the cloud (fromLocal false) and counts as the
        // first result if none came before it.
        onSuccess(bean, false);
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        if (callback != null) {
            callback.onError(errorCode, errorMsg);
        }
    }
}

/*
 * Fans report beans out to the registered plugin call listeners. Each report method builds a bean
 * stamped with the context's app version and the caller's context id, then passes it to
 * dispatchReport. dispatchReport walks the listener list in insertion order on the calling thread.
 * TUNIEventBus calls reportEvent synchronously before each event is delivered.
 */
package com.calverex.android.universal.base;

import androidx.annotation.Nullable;

import com.calverex.android.universal.base.bean.TUNIEventReportBean;
import com.calverex.android.universal.base.bean.TUNILifecycleReportBean;
import com.calverex.android.universal.base.bean.TUNIMethodReportBean;
import com.calverex.android.universal.base.bean.TUNIReportBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TUNIReportUtils {
    /**
     * Starts empty, so every report is discarded until outside code adds a listener.
     */
    public static final List<ITUNIPluginCallListener> listeners = new ArrayList<>();

    public static void dispatchReport(TUNIReportBean reportBean) {
        for (ITUNIPluginCallListener listener : listeners) {
            // A chain listener receives the bean object itself and never its flattened form, even
            // if it also handles onReport.
            if (listener instanceof ITUNIChainListener) {
                ((ITUNIChainListener)listener).onChainReport(reportBean);
            } else {
                // Other listeners get the report type plus the parameters converted by the bean.
                listener.onReport(reportBean.getReportType(), reportBean.convertParams());
            }
        }
    }

    @Nullable
    public static String extractAppVersion(TUNIContext context) {
        // Null only for a null context; otherwise getExtraEnv never returns null, though the
        // version inside it may be unset.
        return context == null ? null : context.getExtraEnv().getAppVersion();
    }

    public static <T> void reportEvent(TUNIContext context, String contextId, TUNIEvent<T> event) {
        dispatchReport(new TUNIEventReportBean(extractAppVersion(context), contextId, event));
    }

    public static void reportMethodFail(TUNIContext context, String contextId, String namespace, String methodName, Map<String, Object> params) {
        dispatchReport(TUNIMethodReportBean.toInvokeFail(extractAppVersion(context), contextId, namespace, methodName, params));
    }

    public static void reportMethodInvoke(TUNIContext context, String contextId, String namespace, String methodName) {
        dispatchReport(TUNIMethodReportBean.toInvoke(extractAppVersion(context), contextId, namespace, methodName));
    }

    public static void reportMethodCallback(TUNIContext context, String contextId, String namespace, String methodName, String code) {
        dispatchReport(TUNIMethodReportBean.toInvokeCB(extractAppVersion(context), contextId, namespace, methodName, code));
    }

    public static void reportLifecycle(TUNIContext context, String lifeCycle) {
        dispatchReport(new TUNILifecycleReportBean(extractAppVersion(context), lifeCycle));
    }
}

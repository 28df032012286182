/*
 * Declares the listener to which a trace reports progress lines and its end.
 */
package com.calverex.netdiagnosis.LDNetDiagnoService;

public class LDNetTraceRoute {

    public interface LDNetTraceRouteListener {
        void onNetTraceUpdate(String log);

        void onNetTraceFinish();
    }
}

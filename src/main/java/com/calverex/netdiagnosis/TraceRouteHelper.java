/*
 * Resolves the host, reports the address when logSteps is set, then tries a TCP connect to port
 * 443 within three seconds and reports the outcome. onNetTraceFinish is called on every path,
 * including the one that returns false early and the one that throws.
 */
package com.calverex.netdiagnosis;

import com.calverex.netdiagnosis.LDNetDiagnoService.LDNetTraceRoute;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Traces the way to a host: resolves it, then reaches it on the HTTPS port, telling the listener
 * each step.
 */
public class TraceRouteHelper {
    private static final int TIMEOUT_MS = 3000;
    private final LDNetTraceRoute.LDNetTraceRouteListener listener;
    private final boolean logSteps;

    public TraceRouteHelper(LDNetTraceRoute.LDNetTraceRouteListener listener, boolean logSteps) {
        this.listener = listener;
        this.logSteps = logSteps;
    }

    public boolean traceRoute(String host) throws Exception {
        if (host == null || host.isEmpty()) {
            listener.onNetTraceFinish();
            return false;
        }
        InetAddress address;
        try {
            address = InetAddress.getByName(host);
        } catch (Exception e) {
            listener.onNetTraceFinish();
            // Rethrown after the listener is finished, so a failure to resolve reaches the caller
            // as an exception rather than as false.
            throw e;
        }
        if (logSteps) {
            listener.onNetTraceUpdate(host + " -> " + address.getHostAddress());
        }
        boolean reached;
        try (Socket socket = new Socket()) {
            // Only the TCP connect is tried and no data is sent; any failure, a timeout included,
            // counts as not reached.
            socket.connect(new InetSocketAddress(address, 443), TIMEOUT_MS);
            reached = true;
        } catch (Exception e) {
            reached = false;
        }
        if (logSteps) {
            listener.onNetTraceUpdate(reached ? "reached " + host : "no route to " + host);
        }
        listener.onNetTraceFinish();
        return reached;
    }
}

/*
 * Abstract service for sending camera statistics events and entry logs as key-value maps;
 * subclasses decide where they go.
 */
package com.calverex.smart.ipc.panel.api;

import com.calverex.smart.api.service.MicroService;

import java.util.Map;

public abstract class AbsCameraEventReportService extends MicroService {

    public abstract void sendVASStatEvent(Map<String, Object> params);

    public abstract void sendEntryReportLog(Map<String, Object> params);

    public abstract void sendWonderfulTimeEvent(Map<String, String> values);
}

/*
 * Abstract MicroService carrying ICloudPaneMicroService, leaving all its methods to subclasses.
 */
package com.calverex.smart.ipc.panel.api.cloud.service;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsCloudPaneMicroService extends MicroService implements ICloudPaneMicroService {
}

package com.calverex.smart.doorlock.aov.business;

/** The request base of the door lock camera's cloud calls. */
public class IPCBaseBusiness extends com.calverex.smart.camera.base.business.IPCBaseBusiness {
}

package com.calverex.smart.plugin.tuniimageclassifymanager.bean;

/**
 * Download progress of the oral models, 0 to 100.
 */
public class OralModelDownProgressEvent {
    public int progress;
}

/*
 * Plain holder of the feature's settings, read and written through AIFrameFeatureCacheModel's JSON
 * methods.
 */
package com.calverex.smart.ipc.camera.ttt.cameramanager;

/**
 * The AI frame feature of a camera: the scenes it is on in, and whether saved pictures get an
 * enhanced copy.
 */
public class AIFrameFeatureConfigModel {
    /**
     * Null until set; toJson then writes no scope object.
     */
    private Scope scope;
    private boolean exportEnabled;

    public Scope getScope() { return scope; }
    public void setScope(Scope scope) { this.scope = scope; }
    public boolean isExportEnabled() { return exportEnabled; }
    public void setExportEnabled(boolean exportEnabled) { this.exportEnabled = exportEnabled; }

    /**
     * One flag per scene, each false unless set.
     */
    public static class Scope {
        private boolean inPreview;
        private boolean inPlayback;
        private boolean inMessage;
        private boolean inCloudData;

        public boolean isInPreview() { return inPreview; }
        public void setInPreview(boolean inPreview) { this.inPreview = inPreview; }
        public boolean isInPlayback() { return inPlayback; }
        public void setInPlayback(boolean inPlayback) { this.inPlayback = inPlayback; }
        public boolean isInMessage() { return inMessage; }
        public void setInMessage(boolean inMessage) { this.inMessage = inMessage; }
        public boolean isInCloudData() { return inCloudData; }
        public void setInCloudData(boolean inCloudData) { this.inCloudData = inCloudData; }
    }
}

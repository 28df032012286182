// Stand-in for the maker's camera SDK: configuration of a local recording of cloud playback.
package com.calverex.smart.android.camera.sdk.bean;

public class CloudRecordConfig {
    private boolean invokeJsonMethod;
    private CloudRecordParams params;

    public boolean isInvokeJsonMethod() { return invokeJsonMethod; }
    public void setInvokeJsonMethod(boolean invokeJsonMethod) { this.invokeJsonMethod = invokeJsonMethod; }
    public CloudRecordParams getParams() { return params; }
    public void setParams(CloudRecordParams params) { this.params = params; }
}

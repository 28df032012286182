// Stand-in for TensorFlow Lite's GPU compatibility list (its native engine does not load here): no GPU delegate runs on this host.
package org.tensorflow.lite.gpu;

public class CompatibilityList {

    public boolean isDelegateSupportedOnThisDevice() {
        return false;
    }

    public GpuDelegate.Options getBestOptionsForThisDevice() {
        return new GpuDelegate.Options();
    }

    public void close() {
    }
}

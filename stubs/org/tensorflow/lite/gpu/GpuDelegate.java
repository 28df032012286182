// Stand-in for TensorFlow Lite's GPU delegate (its native engine does not load here): holds its options; the interpreter stand-in runs without it.
package org.tensorflow.lite.gpu;

import org.tensorflow.lite.Delegate;

public class GpuDelegate implements Delegate {

    public static class Options {
    }

    private final Options options;

    public GpuDelegate(Options options) {
        this.options = options;
    }

    public GpuDelegate() {
        this(new Options());
    }

    @Override
    public long getNativeHandle() {
        return 0;
    }

    @Override
    public void close() {
    }
}

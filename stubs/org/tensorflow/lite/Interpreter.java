// Stand-in for TensorFlow Lite's interpreter (its native engine does not load here): no model runs; each output is its input, as an identity network answers.
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Interpreter {

    public static class Options {
        final List<Delegate> delegates = new ArrayList<>();
        int numThreads = -1;

        public Options addDelegate(Delegate delegate) {
            delegates.add(delegate);
            return this;
        }

        public Options setNumThreads(int numThreads) {
            this.numThreads = numThreads;
            return this;
        }
    }

    private int[] inputShape = {1, 512, 512, 3};
    private boolean closed;

    /**
     * This stub never reads the model or the options, unlike TensorFlow Lite, which builds its
     * tensors and delegates from them.
     */
    public Interpreter(ByteBuffer model, Options options) {
        if (model == null) throw new IllegalArgumentException("Model ByteBuffer should be non-null");
    }

    /**
     * Every tensor here is FLOAT32 with shape 1x512x512x3 until resized, not one of the model's
     * own tensors.
     */
    public Tensor getInputTensor(int index) {
        check(index);
        return new ShapeTensor(inputShape);
    }

    public Tensor getOutputTensor(int index) {
        check(index);
        return new ShapeTensor(inputShape);
    }

    public void resizeInput(int index, int[] shape) {
        check(index);
        inputShape = shape.clone();
    }

    /**
     * This copies input 0 into output 0 instead of running a model as TensorFlow Lite does.
     */
    public void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputs) {
        check(0);
        ByteBuffer in = ((ByteBuffer) inputs[0]).duplicate();
        in.rewind();
        ByteBuffer out = (ByteBuffer) outputs.get(0);
        out.rewind();
        if (in.remaining() != out.remaining()) {
            throw new IllegalArgumentException("Cannot copy from a TensorFlowLite tensor with " + in.remaining()
                    + " bytes to a Java Buffer with " + out.remaining() + " bytes.");
        }
        out.put(in);
        out.rewind();
    }

    public void close() {
        closed = true;
    }

    private void check(int index) {
        if (closed) throw new IllegalStateException("Internal error: The Interpreter has already been closed.");
        if (index != 0) throw new IllegalArgumentException("Invalid tensor index " + index);
    }

    private static final class ShapeTensor implements Tensor {
        private final int[] shape;

        ShapeTensor(int[] shape) {
            this.shape = shape.clone();
        }

        @Override public DataType dataType() { return DataType.FLOAT32; }
        @Override public int numDimensions() { return shape.length; }
        @Override public int numBytes() { return numElements() * 4; }
        @Override public int numElements() {
            int n = 1;
            for (int d : shape) n *= d;
            return n;
        }
        @Override public int[] shape() { return shape.clone(); }
        @Override public int[] shapeSignature() { return shape.clone(); }
        @Override public int index() { return 0; }
        @Override public String name() { return "image"; }
        @Override public QuantizationParams quantizationParams() { return new QuantizationParams(0f, 0); }
        @Override public ByteBuffer asReadOnlyBuffer() { return ByteBuffer.allocate(0).asReadOnlyBuffer(); }
    }
}

// Stand-in for the maker's on-device inference engine: a tensor, by its shape, data type and data.
package com.calverex.inference;

import java.nio.ByteBuffer;

public class ThingInferenceTensor {
    private final int[] shape;
    private final int dataType;
    private final ByteBuffer data;

    public ThingInferenceTensor(int[] shape, int dataType, ByteBuffer data) {
        this.shape = shape;
        this.dataType = dataType;
        this.data = data;
    }

    public int[] getShape() {
        return shape;
    }

    public int getDataType() {
        return dataType;
    }

    public ByteBuffer getData() {
        return data;
    }
}

// Stands in for the hand-landmarker SDK's frame buffer: it keeps the YUV planes and the frame's timestamp.
package com.calverex.smart.handlandmarker.api.bean;

import java.nio.ByteBuffer;

public class ThingHandBufferBuilder {
    private final ByteBuffer y;
    private final ByteBuffer u;
    private final ByteBuffer v;
    private final int width;
    private final int height;
    private final long timestampMs;

    private ThingHandBufferBuilder(ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height, long timestampMs) {
        this.y = y;
        this.u = u;
        this.v = v;
        this.width = width;
        this.height = height;
        this.timestampMs = timestampMs;
    }

    public static ThingHandBufferBuilder fromYUV(ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height, long timestampMs) {
        return new ThingHandBufferBuilder(y, u, v, width, height, timestampMs);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getTimestampMs() {
        return timestampMs;
    }
}

/*
 * Holds one detection outcome: the source the frame was pushed from, hand count, timing, image
 * size and flat per-point arrays laid out 21 points per hand, plus per-hand gesture results
 * attached after construction. The detector builds it either from landmarker output or as a
 * zero-hand result with empty arrays. The array getters return the stored arrays themselves, so
 * every caller shares them.
 */
package com.calverex.smart.camera.panelimpl.screen.handdetect;

/**
 * 手部检测结果：来源标识 + 检测数据 + 手势分类（可选）。
 */
public final class HandLandmarkResult {

    public final Source source;
    public final int handCount;
    /**
     * Filled from the constructor's detectStartUptimeMs argument; zero-hand results from the
     * detector carry the wall-clock time here.
     */
    public final long timestampMs;
    /**
     * 推理耗时（毫秒），来自 SDK {@code HandResult.getInferenceTime()}。
     */
    public final long inferenceTimeMs;
    /**
     * 输入图像宽度（像素），来自 SDK {@code HandResult.getInputImageWidth()}。
     */
    public final int imageWidth;
    /**
     * 输入图像高度（像素），来自 SDK {@code HandResult.getInputImageHeight()}。
     */
    public final int imageHeight;
    /**
     * 图像坐标系关键点数据，来自 SDK {@code handLandmarks()}。
     * 格式：[hand0_p0_x, hand0_p0_y, hand0_p0_z, hand0_p1_x, ..., hand1_p0_x, ...]
     */
    public final float[] landmarks;
    /**
     * 世界坐标系关键点数据，来自 SDK {@code handWorldLandmarks()}。
     * 格式同 {@link #landmarks}
     */
    public final float[] worldLandmarks;
    /**
     * 每只手的左右手类别，缺失时为 "Unknown"。
     */
    public final String[] handedness;
    /**
     * 每只手的类别置信度，与 {@link #handedness} 一一对应。
     */
    public final float[] handScores;
    /**
     * 每个关键点的可见性置信度，缺失时为 NaN。
     */
    public final float[] visibility;
    /**
     * 每个关键点的存在置信度，缺失时为 NaN。
     */
    public final float[] presence;

    /**
     * Arrays are stored as given and must follow the 21-points-per-hand layout for the index
     * getters to read the right slots.
     */
    public HandLandmarkResult(Source source, int handCount, long detectStartUptimeMs, long inferenceTimeMs,
                              int imageWidth, int imageHeight,
                              float[] landmarks, float[] worldLandmarks,
                              String[] handedness, float[] handScores,
                              float[] visibility, float[] presence) {
        this.source = source;
        this.handCount = handCount;
        this.timestampMs = detectStartUptimeMs;
        this.inferenceTimeMs = inferenceTimeMs;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.landmarks = landmarks;
        this.worldLandmarks = worldLandmarks;
        this.handedness = handedness;
        this.handScores = handScores;
        this.visibility = visibility;
        this.presence = presence;
    }

    /**
     * UNKNOWN tags results whose submitted frame could not be found; the detector never accepts a
     * frame tagged with it.
     */
    public enum Source {
        LOCAL, REMOTE, UNKNOWN
    }

    public int getHandCount() {
        return handCount;
    }

    public String[] getHandedness() {
        return handedness;
    }

    public float[] getHandScores() {
        return handScores;
    }

    public long getInferenceTimeMs() {
        return inferenceTimeMs;
    }

    /**
     * Index is handIndex * 21 + pointIndex, so hand 1 point 8 reads slot 29. There is no range
     * check: an out-of-range index throws ArrayIndexOutOfBoundsException, as every index does on a
     * zero-hand result. The value may be NaN.
     */
    public float getPresence(int handIndex, int pointIndex) {
        return presence[handIndex * 21 + pointIndex];
    }

    /**
     * Same index layout and range rule as getPresence.
     */
    public float getVisibility(int handIndex, int pointIndex) {
        return visibility[handIndex * 21 + pointIndex];
    }

    public float[] getLandmarks() {
        return landmarks;
    }

    /**
     * 第一个非 NONE 的手势。无手势时返回 NONE。
     */
    public GestureType getGesture() {
        if (gestures != null) {
            for (GestureResult gr : gestures) {
                if (gr != null && gr.getType() != GestureType.NONE) {
                    return gr.getType();
                }
            }
        }
        return GestureType.NONE;
    }

    /**
     * 各手的手势结果。未分类时为 null。
     */
    private GestureResult[] gestures;

    /**
     * Package-private and not final so the detector can attach classifier output after building
     * the result and before dispatching it.
     */
    void setGestures(GestureResult[] gestures) {
        this.gestures = gestures;
    }

    public Source getSource() {
        return source;
    }

    public long getTimestampMs() {
        return timestampMs;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("HandLandmarkResult{source=").append(source)
                .append(", handCount=").append(handCount)
                .append(", ts=").append(timestampMs)
                .append(", inference=").append(inferenceTimeMs).append("ms")
                .append(", image=").append(imageWidth).append("x").append(imageHeight);
        // Labels are appended only when gestures were classified, so unclassified results print no
        // gesture part.
        if (gestures != null && gestures.length > 0) {
            sb.append(", gestures=[");
            for (int i = 0; i < gestures.length; i++) {
                if (i > 0) sb.append(", ");
                sb.append(gestures[i].getType().getLabel());
            }
            sb.append("]");
        }
        sb.append("}");
        return sb.toString();
    }
}

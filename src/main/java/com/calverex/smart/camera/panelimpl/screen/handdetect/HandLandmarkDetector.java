/*
 * Runs hand-landmark detection on YUV frames from two sources through one process-wide detector
 * wrapping a HandLandmarkerService found through MicroContext. initWithModel must succeed before
 * detectLiveStream does anything. Repeat init calls and release calls move a reference count, and
 * only the release that brings it to zero destroys the service and clears listeners and pending
 * frames. Each pushed frame gets a sequence id, which is also passed as the frame timestamp, and
 * is recorded with its source and queued. The asynchronous landmarker callbacks map each answer
 * back to a source, by that id or by queue order, convert it, optionally classify gestures and fan
 * it out to listeners.
 */
package com.calverex.smart.camera.panelimpl.screen.handdetect;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.camera.utils.L;
import com.calverex.smart.handlandmarker.api.HandLandmarkerService;
import com.calverex.smart.handlandmarker.api.bean.HandConfig;
import com.calverex.smart.handlandmarker.api.bean.HandLandmarkerModelInfo;
import com.calverex.smart.handlandmarker.api.bean.HandResult;
import com.calverex.smart.handlandmarker.api.bean.ThingHandBufferBuilder;
import com.calverex.smart.handlandmarker.api.bean.ThingHandCategory;
import com.calverex.smart.handlandmarker.api.bean.ThingHandLandmarkerListener;
import com.calverex.smart.handlandmarker.api.bean.ThingHandLandmarkerResult;
import com.calverex.smart.handlandmarker.api.bean.ThingHandNormalizedLandmark;
import com.calverex.smart.handlandmarker.api.bean.ThingHandRunningMode;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 手部检测 —— 管理模型加载、检测服务、资源释放，支持本地与远程两路。
 */
public final class HandLandmarkDetector {

    /**
     * Published by double-checked locking in getInstance; volatile so a thread reading it without
     * the lock sees a fully constructed object.
     */
    private static volatile HandLandmarkDetector instance;
    /**
     * Set by initWithModel and nulled by the last release; detectLiveStream and release touch it
     * only while holding the static lock.
     */
    private HandLandmarkerService service;

    // frame metadata
    private static final AtomicLong frameIdSequence = new AtomicLong(System.currentTimeMillis());
    /**
     * Frames handed to the service and not yet answered, keyed by frame id. An entry for a source
     * blocks further frames from that source until a callback, the submit-failure path or release
     * removes it.
     */
    private final ConcurrentHashMap<Long, FrameMeta> frameMetas = new ConcurrentHashMap<>();
    /**
     * The same ids in submission order, so callbacks that cannot match an id fall back to the
     * oldest outstanding frame; ids already removed from frameMetas are skipped when polled.
     */
    private final ConcurrentLinkedQueue<Long> pendingFrameIds = new ConcurrentLinkedQueue<>();

    private volatile boolean initialized = false;
    /**
     * Gates the gesture classification step in onResults; only results with at least one hand are
     * classified.
     */
    private volatile boolean classifyGestures = true; // default on
    /**
     * Number of users of the shared detector: set to 1 by a successful load, raised by each repeat
     * init on a loaded detector, lowered by release.
     */
    private final AtomicInteger refCount = new AtomicInteger(0);

    /**
     * Copy-on-write, so the dispatch loops iterate a snapshot and listeners can be added or
     * removed while a result is being delivered.
     */
    private final CopyOnWriteArrayList<IHandLandmarkResultListener> listeners =
            new CopyOnWriteArrayList<>();

    // metrics
    private final AtomicLong frameCount = new AtomicLong(0);
    /**
     * With frameCount these count the three callback kinds; they drive the sampled log lines, are
     * printed on every release and are never reset.
     */
    private final AtomicLong resultCount = new AtomicLong(0);
    private final AtomicLong errorCount = new AtomicLong(0);
    private final AtomicLong emptyCount = new AtomicLong(0);

    private HandLandmarkDetector() {
    }

    /**
     * Lazily creates the single instance; the second null check inside the class lock stops two
     * threads that both saw null from creating two detectors.
     */
    public static HandLandmarkDetector getInstance() {
        if (instance == null) {
            synchronized (HandLandmarkDetector.class) {
                if (instance == null) {
                    instance = new HandLandmarkDetector();
                }
            }
        }
        return instance;
    }

    /**
     * Ignores null and a listener already registered (by equals), so adding the same listener
     * twice still gives one callback per result.
     */
    public void addListener(IHandLandmarkResultListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            L.debug("HandDetector", "[LISTENER] added, total=" + listeners.size());
        }
    }

    /**
     * Each successful init call needs one matching release. Example: two pages init (refCount 1,
     * then 2); the first release drops it to 1 and returns early, the second reaches 0 and tears
     * down. After teardown every listener is removed, so users must register again after the next
     * init.
     */
    public void release() {
        int ref = refCount.decrementAndGet();
        L.info("HandDetector", "[DESTROY] refCount=" + ref
                + ", stats: frames=" + frameCount.get()
                + ", results=" + resultCount.get()
                + ", errors=" + errorCount.get()
                + ", empty=" + emptyCount.get());

        if (ref > 0) {
            L.info("HandDetector", "[DESTROY] other pages still using detector, skip actual destroy");
            return;
        }

        // Clearing initialized and nulling service under the same lock detectLiveStream holds
        // means no frame is submitted to a service being destroyed; a destroy exception is only
        // logged and the reference is still dropped.
        synchronized (lock) {
            initialized = false;
            if (service != null) {
                try {
                    service.destroy();
                } catch (Exception e) {
                    L.error("HandDetector", "[DESTROY] exception", e);
                }
                service = null;
            }
        }
        // Pending frame records are dropped too, so no source is left blocked for the next
        // session.
        listeners.clear();
        frameMetas.clear();
        pendingFrameIds.clear();
        lastFrameId.set(0);
    }

    /**
     * 推帧 —— 异步 detectLiveStream，结果由 ThingHandLandmarkerListener 回调返回。
     *
     * @param source  来源标识（LOCAL / REMOTE）
     * @param yData   Y 平面数据
     * @param uData   U 平面数据
     * @param vData   V 平面数据
     * @param width   图像宽度
     * @param height  图像高度
     * @param tsMs    时间戳
     */
    public void detectLiveStream(HandLandmarkResult.Source source, ByteBuffer yData, ByteBuffer uData, ByteBuffer vData,
                                 int width, int height, long tsMs) {
        // Unlocked fast path for frames pushed before init or after teardown; the state is checked
        // again under the lock.
        if (!initialized) return;
        // A frame must name LOCAL or REMOTE so its result can be routed back; anything else is
        // logged and dropped without being counted.
        if (source == null || source == HandLandmarkResult.Source.UNKNOWN) {
            L.warn("HandDetector", "detectLiveStream: invalid source " + source);
            return;
        }

        // Counts frames dropped below as duplicates too, so the sampled log index reflects
        // incoming frames, not submitted ones.
        long cnt = frameCount.incrementAndGet();

        // 快速去重：遍历找到正在检测该 source 的帧
        synchronized (lock) {
            if (!initialized || service == null) return;
            // At most one frame per source is in flight: while a LOCAL frame awaits its callback,
            // new LOCAL frames are dropped, yet a REMOTE frame can still go through.
            boolean dup = false;
            for (FrameMeta fm : frameMetas.values()) {
                if (fm.source == source) {
                    dup = true;
                    break;
                }
            }
            if (dup) return; // 该来源已有帧在检测中，丢弃当前帧

            // 生成新的 frameId 并存储 metadata
            long frameId = frameIdSequence.incrementAndGet();
            // The id starts from the wall clock at class initialization and only grows; it is also
            // handed to fromYUV as the frame timestamp, which is how onResults finds the frame
            // again through result.timestampMs().
            frameMetas.put(frameId, new FrameMeta(frameId, source));
            pendingFrameIds.offer(frameId);
            lastFrameId.set(frameId);

            // Logs frames 1, 301, 601 and so on.
            if (cnt % 300 == 1) {
                L.debug("HandDetector", "[FRAME #" + cnt + "] "
                        + source + " " + width + "x" + height + " ts=" + frameId);
            }

            try {
                ThingHandBufferBuilder builder = ThingHandBufferBuilder.fromYUV(yData, uData, vData, width, height, frameId);
                service.detectLiveStream(builder, landmarkerListener);
            } catch (Exception e) {
                // On a submission failure the record is removed so the source is not left blocked;
                // the error is logged only for frames 1, 101, 201 and so on.
                frameMetas.remove(frameId);
                pendingFrameIds.remove(frameId);
                if (cnt % 100 == 1) {
                    L.error("HandDetector", "[FRAME #" + cnt + "] detectLiveStream exception", e);
                }
            }
        }
    }

    /**
     * Shorthand that tags the frame as REMOTE.
     */
    public void detectRemoteStream(ByteBuffer yData, ByteBuffer uData, ByteBuffer vData,
                                   int width, int height, long tsMs) {
        detectLiveStream(HandLandmarkResult.Source.REMOTE, yData, uData, vData, width, height, tsMs);
    }

    /**
     * Loads for one hand with delegate 1, which the init log labels GPU.
     */
    public boolean init(ByteBuffer modelBuffer) {
        return initWithModel(modelBuffer, 1, 1);
    }

    /**
     * Returns true when the detector is ready. Any delegate value other than 1 is logged as CPU,
     * but the value itself goes into the config unchanged.
     */
    public boolean initWithModel(ByteBuffer modelBuffer, int maxHands, int delegate) {
        L.info("HandDetector", "[INIT] start — buffer=" + (modelBuffer != null ? modelBuffer.capacity() + "B" : "null")
                + ", maxHands=" + maxHands + ", delegate=" + (delegate == 1 ? "GPU" : "CPU"));

        // A repeat call on a loaded detector only takes another reference and ignores the new
        // buffer, hand count and delegate.
        if (initialized && service != null) {
            L.info("HandDetector", "[INIT] already initialized, skipping re-init, refCount=" + refCount.incrementAndGet());
            return true;
        }

        // A null buffer or one with zero capacity fails before the service is looked up.
        if (modelBuffer == null || modelBuffer.capacity() == 0) {
            L.error("HandDetector", "[INIT] FAILED — modelBuffer is null or empty");
            return false;
        }

        // 从 MicroContext 获取 Service 实例
        service = (HandLandmarkerService) MicroContext.findServiceByName(HandLandmarkerService.class.getName());
        // Without the registered service nothing can run, so init reports failure and initialized
        // stays false.
        if (service == null) {
            L.error("HandDetector", "[INIT] FAILED — HandLandmarkerService not found via MicroContext");
            return false;
        }
        L.debug("HandDetector", "[INIT] HandLandmarkerService found: " + service.getClass().getName());

        // 构建配置
        HandConfig config = new HandConfig();
        HandLandmarkerModelInfo modelInfo = new HandLandmarkerModelInfo();
        modelInfo.modelBuffer = modelBuffer;
        modelInfo.maxNumHands = maxHands;
        config.modelInfo = modelInfo;
        // Live-stream mode matches detectLiveStream, whose answers come back through
        // landmarkerListener.
        config.runningMode = ThingHandRunningMode.LIVE_STREAM;
        config.currentDelegate = delegate;
        L.debug("HandDetector", "[INIT] config=" + config);

        try {
            service.init(MicroContext.getApplication(), config);
            initialized = true;
            // A fresh load resets the count to 1 whatever its previous value.
            refCount.set(1);
            L.info("HandDetector", "[INIT] SUCCESS — model loaded, ready for detection, refCount=1");
            return true;
        } catch (Exception e) {
            // On failure the caller gets false and detectLiveStream keeps dropping frames.
            initialized = false;
            L.error("HandDetector", "[INIT] EXCEPTION during service.init()", e);
            return false;
        }
    }


    public boolean isInitialized() {
        return initialized;
    }

    // ==================== Private ====================

    private static final Object lock = new Object();

    /**
     * Each of the three callbacks removes one pending frame record, which is what lets that
     * frame's source submit again.
     */
    private final ThingHandLandmarkerListener landmarkerListener = new ThingHandLandmarkerListener() {
        @Override
        public void onResults(HandResult handResult) {
            long cnt = resultCount.incrementAndGet();
            ThingHandLandmarkerResult result = handResult.getResult();

            // A wrapper without data is handled like an empty frame: the oldest pending frame
            // supplies the source and listeners receive a zero-hand result.
            if (result == null) {
                FrameMeta meta = pollNextFrameMeta();
                HandLandmarkResult.Source fallback = meta != null ? meta.source : HandLandmarkResult.Source.UNKNOWN;
                L.warn("HandDetector", "[RESULT #" + cnt + "] HandResult.getResult() is null, treating as empty");
                dispatchEmptyResult(fallback, handResult.getInferenceTime());
                return;
            }
            // Looks the frame up by the timestamp echoed back (the frame id set at submission),
            // falling back to the oldest pending frame; with nothing pending the source is
            // UNKNOWN.
            FrameMeta foundMeta = takeFrameMeta(result.timestampMs());
            HandLandmarkResult.Source source = foundMeta != null
                    ? foundMeta.source : HandLandmarkResult.Source.UNKNOWN;
            if (foundMeta == null) {
                L.warn("HandDetector", "[RESULT #" + cnt + "] no pending frame matched ts=" + result.timestampMs()
                        + ", fallback source=" + HandLandmarkResult.Source.UNKNOWN);
            }

            HandLandmarkResult hr = convertToResult(result, source,
                    handResult.getDetectStartUptimeMs(),
                    handResult.getInferenceTime(),
                    handResult.getInputImageWidth(),
                    handResult.getInputImageHeight());

            // Gestures are attached before dispatch so listeners see them already set; zero-hand
            // results keep gestures null, so getGesture returns NONE.
            if (classifyGestures && hr.getHandCount() > 0) {
                hr.setGestures(GestureClassifier.classify(hr));
            }

            L.info("HandDetector", "[RESULT #" + cnt + "] " + hr);

            // Each listener has its own try/catch, so one throwing listener does not stop the rest
            // from receiving the result.
            for (IHandLandmarkResultListener l : listeners) {
                try {
                    l.onResult(hr);
                } catch (Exception e) {
                    L.error("HandDetector", "Listener dispatch error", e);
                }
            }
        }

        // Logged for empties 1, 101, 201 and so on. The callback carries only a timestamp, so the
        // oldest pending frame supplies the source, and listeners still receive a zero-hand
        // result.
        @Override
        public void onEmpty(long timestampMs) {
            long cnt = emptyCount.incrementAndGet();
            if (cnt % 100 == 1) {
                L.debug("HandDetector", "[EMPTY #" + cnt + "] no hands detected (logged every 100)");
            }
            FrameMeta meta = pollNextFrameMeta();
            HandLandmarkResult.Source source = meta != null ? meta.source : HandLandmarkResult.Source.UNKNOWN;
            dispatchEmptyResult(source, timestampMs);
        }

        // The oldest pending frame is discarded without matching by id, and listeners get onError
        // instead of a result.
        @Override
        public void onError(String message, int code) {
            long cnt = errorCount.incrementAndGet();
            L.error("HandDetector", "[ERROR #" + cnt + "] code=" + code + ", msg=" + message);

            // 丢弃出错帧的 metadata
            pollNextFrameMeta();

            for (IHandLandmarkResultListener l : listeners) {
                try {
                    l.onError(code, message);
                } catch (Exception e) {
                    L.error("HandDetector", "Listener error dispatch error", e);
                }
            }
        }
    };

    /**
     * Takes pending ids oldest first and returns the first that still has a record, dropping stale
     * ids whose record was already removed; returns null once the queue is empty.
     */
    private FrameMeta pollNextFrameMeta() {
        Long frameId;
        while ((frameId = pendingFrameIds.poll()) != null) {
            FrameMeta meta = frameMetas.remove(frameId);
            if (meta != null) return meta;
        }
        return null;
    }

    /**
     * A non-positive timestamp skips the direct lookup. On a hit the id is also taken out of the
     * queue so pollNextFrameMeta cannot return this frame again.
     */
    private FrameMeta takeFrameMeta(long timestampMs) {
        if (timestampMs > 0) {
            FrameMeta meta = frameMetas.remove(timestampMs);
            if (meta != null) {
                pendingFrameIds.remove(timestampMs);
                return meta;
            }
        }
        return pollNextFrameMeta();
    }

    /**
     * Builds a zero-hand result with empty arrays and image size 0x0; by constructor position, the
     * current wall-clock time becomes its timestamp and the timestampMs argument fills the
     * inference-time slot.
     */
    private void dispatchEmptyResult(HandLandmarkResult.Source source, long timestampMs) {
        HandLandmarkResult emptyResult = new HandLandmarkResult(
                source, 0, System.currentTimeMillis(), timestampMs, 0, 0,
                new float[0], new float[0], new String[0], new float[0], new float[0], new float[0]);
        for (IHandLandmarkResultListener l : listeners) {
            try {
                l.onResult(emptyResult);
            } catch (Exception e) {
                L.error("HandDetector", "Listener dispatch error on empty", e);
            }
        }
    }

    /**
     * 从 SDK 结果 ThingHandLandmarkerResult 提取扁平 float[] 数据（每只手 21 个关键点）。
     */
    private static HandLandmarkResult convertToResult(ThingHandLandmarkerResult ts,
                                                      HandLandmarkResult.Source source,
                                                      long detectStartUptimeMs,
                                                      long inferenceTimeMs,
                                                      int imageWidth, int imageHeight) {
        List<List<ThingHandNormalizedLandmark>> handLandmarks = ts.handLandmarks();
        List<List<ThingHandNormalizedLandmark>> handWorldLandmarks = ts.handWorldLandmarks();
        List<List<ThingHandCategory>> handedness = ts.handedness();

        // Hand count comes from the image landmarks list alone; the world-landmark and handedness
        // lists are read only where they have an entry at the same index.
        int handCount = handLandmarks != null ? handLandmarks.size() : 0;
        int totalPointCount = handCount * 21;

        // Sized for a fixed 21 points per hand with x, y, z each: two hands give 42 points, 126
        // floats per coordinate array and 42 visibility and presence slots.
        float[] flatLandmarks = new float[totalPointCount * 3];
        float[] flatWorldLandmarks = new float[totalPointCount * 3];
        String[] flatHandedness = new String[handCount];
        float[] flatScores = new float[handCount];
        float[] flatVisibility = new float[totalPointCount];
        float[] flatPresence = new float[totalPointCount];
        // NaN marks scores the SDK left empty and every slot of a hand that returned fewer than 21
        // points; coordinate slots in that case stay 0.
        Arrays.fill(flatVisibility, Float.NaN);
        Arrays.fill(flatPresence, Float.NaN);

        for (int h = 0; h < handCount; h++) {
            // Example: hand 1, point 5 starts at 1*63 + 5*3 = 78 in the coordinate arrays and at
            // 1*21 + 5 = 26 in the per-point arrays.
            int landmarkOffset = h * 21 * 3;
            int scoreOffset = h * 21;

            List<ThingHandNormalizedLandmark> lmList = handLandmarks.get(h);
            // Points beyond 21 are ignored so they cannot overrun the fixed-size arrays.
            int pc = Math.min(lmList.size(), 21);
            for (int i = 0; i < pc; i++) {
                int idx = landmarkOffset + i * 3;
                ThingHandNormalizedLandmark lm = lmList.get(i);
                flatLandmarks[idx] = lm.x();
                flatLandmarks[idx + 1] = lm.y();
                flatLandmarks[idx + 2] = lm.z();
                flatVisibility[scoreOffset + i] = lm.visibility().orElse(Float.NaN);
                flatPresence[scoreOffset + i] = lm.presence().orElse(Float.NaN);
            }

            // A hand without world landmarks keeps its 63 world coordinates at 0.
            if (handWorldLandmarks != null && h < handWorldLandmarks.size()) {
                List<ThingHandNormalizedLandmark> worldList = handWorldLandmarks.get(h);
                int wc = Math.min(worldList.size(), 21);
                for (int i = 0; i < wc; i++) {
                    int idx = landmarkOffset + i * 3;
                    ThingHandNormalizedLandmark wl = worldList.get(i);
                    flatWorldLandmarks[idx] = wl.x();
                    flatWorldLandmarks[idx + 1] = wl.y();
                    flatWorldLandmarks[idx + 2] = wl.z();
                }
            }

            // Only the first category gives the hand's label and score; an absent or empty list
            // gives "Unknown" with score 0.
            if (handedness != null && h < handedness.size()) {
                List<ThingHandCategory> handednessList = handedness.get(h);
                if (handednessList != null && !handednessList.isEmpty()) {
                    ThingHandCategory top = handednessList.get(0);
                    flatHandedness[h] = top.categoryName();
                    flatScores[h] = top.score();
                } else {
                    flatHandedness[h] = "Unknown";
                    flatScores[h] = 0f;
                }
            } else {
                flatHandedness[h] = "Unknown";
                flatScores[h] = 0f;
            }
        }

        return new HandLandmarkResult(source, handCount,
                detectStartUptimeMs, inferenceTimeMs, imageWidth, imageHeight,
                flatLandmarks, flatWorldLandmarks, flatHandedness, flatScores, flatVisibility, flatPresence);
    }

    private final AtomicLong lastFrameId = new AtomicLong(0);

    /**
     * Removing a listener that was never added changes nothing; the debug log prints the count
     * either way.
     */
    public void removeListener(IHandLandmarkResultListener listener) {
        listeners.remove(listener);
        L.debug("HandDetector", "[LISTENER] removed, total=" + listeners.size());
    }

    /**
     * Remembers which source a submitted frame came from so its asynchronous result can be tagged
     * with it.
     */
    private static final class FrameMeta {
        final long frameId;
        final HandLandmarkResult.Source source;

        FrameMeta(long frameId, HandLandmarkResult.Source source) {
            this.frameId = frameId;
            this.source = source;
        }
    }
}

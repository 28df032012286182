/*
 * Shows live camera video on a TextureView by decoding frames with a hardware MediaCodec straight
 * onto its surface, and turns touches into pan, pinch-zoom, click and swipe-to-PTZ commands.
 * Frames come in through receiveFrameDataForMediaCodec, which builds the decoder on the first
 * frame after the surface appears or after a teardown, then appends the frame to frameQueue.
 * DecodeThread drains that queue into the codec and releases decoded buffers to the surface.
 * attachCamera must run first so channelIndex matches incoming frames; unInit stops the thread,
 * frees the codec and sets channelIndex to -1. Touch handling edits one shared transformMatrix and
 * applies it through setTransform.
 */
package com.tutk.IOTC;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.tutk.Logger.Glog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Registered with a Camera as both frame listener and hard-snapshot provider, and as its own touch
 * listener.
 */
public class NewMediaCodecMonitor extends TextureView
        implements IHardSnapshot,
        IRegisterIOTCListener,
        IMonitor,
        GestureDetector.OnGestureListener,
        View.OnTouchListener {


    private final String TAG = NewMediaCodecMonitor.class.getSimpleName();
    /**
     * Only used as the initial size handed to the decoder; the real stream size arrives later
     * through INFO_OUTPUT_FORMAT_CHANGED.
     */
    private final int defaultWidth= 1080;
    private final int defaultHeight = 720;

    /**
     * Built from the SurfaceTexture once it is available and passed to configure, so decoded
     * frames are drawn without copying.
     */
    private Surface surface;
    private MediaCodec mediaCodec;
    private DecodeThread decodeThread;
    private int surfaceHeight;
    private int surfaceWidth;

    private final int frameRate = 30;

    private final String mimeAvc = MediaFormat.MIMETYPE_VIDEO_AVC;
    private final String mimeMpeg4 = MediaFormat.MIMETYPE_VIDEO_MPEG4;
    private final String mimeHevc = "video/hevc";

    /**
     * Rewritten from the frame's codecId each time the decoder is rebuilt.
     */
    private String mimeType = mimeAvc;

    /**
     * Filled by receiveFrameDataForMediaCodec and emptied from the front by DecodeThread;
     * additions, removals and clears are done while holding this list's own lock.
     */
    private volatile ArrayList<AVFrame> frameQueue = new ArrayList<>();
    private MediaCodecListener mediaCodecListener = null;
    /**
     * Byte budget used by saveSnapshot when the caller passes maxByteSize of zero or less.
     */
    public static final long DEFAULT_BITMAP_PIXELS = 1200000L; // 图片压缩大小
    /**
     * Width and height stay 0 until the decoder reports its output format, and saveSnapshot
     * refuses to run while either is 0.
     */
    private int decodedWidth;
    private int videoHeight;

    private OnDecodeListener decodeListener = null;
    private Camera camera;
    private int channelIndex;

    private boolean ptzEnabled = true;
    /**
     * lastPointerCount lets onTouch reset its pan anchor when a finger is added or lifted;
     * displayRotation is compared on each size change.
     */
    private int lastPointerCount,displayRotation;
    private float touchStartX, touchStartY;
    private boolean decodeStarted = false;
    /**
     * Set when the surface appears and by unInit; the next accepted frame clears it and calls
     * init.
     */
    private boolean needReinit = false;
    /**
     * While true, init returns at once, so no decoder is built against a dead surface.
     */
    private boolean surfaceDestroyed = false;
    private WeakReference<Context> contextRef;

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    private final int NONE = 0;
    private final int directionUp = NONE + 1;
    private final int directionDown = NONE + 2;

    private final int ptzSpeed = 8;
    /**
     * Delay in milliseconds before the follow-up command with idleCommand is sent after a fling.
     */
    private final int stopDelayMs = 1500;
    /**
     * Minimum finger travel in pixels between fling start and end for a swipe to count as a PTZ
     * direction.
     */
    private final int swipeThreshold = 100;
    private final int idleCommand = NONE + 0;

    private double defaultScale = 1.0;
    private MonitorClickListener monitorClickListener = null;
    /**
     * Armed on ACTION_DOWN, cleared once the finger moves more than 20 px from touchDownPoint, and
     * fires monitorClickListener on lift if still set.
     */
    private boolean clickPending = false;
    private int pendingState = 0;
    private boolean gestureEnabled = true;
    private PointF touchDownPoint = new PointF();

    /**
     * Only read in onSurfaceTextureSizeChanged; with the default PTZ value the stored surface size
     * is always refreshed.
     */
    private ZoomMode zoomMode = ZoomMode.PTZ;
    /**
     * Zoom range enforced by scaleListener: the content is never shown smaller than the view or
     * more than four times larger.
     */
    private final float maxScale = 4.0f;
    private final float minScale = 1.0f;
    /**
     * Single view transform shared by panning, pinch zoom, getScale and getMatrixRectF.
     */
    private final Matrix transformMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    /**
     * Recomputed on each ACTION_MOVE and read by constrainMatrix to skip edge snapping on axes
     * that cannot scroll.
     */
    private boolean canScrollVertical = true;
    private boolean canScrollHorizontal = true;

    /**
     * Set by every pinch step so the fling that ends a pinch gesture does not also move the
     * camera.
     */
    private boolean skipNextFling = false;   // 忽略手势完成第一次 fling
    /**
     * Maps the view bounds through transformMatrix to get where the content is drawn; for a
     * 1000x500 view scaled by 2 about the origin it returns 0,0,2000,1000.
     */
    private RectF getMatrixRectF() {
        Matrix matrix = transformMatrix;
        RectF rectF = new RectF();

        rectF.set(0,0,getWidth(),getHeight());
        matrix.mapRect(rectF);

        return rectF;
    }

    /**
     * The context must be an Activity, since it is cast to one to read the display rotation.
     */
    public NewMediaCodecMonitor(Context context, AttributeSet attrs) {
        super(context, attrs);

        contextRef = new WeakReference<Context>(context);
        // Stored so onSurfaceTextureSizeChanged can tell a rotation from a plain resize.
        displayRotation = ((Activity)contextRef.get()).getWindowManager().getDefaultDisplay().getRotation();

        setSurfaceTextureListener(surfaceTextureListener);

        gestureDetector = new GestureDetector(context, this);
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
        setOnTouchListener(this);
    }

    @Override
    public void attachCamera(Camera camera, int channel) {
        // The channel is later used both to filter incoming frames and to address PTZ commands.
        this.camera = camera;
        this.camera.registerIOTCListener(this);
        this.camera.registerHardSnapshot(this, channel);
        this.channelIndex = channel;
    }

    @Override
    public void deattachCamera() {
        // unInit runs even without a camera, and it sets channelIndex to -1 so frames arriving
        // later are dropped.
        if (this.camera != null) {
            this.camera.unregisterIOTCListener(this);
            this.camera.unregisterHardSnapshot(channelIndex);
        }
        unInit();
    }

    /**
     * Reads the X scale only; zoom is applied with equal X and Y factors, so this is the zoom
     * level.
     */
    public final float getScale() {
        transformMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    private SurfaceTextureListener surfaceTextureListener = new SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Glog.I(TAG, "surfaceCreated");
            NewMediaCodecMonitor.this.surface = new Surface(getSurfaceTexture());
            // Forces the next frame to rebuild the decoder against this new surface.
            needReinit = true;
            surfaceDestroyed = false;
            surfaceWidth = width;
            surfaceHeight = height;
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Glog.I(TAG, "surfaceDestroyed");
            // The decoder is torn down before the flag is set, so init cannot sneak in between and
            // target the old surface.
            unInit();
            surfaceDestroyed = true;
            return false;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            int rotationNew = ((Activity) contextRef.get()).getWindowManager().getDefaultDisplay().getRotation();
            // In SCALE mode the stored size is kept on plain resizes and updated only when the
            // rotation has changed.
            if (zoomMode != ZoomMode.SCALE || displayRotation != rotationNew) {
                displayRotation = rotationNew;
                surfaceWidth = width;
                surfaceHeight = height;
            }
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    /**
     * Runs under the monitor lock and is normally called from receiveFrameDataForMediaCodec. It
     * picks a decoder from findDecoderInfo or falls back to the platform default for mimeType,
     * then configures it with the default size and frame rate onto surface, starts it and spawns a
     * new DecodeThread. If creation throws IOException it returns without starting a thread, and
     * needReinit is left false by its caller.
     */
    public synchronized void init() {
        if (surfaceDestroyed) {
            return;
        }

        Glog.I(TAG, "init");
        try {
            MediaCodecInfo info = findDecoderInfo(mimeType);
            if (info != null) {
                mediaCodec = MediaCodec.createByCodecName(info.getName());
            } else {
                mediaCodec = MediaCodec.createDecoderByType(mimeType);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            Glog.E(TAG, "Init Exception " + ioe.getMessage());
            return;
        }

        MediaFormat format = MediaFormat.createVideoFormat(mimeType, defaultWidth, defaultHeight);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // configure must come before start; passing surface makes releaseOutputBuffer with
        // render=true draw to this view.
        mediaCodec.configure(format, surface, null, 0);
        mediaCodec.start();
        decodeThread = new DecodeThread();
        decodeThread.start();
    }

    /**
     * Tears down in dependency order: the decode thread stops before the codec it uses is stopped
     * and released. It then re-arms needReinit, empties the queue and sets channelIndex to -1.
     * DecodeThread's recovery path saves channelIndex before calling this and restores it
     * afterwards, so decoding resumes on the same channel.
     */
    public synchronized void unInit() {
        if (decodeThread != null) {
            decodeThread.stopDecoding();
            try {
                // Waits at most 500 ms; the thread sees running=false at the top of its next loop
                // pass, after any pending codec call.
                decodeThread.join(500);
            } catch (InterruptedException iee) {
                iee.printStackTrace();
            }
            decodeThread = null;
        }
        try {
            if (mediaCodec != null) {
                mediaCodec.stop();
                mediaCodec.release();
                mediaCodec = null;
            }
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        }
        needReinit = true;
        synchronized (frameQueue) {
            frameQueue.clear();
        }
        channelIndex = -1;
    }

    /**
     * Skips encoders and returns the first decoder whose supported types match mimeType ignoring
     * case, or null when none does. matchCount adds up exact-case matches across every codec seen
     * so far, including the current one.
     */
    private MediaCodecInfo findDecoderInfo(String mimeType) {
        int codecCount = MediaCodecList.getCodecCount();
        int matchCount = 0;
        for (int i = 0; i < codecCount; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                continue;
            }
            String[] supportedTypes = codecInfo.getSupportedTypes();
            for (String type : supportedTypes) {
                if (type.equals(mimeType)) {
                    matchCount++;
                }
            }
            // once an exact match has been counted, these two AVC decoders are skipped
            for (String type : supportedTypes) {
                // Example: if a named AVC decoder lists mimeType exactly, matchCount is already at
                // least 1 when it is tested, so it is passed over and the loop moves on; it is
                // returned only if it matched ignoring case alone and no earlier exact match was
                // counted.
                if (type.equalsIgnoreCase(mimeType) && (matchCount < 1
                        || !codecInfo.getName().equals("OMX.qcom.video.decoder.avc")
                        && !codecInfo.getName().equals("OMX.IMG.MSVDX.Decoder.AVC"))) {
                    return codecInfo;
                }
            }
        }
        return null;
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNum, int frameCount, int incompleteFrameCount) {

    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {

    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, int bmpWidth, int bmpHeight, boolean flag) {

    }

    /**
     * Producer side of the pipeline, serialized on the monitor lock with init and unInit. Frames
     * for other channels are dropped. The first frame after needReinit chooses the codec type and
     * builds the decoder, so the decoder type follows the stream. Each frame then updates the rate
     * counter and is queued with its receive time.
     */
    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] frmData, int frmSize,
                                              int frmNo, byte[] frmInfo, boolean flag, int codecId) {
        synchronized (this) {
            if (avChannel != channelIndex) {
                return;
            }

            if (needReinit) {
                // codecId 76 selects MPEG-4 and 80 selects HEVC; any other value falls back to
                // AVC.
                switch (codecId) {
                    case 76:
                        mimeType = mimeMpeg4;
                        break;
                    case 80:
                        mimeType = mimeHevc;
                        break;
                    default:
                        mimeType = mimeAvc;
                }
                needReinit = false;

                init();
            }

            synchronized (this) {
                Camera camera1 = NewMediaCodecMonitor.this.camera;
                if (camera1 != null) {
                    OnDecodeListener listener = camera1.getOnDecodeListener();
                    // The camera's decode listener is copied only once, so a listener set later on
                    // the camera is not picked up here.
                    if (listener != null && decodeListener == null) decodeListener = listener;
                }
            }

            // time starts at 0, so the first frame closes a window at once with fps 0; after that,
            // each frame arriving more than TIME ms after the last reset stores the window's count
            // in fps and starts counting again, including itself.
            if (System.currentTimeMillis() - time > TIME) {
                fps = count;
                count = 0;
                time = System.currentTimeMillis();
            }
            count++;

            AVFrame afremData = new AVFrame(frmNo, (byte) 0, frmInfo, frmData, frmSize);
            afremData.receiveTime = System.currentTimeMillis();
            synchronized (frameQueue) {
                // The frame waits here until DecodeThread removes it; the list has no size limit.
                frameQueue.add(afremData);
            }
        }
    }

    @Override
    public void callSurfaceChange() {

    }

    @Override
    public void snapshot(String file) {

    }

    @Override
    public void retStartChannel(Camera camera, int avChannel, int resultCode) {

    }

    @Override
    public void retStartListen(Camera camera, int resultCode, Boolean flag) {

    }

    @Override
    public void debugSessionInfo(Camera camera, int resultCode) {

    }

    @Override
    public void debugChannelInfo(Camera camera, int avChannel, int resultCode) {

    }

    @Override
    public void receiveIOCtrlData(Camera camera, int resultCode, int avIOCtrlMsgType, byte[] pFrmData) {

    }

    @Override
    public void debugIOCtrlData(Camera camera, int resultCode, int avIOCtrlMsgType, int intSize, byte[] pFrmData) {

    }

    @Override
    public void resetCodec() {

    }

    @Override
    public void setMediaCodecListener(MediaCodecListener listener) {
        mediaCodecListener = listener;
    }

    @Override
    public void setMaxZoom(float mulriple) {

    }

    @Override
    public void enableDither(boolean flag) {

    }

    @Override
    public void cleanFrameQueue() {
        // Only pending frames are dropped; the decoder and its thread keep running.
        synchronized (frameQueue) {
            frameQueue.clear();
        }
    }

    @Override
    public void SetOnMonitorClickListener(MonitorClickListener listener) {
        this.monitorClickListener = listener;
    }

    @Override
    public void setMonitorBackgroundColor(int color) {

    }

    /**
     * When false, onTouch returns right after feeding the detectors, so panning and click
     * detection stop, while flings still reach onFling.
     */
    public void setPTZ(boolean ptzEnabled) {
        this.ptzEnabled = ptzEnabled;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * Swipe handler for PTZ. It does nothing while zoomed and skips the first fling after a pinch.
     * Horizontal travel is tested before vertical, so a diagonal swipe longer than swipeThreshold
     * on both axes sends only the horizontal command. Left sends 6, right 3, up 2 and down 1, each
     * as IO control 4097 at speed ptzSpeed.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        /* Ignore fling while zooming */
        if (getScale() != 1.0f)
            return false;

        // The flag is cleared here as well as on each ACTION_DOWN, so at most one fling is skipped
        // per pinch.
        if (skipNextFling && getScale() == 1.0f) {
            skipNextFling = false;   // consume
            return false;
        }

        System.out.println("velocityX: " + Math.abs(velocityX) + ", velocityY: " + Math.abs(velocityY));
        // 4097: PTZ command
        //向左滑动
        if (e1.getX() - e2.getX() > swipeThreshold && Math.abs(velocityX) > 0) {
            if (camera != null && channelIndex >= 0) {
                camera.sendIOCtrl(channelIndex, 4097,
                        AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 6, (byte) ptzSpeed, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
            }
        }
        // 向右滑动
        else if (e2.getX() - e1.getX() > swipeThreshold && Math.abs(velocityX) > 0) {
            if (camera != null && channelIndex >= 0) {
                camera.sendIOCtrl(channelIndex, 4097,
                        AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 3, (byte) ptzSpeed, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
            }
        }

        //向上滑动
        else if (e1.getY() - e2.getY() > swipeThreshold && Math.abs(velocityY) > 0) {
            if (camera != null && channelIndex >= 0) {
                camera.sendIOCtrl(channelIndex, 4097,
                        AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 2, (byte) ptzSpeed, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
            }
        }

        //向下滑动
        else if (e2.getY() - e1.getY() > swipeThreshold && Math.abs(velocityY) > 0) {
            if (camera != null && channelIndex >= 0) {
                camera.sendIOCtrl(channelIndex, 4097,
                        AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 1, (byte) ptzSpeed, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
            }
        }

        // Posted for each fling that reaches this point, whether or not a direction matched;
        // camera and channel are checked again when it fires, 1500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (camera != null && channelIndex >= 0) {
                    camera.sendIOCtrl(channelIndex, 4097,
                            AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) idleCommand, (byte) ptzSpeed, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
                }
            }
        }, stopDelayMs);
        return false;
    }

    @Override
    public void HorizontalScrollTouch(View view, MotionEvent ev) {
        onTouch(view, ev);
    }

    /**
     * Feeds the gesture and scale detectors first, then pans using the average position of all
     * pointers. It always returns true once PTZ is enabled, so this view consumes the touch
     * stream.
     */
    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        if (gestureEnabled) {
            gestureDetector.onTouchEvent(ev);
            scaleDetector.onTouchEvent(ev);
        }

        if (!ptzEnabled) return false;

        // Centroid of all fingers; fingers at (100,200) and (300,400) give (200,300).
        int count = ev.getPointerCount();

        float totalX = 0f;
        float totalY = 0f;
        for (int i = 0; i < count; i++) {
            totalX += ev.getX(i);
            totalY += ev.getY(i);
        }
        float x = totalX / count;
        float y = totalY / count;

        // When the finger count changes the centroid jumps, so the anchor is reset to keep the
        // content from leaping.
        if (count != lastPointerCount) {
            touchStartX = x;
            touchStartY = y;
        }
        lastPointerCount = count;

        RectF rectF = getMatrixRectF();
        switch (ev.getAction()) {
            // Up and cancel reset the pointer count, then share the click dispatch with
            // pointer-up.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastPointerCount = 0;
                // fall through
            case MotionEvent.ACTION_POINTER_UP:
                if (clickPending) {
                    clickPending = false;
                    if (monitorClickListener != null) {
                        monitorClickListener.OnClick();
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                skipNextFling = false;
                clickPending = true;
                // When zoomed content overflows the view, the parent is asked not to intercept, so
                // a scrolling container does not take over the pan.
                if (rectF.width() > getWidth() || rectF.height() > getHeight())
                    getParent().requestDisallowInterceptTouchEvent(true);
                touchDownPoint.set(ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:

                if (rectF.width() > getWidth() || rectF.height() > getHeight())
                    getParent().requestDisallowInterceptTouchEvent(true);

                float dx = x - touchStartX;
                float dy = y - touchStartY;

                canScrollVertical = true;
                canScrollHorizontal = true;

                // Axes where the content is narrower than the view get no pan and are left alone
                // by constrainMatrix.
                if (rectF.width() < getWidth()) {
                    dx = 0F;
                    canScrollHorizontal = false;
                }

                if (rectF.height() < getHeight()) {
                    dy = 0F;
                    canScrollVertical = false;
                }

                // The finger delta is multiplied by the zoom level capped to 0.5..2; at zoom 3 a
                // 10 px drag moves the content 20 px.
                float scale = getScale();
                if (scale > 2.0f) scale = 2.0f;
                if (scale < .5f) scale = .5f;

                transformMatrix.postTranslate(dx * scale, dy * scale);

                // Runs after the translation so the pan cannot pull a content edge inside the view
                // on a scrollable axis.
                constrainMatrix();

                setTransform(transformMatrix);

                // The anchor moves every event, so each MOVE applies only the change since the
                // previous one.
                touchStartX = x;
                touchStartY = y;

                PointF newPoint = new PointF();
                // 获取新的坐标点
                newPoint.set(ev.getX(), ev.getY());
                // Coordinates are truncated to int; more than 20 px on either axis from the down
                // point cancels the pending click.
                int dxx = (int) newPoint.x - (int) touchDownPoint.x;
                int dyy = (int) newPoint.y - (int) touchDownPoint.y;
                if (Math.abs(dxx) > 20 || Math.abs(dyy) > 20)
                    clickPending = false;

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
        }

        return true;
    }

    /**
     * Only SCALE changes behaviour, and only in onSurfaceTextureSizeChanged.
     */
    public enum ZoomMode {
        PTZ, MOVE, SCALE
    }

    /**
     * A non-null detector replaces the built-in one; null turns off both the gesture and the scale
     * detector.
     */
    @Override
    public void setOnGestureListener(GestureDetector l) {
        if (l != null) {
            gestureDetector = l;
            gestureEnabled = true;
        } else gestureEnabled = false;
    }

    /**
     * Applies the matrix through the superclass, then invokes TextureView's non-public
     * applyTransformMatrix by reflection so the new transform shows at once. If reflection fails
     * the error is printed and the matrix stays set by super.
     */
    @SuppressLint("PrivateApi")
    @Override
    public void setTransform(Matrix transform) {
        super.setTransform(transform);
        try {
            Method method = TextureView.class.getDeclaredMethod("applyTransformMatrix");
            method.setAccessible(true);
            method.invoke(NewMediaCodecMonitor.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used after each zoom step. On an axis where the content is at least as large as the view, an
     * edge that has moved inward is snapped back. On a smaller axis the content is centred: with a
     * 1000 px view and content at 0..800, deltaX = 500 - 800 + 400 = 100, giving 100..900.
     */
    private void centerMatrix() {
        RectF rect = getMatrixRectF();

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        float deltaX = 0;
        float deltaY = 0;

        if (rect.width() >= viewWidth) {
            if (rect.left > 0) deltaX = -rect.left;
            if (rect.right < viewWidth) deltaX = viewWidth - rect.right;
        }

        if (rect.height() >= viewHeight) {
            if (rect.top > 0) deltaY = -rect.top;
            if (rect.bottom < viewHeight) deltaY = viewHeight - rect.bottom;
        }

        if (rect.width() < viewWidth) deltaX = viewWidth * 0.5f - rect.right + 0.5f * rect.width();
        if (rect.height() < viewHeight) deltaY = viewHeight * 0.5f - rect.bottom + 0.5f * rect.height();

        transformMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Used after each pan and only on axes marked scrollable; it pulls back an edge that has come
     * inside the view. With a 1000 px view and content spanning 50..2050, deltaX becomes -50.
     */
    private void constrainMatrix() {
        //restrict scope in x & y direction
        RectF rect = getMatrixRectF();
        float deltaX = 0;
        float deltaY = 0;

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        if (rect.top > 0 && canScrollVertical) deltaY = -rect.top;
        if (rect.bottom < viewHeight && canScrollVertical) deltaY = viewHeight - rect.bottom;
        if (rect.left > 0 && canScrollHorizontal) deltaX = -rect.left;
        if (rect.right < viewWidth && canScrollHorizontal) deltaX = viewWidth - rect.right;

        transformMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Consumer loop that owns all calls to the codec while it runs. It takes one frame at a time
     * from frameQueue, queues it as input, makes one non-blocking output poll and renders any
     * output. It ends on stopDecoding or after starting its own recovery.
     */
    public class DecodeThread extends Thread {
        private boolean running = true;

        private DecodeThread() {
        }

        @Override
        public synchronized void run() {
            Glog.I(TAG, "===start DecodeThread===");
            // Reused for every output poll; dequeueOutputBuffer fills in size and presentation
            // time.
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

            // Start time that output presentation times are measured against in the wait loop
            // below.
            long timeStamp = System.currentTimeMillis();
            AVFrame afreamData = null;
            int decodeError = 0;
            int noDecodeableBufferTimes = 0;
            // Cleared after the first I-frame is handled or on a failed input step; from then on
            // every frame is accepted.
            boolean needIFrameOnly = true;

            /* 第一次这帧需要取关键帧,否则刚开始可能解码错误 */

            while (running) {
                // Recovery trigger: 3 input-buffer failures in a row, or 15 try-again results with
                // no rendered output in between. unInit runs on a fresh thread because it joins
                // this thread, which must first leave the loop through the break. channelIndex is
                // saved and restored so the next frame on the same channel rebuilds the decoder.
                if (decodeError == 3 || noDecodeableBufferTimes == 15) {
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            synchronized (NewMediaCodecMonitor.this) {
                                int channel = channelIndex;
                                unInit();
                                channelIndex = channel;
                            }
                        }
                    }.start();
                    break;
                }

                boolean queueEmpty;
                // The queue is only checked and popped under its lock; the 50 ms sleep on an empty
                // queue happens outside it so the producer is not blocked.
                synchronized (frameQueue) {
                    queueEmpty = frameQueue.isEmpty();
                    if (!queueEmpty) {
                        afreamData = frameQueue.remove(0);
                    }
                }
                if (queueEmpty) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                long nowTime = System.currentTimeMillis();
                // While needIFrameOnly is set, non-I frames are removed from the queue and
                // discarded without decoding.
                if (afreamData != null && (afreamData.isIFrame() || !needIFrameOnly)) {

                    int inputBufferIndex = 0;
                    try {
                        // The timeout is in microseconds: up to 100 ms waiting for a free input
                        // buffer.
                        inputBufferIndex = mediaCodec.dequeueInputBuffer(100000);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        Glog.E(TAG, "IllegalStateException dequeueInputBuffer " + e.getMessage());
                        inputBufferIndex = -1;
                    }

                    if (inputBufferIndex >= 0) {
                        ByteBuffer inputBuffer = mediaCodec.getInputBuffer(inputBufferIndex);
                        // A null buffer drops the frame and does not count as an error.
                        if (null == inputBuffer) {
                            needIFrameOnly = false;
                            continue;
                        }
                        inputBuffer.put(afreamData.frmData, 0, afreamData.frmData.length);
                        // Queued at offset 0 with presentation time 0 and no flags; a successful
                        // queue resets the consecutive error count.
                        mediaCodec.queueInputBuffer(inputBufferIndex, 0, afreamData.frmData.length, 0, 0);
                        decodeError = 0;
                    } else {
                        SystemClock.sleep(50);
                        // A frame that found no input buffer is reported to the listener as failed
                        // and counts toward the recovery limit.
                        if (decodeListener != null)
                            decodeListener.onDecodeResult((int) afreamData.getFrmNo(), afreamData.getTimeStamp(), false, true, afreamData.isIFrame(), false);
                        Glog.E(TAG, "IllegalStateException dequeueInputBuffer error " + "->" + decodeListener);
                        decodeError++;
                        needIFrameOnly = false;
                        continue;
                    }

                    // With more than 20 frames waiting the decoder is polled at once; otherwise a
                    // 10 ms pause gives it time to produce output before the zero-timeout poll.
                    SystemClock.sleep((frameQueue.size() > 20) ? 0 : 10);
                    int outputIndex = -1;

                    try {
                        // Timeout 0 means this never blocks, and at most one output buffer is
                        // handled per input frame.
                        outputIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        Glog.E(TAG, "IllegalStateException dequeueOutputBuffer " + e.getMessage());
                        if (mediaCodecListener != null) {
                            mediaCodecListener.Unavailable();
                        }
                        outputIndex = -1;
                    }

                    if (decodeListener != null)
                        decodeListener.onDecodeResult((int) afreamData.getFrmNo(), afreamData.getTimeStamp(), (outputIndex >= 0), false, afreamData.isIFrame(), false);
                    if (outputIndex >= 0) {
                        if (mediaCodecListener != null) {
                            mediaCodecListener.monitorIsReady();
                        }

                        // Waits in 100 ms steps until the milliseconds since the thread started
                        // reach the buffer's presentation time in milliseconds.
                        while (bufferInfo.presentationTimeUs / 1000 > System.currentTimeMillis() - timeStamp) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // Only buffers holding data are rendered; releasing with true sends the
                        // frame to surface.
                        boolean doRender = (bufferInfo.size != 0);
                        mediaCodec.releaseOutputBuffer(outputIndex, doRender);
                        System.gc();
                        noDecodeableBufferTimes = 0;
                    } else if (MediaCodec.INFO_OUTPUT_FORMAT_CHANGED == outputIndex) {
                        MediaFormat mediaFormat = mediaCodec.getOutputFormat();

                        decodedWidth = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
                        videoHeight = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
                        String maxStr = MediaCodecUtils.getSupportMax(mimeType);
                        if (maxStr != null) {
                            // The limit string is split at its first x into width and height text.
                            String maxWidth = maxStr.substring(0, maxStr.indexOf("x"));
                            String maxHeight = maxStr.substring(maxStr.indexOf("x") + 1, maxStr.length());

                            Glog.I(TAG, " current " + decodedWidth + "x" + videoHeight
                                    + " mMimeType " + mimeType);
                            Glog.I(TAG, " Max " + maxWidth + "x" + maxHeight
                                    + " mMimeType " + mimeType);

                            if ((Integer.parseInt(maxWidth) < decodedWidth) || (Integer.parseInt(maxHeight) < videoHeight)) {
                                if (mediaCodecListener != null) {
                                    mediaCodecListener.Unavailable();
                                }
                            }
                        }

                    } else if (MediaCodec.INFO_TRY_AGAIN_LATER == outputIndex) {
                        Glog.I(TAG, "===start INFO_TRY_AGAIN_LATER=== ");
                        noDecodeableBufferTimes++;
                    }
                    // Reached after any eligible frame whatever the output result, so only the
                    // first decoded frame must be an I-frame.
                    needIFrameOnly = false;
                }
            }
            Glog.I(TAG, "===stop DecodeThread===");
        }

        /**
         * Only flips the flag; the loop exits at the start of its next pass, and unInit waits for
         * that.
         */
        public void stopDecoding() {
            running = false;
        }
    }

    /**
     * Copies the current view image into an RGB_565 bitmap of the decoded video size and writes it
     * to path as JPEG. It returns false until a size is known or when the write fails with
     * IOException. quality_start and quality_end are not read here.
     */
    private boolean saveSnapshot(String path, long maxByteSize, int quality_start, int quality_end) {
        if (getVideoWidth() <= 0 || getVideoHeight() <= 0)
            return false;

        Bitmap toBitmap = Bitmap.createBitmap(getVideoWidth(), getVideoHeight(), Bitmap.Config.RGB_565);
        Bitmap bitmap = getBitmap(toBitmap);

        int lastPicWidth = bitmap.getWidth();
        int lastPicheight = bitmap.getHeight();

        float sx = (float) getVideoWidth() / (float) lastPicWidth;
        float sy = (float) getVideoHeight() / (float) lastPicheight;
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy); // scale picture

        bitmap = Bitmap.createBitmap(bitmap, 0, 0, lastPicWidth, lastPicheight, matrix, true);
        File file = new File(path);
        // An existing file is deleted first, so a failed write leaves no old snapshot at path.
        if (file.exists()) file.delete();

        FileOutputStream outputStream;
        try {
            int quality = 100;
            outputStream = new FileOutputStream(file);

            // Quality drops by 5 from 100 until byteCount*quality/100 fits the budget, never going
            // below 10. A 1920x1080 RGB_565 bitmap is 4,147,200 bytes; against 1,200,000, 30 gives
            // 1,244,160 and 25 gives 1,036,800, so quality 25 is used.
            if (maxByteSize <= 0) maxByteSize = DEFAULT_BITMAP_PIXELS;
            while (bitmap.getByteCount() * (quality / 100f) > maxByteSize && quality != 10)
                quality -= 5;

            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);

            outputStream.flush();
            outputStream.close();
            return true;
        } catch (IOException e) {
            // the snapshot is reported as failed below
        } finally {
            // Both bitmaps are checked with isRecycled because the scaled bitmap can be the same
            // object as toBitmap.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (!toBitmap.isRecycled()) toBitmap.recycle();
        }
        return false;
    }

    // global time calculate fps
    private long time = 0;
    /**
     * count tallies frames in the current window; fps holds the previous window's count over TIME
     * ms, so a 30 frames-per-second stream reads about 60.
     */
    private int count = 0, fps = 0;
    private final int TIME = 2000;

    public int getVideoWidth() {
        // 0 until the decoder first reports its output format.
        return this.decodedWidth;
    }

    public int getVideoHeight() {
        return this.videoHeight;
    }

    @Override
    public boolean hardSnapshot(String path, long maxByteSize, int quality_start, int quality_end) {
        // Called through the IHardSnapshot registration made in attachCamera.
        return saveSnapshot(path, maxByteSize, quality_start, quality_end);
    }

    /**
     * Each pinch step marks the next fling as skipped and scales only when the step moves further
     * inside 1..4. The factor is clamped so the result lands on the limit: at scale 3.5 a factor
     * of 1.2 would give 4.2, so it becomes 4/3.5 ≈ 1.143 and the scale ends at 4. The content is
     * then re-centred and the transform applied.
     */
    ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            skipNextFling = true;

            float currentScale = getScale();
            float scaleFactor = detector.getScaleFactor();

            if ((currentScale < maxScale && scaleFactor > 1F) || (currentScale > minScale && scaleFactor < 1F)) {
                if (scaleFactor * currentScale < minScale) scaleFactor = minScale / currentScale;
                if (scaleFactor * currentScale > maxScale) scaleFactor = maxScale / currentScale;
                transformMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
                centerMatrix();
                setTransform(transformMatrix);
            }
            return true;
        }
    };
}

/*
 * Shows one message-center image in a zoomable view, and can run an AI enhancement pass on it and
 * save or share it. showImage resolves the message's picture URL and either loads it straight into
 * the view with loadImage, or calls enhanceAndShowImage. enhanceAndShowImage shows the plain image
 * at once, then queues enhanceImageInBackground on the shared single-thread executor. That job
 * fetches the bitmap, saves it, has the store enhance a copy, flips and caches the result, writes
 * a display file and posts onEnhancedImageReady, which swaps the view to that file. The volatile
 * currentUrl is the only link between the UI thread and the job, which drops its work when the
 * field no longer names its URL. The executor and bitmap cache are static, so every instance
 * shares them, and showImage does nothing until onViewCreated has set initialized.
 */
package com.calverex.smart.ipc.messagecenter.newmessagecenter.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.calverex.imagepipeline.okhttp3.DecryptImageRequest;
import com.calverex.smart.camera.devicecontrol.mode.CameraFlipMode;
import com.calverex.smart.camera.uiview.view.CloudProgressView;
import com.calverex.smart.camera.utils.BitmapUtils;
import com.calverex.smart.camera.utils.IPCCameraUtils;
import com.calverex.smart.camera.utils.L;
import com.calverex.smart.camera.utils.MD5Utils;
import com.calverex.smart.camera.utils.MediaScannerUtils;
import com.calverex.smart.camera.utils.SmartImageQualityRecordHelper;
import com.calverex.smart.ipc.camera.ttt.cameramanager.AIFrameFeatureCacheModel;
import com.calverex.smart.ipc.camera.ttt.cameramanager.AIFrameFeatureConfigModel;
import com.calverex.smart.ipc.camera.ttt.cameramanager.SmartImageQualityScene;
import com.calverex.smart.ipc.camera.ttt.cameramanager.SmartImageQualityTTTStore;
import com.calverex.smart.ipc.camera.ui.R;
import com.calverex.smart.ipc.messagecenter.CameraPostprocessor;
import com.calverex.smart.ipc.messagecenter.FlipUtils;
import com.calverex.smart.ipc.messagecenter.bean.CameraMessageBean;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.utils.MessageMediaExtractor;
import com.calverex.smart.ipc.messagecenter.utils.DownloadUtil;
import com.calverex.smart.ipc.messagecenter.utils.ICameraMediaCallback;
import com.calverex.smart.ipc.messagecenter.utils.ShareUtil;
import com.calverex.smart.video.weiget.draweeview.AnimatedZoomableControllerSupport;
import com.calverex.smart.video.weiget.draweeview.DefaultZoomableController;
import com.calverex.smart.video.weiget.draweeview.DoubleTapGestureListener;
import com.calverex.smart.video.weiget.draweeview.ZoomableDraweeView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

/**
 * Image player fragment for displaying images in the new message center
 * Uses Fresco with zoom and custom gesture controls
 */
public class ImagePlayerFragment extends Fragment {

    private static final String TAG = "ImagePlayerFragment";

    // --- Background executor & LRU cache ---
    public static final ExecutorService executor =
            Executors.newSingleThreadExecutor();

    /**
     * Shared by every instance and created lazily, then nulled by clearThumbnailCache, so read it
     * only through getThumbnailCache. Keys are the full image URL string and values are enhanced
     * bitmaps that have already been flipped.
     */
    public static LruCache<String, Bitmap> thumbnailCache;

    // --- Instance fields ---
    public String deviceId;
    /**
     * Filled by initViews from the inflated layout. Any of these may be null if the layout lacks
     * the id, which is why each use checks for null. onDestroyView clears imageView, both bars and
     * the three action buttons.
     */
    public ZoomableDraweeView imageView;
    public LinearLayout topBar;
    public View navigationView;
    public ImageView previousButton;
    public ImageView nextButton;
    public LinearLayout bottomBar;
    public ImageView downloadButton;
    public ImageView shareButton;
    public ImageView fullscreenButton;
    /**
     * Built on demand by showProgress and destroyed and nulled by dismissProgressDialog or
     * onDestroyView, so the next showProgress creates a fresh one.
     */
    public CloudProgressView cloudProgressView;
    /**
     * Set by showImage and read by getImageUrl, so the download and share buttons act on whatever
     * image was shown last.
     */
    public CameraMessageBean currentImageMessage;
    /**
     * onPreviousClick and onNextClick call this without a null check, so it must be set before the
     * arrow buttons can be tapped.
     */
    public MediaPlayerFragmentContainer.OnClickEventListener eventListener;
    /**
     * Created in onViewCreated only for supported devices. While it is null, isAiEnhanceEnabled
     * returns false and every image takes the plain load path.
     */
    public SmartImageQualityTTTStore smartQualityStore;
    /**
     * Re-read from FlipUtils on every loadImage and pushed into the postprocessor, so a changed
     * device setting applies from the next image on.
     */
    public CameraFlipMode flipMode = CameraFlipMode.CLOSE;
    /**
     * Written on the UI thread and read on the executor thread, hence volatile. It names the URL
     * whose enhanced result is still wanted, and null means none is wanted, so any running job
     * sees a mismatch and discards its output.
     */
    public volatile String currentUrl;
    /**
     * Created once by loadImage and reused. buildImageRequest attaches it only if loadImage has
     * already created it.
     */
    public CameraPostprocessor postprocessor;
    /**
     * True from the end of onViewCreated until onDestroyView, and both showImage and
     * onEnhancedImageReady bail out while it is false.
     */
    public boolean initialized = false;
    /**
     * Flipped by a confirmed single tap and forced back to true by showImage for each new image.
     */
    public boolean controlsVisible = true;
    /**
     * Navigation arrows appear only when this is greater than 1. Zero or 1 hides them.
     */
    public int pageCount = 0;

    /**
     * Tracked so that setFullscreen touches the button only when the state actually changes.
     */
    public boolean fullscreen = false;

    /**
     * Puts deviceId in the arguments Bundle so it survives the fragment being re-created. onCreate
     * reads it back from there.
     */
    public static ImagePlayerFragment newInstance(String deviceId) {
        ImagePlayerFragment fragment = new ImagePlayerFragment();
        Bundle args = new Bundle();
        args.putString("deviceId", deviceId);
        fragment.setArguments(args);
        return fragment;
    }

    // Bitmap cache sized to 1/8 of the app's memory class
    public static synchronized LruCache<String, Bitmap> getThumbnailCache(
            Context context) {
        // Synchronized and static, so concurrent calls from the UI thread and the executor thread
        // still create a single cache.
        if (thumbnailCache == null) {
            // Used when ActivityManager is unavailable, giving a cache of 64 * 1024 * 1024 / 8 =
            // 8,388,608 bytes.
            int memoryClass = 64;
            ActivityManager am =
                    (ActivityManager) context.getApplicationContext()
                            .getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                memoryClass = am.getMemoryClass();
            }
            // The limit is in bytes because sizeOf reports bytes. For example, a memory class of
            // 256 gives 256 * 1024 * 1024 / 8 = 33,554,432 bytes.
            int cacheSize = (memoryClass * 1024 * 1024) / 8;
            thumbnailCache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                public int sizeOf(String key, Bitmap bitmap) {
                    // Makes eviction count bytes instead of entries. A 1920x1080 ARGB_8888 bitmap
                    // weighs 1920 * 1080 * 4 = 8,294,400, so about four of them fit in the
                    // 33,554,432 byte cache.
                    return bitmap.getByteCount();
                }
            };
        }
        return thumbnailCache;
    }

    /**
     * Evicts and then drops the instance, so the next getThumbnailCache builds a new cache sized
     * from the current memory class.
     */
    public static synchronized void clearThumbnailCache() {
        if (thumbnailCache != null) {
            thumbnailCache.evictAll();
            thumbnailCache = null;
        }
    }

    /**
     * Silently skipped when the fragment is detached, because there is no Context to show the
     * toast with.
     */
    private void showToast(String message) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Run from the single-tap listeners set in loadImage and showDisplayFile. The bars follow
     * controlsVisible alone, while the navigation container also needs more than one page.
     */
    private void toggleControls() {
        controlsVisible = !controlsVisible;
        int visibility = controlsVisible ? View.VISIBLE : View.GONE;

        // Navigation view: show only if controlsVisible && pageCount > 1
        if (navigationView != null) {
            boolean showNav = controlsVisible && pageCount > 1;
            navigationView.setVisibility(showNav ? View.VISIBLE : View.GONE);
        }

        if (topBar != null) {
            topBar.setVisibility(visibility);
        }

        if (bottomBar != null) {
            bottomBar.setVisibility(visibility);
        }

        L.debug(TAG, "Controls visibility toggled to: " + controlsVisible);
    }

    /**
     * The arrow buttons depend only on pageCount, but they sit inside navigationView, which also
     * needs controlsVisible. Hiding the controls therefore hides the arrows without changing their
     * own visibility.
     */
    private void updateNavigationVisibility() {
        // Main navigationView container
        if (navigationView != null) {
            boolean showNav = controlsVisible && pageCount > 1;
            navigationView.setVisibility(showNav ? View.VISIBLE : View.GONE);
        }

        // Previous button: visible only when pageCount > 1
        if (previousButton != null) {
            previousButton.setVisibility(pageCount > 1 ? View.VISIBLE : View.GONE);
        }

        // Next button: visible only when pageCount > 1
        if (nextButton != null) {
            nextButton.setVisibility(pageCount > 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * If no arguments were set, deviceId stays null, and the path strings built from it later
     * contain "null".
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.debug("ImagePlayerFragment", "ImagePlayerFragment onCreate");

        if (getArguments() != null) {
            deviceId = getArguments().getString("deviceId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        L.debug("ImagePlayerFragment", "ImagePlayerFragment onCreateView");
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.B2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        // Views are looked up before listeners are attached to them, and initialized is set last.
        // A showImage call made earlier therefore returns without touching half-built views.
        super.onViewCreated(view, savedInstanceState);
        L.debug("ImagePlayerFragment", "ImagePlayerFragment onViewCreated");

        initViews(view);
        setupClickListeners();

        // Only supported devices get a store. For the rest, showImage never takes the enhancement
        // path.
        if (SmartImageQualityRecordHelper.isSupported(deviceId)) {
            smartQualityStore = new SmartImageQualityTTTStore(deviceId, SmartImageQualityScene.IN_MESSAGE);
        }

        initialized = true;
        L.debug("ImagePlayerFragment", "ImagePlayerFragment initialized successfully");
    }

    /**
     * Show image with MessageBean data + AI Enhance pipeline.
     *
     * @param messageBean CameraMessageBean containing all data
     */
    public void showImage(CameraMessageBean messageBean) {
        L.debug(TAG, "showImage called with messageBean: "
                + (messageBean != null ? "valid" : "null"));

        // Calls made before onViewCreated or after onDestroyView are dropped, not queued, so the
        // caller must show the image again once the view exists.
        if (!initialized) {
            L.error(TAG, "ImagePlayerFragment not initialized, cannot show image");
            return;
        }

        if (messageBean == null) {
            L.error(TAG, "MessageBean is null, cannot show image");
            return;
        }

        // Stored before getImageUrl is called, because that method reads the field rather than
        // taking a parameter.
        this.currentImageMessage = messageBean;

        // Reset UI state
        controlsVisible = true;
        // Each new image starts with all controls visible, even if the previous image had them
        // hidden by a tap.
        if (topBar != null) {
            topBar.setVisibility(View.VISIBLE);
        }
        if (bottomBar != null) {
            bottomBar.setVisibility(View.VISIBLE);
        }
        updateNavigationVisibility();

        String imageUrl = getImageUrl();
        // With no usable URL only an error is logged, so the view keeps showing the previous
        // image.
        if (TextUtils.isEmpty(imageUrl)) {
            L.error(TAG, "Image URL is null or empty");
        } else if (isAiEnhanceEnabled()) {
            // Route: AI Enhance vs. normal load
            enhanceAndShowImage(imageUrl);
        } else {
            // Clearing the token makes any enhancement job still running for an earlier image see
            // a mismatch and throw its result away.
            currentUrl = null;
            loadImage(imageUrl);
        }

        L.debug(TAG, "Image display completed");
    }

    /**
     * Get image URL from current message bean
     *
     * @return Image URL or local file path
     */
    public final String getImageUrl() {
        // Also returns null for messages of any other media type, which every caller treats as
        // nothing to show, save or share.
        if (currentImageMessage == null) {
            return null;
        }

        // Only image messages (media type 102) carry a picture
        if (MessageMediaExtractor.getMediaType(currentImageMessage) == 102) {
            return currentImageMessage.getAttachPics();
        }

        return null;
    }

    /**
     * True only when all of these hold: the store exists, its cache model exists and is enabled,
     * the model has a feature config, and that config's scope allows in-message use.
     */
    private boolean isAiEnhanceEnabled() {
        if (smartQualityStore == null) {
            return false;
        }
        AIFrameFeatureCacheModel model = smartQualityStore.getCacheModel();
        if (model == null || !model.isEnabled()) {
            return false;
        }
        AIFrameFeatureConfigModel config = model.getAiFrameFeature();
        return config != null
                && config.getScope() != null
                && config.getScope().isInMessage();
    }

    private void enhanceAndShowImage(String url) {
        // currentUrl is set first so that the background job, and any job already queued for
        // another URL, can compare against it.
        L.debug(TAG, "enhanceAndShowImage, url=" + url);
        currentUrl = url;

        if (getContext() != null) {
            // On a cache hit no new job is queued. showDisplayFile rewrites the display file from
            // this cached bitmap if the file has been deleted.
            Bitmap cached = getThumbnailCache(getContext()).get(url);
            if (cached != null && !cached.isRecycled()) {
                L.debug(TAG, "enhanceAndShowImage cache hit");
                showDisplayFile(url);
                return;
            }
        }

        // Copied to a local so the job keeps a usable store even if onDestroyView nulls the field
        // while the job is waiting or running.
        final SmartImageQualityTTTStore store = smartQualityStore;
        if (store == null) {
            loadImage(url);
            return;
        }

        // The plain image is shown straight away so the user sees something during the slow
        // enhancement, and onEnhancedImageReady replaces it later.
        loadImage(url);

        // The single-thread executor runs jobs one at a time in submission order, so a fast run of
        // image changes queues jobs that each bail out at their staleness checks.
        executor.execute(() -> enhanceImageInBackground(store, url));
    }

    /**
     * Runs on the executor thread and blocks there for the fetch, the file work and the model. Its
     * only path back to the UI is the runOnUiThread post.
     */
    public final void enhanceImageInBackground(SmartImageQualityTTTStore store, String url) {
        try {
            AIFrameFeatureCacheModel model = store.getCacheModel();
            if (model == null) {
                // clearCurrentUrl clears the field only if it still holds this URL, so a newer
                // image's token is left alone.
                clearCurrentUrl(url);
                return;
            }

            // The MD5 of the URL names all three files, so the same URL always maps to the same
            // origin, processed and display files in one directory per device.
            String urlHash = MD5Utils.md5(url);
            String dirPath = IPCCameraUtils.mediaPath + deviceId + "/message";
            File dirFile = new File(dirPath);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            String originPath = dirPath + "/" + urlHash + "_origin.jpg";
            String processedPath = dirPath + "/" + urlHash + "_processed.jpg";

            // Waits up to 15 seconds. The request has no postprocessor, so the saved origin is the
            // unflipped image.
            Bitmap sourceBitmap = fetchBitmapSync(url);
            if (sourceBitmap == null) {
                L.error(TAG, "enhanceAndShowImage fetchBitmap failed");
                clearCurrentUrl(url);
                return;
            }

            // Save bitmap to origin file
            boolean saved = BitmapUtils.saveBitmap(
                    sourceBitmap, dirPath, urlHash + "_origin.jpg");
            // Recycled as soon as it is written, so from here on the origin file is the only copy
            // of the source pixels.
            sourceBitmap.recycle();

            if (!saved) {
                L.error(TAG, "enhanceAndShowImage save bitmap failed");
                clearCurrentUrl(url);
                return;
            }

            // Checked after the slow fetch and save. If the user has moved on, only the origin
            // file exists, and it is removed.
            if (!url.equals(currentUrl)) {
                deleteFile(originPath);
                return;
            }

            // Copy origin → processed for AI to work on
            copyFile(originPath, processedPath);

            // AI enhance
            int code = store.enhanceImage(processedPath, model);
            L.info(TAG, "handleImageWithAIModel result=" + code
                    + ", path=" + processedPath);

            // A second staleness check after the model runs, where a negative code counts as
            // failure. Both temporary files are removed and the token is released.
            if (code < 0 || !url.equals(currentUrl)) {
                clearCurrentUrl(url);
                deleteFile(originPath);
                deleteFile(processedPath);
                return;
            }

            // Decode enhanced bitmap and show
            Bitmap enhancedBitmap = BitmapFactory.decodeFile(processedPath);
            // If the fragment has detached, the bitmap is neither cached nor shown, but the
            // temporary files below are still deleted.
            if (enhancedBitmap != null
                    && getActivity() != null
                    && getContext() != null) {
                // The flip is applied by hand here because showDisplayFile loads the file without
                // the postprocessor that loadImage uses.
                CameraFlipMode flipType =
                        FlipUtils.getFlipMode(deviceId);
                Bitmap flippedBitmap =
                        applyFlip(enhancedBitmap, flipType);
                // applyFlip returns its input when no transform applies or creation fails. Only a
                // real new bitmap makes the unflipped one safe to recycle.
                if (flippedBitmap != enhancedBitmap) {
                    enhancedBitmap.recycle();
                }

                // The cache holds the flipped bitmap, so a later cache hit or rewrite of the
                // display file needs no second flip.
                getThumbnailCache(getContext())
                        .put(url, flippedBitmap);

                // Written before the UI post so that showDisplayFile normally finds the file
                // already on disk.
                saveDisplayFile(flippedBitmap, url);

                // View updates must run on the main thread. The post carries only the URL, which
                // onEnhancedImageReady checks against the token again.
                getActivity().runOnUiThread(
                        () -> onEnhancedImageReady(url));
            }

            // Cleanup temp files
            deleteFile(originPath);
            // Only the temporary files go. The display file stays until cleanDisplayFiles runs in
            // onDestroyView.
            deleteFile(processedPath);

        } catch (Exception e) {
            // Any exception, including a failed origin save, is logged only. currentUrl is not
            // cleared on this path.
            L.error(TAG, "enhanceAndShowImage error: " + e.getMessage());
        }
    }

    public final void onEnhancedImageReady(String url) {
        // Rechecked on the UI thread because the view may have been destroyed, or another image
        // shown, between the post and this run.
        if (!initialized || imageView == null || !url.equals(currentUrl)) {
            return;
        }
        // showDisplayFile falls back to the cache or loadImage if the display file is missing
        showDisplayFile(url);
    }

    @Nullable
    private Bitmap fetchBitmapSync(String url) {
        // Passing false leaves the flip postprocessor off. A null request, for example from a null
        // URL, makes the fetch return null at once.
        ImageRequest rawRequest = buildImageRequest(url, false);
        if (rawRequest == null) return null;

        // A one-slot array lets the anonymous subscriber hand the bitmap back to this method's
        // local scope.
        final Bitmap[] bitmapHolder = new Bitmap[1];
        final CountDownLatch latch = new CountDownLatch(1);

        Fresco.getImagePipeline()
                .fetchDecodedImage(rawRequest, this)
                .subscribe(
                        new BaseBitmapDataSubscriber() {
                            @Override
                            public void onNewResultImpl(
                                    Bitmap bitmap) {
                                if (bitmap != null) {
                                    // Copy: the bitmap is only valid
                                    // inside this callback.
                                    bitmapHolder[0] = bitmap.copy(
                                            bitmap.getConfig(), true);
                                }
                                // Both callbacks count down, so the wait ends early on success or
                                // on failure.
                                latch.countDown();
                            }

                            @Override
                            public void onFailureImpl(
                                    DataSource<CloseableReference
                                            <CloseableImage>> src) {
                                L.error(TAG, "fetchBitmapSync failed");
                                latch.countDown();
                            }
                        },
                        CallerThreadExecutor.getInstance());

        try {
            // On timeout or interrupt this falls through and returns whatever the holder has,
            // which is null if the result has not arrived. A late result is stored but never read.
            latch.await(15, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            L.error(TAG, "fetchBitmapSync interrupted");
        }

        return bitmapHolder[0];
    }

    /**
     * Copies in 8 KB chunks. Any I/O error is logged, not thrown, so the caller goes on
     * regardless.
     */
    public final void copyFile(String src, String dst) {
        try (FileInputStream fis =
                     new FileInputStream(src);
             FileOutputStream fos =
                     new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int len;
            // read returns -1 at end of stream, and with a non-empty buffer it never returns 0, so
            // the loop stops exactly at end of file.
            while ((len = fis.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }
        } catch (Exception e) {
            L.error(TAG, "copyFile error: " + e.getMessage());
        }
    }

    /**
     * A path that does not exist is a no-op, and failures are logged rather than thrown.
     */
    private void deleteFile(String path) {
        try {
            File f = new File(path);
            if (f.exists()) {
                f.delete();
            }
        } catch (Exception e) {
            L.error(TAG, "deleteFile error: " + e.getMessage());
        }
    }

    public final void clearCurrentUrl(String url) {
        // A compare-and-clear on the token, so a job may release only its own URL. The url
        // argument must be non-null.
        if (url.equals(currentUrl)) {
            currentUrl = null;
        }
    }

    private void initViews(View rootView) {
        L.debug("ImagePlayerFragment", "Initializing views");

        // Any id missing from the layout leaves its field null, which the setup code and later
        // uses allow for.
        imageView = rootView.findViewById(R.id.M0);
        topBar = rootView.findViewById(R.id.X4);
        navigationView = rootView.findViewById(R.id.b2);
        previousButton = rootView.findViewById(R.id.V6);
        nextButton = rootView.findViewById(R.id.M6);
        bottomBar = rootView.findViewById(R.id.Z4);
        downloadButton = rootView.findViewById(R.id.U4);
        shareButton = rootView.findViewById(R.id.W4);
        fullscreenButton = rootView.findViewById(R.id.V4);

        L.debug("ImagePlayerFragment", "Views initialized - imageView: " + (imageView != null) +
                ", downloadButton: " + (downloadButton != null) +
                ", shareButton: " + (shareButton != null) +
                ", fullscreenButton: " + (fullscreenButton != null));
    }

    private void setupClickListeners() {
        L.debug("ImagePlayerFragment", "Setting up click listeners");

        if (previousButton != null) {
            // The arrows are wired by method reference to onPreviousClick and onNextClick, which
            // forward straight to eventListener.
            previousButton.setOnClickListener(this::onPreviousClick);
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(this::onNextClick);
        }

        if (downloadButton != null) {
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    L.debug("ImagePlayerFragment", "Download button clicked");
                    // The device-level hook runs first, then the save path that resolves the image
                    // URL.
                    IPCCameraUtils.onImageDownload(deviceId);
                    downloadCurrentImage();
                }
            });
        }

        if (shareButton != null) {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    L.debug("ImagePlayerFragment", "Share button clicked");
                    shareCurrentImage();
                }
            });
        }

        if (fullscreenButton != null) {
            fullscreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    L.debug("ImagePlayerFragment", "Fullscreen button clicked");

                    // Fullscreen handling belongs to the listener, which receives the button as
                    // the clicked view.
                    if (eventListener != null) {
                        eventListener.onViewClick(fullscreenButton);
                    }
                }
            });
        }

        L.debug("ImagePlayerFragment", "Click listeners set up successfully");
    }

    public final void onPreviousClick(View v) {
        L.debug("ImagePlayerFragment", "Previous button clicked");
        // Forwards to the listener with no local checks, and the listener decides what a previous
        // click means.
        eventListener.onBackPressed();
    }

    public final void onNextClick(View v) {
        L.debug("ImagePlayerFragment", "Next button clicked");
        // Forwards to the listener with no local checks, and the listener decides what a next
        // click means.
        eventListener.onPlayerClick();
    }

    public final void showProgress() {
        // Without a Context no dialog can be built, so the save still runs but with no progress
        // shown.
        if (getContext() == null) {
            return;
        }

        if (cloudProgressView == null) {
            cloudProgressView = new CloudProgressView(getContext());
        }

        // The existing view is reused if one is already open, and each call reapplies its settings
        // and shows it again.
        cloudProgressView.isShowCancel(false);
        cloudProgressView.hideProgressText(true);
        cloudProgressView.showDialog();
    }


    /**
     * Load image using Fresco
     *
     * @param imageUrl Image URL or local file path
     */
    public final void loadImage(String imageUrl) {
        L.debug("ImagePlayerFragment", "Loading image with Fresco - URL: " + imageUrl);

        // Also reached from showDisplayFile as a fallback, so the fragment's view must still
        // exist.
        if (imageView == null) {
            L.error(TAG, "Image view is null, cannot load image");
            return;
        }

        try {
            // 1. Set up postprocessor for flip handling
            if (postprocessor == null) {
                // Created once and then only its mode is updated, so every request shares one
                // postprocessor instance.
                postprocessor = new CameraPostprocessor();
            }
            this.flipMode = FlipUtils.getFlipMode(deviceId);
            postprocessor.setMode(flipMode);

            L.debug(TAG, "Flip type: " + this.flipMode);

            // When FlipUtils returns null, no rotation options are set and the request keeps its
            // defaults.
            RotationOptions rotationOptions = FlipUtils.getRotationOptions(flipMode);

            // 2. Set up image request
            AbstractDraweeController controller;
            // A new controller per load resets any zoom left from the previous image. The factory
            // may return null, in which case the view keeps its current controller.
            DefaultZoomableController zoomableController = AnimatedZoomableControllerSupport.newInstance();
            if (zoomableController != null) {
                zoomableController.setMaxScaleFactor(3.0f);
            }

            if (imageUrl.startsWith("file://") ||
                    imageUrl.startsWith("/")) {
                // Local file
                ImageRequestBuilder requestBuilder = ImageRequestBuilder
                        .newBuilderWithSource(imageUrl.startsWith("/") ? Uri.parse("file://" + imageUrl) : Uri.parse(imageUrl))
                        .setPostprocessor(postprocessor);

                if (rotationOptions != null) {
                    requestBuilder.setRotationOptions(rotationOptions);
                }

                // setOldController lets Fresco reuse the view's existing controller rather than
                // building a new one from scratch.
                controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(requestBuilder.build())
                        .setOldController(imageView.getController())
                        .build();
            } else {
                // Check if it's encrypted image with key
                if (imageUrl.contains("@")) {
                    // Handle encrypted image (format: URL@AESKey)
                    int atIndex = imageUrl.lastIndexOf("@");
                    String encryptedUrl = imageUrl.substring(0, atIndex);
                    String encryptionKey = imageUrl.substring(atIndex + 1);

                    L.debug(TAG, "Loading encrypted image - URL: " + encryptedUrl);

                    // Create encrypted image request
                    ImageRequestBuilder requestBuilder = ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse(encryptedUrl))
                            .setPostprocessor(postprocessor)
                            .disableDiskCache();

                    if (rotationOptions != null) {
                        requestBuilder.setRotationOptions(rotationOptions);
                    }

                    // The key's bytes come from the platform default charset and go, together with
                    // the AES cipher names, to DecryptImageRequest. Disk caching is switched off
                    // for this source.
                    ImageRequest request = new DecryptImageRequest(requestBuilder, "AES", "AES/CBC/PKCS5Padding", encryptionKey.getBytes());
                    controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(request)
                            .setOldController(imageView.getController())
                            .build();
                } else {
                    // Regular HTTP/HTTPS image
                    ImageRequestBuilder requestBuilder = ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse(imageUrl))
                            .setPostprocessor(postprocessor);

                    if (rotationOptions != null) {
                        requestBuilder.setRotationOptions(rotationOptions);
                    }

                    controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(requestBuilder.build())
                            .setOldController(imageView.getController())
                            .build();
                }
            }

            // 3. Configure ZoomableDraweeView
            imageView.setAspectRatio(16.0f / 9.0f);
            // When the factory returned null, the view keeps its current zoom controller.
            if (zoomableController != null) {
                imageView.setZoomableController(zoomableController);
            }
            // Swapping the controller starts the fetch, so the result arrives asynchronously and
            // errors after this point do not reach the catch below.
            imageView.setController(controller);
            imageView.setTapListener(new DoubleTapGestureListener(imageView));
            // A single tap confirmed as not part of a double tap toggles the controls, and
            // returning true marks the tap as handled.
            imageView.setTapListener(new DoubleTapGestureListener(imageView) {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    L.debug("ImagePlayerFragment", "onSingleTapConfirmed triggered");
                    toggleControls();
                    return true;
                }
            });
            L.debug("ImagePlayerFragment", "Image loaded with zoom support (max 3x) and rotation/flip processing");

        } catch (Exception e) {
            // Errors raised while building the request are logged, and the view keeps its previous
            // image.
            L.error(TAG, "Error loading image: " + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Download current image
     */
    public final void downloadCurrentImage() {
        L.debug("ImagePlayerFragment", "Download button clicked");

        if (currentImageMessage == null) {
            L.error(TAG, "Cannot download image - currentImageMessage is null");
            return;
        }

        // The URL is resolved again from the current message rather than from currentUrl, so it is
        // always the raw source and never the enhanced file.
        String imageUrl = getImageUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            L.error(TAG, "Cannot download image - imageUrl is null or empty");
            return;
        }

        // Generate file name using MD5
        String fileName = MD5Utils.md5(imageUrl + CameraFlipMode.CLOSE.toString()) + ".jpg";

        // Once DownloadUtil invokes the callback, onDownloadCallback fetches and saves the image
        // under this file name.
        DownloadUtil.INSTANCE.downloadCameraMedia(getActivity(), fileName, IPCCameraUtils.DOWNLOAD_PATH,
                cacheCallback -> onDownloadCallback(imageUrl, fileName, cacheCallback),
                true, null, null);
    }

    /**
     * Returns Unit.INSTANCE because the callback is a Kotlin function returning Unit. It hops to
     * the UI thread, since downloadToGallery shows a dialog.
     */
    public final Unit onDownloadCallback(String imageUrl, String fileName,
                                         ICameraMediaCallback.CacheCallback ignored) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(
                    () -> downloadToGallery(imageUrl, fileName));
        }
        return Unit.INSTANCE;
    }

    public final void downloadToGallery(String imageUrl, String fileName) {
        // The progress view opened here is closed by dismissProgressDialog in every outcome of the
        // fetch that follows.
        showProgress();
        downloadImageWithFresco(imageUrl, fileName, false);
    }

    /**
     * Share current image
     */
    public final void shareCurrentImage() {
        L.debug("ImagePlayerFragment", "Share button clicked");

        if (currentImageMessage == null) {
            L.error(TAG, "Cannot share image - currentImageMessage is null");
            return;
        }

        String imageUrl = getImageUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            L.error(TAG, "Cannot share image - imageUrl is null or empty");
            return;
        }

        // Generate file name using MD5
        String fileName = MD5Utils.md5(imageUrl + FlipUtils.getFlipMode(deviceId).toString()) + ".jpg";

        L.debug("ImagePlayerFragment", "Calling ShareUtil.shareCameraMedia with fileName: " + fileName);
        // Once ShareUtil invokes the callback, onShareCallback fetches and saves the image and
        // shares it again by file name.
        ShareUtil.INSTANCE.shareCameraMedia(getActivity(), fileName,
                cacheCallback -> onShareCallback(imageUrl, fileName, cacheCallback),
                true, null, null);
        L.debug("ImagePlayerFragment", "ShareUtil.shareCameraMedia call completed");
    }

    public final Unit onShareCallback(String imageUrl, String fileName,
                                      ICameraMediaCallback.CacheCallback ignored) {
        L.debug("ImagePlayerFragment", "ShareUtil cacheCallback triggered");
        // If the activity has gone, nothing is fetched and only an error is logged.
        if (getActivity() != null) {
            L.debug("ImagePlayerFragment", "Running downloadImageWithFresco for share on UI thread");
            getActivity().runOnUiThread(
                    () -> shareDownloadedImage(imageUrl, fileName));
        } else {
            L.error(TAG, "Activity is null, cannot share image");
        }
        return Unit.INSTANCE;
    }

    public final void shareDownloadedImage(String imageUrl, String fileName) {
        // Unlike downloadToGallery, no progress view is shown, so dismissProgressDialog finds
        // nothing to close unless one is already open.
        downloadImageWithFresco(imageUrl, fileName, true);
    }

    /**
     * Set event listener for handling events
     */
    public void setEventListener(MediaPlayerFragmentContainer.OnClickEventListener eventListener) {
        // Must be called before the previous or next buttons can be tapped, because their handlers
        // call the listener directly.
        this.eventListener = eventListener;
    }

    /**
     * Download image using Fresco and save to Gallery
     *
     * @param imageUrl Image URL
     * @param fileName File name
     * @param share    Whether to share after download
     */
    public final void downloadImageWithFresco(String imageUrl, String fileName, boolean share) {
        L.debug("ImagePlayerFragment", "Downloading image with Fresco - url: " + imageUrl + ", fileName: " + fileName + ", isShare: " + share);

        // Create image request
        ImageRequest request;

        // Builds the same three kinds of request as loadImage, local file, URL with key and plain
        // URL, but never attaches the flip postprocessor or rotation options.
        if (imageUrl.startsWith("file://") ||
                imageUrl.startsWith("/")) {
            // Local file
            request = ImageRequestBuilder
                    .newBuilderWithSource(imageUrl.startsWith("/") ? Uri.parse("file://" + imageUrl) : Uri.parse(imageUrl))
                    .build();
        } else {
            // Check if it's encrypted image with key
            if (imageUrl.contains("@")) {
                // Handle encrypted image (format: URL@AESKey)
                int atIndex = imageUrl.lastIndexOf("@");
                String encryptedUrl = imageUrl.substring(0, atIndex);
                String encryptionKey = imageUrl.substring(atIndex + 1);

                // Create encrypted image request
                ImageRequestBuilder requestBuilder = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(encryptedUrl))
                        .disableDiskCache();

                request = new DecryptImageRequest(requestBuilder, "AES", "AES/CBC/PKCS5Padding", encryptionKey.getBytes());
            } else {
                // Regular HTTP/HTTPS URL
                request = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(imageUrl))
                        .build();
            }
        }

        Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // Both the prefetch and the decoded fetch pass the activity as caller context. The decoded
        // result is what gets saved.
        imagePipeline.prefetchToDiskCache(request, getActivity());

        DataSource<CloseableReference<CloseableImage>> dataSource =
                imagePipeline.fetchDecodedImage(request, getActivity());

        // Callbacks run on the UI thread through UiThreadImmediateExecutorService, which the toast
        // and dialog calls need. The bitmap is saved inside the callback.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                if (bitmap != null) {
                    L.debug("ImagePlayerFragment", "Image downloaded successfully, bitmap size: " + bitmap.getWidth() + "x" + bitmap.getHeight());

                    FlipUtils.getFlipMode(deviceId);

                    // Save bitmap to the camera media directory
                    boolean saveResult = BitmapUtils.saveBitmap(bitmap, IPCCameraUtils.mediaPath, fileName);
                    // The dialog is dismissed before branching, so it closes whether the save
                    // succeeds or fails.
                    dismissProgressDialog();
                    if (saveResult) {
                        L.debug("ImagePlayerFragment", "Image saved successfully to: " + IPCCameraUtils.mediaPath + "/" + fileName);
                        if (share) {
                            // Sharing works from the saved file name, and the callback here only
                            // logs.
                            ShareUtil.INSTANCE.shareCameraMedia(getActivity(), fileName,
                                    cb -> {
                                        L.debug("ImagePlayerFragment", "ShareUtil cacheCallback triggered for downloaded image");
                                        return Unit.INSTANCE;
                                    }, true, null, null);
                        } else {
                            // The media scan makes the new file visible to gallery apps, and the
                            // toast then confirms the save.
                            MediaScannerUtils scannerUtils = new MediaScannerUtils(getActivity());
                            scannerUtils.scanFile(IPCCameraUtils.mediaPath + "/" + fileName, "image/jpg");
                            if (getContext() != null) {
                                showToast(getContext().getString(R.string.h7));
                            }
                        }
                    } else {
                        L.error(TAG, "Failed to save image to: " + IPCCameraUtils.mediaPath + "/" + fileName);
                        if (getContext() != null) {
                            showToast(getContext().getString(R.string.W));
                        }
                    }
                } else {
                    L.error(TAG, "Downloaded bitmap is null");
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                L.error(TAG, "Failed to download image: " + dataSource.getFailureCause());
                // Failure only logs and closes the dialog, and the user sees no message.
                dismissProgressDialog();
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    public final void dismissProgressDialog() {
        // Nulling after destroy makes the next showProgress build a new view instead of reusing a
        // destroyed one.
        if (cloudProgressView != null) {
            cloudProgressView.onDestroy();
            cloudProgressView = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        L.debug("ImagePlayerFragment", "ImagePlayerFragment onDestroyView");

        // Closes any progress view still open from a download or share, since it cannot outlive
        // the fragment's view.
        if (cloudProgressView != null) {
            cloudProgressView.onDestroy();
            cloudProgressView = null;
        }

        // Removes this device's display files. A background job may still be running, and its
        // result is discarded by onEnhancedImageReady once initialized is false.
        cleanDisplayFiles();

        // Clear references to prevent memory leaks
        imageView = null;
        topBar = null;
        bottomBar = null;
        downloadButton = null;
        shareButton = null;
        fullscreenButton = null;
        currentImageMessage = null;
        // The store is nulled, but a job already queued keeps the local copy it captured in
        // enhanceAndShowImage.
        smartQualityStore = null;

        initialized = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // When the activity is still running, for example during a configuration change, the
        // shared cache is kept for the next instance.
        if (getActivity() == null || getActivity().isFinishing()) {
            clearThumbnailCache();
        }
    }

    public final void saveDisplayFile(Bitmap bitmap, String url) {
        // A null URL is hashed as "unknown", so every null-URL save shares one file. The save
        // result is not checked.
        String urlHash = MD5Utils.md5(url != null ? url : "unknown");
        String dir = IPCCameraUtils.mediaPath + deviceId + "/message";
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        BitmapUtils.saveBitmap(bitmap, dir, urlHash + "_display.jpg");
    }

    public final void showDisplayFile(String url) {
        if (imageView == null) {
            return;
        }
        try {
            // The file is looked up first. If it is missing it is rewritten from the cached
            // bitmap, and failing that the plain image is loaded.
            String urlHash = MD5Utils.md5(url != null ? url : "unknown");
            String dir = IPCCameraUtils.mediaPath + deviceId + "/message";
            String displayPath = dir + "/" + urlHash + "_display.jpg";
            File file = new File(displayPath);

            if (!file.exists()) {
                if (getContext() != null) {
                    Bitmap cached = getThumbnailCache(getContext()).get(url);
                    if (cached != null
                            && !cached.isRecycled()) {
                        saveDisplayFile(cached, url);
                    }
                }
                if (!file.exists()) {
                    // Falls back to the unenhanced source through loadImage, which applies the
                    // flip with its postprocessor.
                    loadImage(url);
                    return;
                }
            }

            // No postprocessor is attached, because the file already holds the flipped bitmap.
            ImageRequestBuilder requestBuilder = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse("file://" + displayPath))
                    .disableDiskCache();

            // A fresh zoom controller with the same 3x cap as loadImage, so zoom resets when the
            // enhanced image replaces the plain one.
            DefaultZoomableController zoomableController = AnimatedZoomableControllerSupport.newInstance();
            if (zoomableController != null) {
                zoomableController.setMaxScaleFactor(3.0f);
            }

            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(requestBuilder.build())
                    .setOldController(imageView.getController())
                    .build();

            imageView.setAspectRatio(16.0f / 9.0f);
            if (zoomableController != null) {
                imageView.setZoomableController(zoomableController);
            }
            imageView.setController(controller);
            // Only the single-tap behaviour is overridden, and double taps are left to
            // DoubleTapGestureListener.
            imageView.setTapListener(
                    new DoubleTapGestureListener(imageView) {
                        @Override
                        public boolean onSingleTapConfirmed(
                                MotionEvent e) {
                            toggleControls();
                            return true;
                        }
                    });
        } catch (Exception e) {
            L.error(TAG, "showDisplayFile error: " + e.getMessage());
        }
    }

    /**
     * Deletes only files ending in _display.jpg. The origin and processed files are cleaned up by
     * the background job itself.
     */
    public final void cleanDisplayFiles() {
        try {
            String dir = IPCCameraUtils.mediaPath + deviceId + "/message";
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                return;
            }
            File[] files = dirFile.listFiles();
            // listFiles returns null when the path is not a directory or cannot be read.
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (file.getName().endsWith("_display.jpg")) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            L.error(TAG, "cleanDisplayFiles error: " + e.getMessage());
        }
    }

    /**
     * Has the same three-way split as loadImage but only returns the request. Any exception, such
     * as a null URL failing at startsWith, yields null instead.
     */
    @Nullable
    public final ImageRequest buildImageRequest(String url, boolean usePostprocessor) {
        try {
            if (url.startsWith("file://") || url.startsWith("/")) {
                ImageRequestBuilder builder = ImageRequestBuilder
                        .newBuilderWithSource(
                                url.startsWith("/")
                                        ? Uri.parse("file://" + url)
                                        : Uri.parse(url));
                // The postprocessor is attached only when the caller asks for it and loadImage has
                // already created one.
                if (usePostprocessor && postprocessor != null) {
                    builder.setPostprocessor(postprocessor);
                }
                return builder.build();
            }

            if (url.contains("@")) {
                int atIndex = url.lastIndexOf("@");
                String realUrl = url.substring(0, atIndex);
                String aesKey = url.substring(atIndex + 1);

                ImageRequestBuilder builder = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(realUrl))
                        .disableDiskCache();
                if (usePostprocessor && postprocessor != null) {
                    builder.setPostprocessor(postprocessor);
                }
                return new DecryptImageRequest(
                        builder, "AES", "AES/CBC/PKCS5Padding",
                        aesKey.getBytes());
            }

            ImageRequestBuilder builder = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(url));
            if (usePostprocessor && postprocessor != null) {
                builder.setPostprocessor(postprocessor);
            }
            return builder.build();
        } catch (Exception e) {
            L.error(TAG, "buildImageRequest error: " + e.getMessage());
            return null;
        }
    }

    private Bitmap applyFlip(Bitmap source, CameraFlipMode flipMode) {
        // A null bitmap or mode, or CLOSE, returns the input itself, which is how the caller knows
        // not to recycle it.
        if (source == null || flipMode == null
                || flipMode == CameraFlipMode.CLOSE) {
            return source;
        }

        Matrix matrix = new Matrix();

        switch (flipMode) {
            case HORIZONTAL:
                // A scale of -1 on x about the centre mirrors left to right and keeps the image in
                // the same bounds.
                matrix.setScale(-1, 1, source.getWidth() / 2f,
                        source.getHeight() / 2f);
                break;
            case VERTICAL:
                matrix.setScale(1, -1, source.getWidth() / 2f,
                        source.getHeight() / 2f);
                break;
            case ROTATE90:
                // createBitmap maps the bounds through the matrix, so a 1920x1080 source rotated
                // 90 degrees comes out 1080x1920.
                matrix.setRotate(90, source.getWidth() / 2f,
                        source.getHeight() / 2f);
                break;
            case ROTATE180:
                matrix.setRotate(180, source.getWidth() / 2f,
                        source.getHeight() / 2f);
                break;
            case ROTATE270:
                matrix.setRotate(270, source.getWidth() / 2f,
                        source.getHeight() / 2f);
                break;
            default:
                return source;
        }

        try {
            Bitmap result = Bitmap.createBitmap(source, 0, 0,
                    source.getWidth(), source.getHeight(), matrix, true);
            // Falls back to the source on a null result or an exception, so the caller always gets
            // a bitmap it can display.
            return result != null ? result : source;
        } catch (Exception e) {
            L.error(TAG, "applyFlipToBitmap error: " + e.getMessage());
            return source;
        }
    }

    public void setPageCount(int pageCount) {
        // Also reapplies the arrow and container visibility, so it can be called before or after
        // an image is shown.
        this.pageCount = pageCount;
        updateNavigationVisibility();
    }

    /**
     * Set fullscreen state for this fragment
     * Shows/hides fullscreen button based on state
     *
     * @param isFullscreen Whether this fragment is in fullscreen mode
     */
    public void setFullscreen(boolean isFullscreen) {
        // A repeated value is a no-op. When the button is null, the state is still recorded but
        // the button's visibility is not changed.
        if (this.fullscreen != isFullscreen) {
            this.fullscreen = isFullscreen;
            L.debug(TAG, "Fullscreen state set to: " + isFullscreen);

            // Show/hide fullscreen button based on state
            if (fullscreenButton != null) {
                fullscreenButton.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
            }
        }
    }
}

/*
 * Runs a camera capture screen: it binds a CameraX preview, takes a photo by saving the preview's
 * current frame as a JPEG or by importing a gallery pick, and then shows that photo in a review
 * mode where it can be rotated left in 90° steps. Accepting the photo runs complete(), which may
 * write a rotated copy and a center-square crop, may run ModelCheck, and then returns "imagePath"
 * through the activity result and, when given, through a router URL. Several fields carry state
 * from capture to accept: photoFile, captureOrientation, accumulatedRotation and photoPreviewMode,
 * with photoPreviewMode deciding whether orientation changes rotate the camera icons or are
 * ignored. onCreate must pick cameraSelector in setupCameraSelection before checkCameraPermission
 * can start the camera, because bindCamera dereferences that selector. Permission denial leads to
 * a settings dialog, and onResume re-checks permission once after the user comes back from
 * settings.
 */
package com.calverex.smart.take.photo

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.OrientationEventListener
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.google.common.util.concurrent.ListenableFuture
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.base.utils.ThingBarUtils
import com.calverex.smart.take.photo.R
import com.calverex.smart.take.photo.data.BundleData
import com.calverex.smart.take.photo.databinding.ActivityTakePhotoBinding
import com.calverex.smart.take.photo.dialog.GuideDialog
import com.calverex.smart.take.photo.ext.fadeOutView
import com.calverex.smart.take.photo.ext.playFlash
import com.calverex.smart.take.photo.ext.playFlipAnimation
import com.calverex.smart.take.photo.ext.revealCancelButton
import com.calverex.smart.take.photo.ext.revealCompleteButton
import com.calverex.smart.take.photo.ext.showBlurSnapshot
import com.calverex.smart.take.photo.model.ModelCheck
import com.calverex.smart.take.photo.util.EventUtils
import com.calverex.smart.take.photo.util.ImageGalleryUtil
import com.calverex.smart.take.photo.util.ToastUtils
import com.calverex.smart.take.photo.util.VibratorUtils
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.smart.thingmodule_annotation.ThingPageRoute
import com.calverex.stencil.base.activity.BaseActivity
import com.calverex.stencil.utils.ActivityUtils
import java.io.File
import java.io.FileOutputStream

/**
 * TakePhotoActivity - camera capture screen built on CameraX
 */
@ThingPageRoute
class TakePhotoActivity : BaseActivity() {

    companion object {

        /**
         * Opens this screen with the given extras, or with an empty Bundle when bundle is null. A
         * non-Activity context gets FLAG_ACTIVITY_NEW_TASK, because Android requires a new task to
         * start an activity from outside an Activity. A result is requested only when requestCode
         * > 0 and the context is an Activity. A null context makes the last branch a no-op.
         */
        @JvmStatic
        fun start(context: Context?, bundle: Bundle?, requestCode: Int) {
            val intent = Intent(context, TakePhotoActivity::class.java)
            intent.putExtras(bundle ?: Bundle())
            val isActivity = context is Activity
            if (false == isActivity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            if (requestCode > 0 && isActivity) {
                ActivityUtils.startActivityForResult(
                    context as Activity, intent, requestCode, 3, false,
                )
            } else if (isActivity) {
                ActivityUtils.startActivity(
                    context as Activity, intent, 3, false
                )
            } else {
                context?.startActivity(intent)
            }
        }
    }

    enum class FitMode {
        FIT_CENTER, CENTER_CROP, CENTER_INSIDE
    }

    // ==============================================================================
    // View Binding
    // ==============================================================================

    private lateinit var binding: ActivityTakePhotoBinding

    // ==============================================================================
    // Camera & Image Capture
    // ==============================================================================

    private var imageCapture: ImageCapture? = null
    /**
     * Chosen by setupCameraSelection. It stays null when the device reports neither a front nor a
     * back camera. switchCamera toggles it, and bindCamera requires it to be non-null.
     */
    private var cameraSelector: CameraSelector? = null
    /**
     * Set by bindCamera. While it is null the camera has not been bound, and both permission paths
     * use that to start the camera only once.
     */
    private var camera: Camera? = null
    /**
     * The JPEG currently under review, from a capture or a gallery pick. complete() and
     * saveRotatedPhoto() read it, and it is not cleared on retake.
     */
    private var photoFile: File? = null

    // ==============================================================================
    // Orientation & Rotation
    // ==============================================================================

    private var orientationListener: OrientationEventListener? = null
    /**
     * The last device orientation snapped by the orientation listener. It is always 0, 90, 180 or
     * 270.
     */
    private var deviceOrientation = 0
    /**
     * A copy of deviceOrientation taken at capture time, or 0 for gallery images.
     * displayCapturedBitmap turns it into the initial accumulatedRotation.
     */
    private var captureOrientation = 0
    /**
     * True from displayCapturedBitmap until onRejectClicked. It gates icon rotation, rotateLeft,
     * guide-toggle visibility and whether complete() writes a rotated copy.
     */
    private var photoPreviewMode = false
    private var rotationOffset = 0f

    // ==============================================================================
    // Tutorial & Animation
    // ==============================================================================

    private var isGuideExpanded = false
    private var scanAnimator: ObjectAnimator? = null
    /**
     * Set when the user leaves for the app settings page from the permission dialog.
     * retryPermissionIfNeeded consumes it once in onResume.
     */
    private var opendSetting = false

    // ==============================================================================
    // Activity Result Launcher
    // ==============================================================================
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            // When granted, binds the camera unless it is already bound. On denial,
            // ensureCameraOrPrompt re-checks the permission and shows the go-to-settings dialog.
            if (camera == null) startCamera()
        } else ensureCameraOrPrompt()
    }

    // ==============================================================================
    // Data Bundles
    // ==============================================================================

    private val bundleData: BundleData by lazy {
        // Parsed from the launching intent on first access and cached for the activity's lifetime.
        // Every other bundle-driven decision reads this one instance.
        BundleData.fromIntent(intent).also {
            L.i(pageName, "bundleData = $it")
        }
    }

    private val entranceScene: TakePhotoEntranceScene by lazy {
        // Decides the calorie-miniapp variant of the UI, which isCalorieMiniapp compares against.
        TakePhotoEntranceScene.fromValue(bundleData.scene)
    }

    // ==============================================================================
    // Lifecycle Methods
    // ==============================================================================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTakePhotoBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        setupGuideToggle()

        createOrientationListener()
        // Must run before checkCameraPermission, which may call startCamera, because bindCamera
        // dereferences cameraSelector with !!.
        setupCameraSelection()
        setupCaptureButton()
        setupTorchButton()
        setupGuideHint()
        setupActionButtons()
        setupGalleryButton()
        hideScanView()
        setupRotateButton()
        // Either starts the camera right away or launches the system permission request, whose
        // callback then continues the flow.
        checkCameraPermission();
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Keeps saved-capture orientation metadata aligned with the display after a configuration
        // change. It does nothing before the first bind, while imageCapture is still null.
        imageCapture?.setTargetRotation(displayRotation)
    }

    override fun onResume() {
        super.onResume()
        // The scan animation is cancelled in onPause, so it is restarted here.
        // retryPermissionIfNeeded acts only when returning from the settings page.
        startScanLine()
        retryPermissionIfNeeded();
        orientationListener?.enable()
        updateRotateButtonVisibility()
        if (!photoPreviewMode) {
            // The orientation listener is disabled while paused, so icons are re-aligned to the
            // last known orientation. This is skipped during photo review, where icons keep their
            // pose.
            rotateIconsForDeviceOrientation(deviceOrientation)
        }
    }

    override fun onPause() {
        super.onPause()
        cancelScanAnimation()
        orientationListener?.disable()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Switches the torch off when leaving, if a camera was bound.
        camera?.getCameraControl()?.enableTorch(false)
        orientationListener?.disable()
        orientationListener = null
        // Cancel rotation animation
        cancelRotationAnimation()
    }

    private fun isCalorieMiniapp(): Boolean {
        return entranceScene == TakePhotoEntranceScene.CALORIE_MINIAPP
    }

    /**
     * Check if guide text should be shown
     */
    private fun hasGuideText(): Boolean {
        // Guide text is never shown in the calorie miniapp, and elsewhere only when the bundle's
        // text is non-empty.
        return !isCalorieMiniapp() && !bundleData.guideText.isNullOrEmpty()
    }

    /**
     * Start camera with optional callback when ready
     */
    private fun startCamera(onReady: (() -> Unit)? = null) {
        // The provider future completes asynchronously. The listener runs on the main executor, so
        // binding and onReady both happen on the UI thread.
        val future = ProcessCameraProvider.getInstance(this)
        future.addListener({
            bindCamera(future, onReady)
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * Bind camera to provider
     */
    private fun bindCamera(cameraProviderFuture: ListenableFuture<ProcessCameraProvider>, onReady: (() -> Unit)?) {
        // This get() returns at once, because the listener only fires after the future has
        // completed.
        val cameraProvider = cameraProviderFuture.get()
        val preview = Preview.Builder()
            .setTargetAspectRatio(0)
            .setTargetRotation(displayRotation)
            .build()
        preview.setSurfaceProvider(binding.previewView.getSurfaceProvider())

        imageCapture = ImageCapture.Builder()
            .setTargetRotation(displayRotation)
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .build()

        try {
            // Unbinding first lets a camera switch replace the previous preview and capture use
            // cases instead of adding to them.
            cameraProvider.unbindAll()
            camera = cameraProvider.bindToLifecycle(this, cameraSelector!!, preview, imageCapture)
            // Every successful bind attaches a torch observer to the newly bound camera.
            observeTorch(camera!!)

            // Call callback when camera is ready
            onReady?.invoke()
        } catch (e: Exception) {
            // On a bind failure the error is only printed and onReady is skipped, so a camera
            // switch leaves imgSwitch disabled and the blur overlay shown.
            e.printStackTrace()
        }
    }

    /**
     * Observe torch state changes
     */
    private fun observeTorch(camera: Camera) {
        // INVISIBLE rather than GONE keeps the torch button's layout space when the camera has no
        // flash unit.
        val hasTorch = camera.getCameraInfo().hasFlashUnit()
        if (hasTorch) {
            binding.imgTorch.setVisibility(View.VISIBLE)
        } else {
            binding.imgTorch.setVisibility(View.INVISIBLE)
        }
        // Listen to torch state to update UI accordingly
        camera.getCameraInfo().getTorchState().observe(this) { state ->
            when (state) {
                1 -> updateTorchUi(true)
                0 -> updateTorchUi(false)
                else -> {}
            }
        }
    }

    override fun initSystemBarColor() {
        ThingBarUtils.setTranslucent(this)
        ThingBarUtils.setStatusBarDarkMode(this, false)
    }

    override fun getPageName(): String {
        return "TakePhotoActivity"
    }

    override fun isSystemBarsPadding(): Boolean {
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only request code 272 with RESULT_OK. ImageGalleryUtil resolves the picked image
        // into a path under the bundle's cache directory name.
        if (272 == requestCode && Activity.RESULT_OK == resultCode) {
            val path = ImageGalleryUtil.getResultPath(this, data, bundleData.cacheDirName)
            L.i(pageName, "onActivityResult: path = $path")
            if (!path.isNullOrEmpty()) {
                // Set photo file and update UI
                photoFile = File(path)
                // Setting 0 makes the review start unrotated, because displayCapturedBitmap
                // derives accumulatedRotation from this field.
                captureOrientation = 0 // Gallery images have no rotation
                val bitmap = BitmapFactory.decodeFile(photoFile?.absolutePath ?: "")
                // If the file cannot be decoded, photoFile is already replaced but the screen
                // stays on the camera view.
                if (bitmap != null) displayCapturedBitmap(bitmap);
            }
        }
    }

    override fun onBackPressed() {
        val intent = Intent()
        // Always reports RESULT_OK with an intent that carries no "imagePath" extra.
        setResult(Activity.RESULT_OK, intent)
        ActivityUtils.finishActivity(this, 4)
    }

    /**
     * Switch between front and back camera
     */
    private fun switchCamera() {
        // The switch button stays disabled until the rebind's onReady runs, which blocks repeated
        // taps while the camera is rebinding.
        binding.imgSwitch.setEnabled(false)
        binding.imgSwitch.setClickable(false)

        // Any selector other than the default back camera becomes the back camera, so the button
        // alternates between the two.
        cameraSelector = if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else {
            CameraSelector.DEFAULT_BACK_CAMERA
        }

        // A blurred snapshot of the last frame covers the preview while the camera rebinds. It
        // fades out once the new camera is bound.
        val currentBitmap = binding.previewView.getBitmap()
        if (currentBitmap != null) {
            binding.blurOverlay.setVisibility(View.VISIBLE)
            showBlurSnapshot(binding.blurOverlay, currentBitmap)
        }

        startCamera {

            val flipView = binding.blurOverlay
            fadeOutView(flipView) {
                flipView.setVisibility(View.GONE)
            }

            playFlipAnimation(binding.imgSwitch)
            binding.imgSwitch.setEnabled(true)
            binding.imgSwitch.setClickable(true)
            // Reports the camera that is active after the switch.
            EventUtils.reportValue(bundleData.scene, "flip",
                if (cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA) "front" else "back"
            )
        }
    }

    /**
     * Check if front camera is available
     */
    private fun hasFrontCamera(cameraProvider: ProcessCameraProvider): Boolean {
        // Any exception from the provider query counts as "no front camera".
        return try {
            cameraProvider.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Check if back camera is available
     */
    private fun hasBackCamera(cameraProvider: ProcessCameraProvider): Boolean {
        // Any exception from the provider query counts as "no back camera".
        return try {
            cameraProvider.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Update torch UI - shared logic for manual toggle and state change
     */
    private fun updateTorchUi(isTorchOn: Boolean) {
        // Called both by onTorchClicked and by the torch-state observer. Each call reports a torch
        // event, so one tap can report the new state twice.
        if (isTorchOn) {
            binding.imgTorch.setImageResource(R.drawable.ic_torch_on)
            binding.imgTorch.setBackgroundResource(R.drawable.bg_torch_on)
        } else {
            binding.imgTorch.setImageResource(R.drawable.ic_torch_off)
            binding.imgTorch.setBackgroundResource(R.drawable.bg_torch_off)
        }
        EventUtils.reportValue(bundleData.scene, "torch", if (isTorchOn) "on" else "off")
    }

    /**
     * Setup guide toggle for Calories Mini App, collapsed by default
     */
    private fun setupGuideToggle() {
        // Outside the calorie miniapp the toggle is hidden and never wired up. Inside it, the
        // guide starts collapsed, and the final visibility also depends on photoPreviewMode.
        val ueGuide = isCalorieMiniapp()
        if (!ueGuide) {
            binding.layoutGuideToggle.setVisibility(View.GONE)
            return
        }

        binding.layoutGuideToggle.setVisibility(View.VISIBLE)
        binding.guideToggle.setOnClickListener { onGuideToggleClicked(it) }
        setGuideExpanded(false)
        updateRotateButtonVisibility()
    }

    private fun onGuideToggleClicked(view: View) {
        setGuideExpanded(!isGuideExpanded, true)
    }

    /**
     * Pick the camera based on which cameras the device has
     */
    private fun setupCameraSelection() {
        // The provider future's get() waits here until the provider is ready. With both cameras
        // the back camera is used and switching is offered. With one camera that one is used and
        // the switch is hidden. With none, the capture button is hidden and cameraSelector stays
        // null.
        binding.imgSwitch.setOnClickListener { onFlipCameraClicked(it) }
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        val cameraProvider = cameraProviderFuture.get()

        val hasFrontCamera = hasFrontCamera(cameraProvider)
        val hasBackCamera = hasBackCamera(cameraProvider)

        when {
            !hasFrontCamera && !hasBackCamera -> {
                binding.imgCapture.setVisibility(View.INVISIBLE)
                return
            }
            hasFrontCamera && hasBackCamera -> {
                cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
                binding.imgSwitch.setVisibility(View.VISIBLE)
            }
            else -> {
                binding.imgSwitch.setVisibility(View.INVISIBLE)
                cameraSelector = if (hasFrontCamera) CameraSelector.DEFAULT_FRONT_CAMERA else CameraSelector.DEFAULT_BACK_CAMERA
            }
        }
    }

    private fun onFlipCameraClicked(view: View) {
        switchCamera()
    }

    private fun setupCaptureButton() {
        binding.imgCapture.setOnClickListener { onCaptureClicked(it) }
    }

    private fun onCaptureClicked(view: View) {
        takePhoto()
    }

    /**
     * Take photo - save the current preview frame and
     * record the device orientation for delayed rotation
     */
    private fun takePhoto() {
        // The orientation is captured before any asynchronous work, so tilting the device during
        // the flash does not change how the photo is rotated.
        captureOrientation = deviceOrientation
        L.d(pageName, "Taking photo at device orientation: $captureOrientation°")

        try {
            // Each capture gets a new millisecond-stamped file in the temp directory named by the
            // bundle's cacheDirName.
            val baseDir = ImageGalleryUtil.getTempDirPath(this, bundleData.cacheDirName)
            L.d(pageName, "Using temp directory: $baseDir")
            val photoFile = File(baseDir, "${System.currentTimeMillis()}.jpg")
            L.d(pageName, "Photo file path: ${photoFile.absolutePath}")

            // The photo is the preview's current frame, not an ImageCapture shot, so it has the
            // preview's resolution and framing. A null frame, such as when no stream is running,
            // does nothing.
            val bitmap = binding.previewView.getBitmap()
            if (bitmap != null) {
                // The JPEG is written, at quality 100, only when the flash animation ends.
                playFlashAnimation {
                    try {
                        FileOutputStream(photoFile).use { out ->
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                        }

                        // The field is set, and the photo shown, only after the write; if writing
                        // throws, the camera stays open and the field keeps its previous value.
                        this.photoFile = photoFile
                        // Switches the screen into review mode with the in-memory bitmap, without
                        // reading the file back.
                        displayCapturedBitmap(bitmap)
                        L.d(pageName, "Photo saved successfully: ${photoFile.absolutePath}")

                        EventUtils.reportAction(bundleData.scene, "take")
                    } catch (e: Exception) {
                        L.e(pageName, "Failed to take photo", e)
                    }
                }
            }
        } catch (e: Exception) {
            L.e(pageName, "Failed to take photo", e)
        }
    }

    private fun setupActionButtons() {
        binding.imgCancel.setOnClickListener { onRejectClicked(it) }
        binding.imgComplete.setOnClickListener { onAcceptClicked(it) }
        binding.imgClose.setOnClickListener { onExitClicked(it) }
    }

    private fun onRejectClicked(view: View) {
        // Restore camera controls when retaking photo
        binding.layoutCapture.setVisibility(View.VISIBLE)
        binding.layoutPreviewActions.setVisibility(View.INVISIBLE)
        binding.imgFinish.setVisibility(View.GONE)
        binding.previewBackground.setVisibility(View.GONE)

        binding.imgTorch.setVisibility(View.VISIBLE)
        binding.imgClose.setVisibility(View.VISIBLE)

        // Only show guide tag if guide text is available
        if (hasGuideText()) {
            binding.imgGuide.setVisibility(View.VISIBLE)
        }

        // Hide rotate button
        binding.imgRotate.setVisibility(View.GONE)
        L.d(pageName, "Rotate button set to GONE, current visibility: ${binding.imgRotate.visibility}")

        // Reset photo preview mode when retaking photo
        photoPreviewMode = false

        // Reset all rotation state when retaking photo
        resetRotationState()

        // Rotate camera icons back to current device orientation
        rotateIconsForDeviceOrientation(deviceOrientation)
        // photoPreviewMode is false again, so this may show the calorie-miniapp guide toggle.
        updateRotateButtonVisibility()
        EventUtils.reportAction(bundleData.scene, "reject")
    }

    private fun onAcceptClicked(view: View) {
        // complete() may finish the activity synchronously. The "accept" report still runs
        // afterwards in this same call.
        complete()
        EventUtils.reportAction(bundleData.scene, "accept")
    }

    private fun onExitClicked(view: View) {
        onBackPressed()
        EventUtils.reportAction(bundleData.scene, "exit")
    }

    private fun setupTorchButton() {
        binding.imgTorch.setVisibility(View.INVISIBLE)
        binding.imgTorch.setOnClickListener { onTorchClicked(it) }
    }

    private fun onTorchClicked(view: View) {
        VibratorUtils.vibrate(this, 100)
        // With no bound camera the state reads as off and enableTorch is skipped, yet the icon
        // still switches to "on".
        val currentState = camera?.getCameraInfo()?.getTorchState()?.value
        val isTorchCurrentlyOn = currentState == 1
        val nextState = !isTorchCurrentlyOn

        camera?.getCameraControl()?.enableTorch(nextState)

        // Update UI immediately (the torch state observer updates it again)
        updateTorchUi(nextState)
    }

    private fun setupGalleryButton() {
        binding.imgGallery.setOnClickListener { onGalleryClicked(it) }
    }

    private fun onGalleryClicked(view: View) {
        ImageGalleryUtil.openGallery(this)
        EventUtils.reportAction(bundleData.scene, "pick")
    }

    private fun setupGuideHint() {
        // The guide button is hidden in the calorie miniapp and when there is no guide text. Only
        // otherwise does it get a click listener and, if autoShowGuide is set, open the dialog
        // immediately.
        val ueGuide = isCalorieMiniapp()
        if (ueGuide) {
            binding.imgGuide.setVisibility(View.GONE)
            return
        }

        // Hide and return early if no guide text available
        if (bundleData.guideText.isNullOrEmpty()) {
            binding.imgGuide.setVisibility(View.GONE)
            return
        }

        if (bundleData.autoShowGuide) {
            GuideDialog(this, bundleData.guideText).show()
        }

        binding.imgGuide.setOnClickListener { onGuideClicked(it) }
    }

    private fun onGuideClicked(view: View) {
        GuideDialog(this, bundleData.guideText).show()
        EventUtils.reportAction(bundleData.scene, "guide")
    }

    /**
     * Delayed rotation - handle crop, rotation and local save
     */
    private fun complete() {
        // The accept and reject buttons stay disabled from here on. Only a failed model check in
        // onCropResult re-enables them, because success finishes the activity.
        setActionsEnabled(false)

        // Handle accumulated rotation if user manually rotated
        var finalImagePath: String?
        L.d(pageName, "Preview mode: $photoPreviewMode, Accumulated rotation: $accumulatedRotation°")
        L.d(pageName, "Original file: ${photoFile?.absolutePath}")
        L.d(pageName, "Crop mode: ${bundleData.cropSquare}")

        // A rotated copy is written only when review is active and the target angle is non-zero.
        // For example, a capture at 90° followed by one left rotation gives 0, and the original
        // file is used as is. Four left rotations from 0 give -360, which is non-zero, so a copy
        // with unchanged orientation is written.
        if (photoPreviewMode && accumulatedRotation != 0f) {
            L.d(pageName, "🔄 Photo has rotation $accumulatedRotation°, saving rotated version")
            // Save rotated photo locally using accumulated rotation
            finalImagePath = saveRotatedPhoto()
        } else {
            // No rotation needed
            finalImagePath = photoFile?.absolutePath
        }

        // Apply cropping if required
        if (bundleData.cropSquare && finalImagePath != null) {
            // Crops whichever file was chosen, rotated or original. A null result keeps the
            // uncropped path.
            val croppedPath = cropToSquare(finalImagePath)
            if (croppedPath != null) {
                finalImagePath = croppedPath
                L.d(pageName, "✅ Cropping successful: $finalImagePath")
            } else {
                L.w(pageName, "⚠️ Cropping failed, using rotated image")
            }
        }

        L.d(pageName, "📋 Final processed file path: $finalImagePath")

        // Check if model check is required
        if (bundleData.modelCheck && finalImagePath != null && File(finalImagePath).exists()) {
            // Show loading indicator while checking
            showLoading()

            ModelCheck.check(bundleData.scene, finalImagePath) { errorMessage ->
                onCropResult(finalImagePath, errorMessage)
            }
        } else {
            // Skip model check, return processed image
            finishWithResult(finalImagePath)
        }
    }

    /**
     * Rotate button - rotate the preview image to the left
     */
    private fun onRotateClicked(view: View?) {
        rotateLeft()
    }

    // ==============================================================================
    // Public Methods
    // ==============================================================================

    fun onCropResult(
        finalImagePath: String?,
        errorMessage: String?,
    ) {
        // Hide loading indicator after model check completes
        hideLoading()

        // A null or empty error message means the check passed.
        if (errorMessage.isNullOrEmpty()) {
            finishWithResult(finalImagePath)
        } else {
            // Show error and let user retry or exit
            ToastUtils.show(this, errorMessage, Toast.LENGTH_LONG)
            // Re-enable action buttons so user can retake or exit
            setActionsEnabled(true)
        }
    }

    /**
     * Only exact quadrant values are mapped, and anything else yields 0. Callers pass snapped
     * orientations, so the result is always 0, 90, 180 or 270.
     */
    private fun getRotationForOrientation(orientation: Int): Float {
        return when (orientation) {
            0 -> 0f
            90 -> 90f
            180 -> 180f
            270 -> 270f
            else -> 0f
        }
    }

    /**
     * Update rotation from post callback
     */
    private fun updateRotationFromPost(rotation: Float) {
        // Runs from imgFinish.post, after layout, when the view has a non-zero size.
        updateRotation(rotation)
    }

    private fun displayCapturedBitmap(bitmap: Bitmap) {
        // Swaps the capture controls for the accept and reject buttons. Both buttons are revealed
        // from the capture button's position.
        binding.layoutCapture.setVisibility(View.INVISIBLE)
        binding.layoutPreviewActions.setVisibility(View.VISIBLE)

        val cancelImage = binding.imgCancel
        val captureSourceCancel = binding.imgCapture
        revealCancelButton(cancelImage, captureSourceCancel)

        val completeImage = binding.imgComplete
        val captureSourceAccept = binding.imgCapture
        revealCompleteButton(completeImage, captureSourceAccept)

        binding.previewBackground.setVisibility(View.VISIBLE)
        binding.imgFinish.setImageBitmap(bitmap)
        binding.imgFinish.setVisibility(View.VISIBLE)

        val rotation = getRotationForOrientation(captureOrientation)
        // Review always starts from the capture orientation with no animation in progress. For
        // example, a capture at 270° starts at 270°, and one left rotation then targets 180°.
        accumulatedRotation = rotation
        isRotating = false

        photoPreviewMode = true

        // imgFinish may not be laid out yet. applyMatrixRotation returns early for a zero-sized
        // view, so the first transform waits for the next layout pass.
        binding.imgFinish.post {
            updateRotationFromPost(rotation)
        }

        binding.imgTorch.setVisibility(View.GONE)
        binding.imgClose.setVisibility(View.GONE)
        binding.imgGuide.setVisibility(View.GONE)

        // photoPreviewMode is already true, so this hides the guide toggle during review.
        updateRotateButtonVisibility();

        binding.imgRotate.setVisibility(View.VISIBLE)
        L.d(pageName, "Rotate button set to VISIBLE, current visibility: ${binding.imgRotate.visibility}")
        L.d(pageName, "Photo captured at ${captureOrientation}°, applying correction rotation: $rotation°")
    }

    private fun setupRotateButton() {
        binding.imgRotate.setOnClickListener { onRotateClicked(it) }
    }

    // ==============================================================================
    // Camera Management
    // ==============================================================================

    private fun checkCameraPermission() {
        // A granted permission binds the camera once. Otherwise the launcher's callback continues
        // the flow.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (camera == null) {
                startCamera()
            }
        } else {
            requestPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    private fun ensureCameraOrPrompt() {
        val granted = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        if (granted) {
            if (camera == null) {
                startCamera()
            }
        } else {
            // Cancel leaves the screen through onBackPressed. Confirm opens this app's system
            // settings page and sets opendSetting, so that onResume checks again.
            FamilyDialogUtils.showConfirmDialog(
                this, "", getString(R.string.camera_permission_message), getString(R.string.go_to_settings),
                getString(com.calverex.smart.uispecs.R.string.cancel),
                object : BooleanConfirmAndCancelListener {
                    override fun onCancel(obj: kotlin.Any?): Boolean {
                        onBackPressed()
                        return true
                    }

                    override fun onConfirm(obj: kotlin.Any?): Boolean {
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                            data = Uri.fromParts("package", packageName, null)
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        startActivity(intent)
                        opendSetting = true
                        return true
                    }

                },
            )
        }
    }

    private fun retryPermissionIfNeeded() {
        // The flag is cleared before the check, so a second denial waits for another trip to
        // settings instead of looping.
        if (opendSetting) {
            opendSetting = false
            checkCameraPermission()
        }
    }

    // ==============================================================================
    // Scan Animation
    // ==============================================================================

    private fun hideScanView() {
        binding.scanView.setVisibility(View.GONE)
    }

    private fun startScanLine() {
        // The scan line is used only when the bundle asks for it. onCreate hides it first, so here
        // it becomes visible.
        if (!bundleData.showScanLine) return

        val lineView = binding.scanView
        lineView.setVisibility(View.VISIBLE)
        val parentView = lineView.getParent() as View
        // Posting waits until the line and its parent are measured, because the animation distance
        // depends on their heights.
        lineView.post { startScanAnimation(parentView, lineView) }
    }

    private fun startScanAnimation(parent: View, scan: ImageView) {
        // The line travels from the top of the parent to the bottom, and the distance is at least
        // 1 px. For example, a 1000 px parent and a 4 px line give 996.
        val targetY = (parent.getHeight() - scan.getHeight()).coerceAtLeast(1)
        // Each resume replaces any previous animator rather than stacking a new one on top.
        scanAnimator?.cancel()
        scan.setTranslationY(0f)

        scanAnimator = ObjectAnimator.ofFloat(scan, View.TRANSLATION_Y, 0f, targetY.toFloat()).apply {
            setDuration(1200)
            interpolator = LinearInterpolator()
            setRepeatCount(ValueAnimator.INFINITE)
            setRepeatMode(ValueAnimator.RESTART)
            start()
        }
    }

    private fun cancelScanAnimation() {
        // When the scan line is disabled, no animator was ever created, so there is nothing to
        // cancel.
        if (!bundleData.showScanLine) return

        scanAnimator?.cancel()
        scanAnimator = null
    }

    // ==============================================================================
    // Rotation Logic
    // ==============================================================================

    /**
     * Reset rotation state (called when retaking photo)
     */
    private fun resetRotationState() {
        // Cancel any ongoing animation
        cancelRotationAnimation()

        // Reset all image view properties
        resetImageView()

        // Reset all rotation fields
        clearRotationFields()
    }

    /**
     * Reset image view properties
     */
    private fun resetImageView() {
        // Returns the review image to its default CENTER_CROP look with no rotation or scale.
        binding.imgFinish.apply {
            setRotation(0f)
            scaleX = 1f
            scaleY = 1f
            scaleType = ImageView.ScaleType.CENTER_CROP
            // Inside apply this name refers to the ImageView's own matrix. The activity's shared
            // matrix is reset on the next line.
            imageMatrix = null
        }
        imageMatrix.reset()
    }

    /**
     * Clear all rotation fields
     */
    private fun clearRotationFields() {
        rotationOffset = 0f
        captureOrientation = 0
        accumulatedRotation = 0f
        isRotating = false
    }

    /**
     * Cancel current rotation animation
     */
    private fun cancelRotationAnimation() {
        rotationAnimator?.cancel()
        rotationAnimator = null
    }

    /**
     * Update rotation using pure Matrix transformation
     */
    private fun updateRotation(rotation: Float) {
        // Both the initial placement and every animation frame go through this single entry point.
        applyMatrixRotation(rotation)
    }

    /**
     * Apply rotation using Matrix transformation - let Matrix handle scaling
     */
    private fun applyMatrixRotation(rotation: Float) {
        // Does nothing without a drawable, before layout (zero size) or for a drawable with no
        // intrinsic size.
        val imageView = binding.imgFinish
        val drawable = imageView.drawable ?: return
        val vw = imageView.width
        val vh = imageView.height
        if (vw == 0 || vh == 0) return

        val intrinsicWidth = drawable.intrinsicWidth.toFloat()
        val intrinsicHeight = drawable.intrinsicHeight.toFloat()
        if (intrinsicWidth <= 0 || intrinsicHeight <= 0) return

        // Scale so the rotated image fits entirely inside the view
        val radians = Math.toRadians(rotation.toDouble())
        val sinA = Math.abs(kotlin.math.sin(radians)).toFloat()
        val cosA = Math.abs(kotlin.math.cos(radians)).toFloat()
        // The rotated image's bounding box is w·|cos|+h·|sin| wide and w·|sin|+h·|cos| tall, and
        // the smaller ratio fits it entirely inside the view. For example, a 400×300 image in a
        // 300×300 view gives a scale of 0.75 at both 0° and 90°, and about 0.606 at 45°.
        val scale = kotlin.math.min(
            vw / (intrinsicWidth * cosA + intrinsicHeight * sinA),
            vh / (intrinsicWidth * sinA + intrinsicHeight * cosA),
        )

        // The order matters. The image is scaled, then centered in the view, and rotated last
        // about the view center, so it stays centered at every angle.
        imageMatrix.reset()
        imageMatrix.postScale(scale, scale)
        imageMatrix.postTranslate((vw - intrinsicWidth * scale) / 2f, (vh - intrinsicHeight * scale) / 2f)
        imageMatrix.postRotate(rotation, vw / 2f, vh / 2f)

        // ImageView applies imageMatrix only in MATRIX scale type.
        imageView.scaleType = ImageView.ScaleType.MATRIX
        imageView.imageMatrix = imageMatrix

        L.d(pageName, "Matrix transform applied - Scale: $scale, Rotation: $rotation°")
    }

    private var rotationAnimator: ValueAnimator? = null
    /**
     * The target angle of the review image. It is never wrapped, so each left rotation keeps
     * lowering it, for example 90 → 0 → -90.
     */
    private var accumulatedRotation = 0f // rotation applied to the preview image
    /**
     * True while a rotation animation runs. rotateLeft ignores taps while it is set.
     */
    private var isRotating = false

    /**
     * Rotate the preview image 90° to the left with animation
     */
    private fun rotateLeft() {
        // State guard: prevent rotation when not in preview mode or already rotating
        if (!photoPreviewMode || isRotating) return

        // Each accepted tap rotates 90° counterclockwise from the stored target, not from the
        // view's on-screen angle.
        val currentAccumulated = accumulatedRotation
        val newAccumulated = currentAccumulated - 90f

        // start from accumulated angle (not reading view)
        animateRotation(currentAccumulated, newAccumulated)
    }

    /**
     * Animate rotation using Matrix transformation
     */
    private fun animateRotation(fromRotation: Float, toRotation: Float) {
        isRotating = true
        // The target is stored before animating, so complete() called mid-animation saves the
        // final angle.
        accumulatedRotation = toRotation

        rotationAnimator?.cancel()

        rotationAnimator = ValueAnimator.ofFloat(fromRotation, toRotation).apply {
            duration = 300
            interpolator = LinearInterpolator()
            // Each frame rebuilds the whole matrix at the interpolated angle, so the fit-inside
            // scale changes smoothly through the turn.
            addUpdateListener { animator ->
                updateRotation(animator.animatedValue as Float)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onRotationFinished()
                }
                // A cancelled animation also clears isRotating, so later taps are accepted again.
                override fun onAnimationCancel(animation: Animator) {
                    onRotationFinished()
                }
            })
            start()
        }

        L.d(pageName, "Rotation animation started: ${fromRotation}° → ${toRotation}°")
    }

    private fun onRotationFinished() {
        isRotating = false
        L.d(pageName, "Rotation animation finished, accumulated: ${accumulatedRotation}°")
    }

    /**
     * Normalizes the difference into the range -180..180, so icons turn the short way. For
     * example, current 90 and target -180 give -270, which becomes 90, ending at 180°, the same
     * pose as -180°.
     */
    private fun shortestRotationDelta(current: Float, target: Float): Float {
        var delta = target - current
        while (delta > 180f) delta -= 360f
        while (delta < -180f) delta += 360f
        return delta
    }

    // ==============================================================================
    // UI State Management
    // ==============================================================================

    /**
     * Expand or collapse the guide details (Calories Mini App only)
     */
    private fun setGuideExpanded(expanded: Boolean, fromUser: Boolean = false) {
        // Does nothing outside the calorie miniapp.
        if (!isCalorieMiniapp()) return

        isGuideExpanded = expanded

        val detailState = if (expanded) View.VISIBLE else View.GONE

        binding.guideDetail.setVisibility(detailState)
        binding.tvGuideDetail.setVisibility(if (expanded) View.VISIBLE else View.GONE)
        binding.imgGuideArrow.setImageResource(if (expanded) R.drawable.ic_guide_expanded else R.drawable.ic_guide_collapsed)
        binding.guideToggle.setContentDescription(
            if (expanded) getString(R.string.guide_expanded_desc) else getString(R.string.guide_collapsed_desc),
        )

        // Only a user-initiated expand is reported. Collapsing and the initial setup are not.
        if (fromUser && expanded) {
            EventUtils.reportAction(bundleData.scene, "guide")
        }
    }

    /**
     * Enable or disable action buttons
     */
    private fun setActionsEnabled(isEnable: Boolean) {
        // Covers only the accept and reject buttons. Close and back remain usable.
        binding.imgComplete.setEnabled(isEnable)
        binding.imgComplete.setClickable(isEnable)
        binding.imgCancel.setEnabled(isEnable)
        binding.imgCancel.setClickable(isEnable)
    }

    /**
     * Show the guide toggle only in the Calories Mini App outside photo preview
     */
    private fun updateRotateButtonVisibility() {
        // Controls the guide-toggle layout, not imgRotate. The toggle is shown only in the calorie
        // miniapp and outside photo review.
        val shouldShow = isCalorieMiniapp() && !photoPreviewMode
        binding.layoutGuideToggle.setVisibility(if (shouldShow) View.VISIBLE else View.GONE)
    }

    /**
     * One Matrix is reused for every rotation frame and handed to imgFinish. resetImageView resets
     * it to identity.
     */
    private var imageMatrix: Matrix = Matrix()

    // ==============================================================================
    // Device Orientation Management
    // ==============================================================================

    private fun createOrientationListener() {
        orientationListener = object : OrientationEventListener(this) {
            override fun onOrientationChanged(orientation: Int) {
                // Snaps raw degrees to the nearest quadrant with boundaries at 45° offsets. For
                // example, 50 becomes 90, 314 becomes 270 and 340 becomes 0. Only an actual
                // quadrant change is acted on.
                if (orientation == ORIENTATION_UNKNOWN) return

                val newDeviceOrientation = when (orientation) {
                    in 315..359, in 0..44 -> 0
                    in 45..134 -> 90
                    in 135..224 -> 180
                    in 225..314 -> 270
                    else -> 0
                }

                if (deviceOrientation != newDeviceOrientation) {
                    val oldOrientation = deviceOrientation
                    deviceOrientation = newDeviceOrientation

                    L.d(pageName, "Device orientation changed: ${oldOrientation}° → ${newDeviceOrientation}°, isPhotoPreviewMode=$photoPreviewMode")

                    // During photo review the orientation is still tracked, but the icons keep
                    // their pose until review ends.
                    if (!photoPreviewMode) {
                        rotateIconsForDeviceOrientation(newDeviceOrientation)
                    }
                }
            }
        }
    }

    /**
     * A Surface rotation constant from the preview's display, or 0 while the preview is not
     * attached to one.
     */
    private val displayRotation: Int
        get() = binding.previewView.display?.rotation ?: 0

    /**
     * Rotate icons to match device orientation - optimized for smooth animation
     * Uses shortest path rotation to avoid unwinding the long way around
     */
    private fun rotateIconsForDeviceOrientation(deviceOrientation: Int) {
        // use opposite of image rotation so icons look upright
        val rotation = -getRotationForOrientation(deviceOrientation)

        // Icons are turned opposite to the device orientation so they read upright. For example,
        // orientation 90 targets -90°.
        val iconsToRotate = listOf(
            binding.imgClose, binding.imgTorch, binding.imgGuide, binding.imgSwitch, binding.imgCapture, binding.imgGallery,
        )

        iconsToRotate.forEach { icon ->
            // compute shortest rotation delta from current to target
            val current = icon.rotation
            // Uses the icon's current angle, which may include earlier animations, and turns it by
            // the short-way delta.
            val delta = shortestRotationDelta(current, rotation)
            icon.animate()
                .rotationBy(delta)
                .setDuration(300)
                .start()
        }

        L.d(pageName, "Camera icons rotated to: ${rotation}° (opposite to image rotation: ${getRotationForOrientation(deviceOrientation)}°) for device orientation: ${deviceOrientation}°")
    }

    // ==============================================================================
    // CameraX Image Processing
    // ==============================================================================

    /**
     * Crop image to square from center
     */
    private fun cropToSquare(imagePath: String): String? {
        // Cuts a centered square whose side is the image's smaller dimension and saves it next to
        // the source as a quality-90 JPEG. The source file is kept. Decoding failures and any
        // exception return null.
        return try {
            L.d(pageName, "📐 Cropping image to square: $imagePath")

            // Read original image
            val originalBitmap = BitmapFactory.decodeFile(imagePath)
            if (originalBitmap == null) {
                L.e(pageName, "Failed to decode image for cropping")
                return null
            }

            val width = originalBitmap.width
            val height = originalBitmap.height
            L.d(pageName, "Original image size: ${width}x${height}")

            // Calculate square size (use smaller dimension)
            val squareSize = minOf(width, height)

            // Calculate center position
            val x = (width - squareSize) / 2
            // For example, 4000×3000 gives a 3000-pixel square starting at (500, 0), and 1080×1920
            // starts at (0, 420).
            val y = (height - squareSize) / 2

            L.d(pageName, "Square size: $squareSize, Start position: ($x, $y)")

            // Create cropped bitmap
            val croppedBitmap = Bitmap.createBitmap(
                originalBitmap, x, y, squareSize, squareSize,
            )

            // Save cropped image
            val originalFile = File(imagePath)
            val croppedFile = File(
                originalFile.parent,
                "cropped_${System.currentTimeMillis()}.jpg",
            )

            FileOutputStream(croppedFile).use { out ->
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
            }

            // Clean up
            originalBitmap.recycle()
            croppedBitmap.recycle()

            L.d(pageName, "✅ Square cropped image saved: ${croppedFile.absolutePath}")
            L.d(pageName, "Cropped file size: ${croppedFile.length()} bytes")

            croppedFile.absolutePath

        } catch (e: Exception) {
            L.e(pageName, "Failed to crop image to square", e)
            null
        }
    }

    /**
     * Save rotated photo locally
     */
    private fun saveRotatedPhoto(): String? {
        // Decodes photoFile, rotates it by accumulatedRotation with filtering and writes a new
        // quality-90 JPEG beside it. Quarter turns swap the dimensions, so 1080×1920 at -90°
        // becomes 1920×1080. Null means no file, a failed decode or an exception.
        return try {
            // With no photo file, null goes back to complete(), which then skips cropping and
            // finishes with a null path.
            val originalFile = photoFile ?: return null

            L.d(pageName, "Saving rotated photo - Original: ${originalFile.absolutePath}")
            L.d(pageName, "Rotation angle to apply: ${accumulatedRotation}°")

            // Decode original bitmap
            val originalBitmap = BitmapFactory.decodeFile(originalFile.absolutePath)
            if (originalBitmap == null) {
                L.e(pageName, "Failed to decode original bitmap")
                return null
            }

            L.d(pageName, "Original bitmap size: ${originalBitmap.width}x${originalBitmap.height}")

            // Create rotation matrix using accumulated rotation
            val rotation = accumulatedRotation
            // Rotation is about the origin, and createBitmap shifts the result into positive
            // coordinates, so no translation is needed.
            val matrix = Matrix().apply {
                postRotate(rotation)
            }

            // Rotate bitmap
            val rotatedBitmap = Bitmap.createBitmap(
                originalBitmap, 0, 0,
                originalBitmap.width, originalBitmap.height,
                matrix, true,
            )

            L.d(pageName, "Rotated bitmap size: ${rotatedBitmap.width}x${rotatedBitmap.height}")

            // Save rotated image to file
            val rotatedFile = File(
                originalFile.parent,
                "rotated_${System.currentTimeMillis()}.jpg",
            )

            FileOutputStream(rotatedFile).use { out ->
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
            }

            // Clean up bitmaps
            originalBitmap.recycle()
            rotatedBitmap.recycle()

            L.d(pageName, "✅ Rotated photo saved successfully: ${rotatedFile.absolutePath}")
            L.d(pageName, "File size: ${rotatedFile.length()} bytes")

            rotatedFile.absolutePath

        } catch (e: Exception) {
            L.e(pageName, "Failed to save rotated photo", e)
            null
        }
    }

    // ==============================================================================
    // Result Handling
    // ==============================================================================

    private fun finishWithResult(imagePath: String?) {
        // If scene has jumpUrl, navigate to it with imagePath
        if (!bundleData.jumpUrl.isNullOrEmpty()) {
            // When a jumpUrl is given, the router is opened with the path. The activity still sets
            // its result and finishes below.
            val bundle = Bundle().apply {
                putString("imagePath", imagePath)
            }
            UrlRouter.open(this, bundleData.jumpUrl, bundle)
        }

        // Set result for startActivityForResult callback
        val intent = Intent().apply {
            putExtra("imagePath", imagePath)
        }
        // Callers started for a result read the processed file path from the "imagePath" extra,
        // which may be null.
        setResult(RESULT_OK, intent)

        ActivityUtils.finishActivity(this, 4)
        // Reported "pass" whether or not a model check ran.
        EventUtils.reportValue(bundleData.scene, "preprocess", "pass")
    }

    // ==============================================================================
    // Animation Utilities
    // ==============================================================================

    private fun playFlashAnimation(onEnd: () -> Unit) {
        // onEnd runs after the flash effect. takePhoto relies on this to write and display the
        // captured frame only once the flash has played.
        val flashOverlay = binding.flashOverlay
        playFlash(flashOverlay, onEnd)
    }
}

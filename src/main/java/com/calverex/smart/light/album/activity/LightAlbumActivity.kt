/*
 * Lets the user pick an image from a three-column grid of album media, or take a new photo, then
 * sends the chosen image through a crop screen and returns the cropped file. On creation, storage
 * permission is checked or requested; once it is granted, the view model loads the album and its
 * media list flow feeds the adapter. Tapping the camera entry runs a permission check, then the
 * TakePicture contract writing to a fixed file, then cropping. Tapping a media item crops its uri
 * directly. createTime names the crop output file and is saved across recreation, so the result
 * handler finds the same file the crop screen wrote.
 */
package com.calverex.smart.light.album.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.commonFileProvider.ThingUniFileProvider
import com.calverex.smart.home.ui.light.R
import com.calverex.smart.light.album.adapter.LightAlbumAdapter
import com.calverex.smart.light.album.entity.Camera
import com.calverex.smart.light.album.entity.MediaBean
import com.calverex.smart.light.album.event.ChooseAlbumEventModel
import com.calverex.smart.light.album.viewmodel.LightAlbumViewModel
import com.calverex.smart.light.album.widget.GalleryItemDecoration
import com.calverex.smart.multimedia.crop.CropActivity
import com.calverex.smart.permission.ui.ThingPermissionUI
import com.calverex.smart.permission.ui.callback.PermissionUIListener
import com.calverex.smart.sdk.ThingSdk
import com.calverex.smart.utils.FileUtil
import com.calverex.smart.widget.common.toolbar.ThingCommonToolbar
import com.calverex.smart.widget.common.toolbar.bean.ToolbarActionType
import com.calverex.smart.widget.common.toolbar.bean.ToolbarBean
import com.calverex.stencil.base.activity.BaseActivity
import com.calverex.stencil.provider.ThingGWDetailContentProvider
import com.calverex.stencil.utils.StorageUtil
import com.calverex.utilscore.thingpermission.ThingPermission
import com.calverex.utilscore.ui.ThingToastUtil
import kotlinx.coroutines.launch
import java.io.File

class LightAlbumActivity : BaseActivity() {

    companion object {
        /**
         * Bundle key under which createTime survives recreation, for example while the camera or
         * crop screen is in front.
         */
        private const val KEY_CREATE_TIME = "create_time"
    }

    private lateinit var mAdapter: LightAlbumAdapter

    private val viewModel: LightAlbumViewModel by viewModels()
    /**
     * Timestamp embedded in the crop output filename; cropImage sets it and onCropResult must read
     * the same value to locate the file.
     */
    private var createTime = System.currentTimeMillis()

    // Permission launcher
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        onPermissionsResult(permissions)
    }

    // Take picture launcher
    private val takePictureLauncher = registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
        onTakePictureResult(success)
    }

    // Crop launcher
    private val cropLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Only a RESULT_OK result is acted upon in onCropResult; other result codes are dropped
        // silently.
        onCropResult(it)
    }

    override fun getPageName(): String {
        return "LightAlbumActivity"
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong(KEY_CREATE_TIME, createTime)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to the current value when the key is absent, so a first launch keeps the
        // construction-time timestamp.
        savedInstanceState?.let { createTime = it.getLong(KEY_CREATE_TIME, createTime) }

        setContentView(R.layout.light_album_activity)

        findViewById<ThingCommonToolbar>(R.id.toolbar).apply {
            setLeftAction(
                ToolbarBean(
                    ToolbarActionType.Text, getString(com.calverex.smart.base.R.string.s), {
                        onBackPressed()
                    }
                )
            )

            setTitleText(getString(R.string.light_scene_recent_album))
        }

        // The Camera entry starts the capture path, while a MediaBean goes straight to cropping
        // without any permission check.
        mAdapter = LightAlbumAdapter { mediaItem ->
            when (mediaItem) {
                is Camera -> {
                    requestCameraPermission()
                }
                is MediaBean -> {
                    // A media item whose uri is null is ignored.
                    mediaItem.uri?.let { uri ->
                        cropImage(uri)
                    }
                }
            }
        }

        findViewById<RecyclerView>(R.id.recycler_view).apply {
            val spanCount = 3
            layoutManager = GridLayoutManager(context, spanCount)
            adapter = mAdapter
            // The decoration gets the same span count as the layout manager so its spacing lines
            // up with the three columns.
            addItemDecoration(GalleryItemDecoration(spanCount, 6, 0, false))
        }

        // Collection is tied to lifecycleScope and ends when the activity is destroyed; each
        // emitted list is handed whole to the adapter.
        lifecycleScope.launch {
            viewModel.mediaList.collect {
                mAdapter.submitList(it)
            }
        }

        // Request permissions
        requestStoragePermissions()
    }

    private fun requestStoragePermissions() {
        // On API 33 and above the image read permission must already be held to skip the request; this
        // branch returns, so the check below runs only on older versions.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val hasPermissions = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED

            if (!hasPermissions) {
                permissionLauncher.launch(arrayOf(
                    android.Manifest.permission.READ_MEDIA_IMAGES
                ))
            } else {
                loadAlbum()
            }
            return
        } else {
            ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }

        // Below API 33 both read and write storage permissions must be held, otherwise both are
        // requested together.
        if (!permissions) {
            permissionLauncher.launch(arrayOf(
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            ))
        } else {
            loadAlbum()
        }
    }

    private fun onPermissionsResult(permissions: Map<String, Boolean>) {
        // An empty result map is treated like a full grant and loads the album; a single denial
        // shows a toast and loadAlbum is not called.
        if (permissions.isEmpty() || permissions.values.all { it }) {
            loadAlbum()
        } else {
            ThingToastUtil.showToast(this, getString(com.calverex.smart.base.R.string.r1))
        }
    }

    private fun loadAlbum() {
        viewModel.loadAlbum()
    }

    private fun requestCameraPermission() {
        // Camera plus the image-read permission for the running API level must both be held;
        // otherwise the same pair is requested through ThingPermissionUI.
        val hasCameraPermission = ThingPermission.hasPermissions(this, android.Manifest.permission.CAMERA,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                android.Manifest.permission.READ_MEDIA_IMAGES
            } else {
                android.Manifest.permission.READ_EXTERNAL_STORAGE
            }
        )

        if (hasCameraPermission) {
            launchCamera()
        } else {
            ThingPermissionUI.Builder(this)
                .permission(android.Manifest.permission.CAMERA)
                .permission(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    android.Manifest.permission.READ_MEDIA_IMAGES
                } else {
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                })
                .listener(object : PermissionUIListener {
                    override fun onGranted(
                        permissions: List<String>,
                        isAllGranted: Boolean
                    ) {}

                    override fun onDenied(permissions: List<String>) {}

                    // Only this callback acts: the camera opens when every entry in grantResults
                    // is granted, which also holds for an empty array; onGranted and onDenied do
                    // nothing.
                    override fun onRequestPermissionsResult(
                        permissions: Array<String>,
                        grantResults: IntArray
                    ) {
                        if (grantResults.all { it == android.content.pm.PackageManager.PERMISSION_GRANTED }) {
                            launchCamera()
                        }
                    }
                })
                .build()
                .request()
        }
    }

    /**
     * The capture always targets the same path, so an earlier file there is deleted and the
     * directory created before the contract writes to it.
     */
    private fun launchCamera() {
        val cameraPictureFilename = getPicFilename()
        val cameraPictureFile = File(cameraPictureFilename)
        if (cameraPictureFile.exists()) {
            FileUtil.deleteFile(cameraPictureFile)
        }

        ensureDirExists()

        takePictureLauncher.launch(getFileUri(this, File(cameraPictureFilename)))
    }

    private fun onTakePictureResult(success: Boolean) {
        if (success) {
            // The photo is read back from the fixed path as a file uri, not the provider uri that
            // was handed to the camera.
            val uri = Uri.fromFile(File(getPicFilename()))
            cropImage(uri)
        }
    }

    /**
     * Success needs RESULT_OK, a non-null data uri in the returned intent, and the crop file for
     * the current createTime existing on disk. Then that file's uri is posted on the event bus,
     * set as the result data, and the activity finishes. Any other outcome under RESULT_OK shows a
     * toast.
     */
    private fun onCropResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            val extras = result.data
            val url = extras?.data
            if (url != null) {
                val cropPhotoFile = File(getCropPicFilename(createTime))
                if (cropPhotoFile.exists()) {
                    ThingSdk.getEventBus().post(
                        ChooseAlbumEventModel(
                            Uri.fromFile(
                                File(getCropPicFilename(createTime))
                            )
                        )
                    )
                    val intent = Intent()
                    intent.data = Uri.fromFile(File(getCropPicFilename(createTime)))
                    setResult(RESULT_OK, intent)
                    finishActivity()
                    return
                }
            }
            ThingToastUtil.showToast(this, getString(com.calverex.smart.base.R.string.F0))
        }
    }

    private fun cropImage(uri: Uri) {
        // A fresh timestamp gives each crop its own file, e.g. createTime 12345 yields storage dir
        // + "light-group-icon-crop-12345.jpg"; a leftover file with that name is removed first.
        createTime = System.currentTimeMillis()

        val cropPhotoFilename = getCropPicFilename(createTime)
        val cropPhotoFile = File(cropPhotoFilename)
        if (cropPhotoFile.exists()) {
            FileUtil.deleteFile(cropPhotoFile)
        }

        ensureDirExists()

        // The custom action is sent explicitly to CropActivity, with extras for a 200 by 200
        // output, return-data false and the provider or file uri of the crop target.
        val crop = Intent("com.calverex.action.CROP")
        crop.data = uri

        crop.putExtra("return-data", false)
        crop.putExtra("outputX", 200)
        crop.putExtra("outputY", 200)
        crop.putExtra("output", getFileUri(this@LightAlbumActivity, File(cropPhotoFilename)))
        crop.setClass(this@LightAlbumActivity, CropActivity::class.java)
        cropLauncher.launch(crop)
    }

    /**
     * Returns the mkdirs outcome when the directory is missing and true when it already exists;
     * callers ignore the value.
     */
    private fun ensureDirExists(): Boolean {
        val targetDir = File(getStorageDir())
        if (!targetDir.exists()) {
            return targetDir.mkdirs()
        }

        return true
    }

    /**
     * From API 24 a content uri from ThingUniFileProvider replaces the file uri, because exposing
     * file uris to other apps throws FileUriExposedException on those versions.
     */
    private fun getFileUri(context: Context, fileSave: File): Uri {
        var uri = Uri.fromFile(fileSave)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = ThingUniFileProvider.getUriForFile(context, fileSave)
        }
        return uri
    }

    /**
     * The path ends with a separator so filenames can be appended directly. API 24 and above use
     * the sdcard path, older versions the StorageUtil directory, each followed by STORAGE_DIR.
     */
    private fun getStorageDir(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StorageUtil.getSdcardPath() + ThingGWDetailContentProvider.STORAGE_DIR + File.separator
        } else {
            StorageUtil.getStorageDir(this, "").toString() + ThingGWDetailContentProvider.STORAGE_DIR + File.separator
        }
    }

    /**
     * The name is fixed, so each capture overwrites the previous one.
     */
    private fun getPicFilename(): String {
        return getStorageDir() + "light-group-icon" + ".jpg"
    }

    /**
     * onCropResult rebuilds this name from createTime, so both must receive the same value.
     */
    private fun getCropPicFilename(currTime: Long): String {
        return getStorageDir() + "light-group-icon-crop-" + currTime + ".jpg"
    }
}

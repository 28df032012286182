/*
 * Robolectric test of the local album. Media saved to a camera's download folder is listed by
 * `AlbumContentPresenter` and played in `LocalAlbumCameraView`, and a deletion removes the file
 * from disk. `setUp` routes RxJava's io scheduler to the trampoline so presenter work finishes on
 * the calling thread before each assertion. `tearDown` undoes that and deletes the camera's
 * download folder, so the listing in later tests starts empty. The test flows from saving through
 * listing, binding and playing the video, pausing, to deleting the picture.
 */
package com.calverex.smart.ipc.localphotovideo.view

import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.calverex.smart.android.camera.sdk.ThingIPCSdk
import com.calverex.smart.camera.uiview.loading.LoadingImageView
import com.calverex.smart.camera.utils.BitmapUtils
import com.calverex.smart.camera.utils.IPCCameraUtils
import com.calverex.smart.ipc.camera.ui.R
import com.calverex.smart.ipc.localphotovideo.bean.MediaContentBean
import com.calverex.smart.ipc.localphotovideo.presenter.AlbumContentPresenter
import com.calverex.smart.ipc.messagecenter.utils.DownloadUtil
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LocalAlbumCameraViewTest {
    private val dev = "albumcam1"

    @Before
    fun setUp() {
        ThingIPCSdk.getCameraStore().registerCamera(dev, "{}", null)
        // With the trampoline in place of the io scheduler, work scheduled on io runs at once on
        // the test thread, so results are ready when the next line runs.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        ThingIPCSdk.getCameraStore().removeCamera(dev)
        File(IPCCameraUtils.getDownloadPath(dev)).deleteRecursively()
    }

    @Test
    fun theAlbumListsTheCameraSavedMediaPlaysAVideoAndDeletesAPicture() {
        // The AppCompat theme is set before `setup()` because `AppCompatActivity` rejects a
        // non-AppCompat theme while it is being created.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat) }.setup().get()
        val folder = IPCCameraUtils.getDownloadPath(dev)
        // A picture and a video saved to the camera's download folder as the message pages save media.
        DownloadUtil.downloadCameraMedia(activity, "snap1.jpg", folder, { cache ->
            val saved = BitmapUtils.saveBitmap(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), folder, "snap1.jpg")
            cache.onCached(saved)
        }, false, null, "image/jpeg")
        DownloadUtil.downloadCameraMedia(activity, "clip1.mp4", folder, { cache ->
            File(cache.targetPath).writeBytes(MP4_HEAD)
            cache.onCached(true)
        }, false, null, "video/mp4")

        val presenter = AlbumContentPresenter(activity, dev, "ipc_emergency_record")
        val media = presenter.getMediaList()
        assertEquals(setOf("snap1.jpg", "clip1.mp4"), media.map { it.filename }.toSet())
        val video = media.first { it.isVideo }
        val picture = media.first { !it.isVideo }
        // The video's thumbnail name keeps the file name and swaps the extension: "clip1.mp4"
        // becomes "clip1.jpg".
        assertEquals("clip1.jpg", video.thumbnailName)

        val view = LocalAlbumCameraView(activity, null)
        activity.setContentView(view)
        view.presenter = presenter
        view.registerP2pListener()
        val statuses = mutableListOf<Int>()
        view.setOnAlbumVideoViewListener { statuses.add(it) }
        var loaded: Boolean? = null
        view.setData(video) { ok: Boolean?, _: MediaContentBean? -> loaded = ok }
        // The `setData` callback must have run synchronously with `ok == true` before this line.
        assertEquals(true, loaded)

        view.startPlay(0)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(view.isPlaying())
        // Starting play reports exactly two states, seek-playing then playing, and the loading
        // indicator `v8` is hidden afterwards.
        assertEquals(listOf(LocalAlbumCameraView.STATE_SEEK_PLAYING, LocalAlbumCameraView.STATE_PLAYING), statuses)
        assertEquals(View.GONE, view.findViewById<LoadingImageView>(R.id.v8).visibility)

        view.pause()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(view.isPlaying())
        // After pausing, view `n6` becomes visible.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.n6).visibility)

        // Deleting the picture removes its file, and a fresh `getMediaList` rebuilt from the
        // folder holds only the clip.
        presenter.deleteMedia(listOf(picture))
        assertFalse(File(folder, "snap1.jpg").exists())
        assertEquals(listOf("clip1.mp4"), presenter.getMediaList().map { it.filename })
    }

    /**
     * `MP4_HEAD` is 24 bytes: a 4-byte size field (0, 0, 0, 24), "ftyp", the major brand "isom", a
     * 4-byte minor version, and the compatible brands "isommp42". The size field therefore equals
     * the box's length.
     */
    private companion object {
        /** The file type box an MP4 file starts with. */
        val MP4_HEAD = byteArrayOf(0, 0, 0, 24) + "ftypisom".toByteArray() + byteArrayOf(0, 0, 2, 0) +
            "isommp42".toByteArray()
    }
}

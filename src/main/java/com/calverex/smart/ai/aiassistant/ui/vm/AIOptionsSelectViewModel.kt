/*
 * Holds the next question's attachment list and internet-search flag in LiveData. addImages copies
 * picked images into a cache folder on the IO dispatcher and passes each copy to appendOption,
 * which launches makeUploadingJobJob under a fresh random id. addFiles leaves out oversized
 * documents and hands the rest to resolveDocumentPickerResult. uploadResult runs one upload and
 * reports its status, and the remaining-count helpers read the same list, so the limits track
 * attachments already added.
 */
package com.calverex.smart.ai.aiassistant.ui.vm

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.calverex.smart.ai.aiassistant.ui.data.AIOptionParams
import com.calverex.smart.ai.aiassistant.ui.data.AIOptionResBean
import com.calverex.smart.ai.aiassistant.ui.data.ResStatus
import com.calverex.smart.ai.aiassistant.ui.data.StatusCode
import com.calverex.smart.ai.aiassistant.util.DocumentUriCopyHelper
import com.calverex.smart.ai.aiassistant.util.upload.FileUploader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.UUID

/**
 * The kind of an attachment, counted separately against the image limit and the file limit.
 */
enum class UploadFileType {
    IMAGE,
    FILE,
}

/**
 * The attachments of the next question and whether it searches the internet, shared by the chat
 * page and its attachment sheet. Each attachment is copied locally and uploaded as it is added.
 */
class AIOptionsSelectViewModel : ViewModel() {

    val paramsLiveData = MutableLiveData<AIOptionParams?>()

    /**
     * Ids of attachments whose upload call has not returned yet; uploadResult removes an id when
     * its call finishes.
     */
    val uploadingIds: MutableSet<String> = mutableSetOf()

    private val internetSearchEnabled = MutableLiveData(false)

    fun internetSearchEnabledLiveData(): LiveData<Boolean> = internetSearchEnabled

    fun isInternetSearchEnabled(): Boolean = internetSearchEnabled.value == true

    fun setInternetSearchEnabled(enabled: Boolean) {
        internetSearchEnabled.value = enabled
    }

    fun hasAttachments(): Boolean = !paramsLiveData.value?.resList.isNullOrEmpty()

    private fun countOf(type: UploadFileType) = paramsLiveData.value?.resList?.count { it.fileType == type } ?: 0

    /**
     * The result is clamped at zero: with a limit of 9 and 11 images already attached it gives 0,
     * not -2.
     */
    fun getRemainingImageCount(limit: Int): Int = (limit - countOf(UploadFileType.IMAGE)).coerceAtLeast(0)

    fun getRemainingFileCount(limit: Int): Int = (limit - countOf(UploadFileType.FILE)).coerceAtLeast(0)

    fun addImages(activity: Activity, uris: List<Uri>, cacheDirPath: String, maxCount: Int, onAppended: () -> Unit) {
        viewModelScope.launch {
            // Only the first maxCount uris are used, and any beyond that are dropped without
            // notice.
            uris.take(maxCount).forEach { uri ->
                val path = withContext(Dispatchers.IO) {
                    // An empty cache path skips copying and leaves path null, so that image is
                    // skipped. Images have no size cap here.
                    cacheDirPath.takeIf { it.isNotEmpty() }?.let { DocumentUriCopyHelper.copyToDir(activity, uri, it, Long.MAX_VALUE) }
                }
                if (!path.isNullOrEmpty()) {
                    appendOption(activity, path, UploadFileType.IMAGE)
                }
            }
            // This runs once after every uri has been tried, even if none was appended.
            // appendOption launches its own coroutine, so uploads may still be running at this
            // point.
            onAppended()
        }
    }

    /**
     * Documents larger than maxBytes are left out (onOversizeIgnored); the others are copied and
     * uploaded, those that cannot be read or are of another type tell onFailToAdd.
     */
    fun addFiles(
        activity: Activity,
        uris: List<Uri>,
        fileCachePathPrefix: String,
        remain: Int,
        maxBytes: Long,
        allowedExtensionTypes: Set<String>,
        onOversizeIgnored: () -> Unit,
        onFailToAdd: () -> Unit,
        onSuccess: () -> Unit,
    ) {
        viewModelScope.launch {
            val (fitting, oversize) = withContext(Dispatchers.IO) {
                // A size that cannot be read counts as 0 bytes and passes this check; maxBytes is
                // also passed on below as the per-file limit.
                uris.partition { (sizeOf(activity, it) ?: 0L) <= maxBytes }
            }
            if (oversize.isNotEmpty()) onOversizeIgnored()
            resolveDocumentPickerResult(
                uris = fitting,
                dirPath = fileCachePathPrefix,
                activity = activity,
                onImportIssue = onFailToAdd,
                maxBytesPerFile = maxBytes,
                pickLimit = remain,
                onUnsupportedFileType = onFailToAdd,
                appendedFunc = onSuccess,
                allowedExtensions = allowedExtensionTypes,
            )
        }
    }

    private fun sizeOf(context: Context, uri: Uri): Long? = runCatching {
        // statSize is -1 when the provider does not know the length, so a negative size becomes
        // null; any exception also gives null.
        context.contentResolver.openFileDescriptor(uri, "r")?.use { it.statSize.takeIf { size -> size >= 0 } }
    }.getOrNull()

    internal fun appendOption(context: Context, path: String, fileType: UploadFileType) {
        viewModelScope.launch {
            // A fresh UUID names each attachment, so adding the same file twice makes two entries.
            makeUploadingJobJob(false, "", path, UUID.randomUUID().toString(), fileType, context, this)
        }
    }

    /**
     * The status starts as Failed and changes only if a callback runs before upload returns,
     * because it is read straight after the call.
     */
    internal fun uploadResult(bean: AIOptionResBean): ResStatus {
        var status: ResStatus = ResStatus.Failed(StatusCode.FAILED, null)
        FileUploader(BIZ_TYPE, File(bean.path)).upload(object : com.calverex.smart.file.uploader.impl.FileUploader.UploadCallback {
            override fun onSuccess(url: String) {
                status = ResStatus.Succeed(StatusCode.SUCCEED, url)
            }

            override fun onFailure(errorCode: String, errorMsg: String) {
                status = ResStatus.Failed(StatusCode.FAILED, errorMsg)
            }
        })
        // The id leaves uploadingIds whatever the outcome of the upload.
        uploadingIds.remove(bean.id)
        return status
    }

    companion object {
        private const val BIZ_TYPE = "ai_assistant"
    }
}

/**
 * Keeps the loaded picture of an uploaded image on its attachment.
 */
internal fun makeUploadingJobTarget(
    coroutineScope: CoroutineScope,
    viewModel: AIOptionsSelectViewModel,
    bean: AIOptionResBean,
) = object : CustomTarget<Bitmap>() {
    // The update is posted to the main thread, because LiveData.value may only be set there.
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        coroutineScope.launch(Dispatchers.Main) {
            val params = viewModel.paramsLiveData.value ?: return@launch
            // If the attachment was removed while its picture loaded, the bitmap is dropped.
            val current = params.resList.find { it.id == bean.id } ?: return@launch
            viewModel.paramsLiveData.value = params.updateRes(bean.id, current.copy(bitmap = resource))
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {}
}

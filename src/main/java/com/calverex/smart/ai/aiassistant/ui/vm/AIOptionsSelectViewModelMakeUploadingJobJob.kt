/*
 * Puts a local image or file entry into paramsLiveData, either new or reset for a retry, then
 * uploads it and publishes each status change. The status goes Local, then Uploading at progress
 * 0, then whatever uploadResult returns, with 100 ms waits between. A succeeded image is then
 * loaded as a bitmap by Glide.
 */
package com.calverex.smart.ai.aiassistant.ui.vm

import android.content.Context
import com.bumptech.glide.Glide
import com.calverex.smart.ai.aiassistant.ui.data.AIOptionParams
import com.calverex.smart.ai.aiassistant.ui.data.AIOptionResBean
import com.calverex.smart.ai.aiassistant.ui.data.ResStatus
import com.calverex.smart.ai.aiassistant.ui.data.StatusCode
import com.calverex.smart.android.common.utils.L
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun AIOptionsSelectViewModel.makeUploadingJobJob(
    retry: Boolean,
    id: String,
    imagePath: String,
    generateId: String,
    fileType: UploadFileType,
    context: Context,
    coroutineScope: CoroutineScope
) {
    // On retry, id must match an entry in resList or nothing changes, and that entry's own path is
    // reused. A new entry uses generateId and imagePath instead.
    val bean =
        if (retry) {
            val retryBean =
                paramsLiveData.value?.resList?.find { it.id == id }
            if (retryBean == null) {
                L.w(
                    "AI_LOG_AIOptionsSelectViewModel",
                    "appendImageOption: retry but not found id = $id"
                )
                return
            }
            retryBean.copy(status = ResStatus.Local(
                StatusCode.LOCAL,
                retryBean.path
            ))
        } else {
            L.d(
                "AI_LOG_AIOptionsSelectViewModel",
                "appendImageOption: originalPath = $imagePath, readyPath = $imagePath, id = $generateId"
            )
            AIOptionResBean(
                id = generateId,
                path = imagePath,
                status = ResStatus.Local(
                    StatusCode.LOCAL,
                    imagePath,
                ), fileType = fileType
            )
        }

    val originParams = paramsLiveData.value

    // Retry replaces the matching entry in place, so [A, B] retrying B gives [A, B']. A new entry
    // is appended, so [A, B] gives [A, B, C].
    val list = if (retry) {
        originParams?.resList?.map {
            if (it.id == bean.id) {
                bean
            } else {
                it
            }
        }?.toMutableList() ?: mutableListOf()
    } else {
        originParams?.resList?.toMutableList()?.also { result ->
            result.add(bean)
        } ?: mutableListOf(bean)
    }


    paramsLiveData.value = originParams?.copy(list) ?: AIOptionParams(list)
    delay(100L)

    // 先把 uploading 状态写入
    paramsLiveData.value = paramsLiveData.value?.updateRes(
        bean.id, bean.copy(status = ResStatus.Uploading(StatusCode.UPLOADING, 0)).apply {
            // The id joins uploadingIds while the Uploading copy is built, before the upload
            // starts.
            this@makeUploadingJobJob.uploadingIds.add(bean.id)
        }
    ) ?: AIOptionParams(mutableListOf())
    try {
        // uploadResult runs on the IO dispatcher, and withContext returns to the caller's context
        // before the result is written to the entry.
        val result = withContext(Dispatchers.IO) {
            uploadResult(bean)
        }
        paramsLiveData.value =
            paramsLiveData.value?.updateRes(bean.id, result) ?: AIOptionParams(
                mutableListOf()
            )
    } catch (e: Exception) {
        L.e("AI_LOG_AIOptionsSelectViewModel", e.message, e)
    }
    delay(100L)

    // 以 Bitmap 加载已上传的图片
    val findRes = paramsLiveData.value?.resList?.find { it.id == bean.id }
    // The entry is read again from paramsLiveData. Only a Succeed status on an IMAGE entry has its
    // url loaded, so FILE entries end here.
    if (findRes != null && findRes.status is ResStatus.Succeed && findRes.fileType == UploadFileType.IMAGE) {
        Glide.with(context).asBitmap().load(findRes.status.url)
            .into(makeUploadingJobTarget(coroutineScope, this, bean))
    }
}

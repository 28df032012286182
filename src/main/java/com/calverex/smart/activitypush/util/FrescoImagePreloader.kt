/*
 * Wraps the Fresco image pipeline to tell whether an image URL is already cached and to fetch an
 * image into the cache with callbacks. isCached checks the bitmap memory cache and the disk cache,
 * the latter synchronously. preloadToCache starts a high-priority full fetch and decode of the
 * image. It reports success or failure through optional callbacks that run on whichever thread
 * delivers the result.
 */
package com.calverex.smart.activitypush.util

import android.graphics.Bitmap
import android.net.Uri
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.Priority
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder

object FrescoImagePreloader {

    /**
     * 判断图片是否已缓存
     * @return true-内存缓存或磁盘缓存命中，false-未缓存
     */
    fun isCached(imageUrl: String): Boolean {
        val uri = Uri.parse(imageUrl)
        val imagePipeline = Fresco.getImagePipeline()
        val inBitmapMemoryCache = imagePipeline.isInBitmapMemoryCache(uri)
        // The disk lookup is synchronous, so it blocks the calling thread while it reads the disk
        // cache.
        val inDiskCacheSync = imagePipeline.isInDiskCacheSync(uri)
        return inBitmapMemoryCache || inDiskCacheSync
    }

    /**
     * 将图片预加载到Fresco缓存中
     * @param imageUrl 图片地址
     * @param onSuccess 成功回调
     * @param onFailure 失败回调（失败原因）
     */
    fun preloadToCache(imageUrl: String, onSuccess: (() -> Unit)?, onFailure: ((Throwable?) -> Unit)?) {
        val imagePipeline = Fresco.getImagePipeline()
        val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
            .setRequestPriority(Priority.HIGH)
            .setProgressiveRenderingEnabled(false) // 禁用渐进式渲染
            .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH) // 允许完整获取（包括网络）
            .build()
        // The decoded result passes through the pipeline's caches, which isCached consults on
        // later calls.
        val dataSource: DataSource<CloseableReference<CloseableImage>> =
            imagePipeline.fetchDecodedImage(request, null)
        dataSource.subscribe(object : BaseBitmapDataSubscriber() {
            // Success is reported without passing the bitmap on; the callback only signals that
            // the image is now available.
            override fun onNewResultImpl(bitmap: Bitmap?) {
                onSuccess?.invoke()
            }

            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage?>?>) {
                val throwable = dataSource.failureCause
                onFailure?.invoke(throwable)
                // The data source is closed after a failure, and only once the failure callback
                // has run.
                if (!dataSource.isClosed) {
                    dataSource.close()
                }
            }
        }, CallerThreadExecutor.getInstance()) // 在当前线程执行回调
    }
}

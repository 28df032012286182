/*
 * Turns a download session into a DeviceOfflineFileStatus through DataTransformer and forwards it
 * to the background transfer service. Status 0 starts the service, 1 sends a progress update and 2
 * stops it. createStatus is the only public entry. It both reports and returns the built status,
 * and returns null without reporting when there is no session.
 */
package com.calverex.smart.earphone.enhance.note.transfer

import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.earphone.enhance.api.AbsNoteFileTransferBackgroundService
import com.calverex.smart.earphone.enhance.api.bean.DeviceOfflineFileStatus

/**
 * 进度通知器
 *
 * - 构建 DeviceOfflineFileStatus
 * - 调用后台服务上报进度
 * - 下载结束时通知服务
 */
internal class ProgressNotifier(
    private val dataTransformer: DataTransformer
) {

    /**
     * 创建并上报 DeviceOfflineFileStatus
     * @param devId 设备 ID
     * @param session 下载会话
     * @param status 状态类型
     * @param errorCode 错误码，不为空时构建错误状态
     */
    fun createStatus(devId: String, session: DownloadSessionManager.DownloadSession?, status: Int, errorCode: Int?) : DeviceOfflineFileStatus? {
        if (session == null) {
            return null
        }

        // 构建状态数据
        val deviceOfflineFileStatus = if (errorCode != null) {
            dataTransformer.buildErrorStatus(devId, session, status, errorCode)
        } else {
            dataTransformer.buildStatus(devId, session, status)
        }

        // Reporting happens before the return, so callers receive a status that has already been
        // dispatched.
        dispatchStatus(deviceOfflineFileStatus)
        return deviceOfflineFileStatus
    }

    /**
     * 上报转换进度（status=1 时调用）
     * @param deviceOfflineFileStatus 设备离线文件状态信息
     */
    private fun notifyProgress(deviceOfflineFileStatus: DeviceOfflineFileStatus) {
        // A null speed, size or total becomes 0, while fileName may stay null. size and total are
        // narrowed to Int with toInt.
        val data = deviceOfflineFileStatus.response

        val progress = data.downloadedFileProgress.toDouble()
        val speed = data.speed?.toDouble() ?: 0.0
        val fileName = data.curFile?.fileName
        val current = data.size?.toInt() ?: 0
        val total = data.total?.toInt() ?: 0

        // When no background service is registered, serviceOf yields null and the update is
        // skipped.
        serviceOf(AbsNoteFileTransferBackgroundService::class)?.update(progress, speed, fileName, current, total)
    }

    private fun dispatchStatus(deviceOfflineFileStatus: DeviceOfflineFileStatus) {
        // 根据状态类型决定上报
        when (deviceOfflineFileStatus.status) {
            0 -> {
                serviceOf(AbsNoteFileTransferBackgroundService::class)?.start()
            }
            1 -> {
                notifyProgress(deviceOfflineFileStatus)
            }
            2 -> {
                serviceOf(AbsNoteFileTransferBackgroundService::class)?.stop()
            }
        }
    }
}

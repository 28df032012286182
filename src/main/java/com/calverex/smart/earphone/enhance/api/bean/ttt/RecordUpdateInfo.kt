package com.calverex.smart.earphone.enhance.api.bean.ttt

/**
 * 文件更新信息
 *
 */
data class RecordUpdateInfo(
    val recordId: String,//文件id
    val name: String,//名称
    val cloudSyncStatus: Int,
    val transferStatus: Int,
    val summaryStatus: Int,
    val translateStatus: Int,
    val noteFileConvertState: Int = 0,
    val asrStatus: Int,
    val summaryImageStatus: Int = 0,
    val summaryImageUrl: String? = null,
    val tags: List<String>? = null
)

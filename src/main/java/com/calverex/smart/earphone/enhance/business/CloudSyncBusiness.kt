/*
 * Wraps the server's record-sync APIs: each method fills an ApiParams with an API name, version
 * 1.0 and a uid, then sends it. querySwitchState answers through its listener. The other methods
 * return their result to the caller, so each waits for its response. uploadAudio chains three
 * steps: it asks the server for an upload address, PUTs the file there over OkHttp, then commits
 * the object key.
 */
package com.calverex.smart.earphone.enhance.business

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.calverex.smart.ai.audio.sync.bean.CloudRecordFile
import com.calverex.smart.ai.audio.sync.bean.CloudSyncSwitchData
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import com.calverex.smart.earphone.enhance.business.bean.UploadConfig
import com.calverex.smart.earphone.enhance.utils.EarphoneUtils
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * The cloud sync of the recordings: the sync switch, the records' metadata and their audio.
 */
class CloudSyncBusiness : Business() {

    fun querySwitchState(listener: ResultListener<CloudSyncSwitchData>) {
        val apiParams = ApiParams("m.life.ai.record.sync.switch.get", "1.0")
        apiParams.putPostData("uid", EarphoneUtils.getUid())
        asyncRequest(apiParams, CloudSyncSwitchData::class.java, listener)
    }

    /**
     * True when the server reports success; syncType is passed through as given.
     */
    fun setSwitchState(enabled: Boolean, syncType: String): Boolean {
        val apiParams = ApiParams("m.life.ai.record.sync.switch.set", "1.0")
        apiParams.putPostData("uid", EarphoneUtils.getUid())
        apiParams.putPostData("enabled", enabled)
        apiParams.putPostData("syncType", syncType)
        return syncRequest(apiParams, CloudSyncSwitchData::class.java).bizResponse.isSuccess
    }

    /**
     * The record is sent in its fastjson JSON form; false covers both a server error and a null
     * result.
     */
    fun uploadRecord(record: CloudRecordFile): Boolean {
        val apiParams = ApiParams("m.life.ai.record.sync.upload", "1.0")
        apiParams.putPostData("uid", EarphoneUtils.getUid())
        apiParams.putPostData("record", JSON.toJSON(record))
        return syncRequest(apiParams, Boolean::class.java).bizResult == true
    }

    /**
     * Uses the userId it is given rather than the current uid.
     */
    fun listRecords(userId: String?, syncId: String): ArrayList<CloudRecordFile>? {
        val apiParams = ApiParams("m.life.ai.record.sync.list", "1.0")
        apiParams.putPostData("uid", userId)
        apiParams.putPostData("syncId", syncId)
        val result = syncRequest(apiParams, JSONArray::class.java)
        if (!result.bizResponse.isSuccess) {
            return null
        }
        // Null only when the response fails; a successful response with no array gives an empty
        // list.
        return ArrayList(result.bizResult?.toJavaList(CloudRecordFile::class.java).orEmpty())
    }

    /**
     * Null when the server returns no record.
     */
    fun recordDetail(recordId: String): CloudRecordFile? {
        val apiParams = ApiParams("m.life.ai.record.sync.detail", "1.0")
        apiParams.putPostData("uid", EarphoneUtils.getUid())
        apiParams.putPostData("recordId", recordId)
        return syncRequest(apiParams, CloudRecordFile::class.java).bizResult
    }

    /**
     * All ids go in one request; true only when the server answers true.
     */
    fun deleteRecords(recordIds: List<String>): Boolean {
        val apiParams = ApiParams("m.life.ai.record.sync.delete", "1.0")
        apiParams.putPostData("uid", EarphoneUtils.getUid())
        apiParams.putPostData("recordIds", recordIds)
        return syncRequest(apiParams, Boolean::class.java).bizResult == true
    }

    /** Puts the record's audio into the cloud's storage; the object key it got, or null. */
    fun uploadAudio(recordId: String, file: File): String? {
        val apiParams = ApiParams("m.life.ai.record.sync.audio.config", "1.0")
        apiParams.putPostData("uid", EarphoneUtils.getUid())
        apiParams.putPostData("recordId", recordId)
        apiParams.putPostData("fileName", file.name)
        // Step one: the server names the object key and the address; with no config the method
        // stops here with null.
        val config = syncRequest(apiParams, UploadConfig::class.java).bizResult ?: return null
        val objectKey = config.objectKey
        val url = config.url
        // Both are needed: the key for the commit and the address for the PUT.
        if (objectKey.isNullOrEmpty() || url.isNullOrEmpty()) {
            return null
        }
        // The media type comes from the file's extension, e.g. rec.ogg gives audio/ogg.
        val request = Request.Builder().url(url)
            .put(file.asRequestBody("audio/${file.extension}".toMediaType()))
            .build()
        // A failed PUT returns null before anything is committed.
        if (!syncSend(request)) {
            return null
        }
        val commit = ApiParams("m.life.ai.record.sync.audio.commit", "1.0")
        commit.putPostData("uid", EarphoneUtils.getUid())
        commit.putPostData("recordId", recordId)
        commit.putPostData("objectKey", objectKey)
        // Null when the commit is not confirmed, even though the PUT already succeeded.
        return if (syncRequest(commit, Boolean::class.java).bizResult == true) objectKey else null
    }
}

/*
 * Starts and follows the server tasks of a recording: the upload address, transcription, real-time
 * summary and translation, plus their states and results, and plain text translation. Each method
 * packs its arguments into an ApiParams under one API name at version 1.0 and sends it
 * asynchronously. Every result therefore reaches the caller through its listener, never as a
 * return value. The Boolean calls report only what the server answered to the request;
 * getTransferStatus, requestTransferResult and querySummary are the calls that read states and
 * results.
 */
package com.calverex.smart.earphone.enhance.business

import com.calverex.smart.ai.business.translation.bean.TranslationResult
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import com.calverex.smart.earphone.enhance.api.bean.AudioSummaryGetResult
import com.calverex.smart.earphone.enhance.api.bean.request.TranscribeParam
import com.calverex.smart.earphone.enhance.business.bean.TransferStatus
import com.calverex.smart.earphone.enhance.business.bean.UploadConfig
import java.util.ArrayList

class EarphoneBusiness : Business() {
    /**
     * status is sent as a plain int for the record.
     */
    fun reportAsrToggleStatus(recordId: String, status: Int, listener: ResultListener<Boolean>) {
        val apiParams = ApiParams("m.life.ai.record.asr.toggle.report", "1.0")
        apiParams.putPostData("recordId", recordId)
        apiParams.putPostData("status", status)
        asyncRequestBoolean(apiParams, listener)
    }

    /**
     * The templates come back as one raw, unparsed string.
     */
    fun getTransferTemplate(deviceId: String, bizType: String, listener: ResultListener<String>) {
        val apiParams = ApiParams("m.life.ai.record.template.list", "1.0")
        apiParams.putPostData("devId", deviceId)
        apiParams.putPostData("bizType", bizType)
        asyncRequest(apiParams, String::class.java, listener)
    }

    /**
     * The answer is an UploadConfig holding objectKey and url.
     */
    fun getUploadConfig(devId: String, key: String, fileName: String, bizType: String, listener: ResultListener<UploadConfig>) {
        val apiParams = ApiParams("m.life.ai.record.upload.config", "1.0")
        apiParams.putPostData("devId", devId)
        apiParams.putPostData("key", key)
        apiParams.putPostData("fileName", fileName)
        apiParams.putPostData("bizType", bizType)
        asyncRequest(apiParams, UploadConfig::class.java, listener)
    }

    /**
     * Copies each field of param into its own post key, with audioLang sent as lang; the listener
     * gets a Boolean.
     */
    fun transcribe(param: TranscribeParam, listener: ResultListener<Boolean>) {
        val apiParams = ApiParams("m.life.ai.record.transcribe", "1.0")
        apiParams.putPostData("devId", param.devId)
        apiParams.putPostData("key", param.key)
        apiParams.putPostData("objectKey", param.objectKey)
        apiParams.putPostData("duration", param.duration)
        apiParams.putPostData("ownerId", param.ownerId)
        apiParams.putPostData("channelMode", param.channelMode)
        apiParams.putPostData("template", param.template)
        apiParams.putPostData("lang", param.audioLang)
        apiParams.putPostData("summaryLang", param.summaryLang)
        apiParams.putPostData("enableSpeaker", param.enableSpeaker)
        asyncRequestBoolean(apiParams, listener)
    }

    /**
     * template may be null and is then sent as null.
     */
    fun realTimeTransferSummary(devId: String, key: String, summaryLang: String, template: String?, listener: ResultListener<Boolean>) {
        val apiParams = ApiParams("m.life.ai.record.realtime.summary", "1.0")
        apiParams.putPostData("devId", devId)
        apiParams.putPostData("key", key)
        apiParams.putPostData("summaryLang", summaryLang)
        apiParams.putPostData("template", template)
        asyncRequestBoolean(apiParams, listener)
    }

    /**
     * Keyed only by the record's key, with no device id.
     */
    fun startTranslate(key: String, transLang: String, listener: ResultListener<Boolean>) {
        val apiParams = ApiParams("m.life.ai.record.translate", "1.0")
        apiParams.putPostData("key", key)
        apiParams.putPostData("transLang", transLang)
        asyncRequestBoolean(apiParams, listener)
    }

    /**
     * All keys go in one request; the answer is a list holding one TransferStatus per entry the
     * server returns.
     */
    fun getTransferStatus(keys: List<String>, listener: ResultListener<ArrayList<TransferStatus>>) {
        val apiParams = ApiParams("m.life.ai.record.task.status", "1.0")
        apiParams.putPostData("keys", keys)
        asyncArrayList(apiParams, TransferStatus::class.java, listener)
    }

    /**
     * The transcript comes back as one raw string.
     */
    fun requestTransferResult(devId: String, key: String, listener: ResultListener<String>) {
        val apiParams = ApiParams("m.life.ai.record.transcribe.result", "1.0")
        apiParams.putPostData("devId", devId)
        apiParams.putPostData("key", key)
        asyncRequest(apiParams, String::class.java, listener)
    }

    /**
     * The listener's type allows a null summary.
     */
    fun querySummary(devId: String, key: String, listener: ResultListener<AudioSummaryGetResult?>) {
        val apiParams = ApiParams("m.life.ai.record.summary.get", "1.0")
        apiParams.putPostData("devId", devId)
        apiParams.putPostData("key", key)
        asyncRequest(apiParams, AudioSummaryGetResult::class.java, listener)
    }

    /**
     * Not tied to any record: it takes only the text and the source and target languages.
     */
    fun translateText(text: String, from: String, to: String, listener: ResultListener<TranslationResult>) {
        val apiParams = ApiParams("m.life.ai.text.translate", "1.0")
        apiParams.putPostData("text", text)
        apiParams.putPostData("from", from)
        apiParams.putPostData("to", to)
        asyncRequest(apiParams, TranslationResult::class.java, listener)
    }
}

/*
 * Turns callback-based file encryption, decryption and key lookup into suspend functions. Each
 * call suspends in suspendCancellableCoroutine until AudioFileEncryptor or AudioSyncBusiness
 * reports back through a listener, then resumes with the outcome. Keys and nonces arrive as Base64
 * text and are decoded to bytes before they reach the encryptor. The only state the functions
 * share is one AudioSyncBusiness instance, and they need no particular call order.
 */
package com.calverex.smart.ai.audio.sync.encrypt

import android.util.Base64
import com.calverex.smart.ai.audio.sync.bean.EncryptKey
import com.calverex.smart.ai.audio.sync.business.AudioSyncBusiness
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.sdk.api.IResultCallback
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

object EncryptManager {

    /**
     * Created once with the object and reused for every key request.
     */
    private val business = AudioSyncBusiness()
    private val TAG = "EncryptManager"

    /**
     * 解密文件,使用suspend通知结果
     */
    suspend fun decryptFile(
        inputFilePath: String,
        outputFilePath: String,
        encryptKey: String,
        ivNonce: String
    ): Boolean {
        // Base64.decode throws IllegalArgumentException on malformed input before the encryptor is
        // ever called, so bad key text fails as an exception here even though decryption errors do
        // not.
        return suspendCancellableCoroutine { continuation ->
            AudioFileEncryptor.decrypt(
                File(inputFilePath),
                File(outputFilePath),
                Base64.decode(encryptKey, Base64.DEFAULT),
                Base64.decode(ivNonce, Base64.DEFAULT),
                object : IResultCallback {
                    // A decryption failure resumes with false instead of throwing, so the caller
                    // sees only the Boolean and the code and message are dropped.
                    override fun onError(code: String?, error: String?) {
                        continuation.resume(false)
                    }

                    override fun onSuccess() {
                        continuation.resume(true)
                    }

                }
            )
        }
    }

    suspend fun encryptFile(
        inputFilePath: String,
        outputFilePath: String,
        encryptKey: String,
        ivNonce: String
    ): Boolean {
        return suspendCancellableCoroutine { continuation ->
            AudioFileEncryptor.encrypt(
                File(inputFilePath),
                File(outputFilePath),
                Base64.decode(encryptKey, Base64.DEFAULT),
                Base64.decode(ivNonce, Base64.DEFAULT),
                object : IResultCallback {
                    override fun onError(code: String?, error: String?) {
                        // Unlike decryptFile, a failure here throws at the suspension point with
                        // the error text, so true is the only value this function returns.
                        continuation.resumeWithException(Exception(error))
                    }

                    override fun onSuccess() {
                        continuation.resume(true)
                    }
                }
            )
        }
    }

    /**
     * @param recordIds 录音文件ID
     * 获取服务器加密/解密密钥
     */
    suspend fun getEncryptKey(recordIds: ArrayList<String>): ArrayList<EncryptKey>? {
        return suspendCancellableCoroutine { continuation ->
            business.getEncryptKey(recordIds, object : Business.ResultListener<ArrayList<EncryptKey>> {
                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    bizResult: java.util.ArrayList<EncryptKey>?,
                    apiName: String?
                ) {
                    L.e(TAG, "getEncryptKey error: ${bizResponse?.errorMsg}")
                    // A failure gives an empty list rather than null, but null can still come back
                    // from onSuccess when bizResult is null.
                    continuation.resume(ArrayList())
                }

                override fun onSuccess(
                    bizResponse: BusinessResponse?,
                    bizResult: java.util.ArrayList<EncryptKey>?,
                    apiName: String?
                ) {
                    continuation.resume(bizResult)
                }
            })
        }
    }
}

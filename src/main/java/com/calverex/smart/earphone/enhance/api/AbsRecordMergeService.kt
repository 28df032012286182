/*
 * The contract for merging: a merge starts from record ids and a callback, can be stopped, and its
 * progress is read through a registered listener or by polling getMergeStatus.
 */
package com.calverex.smart.earphone.enhance.api

import com.calverex.smart.api.service.MicroService
import com.calverex.smart.earphone.enhance.api.bean.MergeStatusEvent
import com.calverex.smart.earphone.enhance.api.listener.IMergeStatusListener
import com.calverex.smart.sdk.api.IResultCallback

/**
 * Merges several recordings into one new recording.
 */
abstract class AbsRecordMergeService : MicroService() {

    abstract fun mergeRecords(recordIds: List<String>, callback: IResultCallback)

    abstract fun stopMerge()

    abstract fun registerMergeStatusListener(listener: IMergeStatusListener)

    abstract fun getMergeResult(callback: IResultCallback)

    abstract fun getMergeStatus(): MergeStatusEvent
}

/*
 * Exposes record merging as a service by forwarding each call unchanged to RecordMergeManager,
 * which is called without an instance, so every RecordMergeServiceImpl shares the merge state that
 * manager holds. Results of mergeRecords and getMergeResult come back through the IResultCallback
 * passed in, while getMergeStatus returns a status event directly.
 */
package com.calverex.smart.earphone.enhance

import com.calverex.smart.earphone.enhance.api.AbsRecordMergeService
import com.calverex.smart.earphone.enhance.api.bean.MergeStatusEvent
import com.calverex.smart.earphone.enhance.api.listener.IMergeStatusListener
import com.calverex.smart.earphone.enhance.manager.merge.RecordMergeManager
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.thingmodule_annotation.ThingService

@ThingService
class RecordMergeServiceImpl : AbsRecordMergeService() {
    override fun mergeRecords(
        recordIds: List<String>,
        callback: IResultCallback
    ) {
        RecordMergeManager.mergeRecords(recordIds,callback)
    }

    override fun stopMerge() {
        RecordMergeManager.stopMerge()
    }

    override fun registerMergeStatusListener(listener: IMergeStatusListener) {
        RecordMergeManager.registerMergeStatusListener(listener)
    }

    override fun getMergeResult(callback: IResultCallback) {
        RecordMergeManager.getMergeResult(callback)
    }

    override fun getMergeStatus(): MergeStatusEvent {
        return RecordMergeManager.getMergeStatus()
    }
}

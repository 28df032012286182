/*
 * Turns stored record rows into RecordUpdateInfo snapshots and delivers them to registered
 * callbacks, either as a plain update or as a named operation. The listeners live in a set that is
 * guarded by its own monitor. Each notify call copies that set under the lock and then invokes the
 * callbacks outside it. The id-based notifiers look the record up inside an IO coroutine, so their
 * callbacks run on a background thread after the call has already returned.
 */
package com.calverex.smart.earphone.enhance.manager

import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.bean.ttt.RecordUpdateInfo
import com.calverex.smart.earphone.enhance.api.listener.IRecordFileUpdateCallback
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RecordUpdateManager {
    /**
     * Being a set, registering the same callback twice keeps a single entry, so that listener is
     * notified once per event.
     */
    private val updateListeners: HashSet<IRecordFileUpdateCallback<List<RecordUpdateInfo>>> by lazy { HashSet() }

    private val dbManager: RecordDbManger by lazy {
        RecordDbManger.getInstance(MicroContext.getApplication())
    }

    fun addListener(callback: IRecordFileUpdateCallback<List<RecordUpdateInfo>>) {
        synchronized(updateListeners) { updateListeners.add(callback) }
    }

    fun removeListener(callback: IRecordFileUpdateCallback<List<RecordUpdateInfo>>) {
        synchronized(updateListeners) { updateListeners.remove(callback) }
    }

    /**
     * Null id or name become empty strings; the ASR state is decoded from the extAttribute bitmap,
     * while the other statuses come from RecordFile's own properties.
     */
    private fun transferToUpdateInfo(recordFile: RecordFile): RecordUpdateInfo {
        return recordFile.run {
            RecordUpdateInfo(
                recordId = this.recordId ?: "",
                name = this.name ?: "",
                cloudSyncStatus = this.cloudSyncStatus,
                transferStatus = this.transferStateByAttr,
                summaryStatus = this.summaryStateByAttr,
                translateStatus = this.translateStateByAttr,
                asrStatus = AttributeBitmap(this.extAttribute).asrState
            )
        }
    }

    fun notifyListeners(args: List<RecordUpdateInfo>) {
        // The copy lets a callback add or remove listeners during delivery, but a listener removed
        // while delivery is under way may still receive this notification.
        val iterator = synchronized(updateListeners) { this.updateListeners.toList() }.iterator()
        while (iterator.hasNext()) {
            iterator.next().onUpdate(args)
        }
    }

    fun notifyOperate(operate: String, args: List<RecordUpdateInfo>) {
        val iterator = synchronized(updateListeners) { this.updateListeners.toList() }.iterator()
        while (iterator.hasNext()) {
            iterator.next().onOperate(operate, args)
        }
    }

    fun notifyOperateByRecordId(operate: String, recordId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            // A deleted record is no longer in the database, so only its id is reported
            val recordFile = if (operate == "delete") {
                RecordFile().also {
                    it.recordId = recordId
                }
            } else {
                dbManager.dao().getRecordByRecordId(recordId)
            }
            // An unknown id is only logged and no listener is told.
            if (recordFile == null) {
                L.i("earphone_enhance_${this::class.java.simpleName}", "notifyOperateByRecordId file is null")
                return@launch
            }
            notifyOperate(operate, listOf(transferToUpdateInfo(recordFile)))
        }
    }

    fun notifyUpdateByFileId(fileId: Long) {
        CoroutineScope(Dispatchers.IO).launch {
            // The lookup here is by numeric file id rather than by recordId, and it reports a
            // plain update with no operation name.
            val recordFile = dbManager.getRecordFile(fileId)
            if (recordFile == null) {
                L.i("earphone_enhance_${this::class.java.simpleName}",
                    "notifyUpdateByFileId file is null")
                return@launch
            }
            notifyListeners(listOf(transferToUpdateInfo(recordFile)))
        }
    }

}

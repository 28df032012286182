/*
 * Reads and updates recording rows through the DAO from DaoFactory, fetched again on each call. It
 * picks the recordings that are waiting for audio upload by decoding each row's extAttribute with
 * AttributeBitmap. It also changes status fields of one record found by its id. For an update, the
 * record is loaded, the changes are applied to the entity and its bitmap, and the bitmap is
 * encoded back before the row is written.
 */
package com.calverex.smart.ai.audio.sync.dbmonitor

import com.calverex.smart.ai.db.DaoFactory
import com.calverex.smart.ai.db.dao.RecordDao
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.android.common.utils.L

object RecordFileMonitor {
    @JvmField
    val TAG: String = "RecordFileMonitor"

    fun getRecordDao(): RecordDao {
        return DaoFactory.getRecordDao()
    }

    suspend fun getRecordFile(recordId:String):RecordFile?{
        return getRecordDao().getRecordByRecordId(recordId)
    }

    /**
     * A record is kept only if all three bitmap checks pass: not deleted, record status equal to
     * DEAL_SUCCEED, and audio upload status anything other than DEAL_SUCCEED. For example, a
     * record with status DEAL_SUCCEED and upload status DEALING is returned, but one whose upload
     * already succeeded is not.
     */
    fun getWaitingUploadRecords() :ArrayList<RecordFile>{
        val recordFiles = getRecordDao().getAllRecords()
        val waitToUploadList = recordFiles.filter { recordFile ->
             val attributeBitmap = AttributeBitmap(recordFile.extAttribute)
             (attributeBitmap.isDeleted().not())
                     && attributeBitmap.getRecordStatus() == AttributeBitmap.CommonState.DEAL_SUCCEED.value
                     && attributeBitmap.getAudioUpStatus() != AttributeBitmap.CommonState.DEAL_SUCCEED.value
        }
        L.i(TAG,"getWaitingUploadRecords size: ${waitToUploadList.size}")
        // The result is always a new mutable ArrayList, so callers get an empty list, not null,
        // when nothing matches.
        val list = ArrayList<RecordFile>()
        if(waitToUploadList.isNullOrEmpty().not()){
            list.addAll(waitToUploadList)
        }
        return list
    }

    /**
     * Each null argument leaves that field unchanged. If no record has this id, nothing is written
     * and no log line is printed.
     */
    suspend fun updateRecordFile(recordId:String,audioUpStatus:Int?,audioDownStatus:Int?,storageKey:String?,filePath:String?){
        val recordFile = getRecordDao().getRecordByRecordId(recordId)
        recordFile?.apply {
            val attributeBitmap = AttributeBitmap(extAttribute)

            audioUpStatus?.apply {
                attributeBitmap.setAudioUpStatus(this)
            }
            audioDownStatus?.apply {
                attributeBitmap.setAudioDownStatus(this)
            }

            storageKey?.let {
                this.storageKey = it
            }

            filePath?.let {
                this.filePath = it
            }

            // The bitmap setters only change the local AttributeBitmap, so their changes reach the
            // row only through this encoded value, which must be stored before updateRecord.
            this.extAttribute = attributeBitmap.toValue()
            L.i(TAG,"updateRecordFile recordId: ${recordId}, audioUpStatus: $audioUpStatus, audioDownStatus: $audioDownStatus, storageKey: $storageKey filePath: $filePath")
            getRecordDao().updateRecord(this)
        }
    }
}

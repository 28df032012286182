/*
 * Updates a record's visit value through the DAO while holding the manager's mutex.
 */
package com.calverex.smart.earphone.enhance.dbmanger

import kotlinx.coroutines.sync.withLock

internal suspend fun RecordDbManger.setVisitRecord( fileId: Long,visit: Int){
    mutex.withLock{
        getDao().updateVisit(fileId,visit)
    }

}

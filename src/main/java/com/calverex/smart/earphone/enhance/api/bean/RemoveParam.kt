package com.calverex.smart.earphone.enhance.api.bean

import com.calverex.smart.earphone.enhance.api.bean.def.DeleteTypeDef

/**
 * Both fields are read-only, so a change needs a new instance via copy().
 */
data class RemoveParam (
    val fileId:Long,
    val isDeleteAll: Boolean
) {
    /** Deleting everywhere removes the cloud's copy too; otherwise the record is hidden locally. */
    fun resolveDeleteType(): DeleteTypeDef =
        if (isDeleteAll) DeleteTypeDef.CLOUD_AND_LOCAL_HARD_DELETE else DeleteTypeDef.LOCAL_SOFT_DELETE
}

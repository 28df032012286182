/*
 * Logs one fixed info line, under the record-database tag, each time this no-argument function
 * object is invoked.
 */
package com.calverex.smart.earphone.enhance.dbmanger

import com.calverex.smart.earphone.enhance.utils.Logger

internal object SoftDeleteCompletedLogger : () -> Unit {
    override fun invoke() {
        Logger.info("earphone_enhance_RecordDbManger", "softDeleteRecords: flow cancelled or completed")
    }

}

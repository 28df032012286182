package com.calverex.smart.earphone.enhance.dbmanger

import com.calverex.smart.earphone.enhance.utils.Logger

// Runs when the record removal flow is closed.
val removeRecordsFlowClosed: () -> Unit = {
    Logger.i("earphone_enhance_RecordDbManger", "removeRecordsFromDatabase: flow cancelled or completed")
}

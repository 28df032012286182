/*
 * Callback that is handed MergeStatusEvent values describing a merge.
 */
package com.calverex.smart.earphone.enhance.api.listener

import com.calverex.smart.earphone.enhance.api.bean.MergeStatusEvent

interface IMergeStatusListener {

    fun onMergeStatusChanged(event: MergeStatusEvent)
}

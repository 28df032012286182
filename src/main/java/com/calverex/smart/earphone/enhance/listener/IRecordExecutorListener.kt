/*
 * Told when speech recognition of a request and tag starts and finishes.
 */
package com.calverex.smart.earphone.enhance.listener

interface IRecordExecutorListener {

    fun onAsrStarted(requestId: String, tag: Int)

    fun onAsrFinished(requestId: String, tag: Int)
}

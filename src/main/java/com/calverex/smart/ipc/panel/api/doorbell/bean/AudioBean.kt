package com.calverex.smart.ipc.panel.api.doorbell.bean

/**
 * A recorded quick reply a doorbell can play to the visitor.
 */
data class AudioBean(val id: String?)

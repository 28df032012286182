package com.calverex.smart.earphone.enhance.note.transfer

/**
 * Marks an Int that holds the state of a note file transfer.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class TransferState

package com.calverex.smart.earphone.enhance.business.bean

/** A record's task states as the transcription server reports them, by the record's key. */
data class TransferStatus(
    var key: String? = null,
    var transferStatus: Int? = null,
    var summaryStatus: Int? = null,
) {
    var translateStatus: Int? = null
}

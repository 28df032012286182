/*
 * Copies a message's dispatch and feedback fields into a read-only value for the detail page,
 * leaving out gmtCreate, which only the list uses for ordering and day headings.
 */
package com.calverex.security.vas.message.ui

import com.calverex.security.vas.message.data.bean.ServiceMessageBean

/** What the detail page shows of a service message: the dispatch, then the receiver's feedback. */
class ServiceMessageDetail(
    val handleType: Int?,
    val homeName: String?,
    val industry: Int,
    val floor: Int,
    val area: Int,
    val address: String?,
    val contacts: List<String>?,
    val remark: String?,
    val dispatcher: String?,
    val dispatchTime: Long,
    val receiver: String?,
    val completeTime: Long,
    val receiverImages: List<String>?,
    val feedback: String?,
) {
    /**
     * Arguments are positional and must follow the primary constructor's order; several neighbours
     * share a type (Long times, String names), so a swap would still compile.
     */
    constructor(bean: ServiceMessageBean) : this(
        bean.handleType, bean.homeName, bean.industry, bean.floor, bean.area, bean.address, bean.contacts,
        bean.remark, bean.dispatcher, bean.dispatchTime, bean.receiver, bean.completeTime, bean.receiverImages,
        bean.feedback
    )
}

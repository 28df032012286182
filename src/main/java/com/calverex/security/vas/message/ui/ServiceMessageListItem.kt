package com.calverex.security.vas.message.ui

import com.calverex.security.vas.message.data.bean.ServiceMessageBean

/** A row of the service message list: a day heading or a message. */
sealed class ServiceMessageListItem

class ServiceMessageDateItem(val date: Long) : ServiceMessageListItem()

class ServiceMessageContentItem(
    val handleType: Int?,
    val completeTime: Long,
    val feedback: String?,
    val receiverImages: List<String>?,
    val message: ServiceMessageBean,
) : ServiceMessageListItem()

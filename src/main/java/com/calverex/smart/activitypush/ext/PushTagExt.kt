package com.calverex.smart.activitypush.ext

/** The push tag as the events report it: the page tag without its query. */
fun formatPushTag(pushTag: String?): String = pushTag?.substringBefore('?') ?: ""

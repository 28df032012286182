package com.calverex.smart.ai.podcast.bean

// Kind of podcast an empty-state template starts
enum class EmptyTemplateType {
    LISTEN_BOOK,
    LISTEN_NEWS,
    CUSTOM
}

/*
 * Builds the three empty-state templates (book, news and custom theme) in that fixed order, each
 * with a title, description and image.
 */
package com.calverex.smart.ai.podcast.homecard.util

import android.content.Context
import com.calverex.smart.ai.podcast.R
import com.calverex.smart.ai.podcast.bean.EmptyTemplateItem
import com.calverex.smart.ai.podcast.bean.EmptyTemplateType

object EmptyTemplateFactory {
    /**
     * Strings are resolved from the given context on each call, so every call returns a new list
     * built from that context's current resources.
     */
    fun createTemplates(context: Context): List<EmptyTemplateItem> {
        return listOf(
            EmptyTemplateItem(
                type = EmptyTemplateType.LISTEN_BOOK,
                title = context.getString(R.string.ai_podcast_book),
                description = context.getString(R.string.ai_podcast_book_desc),
                imageRes = R.drawable.ai_podcast_template_book
            ),
            EmptyTemplateItem(
                type = EmptyTemplateType.LISTEN_NEWS,
                title = context.getString(R.string.ai_podcast_news),
                description = context.getString(R.string.ai_podcast_news_desc),
                imageRes = R.drawable.ai_podcast_template_news
            ),
            EmptyTemplateItem(
                type = EmptyTemplateType.CUSTOM,
                title = context.getString(R.string.ai_podcast_custom_theme),
                description = context.getString(R.string.ai_podcast_custom_theme_desc),
                imageRes = R.drawable.ai_podcast_template_custom
            )
        )
    }
}

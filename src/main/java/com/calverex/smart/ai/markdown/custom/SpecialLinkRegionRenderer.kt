/*
 * Renders a special-link region either as a one-line title link or as a preview card, using a
 * payload parsed from the region's text. bind parses the payload and takes the cached parse result
 * for its request, or an IDLE placeholder when nothing is cached. It then shows exactly one of the
 * two containers, chosen by the request's mode. The title shows even while the parse is pending,
 * but the card stays hidden until the result leaves IDLE and LOADING. In both modes a click opens
 * the result's original URL through UrlRouter, and icons load through Glide with a rounded,
 * center-cropped transform.
 */
package com.calverex.smart.ai.markdown.custom

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.calverex.smart.ai.markdown.R
import com.calverex.smart.ai.markdown.custom.base.CustomRegionBlock
import com.calverex.smart.ai.markdown.custom.base.CustomRegionRenderer
import com.calverex.smart.ai.markdown.link.LinkParseMode
import com.calverex.smart.ai.markdown.link.LinkParseResult
import com.calverex.smart.ai.markdown.link.LinkParseStatus
import com.calverex.smart.ai.markdown.link.LinkParserOperator
import com.calverex.smart.ai.markdown.link.SpecialLinkPayload
import com.calverex.smart.ai.markdown.utils.DpUtils
import com.calverex.smart.api.router.UrlRouter
import io.noties.markwon.Markwon

/**
 * 内置特殊链接区块渲染器。
 */
object SpecialLinkRegionRenderer : CustomRegionRenderer {

    /**
     * Capability key taken from the LINK entry of CustomCapability; the capability property
     * returns this same value.
     */
    val CAPABILITY: String = CustomCapability.LINK.capability

    override val capability: String
        get() = CAPABILITY

    override val layoutRes: Int
        get() = R.layout.layout_special_link_region

    override fun createView(context: Context): View? = null

    override fun bind(markwon: Markwon, view: View, node: CustomRegionBlock) {
        // A literal that yields no payload hides the whole region instead of showing an empty
        // frame.
        val payload = SpecialLinkPayload.parse(node.literal)
        if (payload == null) {
            view.visibility = View.GONE
            return
        }
        // Only the cache is read here, so bind never parses anything itself. With no cached entry,
        // a placeholder with status IDLE and title "loading" is used. That placeholder shows a
        // loading title in TITLE mode and hides the region in CARD mode.
        val result = LinkParserOperator.shared.getCachedResult(payload.request)
            ?: LinkParseResult(
                LinkParseStatus.IDLE,
                "loading",
                payload.request.url,
                null,
                payload.request.resolvedUrl,
                payload.request.mode
            )

        val titleContainer = view.findViewById<View>(R.id.title_container)
        val titleText = view.findViewById<TextView>(R.id.tv_title)
        val titleIcon = view.findViewById<ImageView>(R.id.iv_title_icon)

        val cardContainer = view.findViewById<View>(R.id.card_container)
        val cardTitle = view.findViewById<TextView>(R.id.tv_card_title)
        val cardDescription = view.findViewById<TextView>(R.id.tv_card_description)
        val cardIcon = view.findViewById<ImageView>(R.id.iv_card_icon)

        when (payload.request.mode) {
            LinkParseMode.TITLE -> {
                view.visibility = View.VISIBLE
                titleContainer.visibility = View.VISIBLE
                cardContainer.visibility = View.GONE
                // A blank title falls back to the same "loading" text the placeholder uses.
                titleText.text = result.title.ifBlank { "loading" }
                // Posted so the container and icon widths are read after layout; before layout
                // they can be zero, and updateTitleWidth then leaves maxWidth unchanged.
                titleText.post { updateTitleWidth(titleContainer, titleIcon, titleText) }
                titleContainer.setOnClickListener {
                    openTitleLink(result, it)
                }
                // Cancels any Glide request on the card icon, which is hidden in this mode, so an
                // image from an earlier card binding of the same view is not loaded into it.
                requestManager(cardIcon).clear(cardIcon)
            }

            LinkParseMode.CARD -> {
                // 解析未完成（空闲或加载中）时不展示卡片
                val visible = result.status != LinkParseStatus.LOADING &&
                        result.status != LinkParseStatus.IDLE
                view.visibility = if (visible) View.VISIBLE else View.GONE
                titleContainer.visibility = View.GONE
                cardContainer.visibility = if (visible) View.VISIBLE else View.GONE
                if (!visible) {
                    // While hidden, the click listener and any icon load are dropped, so a stale
                    // card result can be neither opened nor drawn.
                    cardContainer.setOnClickListener(null)
                    requestManager(cardIcon).clear(cardIcon)
                    return
                }
                cardTitle.text = result.title
                cardDescription.text = result.description
                loadIcon(cardIcon, result.icon)
                cardContainer.setOnClickListener {
                    openCardLink(result, it)
                }
            }

            else -> {}
        }
    }

    /**
     * Loads iconUrl center-cropped with 5dp rounded corners. A null or blank URL cancels any
     * pending load and sets the default link icon directly. For a real URL, that same icon serves
     * as both the placeholder and the error image.
     */
    fun loadIcon(imageView: ImageView, iconUrl: String?) {
        val transformation = MultiTransformation(
            CenterCrop(),
            RoundedCorners(dp(imageView, 5))
        )
        if (iconUrl.isNullOrBlank()) {
            requestManager(imageView).clear(imageView)
            imageView.setImageResource(R.drawable.ic_link_default)
            return
        }
        requestManager(imageView)
            .load(iconUrl)
            .transform(transformation)
            .placeholder(R.drawable.ic_link_default)
            .error(R.drawable.ic_link_default)
            .into(imageView)
    }

    private fun updateTitleWidth(titleContainer: View, titleIcon: ImageView, titleText: TextView) {
        // Space left for the text is the container width minus its horizontal padding, the icon
        // width and a 4dp gap. For example, a 300px container with 16px padding on each side, a
        // 48px icon and a 12px gap (4dp at 3x density) gives 208px.
        val availableWidth = titleContainer.width -
            titleContainer.paddingLeft -
            titleContainer.paddingRight -
            titleIcon.width -
            dp(titleContainer, 4)
        // A zero or negative result, as happens before layout, is ignored so the text is not
        // squeezed to nothing.
        if (availableWidth > 0) titleText.maxWidth = availableWidth
    }

    private fun openTitleLink(result: LinkParseResult, view: View) {
        UrlRouter.open(view.context, result.originalUrl)
    }

    private fun openCardLink(result: LinkParseResult, view: View) {
        UrlRouter.open(view.context, result.originalUrl)
    }

    private fun requestManager(imageView: ImageView) = Glide.with(imageView)

    private fun dp(view: View, dp: Int): Int {
        return dp(view.context, dp)
    }

    /**
     * Overload for ImageView arguments; both the View and ImageView overloads just delegate to the
     * Context overload.
     */
    private fun dp(imageView: ImageView, dp: Int): Int {
        return dp(imageView.context, dp)
    }

    private fun dp(context: Context, dp: Int): Int {
        return DpUtils.dpToPx(context, dp)
    }
}

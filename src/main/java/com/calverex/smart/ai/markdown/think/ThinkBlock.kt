/*
 * A custom region block whose preview key comes from blockId alone, while its signature also
 * includes endFence and literal, so a content change alters it.
 */
package com.calverex.smart.ai.markdown.think

import com.calverex.smart.ai.markdown.custom.base.CustomRegionBlock
import com.calverex.smart.ai.markdown.blockquote.StablePreviewNode

class ThinkBlock: CustomRegionBlock(), StablePreviewNode {
    var blockId: Int = -1

    override val previewStableKey: String
        get() = "think:$blockId"

    override val previewContentSignature: String
        get() = "$blockId#${endFence}#${literal}"

}

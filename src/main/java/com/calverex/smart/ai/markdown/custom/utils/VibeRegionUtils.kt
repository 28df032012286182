package com.calverex.smart.ai.markdown.custom.utils

import com.calverex.smart.ai.markdown.custom.CustomCapability

object VibeRegionUtils {

    /**
     * The text without its vibe regions, fences included; a region left open runs to the end.
     */
    fun removeVibeRegions(text: String): String {
        val analysis = CustomRegionTextAnalyzer.analyze(text)
        val lines = analysis.normalizedText.split('\n')
        val hidden = analysis.regions
            .filter { it.capability == CustomCapability.VIBE.capability }
            .flatMap { region ->
                val start = (region.startLine - 1).coerceAtLeast(0)
                val end = ((region.endLine ?: lines.size) - 1).coerceAtMost(lines.lastIndex)
                if (start > end) emptyList() else (start..end).toList()
            }
            .toSet()
        if (hidden.isEmpty()) return text
        return lines.filterIndexed { index, _ -> index !in hidden }.joinToString("\n")
    }
}

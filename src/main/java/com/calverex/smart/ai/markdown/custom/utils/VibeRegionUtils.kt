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

    /**
     * The text with [region] in place of its last region of the same kind when that region is
     * the text's last, else with [region] added at its end.
     */
    fun mergeRegion(text: String, region: String): String {
        val analysis = CustomRegionTextAnalyzer.analyze(text)
        val last = analysis.lastRegion
        val added = CustomRegionTextAnalyzer.analyze(region).lastRegion
        if (last == null || added == null || last.capability != added.capability) return text + region
        val lines = analysis.normalizedText.split('\n')
        val start = (last.startLine - 1).coerceAtLeast(0)
        val end = ((last.endLine ?: lines.size) - 1).coerceAtMost(lines.lastIndex)
        val before = lines.subList(0, start).joinToString("\n").trimEnd('\n')
        val after = lines.subList(end + 1, lines.size).joinToString("\n")
        return before + region + after
    }
}

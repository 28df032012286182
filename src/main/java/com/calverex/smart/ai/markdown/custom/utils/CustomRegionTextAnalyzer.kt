/*
 * Finds `:::` custom regions in text after passing it through InlineCustomRegionNormalizer. Each
 * line is checked in turn: a `:::name` line outside a backtick fence opens a region, and a bare
 * `:::` line closes it; the lines in between become its content. Regions never nest, so while one
 * is open every other line is content. A region still open at the end is reported as unclosed, and
 * the result offers first and last shortcuts.
 */
package com.calverex.smart.ai.markdown.custom.utils

import com.calverex.smart.ai.markdown.custom.InlineCustomRegionNormalizer

/**
 * 自定义区域文本分析器
 * 
 * 遍历文本，识别所有 ::: 自定义区域，支持多区域、未闭合区域检测
 */
object CustomRegionTextAnalyzer {
    
    /**
     * Content excludes both fence lines and joins the inner lines with '\n'. Line numbers are
     * 1-based, and endFence and endLine are null exactly when isClosed is false.
     */
    data class ParsedRegion(
        val capability: String,
        val content: String,
        val startFence: String,
        val endFence: String?,
        val isClosed: Boolean,
        val startLine: Int,
        val endLine: Int?
    )
    
    /**
     * 已识别起始标记、尚未遇到结束标记的区域
     */
    data class OpenRegion(
        val capability: String,
        val startFence: String,
        val startLine: Int
    )
    
    data class AnalysisResult(
        val normalizedText: String,
        val regions: List<ParsedRegion>,
        val firstRegion: ParsedRegion?,
        val lastRegion: ParsedRegion?,
        val inUnclosedRegion: Boolean,
        val unclosedCapability: String?
    ) {
        /**
         * Comes from the last region whether it is closed or not, unlike unclosedCapability.
         */
        val lastCapability: String? get() = lastRegion?.capability
    }
    
    private val normalizer = InlineCustomRegionNormalizer()
    
    /**
     * Allows up to three leading spaces or tabs and a name of letters, digits, '_' or '-', with
     * only spaces or tabs after it; "  ::: chart" yields "chart", while "::: a b" does not match.
     */
    private val regionStartPattern = Regex("^[ \\t]{0,3}:::\\s*([A-Za-z0-9_-]+)[ \\t]*$")
    /**
     * Only a bare `:::` closes a region, so `:::x` inside a region stays content.
     */
    private val regionEndPattern = Regex("^[ \\t]{0,3}:::[ \\t]*$")
    
    /**
     * 分析文本，提取所有自定义区域
     */
    fun analyze(text: String): AnalysisResult {
        val normalized = normalizer.normalize(text)
        
        // Returns no regions for empty input.
        if (normalized.isEmpty()) {
            return AnalysisResult(
                normalizedText = normalized,
                regions = emptyList(),
                firstRegion = null,
                lastRegion = null,
                inUnclosedRegion = false,
                unclosedCapability = null
            )
        }
        
        val regions = mutableListOf<ParsedRegion>()
        val lines = normalized.split('\n')
        val currentContent = StringBuilder()
        
        var openRegion: OpenRegion? = null
        var inCodeFence = false
        
        lines.forEachIndexed { index, line ->
            val lineNumber = index + 1
            val region = openRegion
            
            if (region == null) {
                // Fences toggle only while no region is open, so a ``` line inside a region is
                // plain content.
                if (line.trimStart().startsWith("```")) {
                    inCodeFence = !inCodeFence
                }
                
                if (!inCodeFence) {
                    val startMatch = regionStartPattern.matchEntire(line)
                    if (startMatch != null) {
                        val capability = startMatch.groupValues[1]
                        openRegion = OpenRegion(capability, line.trim(), lineNumber)
                    }
                }
            } else {
                // The end test runs before anything else, so a nested `::: name` line is kept as
                // content.
                if (regionEndPattern.matches(line)) {
                    regions.add(
                        ParsedRegion(
                            capability = region.capability,
                            content = currentContent.toString(),
                            startFence = region.startFence,
                            endFence = line.trim(),
                            isClosed = true,
                            startLine = region.startLine,
                            endLine = lineNumber
                        )
                    )
                    // Clears the buffer so the next region's content starts empty.
                    currentContent.delete(0, currentContent.length)
                    
                    openRegion = null
                } else {
                    // A newline is added only between lines; lines "a" and "b" give "a\nb".
                    if (currentContent.isNotEmpty()) {
                        currentContent.append('\n')
                    }
                    currentContent.append(line)
                }
            }
        }
        
        // Only the last region can be unclosed, and it keeps whatever content was gathered.
        val unclosedRegion = openRegion
        if (unclosedRegion != null) {
            regions.add(
                ParsedRegion(
                    capability = unclosedRegion.capability,
                    content = currentContent.toString(),
                    startFence = unclosedRegion.startFence,
                    endFence = null,
                    isClosed = false,
                    startLine = unclosedRegion.startLine,
                    endLine = null
                )
            )
        }
        
        val firstRegion = regions.firstOrNull()
        val lastRegion = regions.lastOrNull()
        // True only when the text ends inside an open region.
        val inUnclosedRegion = lastRegion?.isClosed == false
        
        return AnalysisResult(
            normalizedText = normalized,
            regions = regions,
            firstRegion = firstRegion,
            lastRegion = lastRegion,
            inUnclosedRegion = inUnclosedRegion,
            unclosedCapability = inUnclosedRegion.let { 
                lastRegion?.takeIf { !it.isClosed }?.capability 
            }
        )
    }
    
    data class LeadingRegionResult(
        var status: LeadingRegionStatus,
        var capability: String?,
        var startFence: String?,
        var endFence: String?,
        var content: String?
    )
    
    enum class LeadingRegionStatus {
        NOT_RECOGNIZED,
        RECOGNIZED_UNCLOSED,
        RECOGNIZED_CLOSED
    }
}

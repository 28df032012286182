package com.calverex.smart.ai.aiassistant.util

/**
 * The document types a chat can take, by extension.
 */
object SupportedFileMimeTypeMapper {

    private val mimeTypes = linkedMapOf(
        "pdf" to "application/pdf",
        "txt" to "text/plain",
        "md" to "text/markdown",
        "csv" to "text/csv",
        "doc" to "application/msword",
        "docx" to "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
        "xls" to "application/vnd.ms-excel",
        "xlsx" to "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
        "ppt" to "application/vnd.ms-powerpoint",
        "pptx" to "application/vnd.openxmlformats-officedocument.presentationml.presentation",
    )

    fun extensions(): Set<String> = mimeTypes.keys

    /**
     * The picker's MIME types for these extensions; with none known, every type.
     */
    fun toMimeTypes(extensions: Set<String>): Array<String> {
        val types = extensions.mapNotNull { mimeTypes[it.lowercase()] }.distinct()
        return if (types.isEmpty()) arrayOf("*/*") else types.toTypedArray()
    }
}

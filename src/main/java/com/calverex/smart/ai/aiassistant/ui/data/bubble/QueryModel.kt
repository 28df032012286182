/*
 * Holds one query entry whose fields map one-to-one to JSON keys through fastjson, and which
 * implements Serializable. The three computed properties are kept out of JSON. command and icon
 * are aliases that read and write queryDesc and queryEmoji, so setting either one changes those
 * serialized fields.
 */
package com.calverex.smart.ai.aiassistant.ui.data.bubble

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

@Keep
data class QueryModel(
    @JSONField(name = "queryId") var queryId: String? = null,
    @JSONField(name = "queryDesc") var queryDesc: String? = null,
    @JSONField(name = "queryEmoji") var queryEmoji: String? = null,
    @JSONField(name = "queryActionType") var queryActionType: Int? = null,
    @JSONField(name = "queryAgentKey") var queryAgentKey: String? = null,
    @JSONField(name = "queryAgentName") var queryAgentName: String? = null,
    @JSONField(name = "debugData") var debugData: Boolean? = null,
    @JSONField(name = "queryOperationsTags") var queryOperationsTags: List<Map<String, String>>? = null,
    @JSONField(name = "queryCategoryTags") var queryCategoryTags: List<Map<String, String>>? = null,
    @JSONField(name = "applicationType") var applicationType: Int? = null,
    @JSONField(name = "applicationKey") var applicationKey: String? = null,
    @JSONField(name = "inputStyle") var inputStyle: InputStyle? = null,
    @JSONField(name = "querySendText") var querySendText: String? = null,
) : Serializable {
    /**
     * Nulls are rendered as text, so a null queryId with queryDesc "Hi" gives "null-Hi".
     */
    @get:JSONField(deserialize = false, serialize = false)
    val trackQueryLabel: String
        get() = "${queryId}-${queryDesc}"

    /**
     * Kept out of JSON so the value of queryDesc is not written a second time under another key.
     */
    @get:JSONField(deserialize = false, serialize = false)
    var command: String?
        get() = this.queryDesc
        set(command) {
            this.queryDesc = command
        }

    @get:JSONField(deserialize = false, serialize = false)
    var icon: String?
        get() = this.queryEmoji
        set(icon) {
            this.queryEmoji = icon
        }
}

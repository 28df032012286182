package com.calverex.smart.ai.aiassistant.ui.data.bubble

import androidx.annotation.Keep
import com.alibaba.fastjson.JSONObject
import java.io.Serializable

/**
 * One bubble or agent of the assistant's guide list.
 */
@Keep
data class BubbleModel(
    var bubbleId: String? = null,
    var bubbleType: Int = BubbleType.UNKNOWN,
    var parentGroupType: Int? = null,
    var bubbleAgentKey: String? = null,
    var agentKey: String? = null,
    var agentName: String? = null,
    var applicationType: Int? = null,
    var applicationKey: String? = null,
    var inputStyle: InputStyle? = null,
    var text: String? = null,
    var emoji: String? = null,
    var bubbleImageType: String? = null,
    var bubbleActionType: Int = BubbleActionType.UNKNOWN,
    var bubbleActionCode: String? = null,
    var bubbleUrl: String? = null,
    var queryList: List<QueryModel>? = null,
    var desc: String? = null,
    var defaultInput: String? = null,
    var subRecommendation: ArrayList<QueryModel>? = null,
    var abilities: HashMap<String, JSONObject>? = null,
    var disableClose: Boolean = false,
    var recid: String? = null,
    var queryId: String? = null,
    var debugData: Boolean? = null,
    var bubbleOperationsTags: List<Map<String, String>>? = null,
) : Serializable

package com.calverex.smart.ai.aiassistant.ui.data.bubble

/**
 * 动作query-online
 **/
object QueryActionType {
    const val UNKNOW = -1 //未知
    const val ONLINE_QUERY = 1 //online query
    const val CENTER_QUERY = 2 //center live
    /**
     * queryActionType is nullable, so null and UNKNOW (-1) both stay distinct from BASIC (0).
     */
    const val BASIC = 0 //基础分组query
}

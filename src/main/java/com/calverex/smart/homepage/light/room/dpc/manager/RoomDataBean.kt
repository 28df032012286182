package com.calverex.smart.homepage.light.room.dpc.manager

import androidx.annotation.Keep
import com.calverex.smart.home.adv.api.bean.room.RoomItemBean
import com.calverex.smart.home.sdk.bean.RoomInfoBean

/**
 * 房间数据结构
 */
@Keep
data class RoomDataBean(
    val deviceList: List<RoomItemBean>,
    val sceneList : List<RoomInfoBean.SceneInRoom>?,
    val roomId : Long,
    //是否使用缓存数据
    val useCache : Boolean
)

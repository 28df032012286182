package com.calverex.smart.personal.center.plug.api

import com.calverex.smart.api.service.MicroService
import com.calverex.smart.home.sdk.bean.MessageHasNew

/**
 * Description: 红点服务
 */
abstract class IPersonalRedDotService : MicroService() {

    /**
     * Empty companion object, so extension members can be declared on
     * IPersonalRedDotService.Companion and called through the type name.
     */
    companion object {}

    /**
     * 请求自定义home的埋点
     */
    abstract fun requestDiyHomeNew(callback: ((Boolean) -> Unit)? = null)

    /**
     * 获取帮助与反馈新消息
     */
    abstract fun requestFeedbackNew(callback: ((Int) -> Unit)? = null)

    /**
     * 获取消息中心新消息提醒
     */
    abstract fun requestMessageNew(callback: ((MessageHasNew) -> Unit)? = null)

    /**
     * 获取是否有新消息和帮助与反馈
     */
    abstract fun requestCustomerServiceNew(callback: ((Int) -> Unit)? = null)

    /**
     * 控制红点显示
     * @param type 控制显示类型
     * @param visible 是否显示
     */
    abstract fun setRedDotVisible(type: Int, visible: Boolean)

    /**
     * 添加观察者
     * @param type 观察id
     * @param observer 观察者
     */
    abstract fun addRedDotObserver(type: Int, observer: (visible: Boolean) -> Unit)

    /**
     * 移除观察者
     * @param type 观察id
     * @param observer 观察者
     */
    abstract fun removeRedDotObserver(type: Int, observer: (visible: Boolean) -> Unit)

}

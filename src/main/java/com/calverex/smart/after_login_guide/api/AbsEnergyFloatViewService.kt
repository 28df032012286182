package com.calverex.smart.after_login_guide.api

import android.content.Context
import com.calverex.smart.api.service.MicroService

/**
 * 电池引导优化服务
 */
abstract class AbsEnergyFloatViewService : MicroService() {
    /**
     * 显示浮层
     */
    abstract fun showFloatView(activity: Context)
    /**
     * 隐藏浮层
     */
    abstract fun hideFloatView(activity: Context)
}

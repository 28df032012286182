package com.calverex.smart.device.list.api.dp.ui

import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean
import com.calverex.smart.uispecs.component.dialog.ContentViewpagerManager
import com.calverex.smart.uispecs.component.dialog.IContentManager
import com.calverex.smart.uispecs.component.dialog.bean.AbsContentTypeViewBean
import com.calverex.smart.uispecs.component.dialog.bean.ContentTypeEnum

/**
 * Gives a page of the quick-control dialog its own content; null keeps the kit's content.
 */
interface IDpCustomContentProvider {

    fun provideContentManager(
        manager: ContentViewpagerManager,
        uiBean: HomeItemUIBean,
        type: ContentTypeEnum,
        data: AbsContentTypeViewBean,
        position: Int
    ): IContentManager?
}

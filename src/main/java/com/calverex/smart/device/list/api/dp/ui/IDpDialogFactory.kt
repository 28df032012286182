package com.calverex.smart.device.list.api.dp.ui

import android.content.Context
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean
import com.calverex.smart.uispecs.component.dialog.ContentViewpagerManager
import com.calverex.smart.uispecs.component.dialog.IContentManager
import com.calverex.smart.uispecs.component.dialog.IDialogListener
import com.calverex.smart.uispecs.component.dialog.IFooterManager
import com.calverex.smart.uispecs.component.dialog.bean.ContentViewPagerBean

/**
 * Builds the parts of a device's quick-control dialog: its pages and its footer.
 */
interface IDpDialogFactory {

    fun provideContent(
        context: Context,
        uiBean: HomeItemUIBean,
        data: List<ContentViewPagerBean>,
        listener: IDialogListener
    ): IContentManager

    /**
     * Null: the dialog has no footer.
     */
    fun provideFooter(context: Context, uiBean: HomeItemUIBean, content: ContentViewpagerManager): IFooterManager?
}

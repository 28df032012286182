package com.calverex.smart.device.list.dp;

import android.content.Context;

import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean;
import com.calverex.smart.device.list.api.dp.ui.IDpControllerProvider;
import com.calverex.smart.device.list.api.dp.ui.IDpCustomContentProvider;
import com.calverex.smart.device.list.api.dp.ui.IDpDialogFactory;
import com.calverex.smart.device.list.api.dp.ui.IDpDialogMaker;
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.calverex.smart.uispecs.component.dialog.ContentViewpagerManager;
import com.calverex.smart.uispecs.component.dialog.FooterConfirmManager;
import com.calverex.smart.uispecs.component.dialog.IContentManager;
import com.calverex.smart.uispecs.component.dialog.IDialogListener;
import com.calverex.smart.uispecs.component.dialog.IFooterManager;
import com.calverex.smart.uispecs.component.dialog.TitleManager;
import com.calverex.smart.uispecs.component.dialog.bean.ContentViewPagerBean;
import com.calverex.smart.uispecs.component.shortcutview.api.ShortcutDialog;
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The device list's own quick-control dialog: the kit's paged content with a confirm footer,
 * shown at the bottom under the item's name; no page gets custom content.
 */
public class DpControllerProvider implements IDpControllerProvider {

    @Override
    public IDpDialogFactory provideDpDialogFactory() {
        return new DialogFactory();
    }

    @Override
    public IDpDialogMaker providerDialogMaker() {
        return new DialogMaker(provideDpDialogFactory());
    }

    @Override
    public IDpCustomContentProvider customContentProvider() {
        return (manager, uiBean, type, data, position) -> null;
    }

    private static class DialogFactory implements IDpDialogFactory {

        @Override
        public IContentManager provideContent(Context context, HomeItemUIBean uiBean, List<? extends ContentViewPagerBean> data, IDialogListener listener) {
            return new ContentViewpagerManager(context, new ArrayList<>(data), listener);
        }

        @Override
        public IFooterManager provideFooter(Context context, HomeItemUIBean uiBean, ContentViewpagerManager content) {
            IDialogListener listener = content.getDialogListener();
            return new FooterConfirmManager(context,
                    listener instanceof BooleanConfirmAndCancelListener ? (BooleanConfirmAndCancelListener) listener : null,
                    context.getString(android.R.string.ok));
        }
    }

    private static class DialogMaker implements IDpDialogMaker {
        private final IDpDialogFactory factory;

        DialogMaker(IDpDialogFactory factory) {
            this.factory = factory;
        }

        @Override
        public ShortcutDialog makeDialog(Context context, HomeItemUIBean uiBean, List<? extends ContentViewPagerBean> data, FamilyDialogUtils.ConfirmReturnListener listener) {
            IContentManager content = factory.provideContent(context, uiBean, data, listener);
            ShortcutDialogManager.Builder builder = ShortcutDialogManager.Builder.create()
                    .setTitleManager(new TitleManager(context, uiBean.getTitle(), true))
                    .setContentManager(content)
                    .setGravity(true)
                    .setCanceledOnTouchOutside(true);
            if (content instanceof ContentViewpagerManager) {
                builder.setFooterManager(factory.provideFooter(context, uiBean, (ContentViewpagerManager) content));
            }
            return builder.build().buildDialog(context);
        }
    }
}

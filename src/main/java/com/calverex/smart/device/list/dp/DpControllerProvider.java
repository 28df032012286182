/*
 * Supplies the list's default dialog parts: a factory that wraps the pages in a
 * ContentViewpagerManager and adds an OK footer, a maker that puts title, content and footer into
 * a ShortcutDialog, and a content provider that renders switch pages with ContentSwitchManager.
 * Pages do not keep the provider that built them: bindPages asks current() again on every call of
 * the page content provider, so a config that swaps providers changes page content too.
 * DpControllerDialog also uses current() to pick its maker.
 */
package com.calverex.smart.device.list.dp;

import android.content.Context;

import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean;
import com.calverex.smart.device.list.api.dp.ui.IDpControllerProvider;
import com.calverex.smart.device.list.api.dp.ui.IDpCustomContentProvider;
import com.calverex.smart.device.list.api.dp.ui.IDpDialogFactory;
import com.calverex.smart.device.list.api.dp.ui.IDpDialogMaker;
import com.calverex.smart.device.list.api.service.AbsDeviceListService;
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.calverex.smart.uispecs.component.dialog.ContentViewpagerManager;
import com.calverex.smart.uispecs.component.dialog.FooterConfirmManager;
import com.calverex.smart.uispecs.component.dialog.IContentManager;
import com.calverex.smart.uispecs.component.dialog.IDialogListener;
import com.calverex.smart.uispecs.component.dialog.IFooterManager;
import com.calverex.smart.uispecs.component.dialog.TitleManager;
import com.calverex.smart.uispecs.component.dialog.bean.ContentTypeEnum;
import com.calverex.smart.uispecs.component.dialog.bean.ContentTypeSwitchBean;
import com.calverex.smart.uispecs.component.dialog.bean.ContentViewPagerBean;
import com.calverex.smart.uispecs.component.shortcutview.ContentSwitchManager;
import com.calverex.smart.uispecs.component.shortcutview.api.ShortcutDialog;
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The device list's own quick-control dialog: the kit's paged content with a confirm footer,
 * shown at the bottom under the item's name; a switch page shows the switch, and each page's
 * content comes from the custom content provider of the list's current config.
 */
public class DpControllerProvider implements IDpControllerProvider {

    @Override
    public IDpDialogFactory provideDpDialogFactory() {
        // Each call makes a new factory, which holds no state.
        return new DialogFactory();
    }

    @Override
    public IDpDialogMaker providerDialogMaker() {
        // The maker is built on this object's own factory method, so a subclass that overrides
        // provideDpDialogFactory changes what the maker builds.
        return new DialogMaker(provideDpDialogFactory());
    }

    @Override
    public IDpCustomContentProvider customContentProvider() {
        // Returns null, meaning no content, unless the manager's context reference still holds a
        // context, the page type is a switch and the data is a ContentTypeSwitchBean.
        return (manager, uiBean, type, data, position) -> {
            Context context = manager.getContextRef().get();
            if (context == null || type != ContentTypeEnum.TYPE_SWITCH || !(data instanceof ContentTypeSwitchBean)) {
                return null;
            }
            return new ContentSwitchManager(context, (ContentTypeSwitchBean) data, manager.getDialogListener());
        };
    }

    /**
     * The dp controller of the list's config now in force, or null without a list service.
     */
    public static IDpControllerProvider current() {
        // The service and its config are read again on every call and never cached.
        AbsDeviceListService service = (AbsDeviceListService) MicroServiceManager.getInstance().findServiceByName(AbsDeviceListService.class.getName());
        return service == null ? null : service.getDeviceListConfig().getDpControllerProvider();
    }

    /**
     * Pages get their content from the provider that the list's config holds when they show.
     */
    public static void bindPages(ContentViewpagerManager manager, HomeItemUIBean uiBean) {
        // uiBean is captured so that the provider in force sees the card the dialog belongs to.
        manager.setPageContentProvider((m, type, data, position) -> {
            IDpControllerProvider provider = current();
            return provider == null ? null : provider.customContentProvider().provideContentManager(m, uiBean, type, data, position);
        });
    }

    private static class DialogFactory implements IDpDialogFactory {

        @Override
        public IContentManager provideContent(Context context, HomeItemUIBean uiBean, List<? extends ContentViewPagerBean> data, IDialogListener listener) {
            ContentViewpagerManager manager = new ContentViewpagerManager(context, new ArrayList<>(data), listener);
            // Binding happens before the manager is returned, so every page asks current() for its
            // content.
            bindPages(manager, uiBean);
            return manager;
        }

        @Override
        public IFooterManager provideFooter(Context context, HomeItemUIBean uiBean, ContentViewpagerManager content) {
            // Only a BooleanConfirmAndCancelListener reaches the footer; any other listener type
            // gives the footer null. The button text is the platform's OK string.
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
            // The confirm listener serves as the content's dialog listener, and provideFooter
            // later reads it back from the content.
            IContentManager content = factory.provideContent(context, uiBean, data, listener);
            ShortcutDialogManager.Builder builder = ShortcutDialogManager.Builder.create()
                    .setTitleManager(new TitleManager(context, uiBean.getTitle(), true))
                    .setContentManager(content)
                    .setGravity(true)
                    .setCanceledOnTouchOutside(true);
            // Only view-pager content gets a footer; any other content yields a dialog with no
            // footer.
            if (content instanceof ContentViewpagerManager) {
                builder.setFooterManager(factory.provideFooter(context, uiBean, (ContentViewpagerManager) content));
            }
            return builder.build().buildDialog(context);
        }
    }
}

/*
 * Builds the privacy settings menu, turns it into list item beans and carries out menu actions.
 * loadMenus assembles the fixed head of the list and waits for PrivacyUtil.checkParentAuthorize.
 * It then hands the list to collectMenus, which appends export and consent entries according to
 * login, region and authorization flags. toUiItems maps a menu list to item beans by tag. The
 * remaining public methods open web pages, export information, handle consent withdrawal and open
 * parent authorization, all sharing one context and one loading toast.
 */
package com.calverex.smart.privacy.setting.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.calverex.smart.android.base.utils.PreferencesUtil;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.base.R;
import com.calverex.smart.login.plug.api.AbsLoginPlugService;
import com.calverex.smart.login.plug.api.IPlugLoginApi;
import com.calverex.smart.network.error.api.NetworkErrorHandler;
import com.calverex.smart.personal.core.PersonalCore;
import com.calverex.smart.personal.core.api.IPersonalPrivacyCore;
import com.calverex.smart.privacy.setting.config.PrivacyConfig;
import com.calverex.smart.privacy.setting.utils.PrivacyUtil;
import com.calverex.smart.scene.api.IResultCallback;
import com.calverex.smart.uispec.list.bean.IUIItemBean;
import com.calverex.smart.uispec.list.plug.empty.EmptyBean;
import com.calverex.smart.uispec.list.plug.text.TextBean;
import com.calverex.smart.uispec.list.plug.text.button.ButtonTextBean;
import com.calverex.smart.uispec.list.plug.text.clickable.ClickableTextBean;
import com.calverex.smart.uispec.list.plug.text.icontitle.IconTitleBean;
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils;
import com.calverex.smart.widget.loading.ThingLoadingToastController;
import com.calverex.smart.widget.loading.api.IThingLoadingToastController;
import com.calverex.stencil.bean.MenuBean;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ThingCheckDestroy")
public class PrivacyPolicySettingModel {
    public final Context context;
    public final IPersonalPrivacyCore personalPrivacyCore;
    /**
     * Created once per model; exportInformation shows it and dismisses it.
     */
    public final IThingLoadingToastController loadingToast;

    public PrivacyPolicySettingModel(Context context) {
        this.context = context;
        personalPrivacyCore = PersonalCore.Q();
        loadingToast = ThingLoadingToastController.create();
    }

    /**
     * Static forwarders to instance members; they add no behaviour of their own.
     */
    public static MenuBean accessParentAuthorizeMenu(PrivacyPolicySettingModel model) {
        return model.createParentAuthorizeMenu();
    }

    public static List accessCollectMenus(PrivacyPolicySettingModel model, boolean isDataExportCheckSuccessful, List menuBeans, MenuBean emptyMenu) {
        return model.collectMenus(isDataExportCheckSuccessful, menuBeans, emptyMenu);
    }

    public static IThingLoadingToastController accessLoadingToast(PrivacyPolicySettingModel model) {
        return model.loadingToast;
    }

    public static Context accessContext(PrivacyPolicySettingModel model) {
        return model.context;
    }

    public void loadMenus(boolean isDataExportCheckSuccessful, IResultCallback<List<MenuBean>> callback) {
        // The list starts with a spacer, then the privacy policy and user agreement entries, then
        // the optional children privacy and third-party SDK entries.
        List<MenuBean> menus = new ArrayList<>();
        // One spacer bean is reused wherever a gap is wanted; toUiItems builds a separate
        // EmptyBean for each occurrence, so each still becomes its own item.
        final MenuBean emptyBean = new MenuBean();
        emptyBean.setTag("empty_space");

        menus.add(emptyBean);
        menus.add(createPrivacyPolicyMenu());
        menus.add(createUserAgreementMenu());

        if (PrivacyUtil.isChildrenPrivacyEnabled()) {
            menus.add(createChildrenPrivacyMenu());
        }

        if (PrivacyUtil.isThirdPartySdkEnabled()) {
            menus.add(createThirdPartySdkMenu());
        }

        // The result reaches callback only from inside this check's callbacks, so nothing is
        // delivered until the check answers.
        PrivacyUtil.checkParentAuthorize(new IResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isDataExport) {
                // A true result adds a spacer and the parent authorize entry before the export and
                // consent entries.
                if (isDataExport) {
                    menus.add(emptyBean);
                    menus.add(createParentAuthorizeMenu());
                }

                callback.onSuccess(collectMenus(isDataExportCheckSuccessful, menus, emptyBean));
            }

            @Override
            public void onError(@Nullable String code, @Nullable String error) {
                // A failed check is not passed on: the callback still receives onSuccess, with the
                // menu lacking only the parent authorize entry.
                callback.onSuccess(collectMenus(isDataExportCheckSuccessful, menus, emptyBean));
            }
        });
    }

    public final MenuBean createParentAuthorizeMenu() {
        MenuBean menuBean = new MenuBean();
        menuBean.setTitle(context.getString(com.calverex.smart.R.string.i));
        menuBean.setTag("parent_authorize");
        return menuBean;
    }

    public void handleWithdrawConsent() {
        // With the login plug enabled, withdrawing consent sends the user to complete their
        // profile instead of showing the dialog; if the login service is not found, nothing
        // happens.
        if (isLoginRequired()) {
            IPlugLoginApi loginApi = (AbsLoginPlugService) MicroContext.getServiceManager().findServiceByName(AbsLoginPlugService.class.getName());
            if (loginApi != null) {
                loginApi.gotoCompleteUserInformation(context);
            }
        } else {
            FamilyDialogUtils.showConfirmAndCancelDialog(context, context.getString(com.calverex.smart.R.string.y), "", context.getString(R.string.h2),
                    context.getString(R.string.e2),
                    new BooleanConfirmAndCancelListener() {
                        @Override
                        public boolean onConfirm(Object popDialog) {
                            // Confirming opens the device list; cancelling does nothing further.
                            openDeviceList();
                            return true;
                        }

                        @Override
                        public boolean onCancel(Object popDialog) {
                            return true;
                        }
                    });
        }
    }

    public void openUrl(String title, String mMenuUri) {
        // Only http, https and file URIs are opened, and any other scheme is ignored without
        // feedback. The bundle passes the title and needTaken "0" to the opened page.
        if (mMenuUri.startsWith("http://") || mMenuUri.startsWith("https://") || mMenuUri.startsWith("file://")) {
            Bundle bundle = new Bundle();
            bundle.putString("Title", title);
            bundle.putString("needTaken", "0");
            UrlRouter.open(context, mMenuUri, bundle);
        }
    }

    public void exportInformation() {
        // The toast is shown before the request and dismissed in both callbacks, so it is hidden
        // on every outcome.
        loadingToast.show(context);

        personalPrivacyCore.b(new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                loadingToast.dismiss();
                NetworkErrorHandler.showError(context, bizResponse.getErrorCode(),
                        bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                loadingToast.dismiss();
                // A true result routes to the export result page with isSuccessful false; a false
                // result routes to the export page itself.
                if (bizResult) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isSuccessful", false);
                    UrlRouter.execute(UrlRouter.makeBuilder(context, "information_export_result", bundle));
                } else {
                    UrlRouter.execute(UrlRouter.makeBuilder(context, "information_export"));
                }
            }

        });
    }

    public void openParentAuthorize() {
        Bundle bundle = new Bundle();
        UrlRouter.execute(UrlRouter.makeBuilder(context, "parent_authorize", bundle, 1010));
    }

    public List<IUIItemBean> toUiItems(List<MenuBean> menuBeans) {
        List<IUIItemBean> privacyItemBeans = new ArrayList<>();
        // Null or empty input gives an empty list; menus with an empty tag are skipped, so the
        // output can be shorter than the input.
        if (menuBeans != null && menuBeans.size() > 0) {
            for (int i = 0; i < menuBeans.size(); i++) {
                MenuBean menuBean = menuBeans.get(i);
                if (!TextUtils.isEmpty(menuBean.getTag())) {
                    IUIItemBean iuiItemBean;
                    switch (menuBean.getTag()) {
                        // withdraw_consent is the only tag shown as a button bean. The spacer tag
                        // becomes an EmptyBean, and the other known tags become clickable text
                        // beans carrying the same tag.
                        case "withdraw_consent":
                            iuiItemBean = new ButtonTextBean();
                            ((TextBean) iuiItemBean).g(menuBean.getTitle());
                            ((TextBean) iuiItemBean).f("withdraw_consent");
                            break;
                        case "empty_space":
                            iuiItemBean = new EmptyBean();
                            ((EmptyBean) iuiItemBean).c(R.color.h);
                            ((EmptyBean) iuiItemBean).d(16);
                            break;
                        case "data_export":
                            iuiItemBean = new ClickableTextBean();
                            ((TextBean) iuiItemBean).g(menuBean.getTitle());
                            ((TextBean) iuiItemBean).f("data_export");
                            break;
                        case "information_export":
                            iuiItemBean = new ClickableTextBean();
                            ((TextBean) iuiItemBean).g(menuBean.getTitle());
                            ((TextBean) iuiItemBean).f("information_export");
                            break;
                        case "privacy_policy":
                            iuiItemBean = new ClickableTextBean();
                            ((TextBean) iuiItemBean).g(menuBean.getTitle());
                            ((TextBean) iuiItemBean).f("privacy_policy");
                            break;
                        case "user_agreement":
                            iuiItemBean = new ClickableTextBean();
                            ((TextBean) iuiItemBean).g(menuBean.getTitle());
                            ((TextBean) iuiItemBean).f("user_agreement");
                            break;
                        case "children_privacy":
                            iuiItemBean = new ClickableTextBean();
                            ((TextBean) iuiItemBean).g(menuBean.getTitle());
                            ((TextBean) iuiItemBean).f("children_privacy");
                            break;
                        case "third_party_sdk_service":
                            iuiItemBean = new ClickableTextBean();
                            ((TextBean) iuiItemBean).g(menuBean.getTitle());
                            ((TextBean) iuiItemBean).f("third_party_sdk_service");
                            break;
                        case "parent_authorize":
                            iuiItemBean = new ClickableTextBean();
                            ((TextBean) iuiItemBean).g(menuBean.getTitle());
                            ((TextBean) iuiItemBean).f("parent_authorize");
                            break;
                        default:
                            // Unknown tags keep their tag string. A positive icon resource id
                            // selects the icon-and-title bean, and zero or a negative id falls
                            // back to clickable text.
                            if (menuBean.getIconResId() > 0) {
                                iuiItemBean = new IconTitleBean();
                                ((IconTitleBean) iuiItemBean).l(menuBean.getIconResId());
                                ((IconTitleBean) iuiItemBean).g(menuBean.getTitle());
                                ((IconTitleBean) iuiItemBean).f(menuBean.getTag());
                            } else {
                                iuiItemBean = new ClickableTextBean();
                                ((TextBean) iuiItemBean).g(menuBean.getTitle());
                                ((TextBean) iuiItemBean).f(menuBean.getTag());
                            }
                            break;
                    }
                    privacyItemBeans.add(iuiItemBean);
                }
            }
        }
        return privacyItemBeans;
    }

    public void openDeviceList() {
        // Opens a fixed mini-app route; it is the confirm action of the withdraw consent dialog.
        UrlRouter.open(context, "ThingSmart://miniApp?url=godzilla://tyint9bhjd3htugff0/pages/devices/index");
    }

    public void showConfirmDialog() {
        // Both buttons return true and do nothing else, so the dialog only informs the user.
        FamilyDialogUtils.showConfirmAndCancelDialog(context, null, context.getString(com.calverex.smart.R.string.x),
                context.getString(R.string.u), "", true, new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onConfirm(Object nouse) {
                        return true;
                    }

                    @Override
                    public boolean onCancel(Object nouse) {
                        return true;
                    }
                });
    }

    public final List<MenuBean> collectMenus(boolean isDataExportCheckSuccessful, List<MenuBean> menuBeans, MenuBean emptyMenu) {
        // Entries are appended in three steps. With login not required,
        // isDataExportCheckSuccessful false and all flags true, the list gains spacer, information
        // export, data export, spacer, withdraw consent, spacer. With login required or
        // isDataExportCheckSuccessful true, only the region step runs, adding a spacer and then
        // data export.
        if (!isLoginRequired()) {
            if (!isDataExportCheckSuccessful) {
                if (hasDataAuthorization()) {
                    menuBeans.add(emptyMenu);
                    menuBeans.add(createInformationExportMenu());
                }
            }
        }
        if (isInformationExportRegionSupport()) {
            // No spacer is added on this branch, so data export directly follows the information
            // export entry when one was added.
            if (!isLoginRequired() && !isDataExportCheckSuccessful) {
                menuBeans.add(createDataExportMenu());
            } else {
                menuBeans.add(emptyMenu);
                menuBeans.add(createDataExportMenu());
            }
        }

        if (!isLoginRequired()) {
            // The withdraw consent entry is framed by spacers on both sides.
            if (!isDataExportCheckSuccessful && hasMarketingAuthorization()) {
                menuBeans.add(emptyMenu);
                menuBeans.add(createWithdrawConsentMenu());
                menuBeans.add(emptyMenu);
            }
        }

        return menuBeans;
    }

    public final MenuBean createInformationExportMenu() {
        MenuBean menuBean = new MenuBean();
        menuBean.setTitle(context.getString(com.calverex.smart.R.string.z));
        menuBean.setTag("information_export");
        return menuBean;
    }

    public final MenuBean createPrivacyPolicyMenu() {
        MenuBean menuBean = new MenuBean();
        // Policy and agreement URIs come from PrivacyConfig, and the children privacy and
        // third-party SDK URIs from secure preference keys; openUrl opens them only for http,
        // https and file schemes.
        menuBean.setUri(PrivacyConfig.getPrivacyConfigUrl());
        menuBean.setTitle(context.getString(R.string.t1));
        menuBean.setTag("privacy_policy");
        return menuBean;
    }

    public final MenuBean createUserAgreementMenu() {
        MenuBean menuBean = new MenuBean();
        menuBean.setUri(PrivacyConfig.getServiceAgreementUrl());
        menuBean.setTitle(context.getString(com.calverex.smart.R.string.n));
        menuBean.setTag("user_agreement");
        return menuBean;
    }

    public final MenuBean createChildrenPrivacyMenu() {
        MenuBean menuBean = new MenuBean();
        menuBean.setUri(ThingSecurityPreferenceGlobalUtil.getString("common_config_children_privacy"));
        menuBean.setTitle(context.getString(com.calverex.smart.R.string.P));
        menuBean.setTag("children_privacy");
        return menuBean;
    }

    public final MenuBean createDataExportMenu() {
        MenuBean menuBean = new MenuBean();
        menuBean.setTitle(context.getString(com.calverex.smart.R.string.w));
        menuBean.setTag("data_export");
        return menuBean;
    }

    public final MenuBean createWithdrawConsentMenu() {
        MenuBean menuBean = new MenuBean();
        menuBean.setTitle(context.getString(com.calverex.smart.R.string.c0));
        menuBean.setTag("withdraw_consent");
        return menuBean;
    }

    /**
     * When this returns true, collectMenus omits the information export and withdraw consent
     * entries, and handleWithdrawConsent routes to the login service.
     */
    public final boolean isLoginRequired() {
        return PrivacyConfig.isLoginPlugEnabled();
    }

    public final boolean hasMarketingAuthorization() {
        // Decides whether collectMenus adds the withdraw consent entry.
        return PersonalCore.c.A();
    }

    public final boolean hasDataAuthorization() {
        // Decides whether collectMenus adds the information export entry.
        return PersonalCore.c.x();
    }

    /**
     * Reads the boolean preference stored under the key "timezone"; this value alone decides
     * whether collectMenus adds the data export entry.
     */
    public final boolean isInformationExportRegionSupport() {
        return PreferencesUtil.getBoolean("timezone");
    }

    public final MenuBean createThirdPartySdkMenu() {
        MenuBean menuBean = new MenuBean();
        menuBean.setUri(ThingSecurityPreferenceGlobalUtil.getString("common_config_third_sdk"));
        menuBean.setTitle(context.getString(com.calverex.smart.R.string.b0));
        menuBean.setTag("third_party_sdk_service");
        return menuBean;
    }
}

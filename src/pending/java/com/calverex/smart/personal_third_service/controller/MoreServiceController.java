/*
 * Defines the view contract and presenter for a screen that lists services in one of two groups,
 * third-party integrations or featured cards, chosen by the groupType given to the presenter.
 * loadServices turns on the loader and fetches the group's data through the personal-center core.
 * It converts the data to SingleServiceBean items and hands them to the view, or shows that
 * group's empty state, and each callback ends with hideLoading. handleServiceClick routes a tapped
 * item by the same groupType: third-party items open their URL or start an account-binding flow,
 * and featured items route by their RouteInfo type and card id. publishApp is set from the first
 * featured result and changes how isCardVisible filters cards. familyId is read once in the
 * constructor, gates the featured fetch and is passed to the camera panel.
 */
package com.calverex.smart.personal_third_service.controller;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.calverex.smart.android.mvp.presenter.BasePresenter;
import com.calverex.smart.android.mvp.view.IView;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.bind.ThingSocialLoginBindManager;
import com.calverex.smart.commonbiz.api.family.AbsFamilyService;
import com.calverex.smart.commonbiz.business.BusinessEntryControlManager;
import com.calverex.smart.commonbiz.business.BusinessEntryType;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.homepage.menu.api.AbsHomeMenuService;
import com.calverex.smart.intelligence.api.bean.CardType;
import com.calverex.smart.network.error.api.NetworkErrorHandler;
import com.calverex.smart.panelcaller.api.AbsPanelCallerService;
import com.calverex.smart.personal.core.PersonalCore;
import com.calverex.smart.personal.core.api.IPersonalCenterCore;
import com.calverex.smart.personal.core.bean.IntelResult;
import com.calverex.smart.personal.core.bean.IntelligenceBean;
import com.calverex.smart.personal.core.bean.RouteInfo;
import com.calverex.smart.personal.core.bean.RouteType;
import com.calverex.smart.personal.core.bean.ThirdIntegrationBean;
import com.calverex.smart.personal.core.config.ThirdIntegrationGroup;
import com.calverex.smart.personal_third_service.bean.SingleServiceBean;
import com.calverex.smart.personal_third_service.model.MoreServiceModel;
import com.calverex.smart.personal_third_service.model.MoreServiceModelImpl;
import com.calverex.smart.personal_third_service.util.MoreServiceStatUtils;
import com.calverex.smart.sdk.bean.UiInfo;
import com.calverex.smart.speech.skill.auth.manager.SpeechSkillAuthManager;
import com.calverex.smart.statapi.StatService;
import com.calverex.smart.uispecs.component.ProgressUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves only as a namespace that groups the view interface with its presenter; it declares no
 * methods of its own.
 */
public interface MoreServiceController {

    /**
     * Callbacks the presenter drives: showLoading and hideLoading come from IView, and
     * loadServices calls showServices or one of the two empty states depending on the group.
     */
    interface MoreServiceView extends IView {

        /**
         * Every call in the presenter passes true together with the order URL, so the presenter
         * only ever turns the order shortcut on.
         */
        void showUserCenterOrder(boolean show, String url);

        /**
         * Receives only non-empty lists; an empty result goes to showThirdPartyEmpty or
         * showFeaturedEmpty instead.
         */
        void showServices(List<SingleServiceBean> serviceBeanList);

        /**
         * Used for the featured group when no home is selected, when the fetch fails, or when
         * every card is filtered out.
         */
        void showFeaturedEmpty();

        /**
         * Used for the third-party group when the fetch fails or the model returns no items.
         */
        void showThirdPartyEmpty();
    }

    class MoreServicePresenter extends BasePresenter {
        private MoreServiceView view;
        private MoreServiceModel model;
        private IPersonalCenterCore personalCenterCore;
        /**
         * Starts as the third-party group but the constructor always overwrites it; for a value
         * matching neither group, loadServices leaves the loader showing and handleServiceClick
         * only records the event tag.
         */
        private int groupType = ThirdIntegrationGroup.THIRD_PARTY.getType();
        /**
         * Taken from the first entry of the featured list on each successful fetch; while it is
         * false, isCardVisible skips the home-menu checks.
         */
        private boolean publishApp;
        /**
         * Null when the service is not registered; every use in this class checks for null first.
         */
        private AbsHomeMenuService homeMenuService;
        private AbsFamilyService familyService;

        private final SpeechSkillAuthManager speechSkillAuthManager;

        /**
         * Package-private; some routes in handleServiceClick use this field while others use the
         * method's activity parameter.
         */
        Activity activity;

        /**
         * Zero stands for no home: it stays 0 when the family service is missing, and loadServices
         * then shows the featured empty state without sending a request.
         */
        private long familyId = 0;

        /**
         * Looks up the menu and family services once. familyId is a snapshot of the current home
         * at construction, and nothing in this class updates it afterwards.
         */
        public MoreServicePresenter(Activity activity, MoreServiceView view, int groupType) {
            this.activity = activity;
            this.view = view;
            this.groupType = groupType;

            model = new MoreServiceModelImpl();
            personalCenterCore = PersonalCore.P();
            speechSkillAuthManager = new SpeechSkillAuthManager();
            homeMenuService = MicroContext.getServiceManager().findServiceByName(AbsHomeMenuService.class.getName());
            familyService = MicroContext.getServiceManager().findServiceByName(AbsFamilyService.class.getName());
            if (null != familyService) {
                familyId = familyService.getCurrentHomeId();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            personalCenterCore.onDestroy();
            personalCenterCore.onDestroy();
        }

        public void trackStat(String tag) {
            MoreServiceStatUtils.a(tag);
        }

        /**
         * Maps four known service tags to their category codes and uses any other tag as its own
         * code, then sends seven fixed parameters under one event key through
         * MoreServiceStatUtils.b. For example, tag personal_push_sms_service at position 2 with
         * duration 1500 gives category_code sms_notification, position "2" and duration "1500". A
         * null tag falls to the else branch and is stored as a null category_code.
         */
        public void trackServiceExposure(SingleServiceBean bean, long duration, String pageType, int position) {
            String category_code = "";
            if ("personal_ipc_service_cloud_storage".equals(bean.getTag())) { //IPC服务
                category_code = "cloud_storage";
            } else if ("personal_push_sms_service".equals(bean.getTag())) { //手机通知
                category_code = "sms_notification";
            } else if ("personal_push_call_service".equals(bean.getTag())) { //电话通知
                category_code = "phone_notify_serve";
            } else if ("personal_doorlock_cloud_storage".equals(bean.getTag())) { //门锁服务
                category_code = "doorlock_cloud_storage";
            } else {
                category_code = bean.getTag();
            }
            Map<String, String> map = new HashMap<>();
            map.put("position", String.valueOf(position));
            map.put("container_type", "native");
            map.put("utm_source", "app");
            map.put("utm_medium", "selected_services");
            map.put("utm_rtid", pageType);
            map.put("category_code", category_code);
            map.put("duration", String.valueOf(duration));
            MoreServiceStatUtils.b("thing_jl19bt3e6eanofc9w0ek657h68kwvz39", map);
        }

        /**
         * Shows the loader first; each branch below must hide it again on every path, including
         * the early return when there is no home.
         */
        public void loadServices(Context context) {
            view.showLoading();
            if (groupType == ThirdIntegrationGroup.THIRD_PARTY.getType()) {
                personalCenterCore.d(new Business.ResultListener<List<ThirdIntegrationBean>>() {
                    @Override
                    public void onFailure(BusinessResponse businessResponse, List<ThirdIntegrationBean> o, String s) {
                        view.showThirdPartyEmpty();
                        view.hideLoading();
                        // The empty state and loader are handled before the error is shown, so the
                        // screen is never left on the spinner after a failed request.
                        NetworkErrorHandler.showError(context, businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                    }

                    @Override
                    public void onSuccess(BusinessResponse businessResponse, List<ThirdIntegrationBean> data, String s) {
                        // The model converts the raw list for this group; a null or empty result
                        // counts as empty.
                        List<SingleServiceBean> serviceBeanList = model.a(context, data, groupType);
                        if (serviceBeanList != null && serviceBeanList.size() > 0) {
                            view.showServices(serviceBeanList);
                        } else {
                            view.showThirdPartyEmpty();
                        }

                        // 查找"订单"服务item
                        ThirdIntegrationBean orderThirdIntegrationData = model.b(data);
                        // Whether or not any items were found, a matching order entry in the same
                        // raw data turns on the order shortcut with its URL; nothing here hides
                        // the shortcut.
                        if (orderThirdIntegrationData != null) {
                            String orderUrl = orderThirdIntegrationData.getUrl();
                            view.showUserCenterOrder(true, orderUrl);
                        }

                        view.hideLoading();
                    }
                });
            } else if (groupType == ThirdIntegrationGroup.FEATURED.getType()) {
                // With no home there is no featured request: the empty state is shown and the
                // loader hidden before returning.
                if (familyId == 0) {
                    view.showFeaturedEmpty();
                    view.hideLoading();
                    return;
                }
                personalCenterCore.e(familyId,
                        new Business.ResultListener<IntelResult>() {
                            @SuppressWarnings("ConstantConditions")
                            @Override
                            public void onSuccess(BusinessResponse businessResponse, IntelResult intelResult, String s) {
                                // A null result, or one whose user-center list is null or empty,
                                // shows neither services nor an empty state; only the loader is
                                // hidden.
                                if (intelResult != null) {
                                    if (intelResult.isShowUserCenterOrder()) {
                                        String url = intelResult.getUserCenterOrderUrl();
                                        // The order shortcut needs both the flag and a non-empty
                                        // URL.
                                        if (!TextUtils.isEmpty(url)) {
                                            view.showUserCenterOrder(true, url);
                                        }
                                    }
                                    if (intelResult.getUserCenterList() != null && intelResult.getUserCenterList().size() > 0) {
                                        // The first entry's flag stands for the whole list and
                                        // must be set before the loop, because isCardVisible reads
                                        // it for each card.
                                        publishApp = intelResult.getUserCenterList().get(0).isPublishApp;
                                        List<SingleServiceBean> serviceBeanList = new ArrayList<>();
                                        for (IntelligenceBean singleData : intelResult.getUserCenterList()) {
                                            if(null == singleData){
                                                continue;
                                            }
                                            //过滤卡片
                                            if (!isCardVisible(singleData.getCardId(), singleData.entranceMark)) {
                                                // Null entries and cards rejected by isCardVisible
                                                // are dropped, so the list can end up empty and fall
                                                // through to showFeaturedEmpty.
                                                continue;
                                            }
                                            // Copies tag, title, icon, link, route info and card
                                            // id; route info and card id later drive
                                            // handleServiceClick for this group.
                                            SingleServiceBean singleServiceBean = new SingleServiceBean();
                                            singleServiceBean.setTag(singleData.entranceMark);
                                            singleServiceBean.setTitle(singleData.name);
                                            singleServiceBean.setIcon(singleData.picture);
                                            singleServiceBean.setUrl(singleData.link);
                                            singleServiceBean.setRouteInfo(singleData.getRouteInfo());
                                            singleServiceBean.setCardId(singleData.getCardId());

                                            serviceBeanList.add(singleServiceBean);
                                        }

                                        if (serviceBeanList.size() > 0) {
                                            view.showServices(serviceBeanList);
                                        } else {
                                            view.showFeaturedEmpty();
                                        }
                                    }
                                }

                                view.hideLoading();
                            }

                            @Override
                            public void onFailure(BusinessResponse businessResponse, IntelResult intelResult, String s) {
                                view.showFeaturedEmpty();
                                view.hideLoading();
                                NetworkErrorHandler.showError(context, businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                            }
                        });
            }
        }

        /**
         * Appends utm_rtid=pageType as a query parameter and returns the new string. A null or
         * empty URL, or any exception while building, returns rawUrl unchanged. For example,
         * page?a=1 with pageType home becomes page?a=1&utm_rtid=home. An existing utm_rtid is
         * kept, since appendQueryParameter adds a second one rather than replacing it.
         */
        private String appendUtmRtid(String rawUrl, String pageType) {
            String appendUrl = rawUrl;
            if (!TextUtils.isEmpty(rawUrl)) {
                try {
                    Uri.Builder builder = Uri.parse(rawUrl).buildUpon();
                    builder.appendQueryParameter("utm_rtid", pageType);
                    Uri uri = builder.build();
                    appendUrl = uri.toString();
                } catch (Exception ignore) {
                }
            }
            return appendUrl;

        }

        /**
         * Records the bean's event name when one is present, then dispatches on groupType.
         */
        public void handleServiceClick(Activity activity, SingleServiceBean singleServiceBean, String pageType) {
            String tag = singleServiceBean.getEventName();
            if (!TextUtils.isEmpty(tag)) {
                MoreServiceStatUtils.a(tag);
            }
            if (groupType == ThirdIntegrationGroup.THIRD_PARTY.getType()) {
                //首选语音助手
                if (speechSkillAuthManager.c(activity, singleServiceBean.getWidgetUrl())) {
                    // When speechSkillAuthManager.c returns true for the widget URL, the click
                    // counts as handled and no URL is opened.
                    return;
                }
                // Set once a binding flow starts, so the plain URL open at the end is skipped; on
                // error, the binding callbacks open the URL themselves.
                boolean isBindAllianceAccount = false;
                // Binding applies only when the tag is non-empty and the attribute key is
                // ECHO_SUPPORT or GOOGLE_HOME_SUPPORT; an item with an empty tag opens its URL
                // even if its key matches.
                if (!TextUtils.isEmpty(singleServiceBean.getTag())) {
                    if ("ECHO_SUPPORT".equals(singleServiceBean.getAttributeKey())) {  //Alexa的集成
                        // The progress dialog is shown before the asynchronous binding call and is
                        // hidden in both of its callbacks.
                        ProgressUtils.showProgress(activity);
                        AbsFamilyService familyService = MicroContext.getServiceManager().findServiceByName(AbsFamilyService.class.getName());
                        // The current home is read fresh here rather than taken from the familyId
                        // field; a missing family service passes "0".
                        final long familyId = familyService != null ? familyService.getCurrentHomeId() : 0;
                        ThingSocialLoginBindManager.a.a().c(activity, String.valueOf(familyId),
                                new IThingResultCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean data) {
                                        ProgressUtils.hideProgress();
                                        // The stat event fires only on a true result; false just
                                        // hides the progress dialog.
                                        if (data) {
                                            StatService statService = MicroContext.getServiceManager().findServiceByName(StatService.class.getName());
                                            if (statService != null) {
                                                statService.event("84dd2aead73558e6501eee6a32b6c5e1");
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(String code, String error) {
                                        ProgressUtils.hideProgress();
                                        // On error the item's URL, with utm_rtid added, opens as a
                                        // fallback.
                                        UrlRouter.open(activity, getUtmRtidUrl(singleServiceBean.getUrl(), pageType));
                                    }
                                });
                        // Set whatever the binding outcome turns out to be, so the direct URL open
                        // below never runs alongside the binding flow.
                        isBindAllianceAccount = true;
                    } //Google assistant集成的处理
                    else if (!TextUtils.isEmpty(singleServiceBean.getTag()) && "GOOGLE_HOME_SUPPORT".equals(singleServiceBean.getAttributeKey())) {
                        ProgressUtils.showProgress(activity);
                        AbsFamilyService familyService = MicroContext.getServiceManager().findServiceByName(AbsFamilyService.class.getName());
                        final long familyId = familyService != null ? familyService.getCurrentHomeId() : 0;
                        ThingSocialLoginBindManager.a.a().d(activity, String.valueOf(familyId),
                                new IThingResultCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean data) {
                                        // Success only hides the progress dialog; unlike the
                                        // ECHO_SUPPORT branch, no stat event is sent.
                                        ProgressUtils.hideProgress();
                                    }

                                    @Override
                                    public void onError(String code, String error) {
                                        ProgressUtils.hideProgress();
                                        UrlRouter.open(activity, getUtmRtidUrl(singleServiceBean.getUrl(), pageType));
                                    }
                                });
                        isBindAllianceAccount = true;
                    }
                }
                if (!isBindAllianceAccount) {
                    String serviceItemUrl = singleServiceBean.getUrl();
                    String appendUrl = appendUtmRtid(serviceItemUrl, pageType);
                    UrlRouter.open(activity, appendUrl);
                }
            } else if (groupType == ThirdIntegrationGroup.FEATURED.getType()) {
                // Featured items route by their RouteInfo; a missing RouteInfo falls back to
                // opening the URL with utm_rtid.
                RouteInfo routeInfo = singleServiceBean.getRouteInfo();
                if (routeInfo == null) {
                    UrlRouter.open(activity, getUtmRtidUrl(singleServiceBean.getUrl(), pageType));
                } else if (routeInfo.getRouteType() == RouteType.RN.getEntranceType()) {
                    // An RN route opens a panel only when i18n time, pid and uiinfo are all
                    // present and the panel caller service exists; otherwise the click does
                    // nothing. The uiinfo string is parsed as JSON into UiInfo.
                    if (routeInfo.getI18nTime() != null && !TextUtils.isEmpty(routeInfo.getPid()) && !TextUtils.isEmpty(routeInfo.getUiinfo())) {
                        UiInfo uiInfo = JSON.parseObject(routeInfo.getUiinfo(), UiInfo.class);
                        AbsPanelCallerService service = MicroContext.getServiceManager().findServiceByName(AbsPanelCallerService.class.getName());
                        if (null != service) {
                            service.goUniversalPanel(this.activity, uiInfo, routeInfo.getPid(), routeInfo.getI18nTime(), null,
                                    null);
                        }
                    }
                } else if (routeInfo.getRouteType() == RouteType.MINI_APP.getEntranceType()) {
                    UrlRouter.open(activity, getUtmRtidUrl(singleServiceBean.getUrl(), pageType));
                }
                else if(routeInfo.getRouteType() == RouteType.APP.getEntranceType()){
                    String cardId = singleServiceBean.getCardId();
                    if(TextUtils.equals(cardId, CardType.WEATHER_CARD.getCardId())){
                        UrlRouter.execute(UrlRouter.makeBuilder(this.activity, "weather_details"));
                    } else if (TextUtils.equals(cardId, CardType.IPC_CARD.getCardId())) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("homeId", familyId);
                        UrlRouter.execute(UrlRouter.makeBuilder(this.activity, "camera_mutli_panel").putExtras(bundle));
                    } else if (TextUtils.equals(cardId, CardType.SECURITY_CARD.getCardId())) {
                        if(null != homeMenuService){
                            homeMenuService.openMenu(activity,"home_menu_security");
                        }
                    } else if (TextUtils.equals(cardId, CardType.GATEWAY_CARD.getCardId())) {
                        UrlRouter.execute(UrlRouter.makeBuilder(this.activity, "galaxy_link_management"));
                    } else if (TextUtils.equals(cardId, CardType.SPORT_HEALTH_CARD.getCardId())) {
                        if(null != homeMenuService){
                            homeMenuService.openMenu(activity,"home_menu_health");
                        }
                    }  else {
                        UrlRouter.open(activity, getUtmRtidUrl(singleServiceBean.getUrl(), pageType));
                    }
                }
                else {
                    // Any other route type also opens the URL with utm_rtid.
                    UrlRouter.open(activity, getUtmRtidUrl(singleServiceBean.getUrl(), pageType));
                }
            }
        }

        /**
         * Gives the same result as appendUtmRtid for the same arguments.
         */
        private String getUtmRtidUrl(String url, String pageType) {
            String serviceItemUrl = url;
            String appendUrl = appendUtmRtid(serviceItemUrl, pageType);
            return appendUrl;
        }

        /**
         * 判断一个卡片是否可见
         *
         * @param hideStr 卡片关键字
         */
        private boolean isCardVisible(String cardId, String hideStr) {
            //过滤卡片
            boolean isFullMode = BusinessEntryControlManager.getInstance()
                    .isEnabled(BusinessEntryType.ENTRY_TYPE_MORE_SERVICES_CARDS, hideStr);

            // Without publishApp or a menu service, only the business-entry switch for hideStr
            // decides visibility.
            if (!publishApp
                    || null == homeMenuService
            ) {
                return isFullMode;
            }

            // For the four menu-backed cards, visibility also needs the matching home menu item.
            // That item is refreshed and then queried, so every such card in a fetch triggers its
            // own menu refresh. Other card ids depend on isFullMode alone.
            boolean bizVisible = false;
            boolean isVisible = true;
            if (TextUtils.equals(cardId, CardType.SPORT_HEALTH_CARD.getCardId())) {
                bizVisible = true;
                String[] shows = {"home_menu_health"};
                homeMenuService.refreshMenuItems(shows, null);
                isVisible = homeMenuService.isMenuVisible("home_menu_health");
            } else if (TextUtils.equals(cardId, CardType.IPC_CARD.getCardId())) {
                bizVisible = true;
                String[] shows = {"home_menu_ipc"};
                homeMenuService.refreshMenuItems(shows, null);
                isVisible = homeMenuService.isMenuVisible("home_menu_ipc");
            } else if (TextUtils.equals(cardId, CardType.GATEWAY_CARD.getCardId())) {
                bizVisible = true;
                String[] shows = {"home_menu_gateway"};
                homeMenuService.refreshMenuItems(shows, null);
                isVisible = homeMenuService.isMenuVisible("home_menu_gateway");
            } else if (TextUtils.equals(cardId, CardType.SECURITY_CARD.getCardId())) {
                bizVisible = true;
                String[] shows = {"home_menu_security"};
                homeMenuService.refreshMenuItems(shows, null);
                isVisible = homeMenuService.isMenuVisible("home_menu_security");
            }
            // For example, an IPC card with isFullMode true but home_menu_ipc hidden returns
            // false, while a card id outside the four, with isFullMode true, returns true.
            return bizVisible ? isVisible && isFullMode : isFullMode;
        }
    }

}

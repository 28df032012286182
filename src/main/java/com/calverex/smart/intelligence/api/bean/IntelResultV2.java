/*
 * Holds one load of the smart page for a home, as IntelligenceDataCenter builds it. Only the home
 * id, widget list and more-services widget come through the constructor; the other fields have
 * getters only.
 */
package com.calverex.smart.intelligence.api.bean;

import java.util.List;

/** The smart page's data for one home: its widgets, the more-services widget, and the order and menu links. */
public class IntelResultV2 {

    private long homeId;
    /**
     * As IntelligenceDataCenter fills it, this holds at most the scene and automation widgets, and
     * each is present only when it has entries.
     */
    private List<MiniProgramWidgetBean> miniProgramWidgets;
    /**
     * Null when the mini app manager lists no apps.
     */
    private MiniProgramWidgetBean moreServiceData;
    private boolean showOrder;
    private String serviceUrl;
    private String contentUrl;
    private String redemptionCodeUrl;

    public IntelResultV2(long homeId, List<MiniProgramWidgetBean> miniProgramWidgets, MiniProgramWidgetBean moreServiceData) {
        this.homeId = homeId;
        this.miniProgramWidgets = miniProgramWidgets;
        this.moreServiceData = moreServiceData;
    }

    public long getHomeId() {
        return homeId;
    }

    public List<MiniProgramWidgetBean> getMiniProgramWidgets() {
        return miniProgramWidgets;
    }

    public MiniProgramWidgetBean getMoreServiceData() {
        return moreServiceData;
    }

    public boolean isShowOrder() {
        return showOrder;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getRedemptionCodeUrl() {
        return redemptionCodeUrl;
    }
}

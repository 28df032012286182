// Stands in for the activator UI kit's store of the reset guide that the pairing flow loaded for the
// product: per pairing mode its text, pictures, video, lead, help link and bottom button, and the
// product's own guide; it holds what the flow put in and nothing else.
package com.calverex.smart.activator.ui.kit.utils.fileprovider;

import com.calverex.smart.activator.core.kit.bean.PidGuideInfoBean;
import com.calverex.smart.activator.core.kit.bean.SingleLeadBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ResetDataRepo {
    private static final ResetDataRepo INSTANCE = new ResetDataRepo();
    private final Map<Integer, ModeData> modes = new ConcurrentHashMap<>();
    private volatile PidGuideInfoBean pidGuideInfo;
    private volatile String helpUrl = "";
    private volatile boolean showHelp;

    public static ResetDataRepo getInstance() {
        return INSTANCE;
    }

    public static class ModeData {
        public String content = "";
        public String gifUrl = "";
        public String videoUrl = "";
        public SingleLeadBean singleLead;
        public List<SingleLeadBean> leadList = new ArrayList<>();
        public String helpUrl = "";
        public String bottomButtonName = "";
        public boolean resetBottomGuide;
    }

    public void putModeData(int configMode, ModeData data) {
        modes.put(configMode, data);
    }

    public void setPidGuideInfo(PidGuideInfoBean pidGuideInfo) {
        this.pidGuideInfo = pidGuideInfo;
    }

    public void setHelp(String helpUrl, boolean showHelp) {
        this.helpUrl = helpUrl == null ? "" : helpUrl;
        this.showHelp = showHelp;
    }

    /** Forgets everything the flow put in. */
    public void clear() {
        modes.clear();
        pidGuideInfo = null;
        helpUrl = "";
        showHelp = false;
    }

    private ModeData mode(int configMode) {
        ModeData data = modes.get(configMode);
        return data == null ? new ModeData() : data;
    }

    public PidGuideInfoBean getPidGuideInfo() {
        return pidGuideInfo;
    }

    public boolean isShowHelp() {
        return showHelp;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public String getContent(int configMode) {
        return mode(configMode).content;
    }

    public String getGifUrl(int configMode) {
        return mode(configMode).gifUrl;
    }

    public String getVideoUrl(int configMode) {
        return mode(configMode).videoUrl;
    }

    public SingleLeadBean getSingleLead(int configMode) {
        return mode(configMode).singleLead;
    }

    public List<SingleLeadBean> getLeadList(int configMode) {
        return mode(configMode).leadList;
    }

    public String getHelpUrl(int configMode) {
        return mode(configMode).helpUrl;
    }

    public String getBottomButtonName(int configMode) {
        return mode(configMode).bottomButtonName;
    }

    public boolean hasResetBottomGuide(int configMode) {
        return mode(configMode).resetBottomGuide;
    }
}

// Stands in for the activator core kit's bean of one pairing mode's lead: the guide entrance, the
// guide steps or page, and the confirm check box the mode asks for.
package com.calverex.smart.activator.core.kit.bean;

import java.util.ArrayList;
import java.util.List;

public class SingleLeadBean {
    private int guideType;
    private String guideTitle;
    private List<String> guideList = new ArrayList<>();
    private String guideH5Url;
    private String guideEntranceText;
    private boolean guideFlag;
    private boolean radioFlag;
    private boolean radioExplainFlag;
    private String addBtText;
    private String radioExplainTitle;
    private String radioExplainDesc;
    private String radioExplainIconVideoUrl;

    /** 1: the native assist guide; 2: the guide's web page. */
    public int getGuideType() {
        return guideType;
    }

    public void setGuideType(int guideType) {
        this.guideType = guideType;
    }

    public String getGuideTitle() {
        return guideTitle;
    }

    public void setGuideTitle(String guideTitle) {
        this.guideTitle = guideTitle;
    }

    public List<String> getGuideList() {
        return guideList;
    }

    public void setGuideList(List<String> guideList) {
        this.guideList = guideList;
    }

    public String getGuideH5Url() {
        return guideH5Url;
    }

    public void setGuideH5Url(String guideH5Url) {
        this.guideH5Url = guideH5Url;
    }

    public String getGuideEntranceText() {
        return guideEntranceText;
    }

    public void setGuideEntranceText(String guideEntranceText) {
        this.guideEntranceText = guideEntranceText;
    }

    public boolean isGuideFlag() {
        return guideFlag;
    }

    public void setGuideFlag(boolean guideFlag) {
        this.guideFlag = guideFlag;
    }

    public boolean isRadioFlag() {
        return radioFlag;
    }

    public void setRadioFlag(boolean radioFlag) {
        this.radioFlag = radioFlag;
    }

    public boolean isRadioExplainFlag() {
        return radioExplainFlag;
    }

    public void setRadioExplainFlag(boolean radioExplainFlag) {
        this.radioExplainFlag = radioExplainFlag;
    }

    public String getAddBtText() {
        return addBtText;
    }

    public void setAddBtText(String addBtText) {
        this.addBtText = addBtText;
    }

    public String getRadioExplainTitle() {
        return radioExplainTitle;
    }

    public void setRadioExplainTitle(String radioExplainTitle) {
        this.radioExplainTitle = radioExplainTitle;
    }

    public String getRadioExplainDesc() {
        return radioExplainDesc;
    }

    public void setRadioExplainDesc(String radioExplainDesc) {
        this.radioExplainDesc = radioExplainDesc;
    }

    public String getRadioExplainIconVideoUrl() {
        return radioExplainIconVideoUrl;
    }

    public void setRadioExplainIconVideoUrl(String radioExplainIconVideoUrl) {
        this.radioExplainIconVideoUrl = radioExplainIconVideoUrl;
    }
}

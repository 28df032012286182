// Stands in for the activator core kit's bean of a product's own reset guide (title, text, picture).
package com.calverex.smart.activator.core.kit.bean;

import java.util.ArrayList;
import java.util.List;

public class PidGuideInfoBean {
    private List<GuideInfo> guideInfo = new ArrayList<>();

    public List<GuideInfo> getGuideInfo() {
        return guideInfo;
    }

    public void setGuideInfo(List<GuideInfo> guideInfo) {
        this.guideInfo = guideInfo;
    }

    public static class GuideInfo {
        private String title = "";
        private String content = "";
        private String url = "";

        public GuideInfo() {
        }

        public GuideInfo(String title, String content, String url) {
            this.title = title;
            this.content = content;
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }
    }
}

// Stands in for the activator UI kit's bean of the product category being paired, with the texts
// its guide pages display.
package com.calverex.smart.activator.ui.kit.bean;

public class CategoryLevelThirdBean {
    private Display display = new Display();

    public Display getDisplay() {
        return display;
    }

    public void setDisplay(Display display) {
        this.display = display;
    }

    public static class Display {
        private String guideTopTitle;
        private String guidePreStep;
        private String guideNextStep;
        private String guideConfirm;
        private String singleStepHelpTip;
        private String radioViewDetail;

        public String getGuideTopTitle() {
            return guideTopTitle;
        }

        public void setGuideTopTitle(String guideTopTitle) {
            this.guideTopTitle = guideTopTitle;
        }

        public String getGuidePreStep() {
            return guidePreStep;
        }

        public void setGuidePreStep(String guidePreStep) {
            this.guidePreStep = guidePreStep;
        }

        public String getGuideNextStep() {
            return guideNextStep;
        }

        public void setGuideNextStep(String guideNextStep) {
            this.guideNextStep = guideNextStep;
        }

        public String getGuideConfirm() {
            return guideConfirm;
        }

        public void setGuideConfirm(String guideConfirm) {
            this.guideConfirm = guideConfirm;
        }

        public String getSingleStepHelpTip() {
            return singleStepHelpTip;
        }

        public void setSingleStepHelpTip(String singleStepHelpTip) {
            this.singleStepHelpTip = singleStepHelpTip;
        }

        public String getRadioViewDetail() {
            return radioViewDetail;
        }

        public void setRadioViewDetail(String radioViewDetail) {
            this.radioViewDetail = radioViewDetail;
        }
    }
}

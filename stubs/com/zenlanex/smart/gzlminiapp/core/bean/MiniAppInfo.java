// Stand-in for the mini app engine: what the engine knows of a mini app's package.
package com.zenlanex.smart.gzlminiapp.core.bean;

public class MiniAppInfo {
    private final String miniProgramId;
    private final String miniProgramName;
    private final boolean subPackage;
    private final int versionType;
    private final RandomInfo checkInfoVO = new RandomInfo("");

    public MiniAppInfo(String miniProgramId, String miniProgramName) {
        this(miniProgramId, miniProgramName, false, 0);
    }

    public MiniAppInfo(String miniProgramId, String miniProgramName, boolean subPackage, int versionType) {
        this.miniProgramId = miniProgramId;
        this.miniProgramName = miniProgramName;
        this.subPackage = subPackage;
        this.versionType = versionType;
    }

    public String getMiniProgramId() {
        return miniProgramId;
    }

    public String getMiniProgramName() {
        return miniProgramName;
    }

    public boolean isSubPackage() {
        return subPackage;
    }

    /** 0 release, 1 trial, 2 development. */
    public int getVersionType() {
        return versionType;
    }

    public RandomInfo getCheckInfoVO() {
        return checkInfoVO;
    }

    public RandomInfo getFunctionalInfoVO() {
        return checkInfoVO;
    }

    public static class RandomInfo {
        private final String randomNumber;

        public RandomInfo(String randomNumber) {
            this.randomNumber = randomNumber;
        }

        public String getRandomNumber() {
            return randomNumber;
        }
    }
}

package com.calverex.smart.plugin.tuniimageclassifymanager.bean;

/**
 * An oral photo to classify and the folder its filtered images go to.
 */
public class OralDiseaseParams {
    public String inputImagePath;
    public String outImagePath;
}

/*
 * A nonOral flag, a list of disease type strings, and paths for four images.
 */
package com.calverex.smart.plugin.tuniimageclassifymanager.bean;

import java.util.List;

public class OralDiseaseResult {
    public boolean nonOral;
    public List<String> diseaseType;
    public String grayscalePath;
    public String chromaPath;
    public String sunlightPath;
    public String heatMapPath;
}

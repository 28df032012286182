/*
 * Extra option inside FileParams, holding an int amplitudeMaxCount.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class FileParamsExt {
    public int amplitudeMaxCount;
}

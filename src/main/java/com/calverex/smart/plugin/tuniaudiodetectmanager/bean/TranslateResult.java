/*
 * The three fields of TranslateRequest plus the translateText result string.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class TranslateResult {
    public String originText;
    public String translateText;
    public String originLanguage;
    public String targetLanguage;
}

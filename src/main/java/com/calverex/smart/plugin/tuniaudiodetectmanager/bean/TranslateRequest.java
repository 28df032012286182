/*
 * Source text with its origin and target language strings.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class TranslateRequest {
    public String originText;
    public String originLanguage;
    public String targetLanguage;
}

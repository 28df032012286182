/*
 * Model operations the language debug presenter calls: list languages, report the app language,
 * download a language pack, open a debug tool and restart the app.
 */
package com.calverex.smart.multilingual.model;

import com.calverex.smart.multilingual.bean.UploadAppLanguageCallback;

public interface IlanguageDebugMode {

    void loadLanguageList();

    void setDebugEnabled(boolean isEnabled);

    void uploadAppLanguage(String lang, UploadAppLanguageCallback uploadAppLanguageCallback);

    void restartWithAutoLanguage();

    void restartWithLanguage();

    void restartAfterSwitch();

    void openMiniAppDebugTool();

    void downloadLanguage(String url);
}

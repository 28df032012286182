/*
 * Looks up the language debug service and reports its per-locale string resources to the presenter
 * under message code 6002. The outer map is keyed by locale, and each inner map holds that
 * locale's key-value strings.
 */
package com.calverex.smart.multilingual.model;

import android.content.Context;

import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.android.mvp.model.BaseModel;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.dynamic.string.api.AbsLanguageDebugService;

import java.util.HashMap;
import java.util.Map;

public class ChageTermsMode extends BaseModel implements IChageTermsMode {

    public ChageTermsMode(Context context, SafeHandler handler) {
        super(context, handler);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void fetchTerms() {
        // Starts as an empty map, so when the service is not registered the presenter still
        // receives an empty result and shows no rows.
        Map<String, Map<String, String>> result = new HashMap<>();
        AbsLanguageDebugService languageDebugService= (AbsLanguageDebugService) MicroContext.findServiceByName(AbsLanguageDebugService.class.getName());
        if(languageDebugService!=null){
            result=languageDebugService.getLanguageResources();
        }
        resultSuccess(6002, result);
    }

}

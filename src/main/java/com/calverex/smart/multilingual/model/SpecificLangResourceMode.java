/*
 * Supplies the same per-locale resource map as the terms model but reports it under code 6003. The
 * single-locale resource screen then picks one locale out of it.
 */
package com.calverex.smart.multilingual.model;

import android.content.Context;

import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.android.mvp.model.BaseModel;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.dynamic.string.api.AbsLanguageDebugService;

import java.util.HashMap;
import java.util.Map;

public class SpecificLangResourceMode extends BaseModel implements ISpecificResourceMode {

    public SpecificLangResourceMode(Context context, SafeHandler handler) {
        super(context, handler);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void fetchResources() {
        // An empty map stands in when the service is missing, so the presenter builds an empty
        // list instead of getting no reply.
        Map<String, Map<String, String>> result = new HashMap<>();
        AbsLanguageDebugService languageDebugService= (AbsLanguageDebugService) MicroContext.findServiceByName(AbsLanguageDebugService.class.getName());
        if(languageDebugService!=null){
            result=languageDebugService.getLanguageResources();
        }
        resultSuccess(6003, result);
    }

}

/*
 * Replaces the default login entry with a jump to TvStartupActivity. It starts that activity in a
 * fresh task with the privacy flag set, then closes the calling activity.
 */
package com.smart.tv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calverex.smart.commonbiz.api.login.AbsCustomLoginModuleService;
import com.calverex.smart.thingmodule_annotation.ThingService;

/**
 * 替换默认登录入口，改为跳转到 TV 启动页。
 */
@ThingService
public class TvCustomLoginModuleService extends AbsCustomLoginModuleService {

    @Override
    public void x2(Context context, Bundle bundle) {
        Intent intent = new Intent(context, TvStartupActivity.class);
        intent.putExtra("extra_show_privacy", true);

        // Caller extras are merged after the privacy flag, so a bundle with the same key overrides
        // it.
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        // NEW_TASK lets a non-activity context start the page, and CLEAR_TASK makes the startup
        // page the only activity left in that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        context.startActivity(intent);

        // Only activity callers are finished, and the startup page never finishes itself here.
        if (context instanceof Activity && !(context instanceof TvStartupActivity)) {
            ((Activity) context).finish();
        }
    }
}

package com.calverex.smart.login_guide.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calverex.smart.api.module.ModuleApp;
import com.calverex.smart.base.R;
import com.calverex.smart.login_guide.ui.NewGuideActivity;
import com.calverex.smart.thingmodule_annotation.ThingRouter;

@ThingRouter
public class LoginGuideApp extends ModuleApp {
    @Override
    public void route(Context context, String url, Bundle bundle, int requestCode) {
        // Only the "login_guide_new" url is handled; any other route is ignored.
        if (!url.equals("login_guide_new")) {
            return;
        }
        Intent intent = new Intent(context, NewGuideActivity.class);
        intent.putExtra("IS_FROM_GOOGLE", bundle.getBoolean("IS_FROM_GOOGLE"));
        // Unless it comes from Google, FLAG_ACTIVITY_CLEAR_TASK with FLAG_ACTIVITY_NEW_TASK makes
        // the guide the task's root, and the calling activity is finished below.
        if (!bundle.getBoolean("IS_FROM_GOOGLE")) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("KEY_IS_FROM_CMCC", bundle.getBoolean("isCmcc", false));
        if (context instanceof Activity) {
            context.startActivity(intent);
            if (!bundle.getBoolean("IS_FROM_GOOGLE")) {
                ((Activity) context).finish();
            }
            ((Activity) context).overridePendingTransition(R.anim.g, R.anim.o);
            return;
        }
        // A non-Activity context has no task, so FLAG_ACTIVITY_NEW_TASK is needed to start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

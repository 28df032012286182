package com.calverex.smart.upgrade.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.upgrade.sqlite.model.UpdateDO;
import com.calverex.smart.upgrade.sqlite.model.UpdateDOWrapper;

/**
 * Knows the newest version the cloud has announced (the wrapper kept under updateDOWrapper, which
 * the login guide also offers) and whether it differs from the installed one.
 */
public final class InstallPackageManager {
    private static final InstallPackageManager INSTANCE = new InstallPackageManager();

    private InstallPackageManager() {
    }

    public static InstallPackageManager getInstance() {
        return INSTANCE;
    }

    /** The announced version when it is not the installed one, else null. */
    public UpdateDO getNewVersion() {
        String json = ThingSecurityPreferenceGlobalUtil.getString("updateDOWrapper");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        UpdateDOWrapper wrapper = JSON.parseObject(json, UpdateDOWrapper.class);
        UpdateDO updateDO = wrapper == null ? null : wrapper.getUpdateInfo();
        if (updateDO == null || TextUtils.isEmpty(updateDO.getVersion())
                || updateDO.getVersion().equals(installedVersion())) {
            return null;
        }
        return updateDO;
    }

    private static String installedVersion() {
        Context context = MicroContext.getApplication();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

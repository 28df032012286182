/*
 * Shows a confirm-or-cancel dialog for the version in an UpdateDOWrapper, titled with its version
 * and described by its desc. On confirm, its url goes to whatever app handles ACTION_VIEW. Only
 * the confirm click has handling code.
 */
package com.calverex.smart.upgrade.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calverex.smart.uispecs.component.util.FamilyDialogUtils;
import com.calverex.sample.R;
import com.calverex.smart.upgrade.sqlite.model.UpdateDO;
import com.calverex.smart.upgrade.sqlite.model.UpdateDOWrapper;

/**
 * Offers a new version; confirming opens its download address.
 */
public final class UpdateConfirm {
    private UpdateConfirm() {
    }

    public static void show(UpdateDOWrapper wrapper, Activity activity) {
        UpdateDO info = wrapper == null ? null : wrapper.getUpdateInfo();
        // A null wrapper, missing update info or finishing activity ends the call with no dialog,
        // so no dialog is attached to an activity that is going away.
        if (info == null || activity == null || activity.isFinishing()) {
            return;
        }
        String title = activity.getString(R.string.upgrade_new_version, info.getVersion());
        FamilyDialogUtils.showConfirmAndCancelDialog(activity, title, info.getDesc(),
                activity.getString(R.string.upgrade_now), activity.getString(R.string.upgrade_later),
                new FamilyDialogUtils.ConfirmAndCancelListener() {
                    @Override
                    public void onConfirmClick() {
                        // A null or empty url makes confirm do nothing rather than build a view
                        // intent with no address.
                        if (TextUtils.isEmpty(info.getUrl())) {
                            return;
                        }
                        // If no installed app can view the url, the ActivityNotFoundException is
                        // swallowed and confirm has no visible effect.
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl())));
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                });
    }
}

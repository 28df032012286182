package com.calverex.smart.upgrade;

import android.content.DialogInterface;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.upgrade.sqlite.model.UpdateDO;

class UpdateUtil$3 implements DialogInterface.OnClickListener {
    public UpdateDO updateDO;
    public UpdateUtil.UpdateInstallDialogListener installListener;


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // At level 3 the dialog stays open after either button.
        if (updateDO.getUpgradeLevel() != 3) {
            dialog.dismiss();
        }
        // Any button other than positive, negative or neutral alike, counts as cancel.
        if (which != DialogInterface.BUTTON_POSITIVE) {
            if (installListener != null) {
                installListener.onCancel();
            }

        } else {
            // Installs through the application context, which is why the install intent carries
            // NEW_TASK.
            UpdateUtil.installApk(MicroContext.getApplication(), updateDO.filePath);
            if (installListener != null) {
                installListener.onInstall(updateDO);
            }
        }
    }
}

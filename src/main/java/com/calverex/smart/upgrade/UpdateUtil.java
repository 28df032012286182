/*
 * Groups static helpers for app upgrades. checkNewVersion asks InstallPackageManager for the
 * newest version and records in secure preferences whether one exists and whether its id differs
 * from the id stored last time. showUpgradeDialog picks a dialog by upgrade level: levels 5 to 8
 * get NewUpdateDialog, and the rest get a confirm/cancel dialog that opens the bean's URL.
 * createInstallIntent and installApk build and launch a package-installer view of a local APK, and
 * InstallDialogClickListener triggers them when its positive button is pressed.
 */
package com.calverex.smart.upgrade;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calverex.smart.android.common.utils.NetworkUtil;
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils;
import com.calverex.smart.upgrade.bean.UpdateBean;
import com.calverex.smart.upgrade.dialog.NewUpdateDialog;
import com.calverex.smart.upgrade.sqlite.model.UpdateDO;
import com.calverex.smart.upgrade.sqlite.model.UpdateDOWrapper;
import com.calverex.smart.upgrade.update.InstallPackageManager;
import com.calverex.smart.upgrade.update.UpdateCheckStatusEnum;
import com.calverex.smart.utils.ThingCommonUtil;

import java.io.File;

public class UpdateUtil {

    /**
     * 判断该升级level是否使用新版升级弹窗（level 5~8）
     */
    public static boolean isForcedUpgradeLevel(int level) {
        // Example: level 6 matches the third element and returns true, while level 3 or 9 runs
        // through all four and returns false.
        int arr[] = new int[]{5, 6, 7, 8};
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] == level)
                return true;
        }
        return false;
    }


    public static int matchesSubstring(String aWord, String chkWord) {

        // Returns 1 only when aWord is non-empty and contains chkWord, else -1; ("update", "date")
        // gives 1, and (null, "x") gives -1 without touching chkWord.
        return (!TextUtils.isEmpty(aWord))
                && aWord.contains(chkWord) ? 1 : -1;
    }


    public static Intent createInstallIntent(Context fragment, String packagePath) {
        Intent intent = new Intent();
        // NEW_TASK is needed because InstallDialogClickListener starts this from the application
        // context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // Grants the receiving app read access to the URI returned by
        // ThingCommonUtil.getUriForFile.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(ThingCommonUtil.getUriForFile(fragment, new File(packagePath)), "application/vnd.android.package-archive");
        return intent;
    }

    /**
     * 检查是否有新版本
     */
    public static UpdateDOWrapper checkNewVersion() {
        // Cleared first so the flag stays false on the no-new-version path, where it is not set
        // again.
        ThingSecurityPreferenceGlobalUtil.set("update_has_new_version", false);
        final UpdateDOWrapper wrapper = new UpdateDOWrapper();
        wrapper.setUpdateInfo(InstallPackageManager.getInstance().getNewVersion());
        if (wrapper.getUpdateInfo() == null) {
            wrapper.status = UpdateCheckStatusEnum.NONEWVERSION;
            return wrapper;
        } else {
            String versionId = ThingSecurityPreferenceGlobalUtil.getString("update_version_id");
            // Example: a stored id "1.0" and a fetched "1.1" differ, so not_cache becomes true and
            // "1.1" is stored; a later check that fetches "1.1" again sets it to false.
            if (!wrapper.getUpdateInfo().getVersion().equals(versionId)) {//检测到新版本了
                ThingSecurityPreferenceGlobalUtil.set("update_new_version_not_cache", true);
            } else { //该版本已缓存
                ThingSecurityPreferenceGlobalUtil.set("update_new_version_not_cache", false);
            }
            ThingSecurityPreferenceGlobalUtil.set("update_version_id", wrapper.getUpdateInfo().getVersion());
            ThingSecurityPreferenceGlobalUtil.set("update_has_new_version", true);
            wrapper.status = UpdateCheckStatusEnum.UNDOWNLOADING;
            return wrapper;
        }
    }


    public static boolean isWifiConnected() {
        // 比较结果未被使用，始终返回true
        TextUtils.equals("wifi", NetworkUtil.getNetConnType(MicroContext.getApplication()));
        return true;
    }

    public static void installApk(Context fragment, String packagePath) {
        Intent intent = createInstallIntent(fragment, packagePath);
        // The intent carries FLAG_ACTIVITY_NEW_TASK, so the context need not be an activity.
        fragment.startActivity(intent);
    }

    public static void showUpgradeDialog(final Context context, final UpdateBean bean, final UpdateDownloadDialogListener dialogListener) {
        int level = bean.getUpgradeLevel();
        // Levels 5 to 8 use NewUpdateDialog, and each dismissal of it reaches the listener as a
        // cancel.
        if (isForcedUpgradeLevel(level)) {
            showNewUpdateDialog(context, bean, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dialogListener != null) {
                        dialogListener.onCancel();
                    }
                }
            });
        } else {
            // For other levels the context must be an Activity because of this cast. Level 3 gets
            // no cancel label and both flags false, while every other level gets a cancel label
            // and both flags true.
            FamilyDialogUtils.showConfirmAndCancelDialog((Activity) context,
                    bean.getTitle(),
                    bean.getMessage(),
                    context.getString(com.calverex.smart.base.R.string.F0),
                    level == 3 ? null
                            : context.getString(com.calverex.smart.base.R.string.O0),
                    level != 3,
                    level != 3,
                    new BooleanConfirmAndCancelListener() {
                        @Override
                        public boolean onConfirm(Object cbParams) {
                            // Every path returns false; a null URL skips launching the viewer.
                            if (bean.getUrl() == null) {
                                return false;
                            }
                            Uri uri = Uri.parse(bean.getUrl());
                            Intent timeInent = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                context.startActivity(timeInent);
                            } catch (ActivityNotFoundException e) {
                                // No app can open the address.
                            }
                            return false;
                        }

                        @Override
                        public boolean onCancel(Object cbParams) {
                            if (dialogListener != null) {
                                dialogListener.onCancel();
                            }
                            // Returns false only for level 3, matching the level-3 choices above.
                            return level != 3;
                        }
                    });
        }
    }

    public static void showNewUpdateDialog(Context context,
                                           UpdateBean bean,
                                           DialogInterface.OnDismissListener onDismissListener) {
        NewUpdateDialog updateDialog = new NewUpdateDialog(context, bean, onDismissListener);
        updateDialog.show();
    }

    public interface UpdateDownloadDialogListener {
        void onCancel();
    }


    public interface UpdateInstallDialogListener {
        void onInstall(UpdateDO updateDO);

        void onCancel();
    }

    /**
     * Both fields must be assigned before a click, since updateDO is read on every click: its
     * level decides dismissal and its filePath is what gets installed.
     */
    static class InstallDialogClickListener implements DialogInterface.OnClickListener {
        public UpdateDO updateDO;
        public UpdateUtil.UpdateInstallDialogListener installListener;


        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Level 3 keeps the dialog open after any button.
            if (updateDO.getUpgradeLevel() != 3) {
                dialog.dismiss();
            }
            if (which != DialogInterface.BUTTON_POSITIVE) {
                if (installListener != null) {
                    installListener.onCancel();
                }

            } else {
                // The listener is told only after the install screen has been started.
                UpdateUtil.installApk(MicroContext.getApplication(), updateDO.filePath);
                if (installListener != null) {
                    installListener.onInstall(updateDO);
                }
            }
        }
    }
}

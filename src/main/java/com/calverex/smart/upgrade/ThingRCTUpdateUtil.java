/*
 * Checks for a newer app version and tells the user in a dialog. checkUpdate returns at once when
 * there is no network; otherwise it moves to a pool thread, runs CheckVersionTask (which calls
 * UpdateUtil.checkNewVersion) and waits up to five seconds for the result. Back on the UI thread,
 * a result with a non-empty download URL leads to the update dialog, whose confirm button opens
 * that URL in a viewer; any other result leads to a plain message dialog. Both dialogs go through
 * showConfirmDialog and use the activity this instance holds.
 */
package com.calverex.smart.upgrade;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.common.utils.NetworkUtil;
import com.calverex.smart.asynclib.schedulers.ThreadEnv;
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.calverex.smart.uispecs.component.dialog.FamilyDialog;
import com.calverex.smart.uispecs.component.dialog.FooterConfirmAndCancelManager;
import com.calverex.smart.uispecs.component.dialog.FooterConfirmManager;
import com.calverex.smart.uispecs.component.dialog.IFooterManager;
import com.calverex.smart.uispecs.component.dialog.TitleManager;
import com.calverex.smart.upgrade.sqlite.model.UpdateDOWrapper;
import com.calverex.smart.utils.ToastUtil;

import java.util.concurrent.TimeUnit;

/**
 * @desc：版本升级检查工具类
 */
public class ThingRCTUpdateUtil {

    /**
     * Supplies the network check, strings, dialogs and the view intent; each step of checkUpdate
     * reads it.
     */
    public Activity activity;

    /**
     * 构造方法
     *
     * @param activity 当前Activity对象
     */
    public ThingRCTUpdateUtil(Activity activity) {
        this.activity = activity;
    }


    public static ThingRCTUpdateUtil newInstance(Activity activity) {
        return new ThingRCTUpdateUtil(activity);
    }


    /**
     * 检查升级
     */
    public void checkUpdate() {
        if (!NetworkUtil.networkAvailable(this.activity)) {
            return;
        }

        ThreadEnv.executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    //获取最新版本信息
                    final UpdateDOWrapper updateWrapper = new CheckVersionTask().execute(new Void[]{}).get(5, TimeUnit.SECONDS);
                    // A finishing activity or a null result takes the toast branch instead of a
                    // dialog.
                    if (!ThingRCTUpdateUtil.this.activity.isFinishing()
                            && updateWrapper != null) {
                        //回调ui
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //升级消息
                                String updateUrl = updateWrapper.getUpdateInfo() == null ? null : updateWrapper.getUpdateInfo().getUrl();
                                if (updateUrl != null && !updateUrl.isEmpty()) {
                                    //展示升级
                                    dispatchShowUpdateDialog(ThingRCTUpdateUtil.this, updateWrapper);
                                } else {
                                    //展示信息
                                    dispatchShowMessage(ThingRCTUpdateUtil.this);
                                }
                            }
                        });
                    } else {
                        ToastUtil.showToast(activity, com.calverex.smart.base.R.string.R1);
                    }
                } catch (Exception e) {
                    L.e("ThingRCTUpdateUtil", "CheckVersionTask error:" + e.getMessage());
                }
            }
        });
    }


    /**
     * 显示确认取消对话框
     *
     * @param context   上下文
     * @param title     标题
     * @param okLabel   确定的label
     * @param cancelBtn 取消的label
     * @param listener  确认取消监听器
     */
    public final void showConfirmDialog(final Context context, String title, String okLabel, String cancelBtn, BooleanConfirmAndCancelListener listener) {
        TitleManager titleManager = new TitleManager(context, title, true);

        IFooterManager footerManager;

        //显示confirm提示的按钮
        if (cancelBtn == null) {
            footerManager = new FooterConfirmManager(context, listener, okLabel);
        } else {//展示允许取消的提示按钮
            footerManager = new FooterConfirmAndCancelManager(context, cancelBtn, okLabel, listener);
        }

        FamilyDialog.Builder.newBuilder()
                .setTitleManager(titleManager)
                .setFooterManager(footerManager)
                .setCancelable(Boolean.FALSE)
                .setCanceledOnTouchOutside(Boolean.FALSE)
                .build()
                .show(context);
    }


    public final void showUpdateDialog(final UpdateDOWrapper wrapper) {
        // The title and confirm label come from this module's strings and the cancel label from
        // the base module; confirming opens the wrapper's URL.
        showConfirmDialog(this.activity, this.activity.getString(R.string.a), this.activity.getString(R.string.j), this.activity.getString(com.calverex.smart.base.R.string.j1), new BooleanConfirmAndCancelListener() {
            @Override
            public boolean onConfirm(Object obj) {
                ThingRCTUpdateUtil.this.openDownloadUrl(wrapper);
                return true;
            }

            @Override
            public boolean onCancel(Object obj) {
                return true;
            }
        });
    }

    public final void showMessageDialog() {
        //展示消息
        showConfirmDialog(this.activity, this.activity.getString(R.string.a),
                this.activity.getString(com.calverex.smart.base.R.string.u),
                null, new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onConfirm(Object cbParams) {
                        return true;
                    }

                    @Override
                    public boolean onCancel(Object cbParams) {
                        return true;
                    }
                });
    }


    public final void openDownloadUrl(UpdateDOWrapper wrapper) {
        // Does nothing when the wrapper or its update info is null.
        if (wrapper != null && wrapper.getUpdateInfo() != null) {
            Uri uri = Uri.parse(wrapper.getUpdateInfo().getUrl());
            Intent timeInent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                // The catch below keeps a missing handler from crashing the app; the user then
                // sees nothing.
                activity.startActivity(timeInent);
            } catch (ActivityNotFoundException e) {
                // No app can open the address.
            }
        }
    }


    /**
     * Runs the check off the UI thread; its private constructor means only this class creates it,
     * and checkUpdate reads the result through a timed get rather than onPostExecute.
     */
    public class CheckVersionTask extends AsyncTask<Void, Void, UpdateDOWrapper> {
        private CheckVersionTask() {
        }

        @Override
        public UpdateDOWrapper doInBackground(Void... params) {
            return UpdateUtil.checkNewVersion();
        }
    }

    /**
     * These static helpers forward to the instance members of the given object; the UI-thread
     * runnable in checkUpdate calls the two show helpers.
     */
    public static Activity getActivity(ThingRCTUpdateUtil activity1) {
        return activity1.activity;
    }

    public static void dispatchShowMessage(ThingRCTUpdateUtil activity1) {
        activity1.showMessageDialog();
    }

    public static void dispatchShowUpdateDialog(ThingRCTUpdateUtil activity1, UpdateDOWrapper wrapper) {
        activity1.showUpdateDialog(wrapper);
    }


    public static void dispatchOpenUrl(ThingRCTUpdateUtil activity1, UpdateDOWrapper wrapper) {
        activity1.openDownloadUrl(wrapper);
    }
}

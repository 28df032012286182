/*
 * Builds and shows the cloud tab's dialogs and toasts on the given activity, and reports the
 * user's choices through small callback interfaces. Most dialogs are shown and then forgotten. The
 * loading and download-progress dialogs are kept in fields so later calls can update or close
 * them: showLoading and showDownloadProgress open them, updateProgress and showDownloadSuccess
 * work on the progress one, and onPause closes only the loading one.
 */
package com.calverex.smart.ipc.camera.panel.ui.storage.cloud.assist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.Toast;

import com.calverex.smart.camera.base.callback.RecordCallback;
import com.calverex.smart.ipc.camera.panel.ui.R;
import com.calverex.smart.ipc.panel.api.cloud.bean.CloudDeleteStatus;

/**
 * The dialogs of the cloud tab: loading, delete and download checks, progress and messages.
 */
public class CloudDialogAssist {
    public final Activity activity;
    /**
     * Null when no loading dialog is open; showLoading replaces it and dismissLoading clears it.
     */
    public Dialog loadingDialog;
    /**
     * Null when no progress dialog is open; updateProgress does nothing until showDownloadProgress
     * sets it.
     */
    public AlertDialog progressDialog;

    public interface DialogClickListener {
        void onConfirm();

        void onDismiss();
    }

    public interface SingleChooseListener {
        void onItemChoose(int position);

        void onCancelClick();
    }

    public interface CancelListener {
        void onCancel();
    }

    public CloudDialogAssist(Activity activity) {
        this.activity = activity;
    }

    /** A running local recording is stopped first, once the user agrees; else the action waits. */
    public void checkRecording(boolean recording, RecordCallback callback) {
        // With no recording, the callback's onStop runs at once, before this method returns, so
        // callers continue the same way with or without the dialog.
        if (!recording) {
            callback.onStop();
            return;
        }
        // OK leads to onStop and Cancel to onContinue; closing the dialog another way, such as
        // with the back key, calls neither.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.ipc_storage_stop_record)
                .setPositiveButton(android.R.string.ok, (d, w) -> callback.onStop())
                .setNegativeButton(android.R.string.cancel, (d, w) -> callback.onContinue())
                .show();
    }

    public void showLoading(String text) {
        // Closing the old dialog first keeps at most one loading dialog open and tracked, so a
        // second call never leaves an untracked one on screen.
        dismissLoading();
        // The back key can't close it; only dismissLoading or onPause removes it.
        loadingDialog = new AlertDialog.Builder(activity).setMessage(text).setCancelable(false).show();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void showDeleteCheck(CloudDeleteStatus.DeleteStatus status, long startTime, long endTime, boolean needAuth,
                                boolean tfDelete, CloudDeleteStatus.DeleteCheckListener listener) {
        // Only the two buttons reach the listener, OK as true and Cancel as false.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.ipc_storage_delete_confirm)
                .setPositiveButton(android.R.string.ok, (d, w) -> listener.onDeleteCheck(true))
                .setNegativeButton(android.R.string.cancel, (d, w) -> listener.onDeleteCheck(false))
                .show();
    }

    public void showDeleteChoose(SingleChooseListener listener) {
        // The index passed on follows the array order: 0 for the select entry, 1 for the whole-day
        // entry.
        new AlertDialog.Builder(activity)
                .setItems(new String[]{activity.getString(R.string.ipc_storage_delete_select),
                        activity.getString(R.string.ipc_storage_delete_day)}, (d, which) -> listener.onItemChoose(which))
                .setNegativeButton(android.R.string.cancel, (d, w) -> listener.onCancelClick())
                .show();
    }

    public void showDownloadCheck(DialogClickListener listener) {
        // The dismiss listener runs whenever the dialog closes, including right after OK, so
        // onDismiss follows onConfirm as well as a back press or outside tap.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.ipc_storage_download_confirm)
                .setPositiveButton(android.R.string.ok, (d, w) -> listener.onConfirm())
                .setOnDismissListener(d -> listener.onDismiss())
                .show();
    }

    public void showDownloadProgress(CancelListener cancelListener) {
        // Starts at "0%" and is held in progressDialog so updateProgress can rewrite its message.
        progressDialog = new AlertDialog.Builder(activity)
                .setMessage("0%")
                .setNegativeButton(android.R.string.cancel, (d, w) -> cancelListener.onCancel())
                .show();
    }

    public void updateProgress(int progress) {
        if (progressDialog != null) {
            // The value is shown as given, so 45 reads "45%"; nothing here limits it to 0..100.
            progressDialog.setMessage(progress + "%");
        }
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void showDownloadSuccess(String devId) {
        // Closes the progress dialog before the done toast, so the two never show together.
        dismissProgress();
        Toast.makeText(activity, R.string.ipc_storage_download_done, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(Activity context, String title, String message, String confirm) {
        // A null click listener means the button only closes the dialog.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(confirm, null).show();
    }

    public void showAICloudDialog(String content) {
        new AlertDialog.Builder(activity).setMessage(content).setPositiveButton(android.R.string.ok, null).show();
    }

    public void showToast(Activity context, String text, int iconRes, int duration, int gravity, int xOffset, int yOffset) {
        // Any duration other than 0 gives a long toast; for example, 1 and 3500 both become
        // LENGTH_LONG.
        Toast toast = Toast.makeText(context, text, duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        // A gravity of 0 falls back to centered; the offsets are applied either way.
        toast.setGravity(gravity == 0 ? Gravity.CENTER : gravity, xOffset, yOffset);
        toast.show();
    }

    public void onPause() {
        // Only the loading dialog is closed here; an open progress dialog stays.
        dismissLoading();
    }
}

/*
 * A dialog that can also show a progress value with a text.
 */
package com.calverex.smart.ipc.panel.api.dialog;

public interface IProgressDialog extends IDialog {

    void setProgress(int progress, String text);
}

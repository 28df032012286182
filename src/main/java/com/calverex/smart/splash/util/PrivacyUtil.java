/*
 * Builds the privacy consent UI. showPrivacyDialog stacks the summary text and four tappable link
 * rows in a vertical layout inside an AlertDialog. Each link row only calls the matching
 * IPrivacyListener method, so opening the page is up to that listener. The agree button, the exit
 * button and cancelling are each reported to IDialogClickListener. openAgreement passes a title
 * and URL to the "thingweb" route in a Bundle.
 */
package com.calverex.smart.splash.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.splash.R;

public class PrivacyUtil {

    /**
     * 隐私协议摘要，在用户同意前展示。
     */
    public static CharSequence getPrivacySummary() {
        return MicroContext.getApplication().getText(R.string.start_privacy_summary);
    }

    /**
     * Opens an agreement page through the "thingweb" route.
     */
    public static void openAgreement(Context context, String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("Title", title);
        bundle.putString("Uri", url);
        UrlRouter.execute(UrlRouter.makeBuilder(context, "thingweb", bundle));
    }

    /**
     * 隐私协议弹框：同意 onAgree()，不同意 onDisagree()，取消 onCancel()；每个协议链接打开各自的页面。
     */
    public static Dialog showPrivacyDialog(Activity activity, IPrivacyListener links, IDialogClickListener listener) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // Converts 20 dp to pixels, truncating through the int cast; density 2.75 gives 55. The
        // bottom padding stays 0.
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, 0);
        TextView summary = new TextView(activity);
        summary.setText(getPrivacySummary());
        content.addView(summary);
        // On screen the links run privacy policy, service agreement, children's privacy, then
        // third-party SDK list, an order that differs from the order IPrivacyListener declares its
        // methods.
        addLink(content, activity.getString(com.calverex.smart.base.R.string.t1), links::onPrivacyPolicyClick);
        addLink(content, activity.getString(R.string.r), links::onServiceAgreementClick);
        addLink(content, activity.getString(com.calverex.smart.login.R.string.b1), links::onChildrenPrivacyClick);
        addLink(content, activity.getString(com.calverex.smart.login.R.string.i1), links::onThirdPartySdkClick);
        // show() both builds and displays the dialog, so it is already on screen when returned.
        return new AlertDialog.Builder(activity)
                .setView(content)
                .setPositiveButton(R.string.tv_startup_agree, (dialog, which) -> listener.onAgree())
                .setNegativeButton(R.string.tv_startup_exit, (dialog, which) -> listener.onDisagree())
                .setOnCancelListener(dialog -> listener.onCancel())
                .show();
    }

    private static void addLink(LinearLayout content, String text, Runnable open) {
        TextView link = new TextView(content.getContext());
        link.setText(text);
        link.setTextColor(content.getContext().getColor(R.color.tv_start_link));
        // These 12 px are raw pixels, not scaled by density as the container's padding is.
        link.setPadding(0, 12, 0, 12);
        // Each row keeps its own Runnable, a method reference bound to the listener passed in.
        link.setOnClickListener(v -> open.run());
        content.addView(link);
    }

    public interface IPrivacyListener {
        /** 儿童隐私政策 */
        void onChildrenPrivacyClick();

        /** 服务协议 */
        void onServiceAgreementClick();

        /** 第三方 SDK 目录 */
        void onThirdPartySdkClick();

        /** 隐私政策 */
        void onPrivacyPolicyClick();
    }

    public interface IDialogClickListener {
        /** 不同意 */
        void onDisagree();

        /** 取消 */
        void onCancel();

        /** 同意 */
        void onAgree();
    }
}

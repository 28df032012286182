/*
 * Builds and shows a shortcut dialog for a home item, then adjusts the shown dialog's window.
 * buildShortCutDialog inflates the title and icon content and picks a footer based on pure light
 * UI mode and on preset or group support. It then shows the dialog and calls setDialogWidth,
 * postHideFooter and applyContentBackground in that order. The last two act only in pure light
 * mode, and they post their work to the dialog's views so it runs on a later pass of the message
 * queue, after show has returned. The preset footer's action goes through requestAddPresetGroup,
 * which gates openAddPresetGroup behind an admin permission check before routing to the preset
 * page with a parameter bundle.
 */
package com.calverex.smart.homepage.light.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calverex.basic.pad.ThingPadUtil;
import com.calverex.smart.api.router.UrlBuilder;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean;
import com.calverex.smart.device.list.api.util.ConfigUtil;
import com.calverex.smart.home.ui.light.R;
import com.calverex.smart.homepage.light.room.dpc.manager.LightPresetEntityManager;
import com.calverex.smart.homepage.light.room.dpc.util.LightHomeLayoutMode;
import com.calverex.smart.homepage.light.room.dpc.util.LightHomeWindowMonitor;
import com.calverex.smart.homepage.light.util.LightHomeUtil;
import com.calverex.smart.homepage.light.util.LightUiModeHelper;
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.calverex.smart.uispecs.component.dialog.ContentCustomManager;
import com.calverex.smart.uispecs.component.dialog.CustomDialog;
import com.calverex.smart.uispecs.component.dialog.FamilyDialog;
import com.calverex.smart.uispecs.component.dialog.FooterConfirmManager;
import com.calverex.smart.uispecs.component.dialog.IFooterManager;
import com.calverex.smart.uispecs.component.util.Utils;

import java.lang.reflect.Method;

import kotlin.Unit;

public class LightShortCutDialogUtil {
    @Nullable
    public static Dialog buildShortCutDialog(Context context, HomeItemUIBean uiBean, BooleanConfirmAndCancelListener listener) {
        // Any other kind of context, such as an application context, gets null and nothing is
        // inflated, so callers must handle a null dialog.
        if (!(context instanceof Activity) && !(context instanceof Service)) {
            return null;
        }
        View view = View.inflate(context, R.layout.homepage_light_dialog_empty, null);
        TextView title = view.findViewById(R.id.tv_dialog_title);
        title.setText(uiBean.getTitle());
        SimpleDraweeView icon = view.findViewById(R.id.ivIcon);
        icon.setImageURI(Uri.parse(uiBean.getIconUrl()));
        // Read once and reused for the title colour, default style and footer choice; the helpers
        // called after show read the mode again themselves.
        boolean pureLightUiMode = LightUiModeHelper.isPureLightUiMode(context);
        if (pureLightUiMode) {
            title.setTextColor(Color.WHITE);
        }
        ContentCustomManager contentCustomManager = new ContentCustomManager(context, view);
        FamilyDialog.Builder builder = FamilyDialog.Builder.newBuilder()
                .setContentManager(contentCustomManager)
                .setDefaultStyle(!pureLightUiMode)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        // In pure light mode no footer manager is set at all, and postHideFooter also hides any
        // "ll_footer" view left in the dialog layout.
        if (!pureLightUiMode) {
            IFooterManager footer = new FooterConfirmManager(context, listener, context.getResources().getString(R.string.thing_more_action));
            // Items with preset support, and all groups, get the custom footer whose extra action
            // runs requestAddPresetGroup; every other item gets the plain confirm footer labelled
            // with the "more action" string.
            builder.setFooterManager(LightPresetEntityManager.INSTANCE.isPresetSupported(uiBean) || uiBean.isGroup() ? new LightDialogFooterConfirmManager(
                    context,
                    R.layout.homepage_light_dialog_footer,
                    listener,
                    () -> requestAddPresetGroup(context, uiBean)
            ) : footer);
        }
        // Width, footer hiding and background all work on the shown dialog's window, so they come
        // after show.
        CustomDialog dialog = builder.build().show(context);
        setDialogWidth(context, dialog);
        postHideFooter(context, dialog);
        applyContentBackground(context, dialog);
        return dialog;
    }

    public static void requestAddPresetGroup(Context context, HomeItemUIBean uiBean) {
        // LightHomeUtil.checkAdminPermission decides whether the preset page is opened at all.
        LightHomeUtil.INSTANCE.checkAdminPermission(context, () -> openAddPresetGroup(context, uiBean));
    }

    /**
     * Returns null as its Unit result so the call can serve as the body of the permission-check
     * lambda.
     */
    public static Unit openAddPresetGroup(Context context, final HomeItemUIBean uiBean) {
        UrlBuilder builder = new UrlBuilder(context, "add_light_preset_group");
        Bundle bundle = new Bundle();
        // groupId is put only for group items; for a single device the key is absent from the
        // bundle.
        if (uiBean.isGroup()) {
            bundle.putLong("groupId", ConfigUtil.getGroupId(uiBean.getId()));
        }
        bundle.putLong("roomId", LightHomeUtil.INSTANCE.getCurrentRoomId());
        bundle.putString("name", uiBean.getTitle());
        bundle.putString("serialNo", LightPresetEntityManager.INSTANCE.getSerialNo(uiBean));
        // The supported product id list is copied into a String array because that is the form the
        // bundle stores.
        bundle.putStringArray("supportedProductIds", LightPresetEntityManager.INSTANCE.getSupportedProductIds(uiBean).toArray(new String[0]));
        bundle.putInt("category", LightPresetEntityManager.INSTANCE.getCategory(uiBean));
        bundle.putString("itemId", uiBean.getId());
        bundle.putBoolean("isEdit", true);
        // The bundle must be attached before execute, because the router reads the parameters from
        // builder.params.
        builder.params = bundle;
        UrlRouter.execute(builder);
        return null;
    }

    /**
     * 在纯灯光模式下，隐藏弹窗底部的 footer
     */
    public static void postHideFooter(Context context, @Nullable Dialog dialog) {
        if (!LightUiModeHelper.isPureLightUiMode(context)) {
            return;
        }
        if (dialog == null
                || dialog.getWindow() == null) {
            return;
        }
        View decorView = dialog.getWindow().getDecorView();
        // Defers the footer lookup to a later pass of the decor view's message queue instead of
        // running it during show.
        decorView.post(() -> hideFooterView(context, decorView));
    }

    /**
     * 在纯灯光模式下，为内容区域应用圆角背景
     */
    public static void applyContentBackground(Context context, @Nullable Dialog dialog) {
        if (!LightUiModeHelper.isPureLightUiMode(context)) {
            return;
        }
        if (dialog == null
                || dialog.getWindow() == null) {
            return;
        }
        // Despite the variable name, this is the window's content frame, not the decor view; only
        // its first child gets the background.
        View decorView = dialog.getWindow().findViewById(android.R.id.content);
        if (!(decorView instanceof ViewGroup)) {
            return;
        }
        ViewGroup content = (ViewGroup) decorView;
        content.post(() -> applyRoundedBackground(content, context));
    }


    public static void applyRoundedBackground(ViewGroup content, Context context) {
        int childCount = content.getChildCount();
        // An empty content frame has nothing to style, so it is left unchanged.
        if (childCount == 0) {
            return;
        }
        View view = content.getChildAt(0);
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        // The radius is 20 dp scaled by density; at density 3.0 it is 60 px.
        background.setCornerRadius(20f * density);
        background.setColor(ContextCompat.getColor(context, R.color.light_tv_profile_surface));
        view.setBackground(background);
    }

    public static void hideFooterView(Context context, View rootView) {
        // The footer id is resolved by name in the app's own package at runtime; a result of 0
        // means no such id exists, so nothing is hidden.
        int footerResId = context.getResources().getIdentifier("ll_footer", "id", context.getPackageName());
        if (footerResId == 0) {
            return;
        }
        View footer = rootView.findViewById(footerResId);
        if (footer != null) {
            footer.setVisibility(View.GONE);
        }
    }

    public static void setDialogWidth(Context context, @Nullable Dialog dialog) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        // The width is the screen width minus 30 dp, never below 0; for example, if 30 dp converts
        // to 90 px, a 1080 px screen gives 990 px.
        int width = Math.max(Utils.getScreenWidth(context) - Utils.dp2px(context, 30.0f), 0);
        if (LightUiModeHelper.isPureLightUiMode(context)) {
            // Pure light mode also caps the width at 560 dp.
            width = Math.min(width, Utils.dp2px(context, 560.0f));
        }
        // Only non-single layouts consult the pad popup width, and a null or non-positive value
        // leaves the width unchanged.
        if (isNonSingleLayout()) {
            Integer padMax = getPadPopupWidth(context);
            if (padMax != null && padMax > 0) {
                width = Math.min(width, padMax);
            }
        }
        // A width of 0 leaves the window's existing layout untouched instead of setting a zero
        // width.
        if (width > 0) {
            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 兼容 thingpad-toolkit 版本未必包含该(重载)方法
     */
    @Nullable
    public static Integer getPadPopupWidth(Context context) {
        try {
            Method method = ThingPadUtil.class.getMethod("getPadPopupSizeSpec", Context.class);
            Object value = method.invoke(null, context);
            // Only the first element of an int array result is used as the maximum width; any
            // other return type or an empty array yields null.
            if (value instanceof int[]) {
                int[] spec = (int[]) value;
                if (spec.length > 0) {
                    return spec[0];
                }
            }
        } catch (Throwable ignored) {
            // pad spec API unavailable; no width limit from it.
        }
        return null;
    }

    public static boolean isNonSingleLayout() {
        LightHomeWindowMonitor.Companion companion = LightHomeWindowMonitor.Companion;
        // A null profile counts as a single layout, so the method returns false.
        return companion.getCurrentProfile() != null
                && companion.getCurrentProfile().getLayoutMode() != LightHomeLayoutMode.SINGLE;
    }
}

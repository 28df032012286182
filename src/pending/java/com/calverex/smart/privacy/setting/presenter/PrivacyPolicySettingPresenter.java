/*
 * Presents the privacy policy settings page. loadMenu fetches menus from the model, keeps the raw
 * list in menuList and shows a converted form. The click handlers look up the clicked tag in
 * menuList, so they act only on rows from the latest successful load. They then route by
 * substrings of the tag either to the model's open methods or to the router.
 */
package com.calverex.smart.privacy.setting.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.calverex.smart.android.mvp.presenter.BasePresenter;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.privacy.setting.config.PrivacyConfig;
import com.calverex.smart.privacy.setting.model.PrivacyPolicySettingModel;
import com.calverex.smart.privacy.setting.view.IPrivacyPolicySettingView;
import com.calverex.smart.scene.api.IResultCallback;
import com.calverex.smart.uispec.list.plug.text.TextBean;
import com.calverex.stencil.bean.MenuBean;

import java.util.ArrayList;
import java.util.List;

public class PrivacyPolicySettingPresenter extends BasePresenter {

    public final Context context;

    public final PrivacyPolicySettingModel model;
    public final IPrivacyPolicySettingView view;

    public List<MenuBean> menuList;

    public PrivacyPolicySettingPresenter(Context context, IPrivacyPolicySettingView view) {
        this.context = context;
        this.view = view;
        menuList = new ArrayList<>();
        this.model = new PrivacyPolicySettingModel(context);
    }

    public void loadMenu(boolean invalidate) {
        model.loadMenus(invalidate, new IResultCallback<List<MenuBean>>() {
            // A failure leaves menuList and the view as they were.
            @Override
            public void onError(@Nullable String code, @Nullable String error) {
                // 加载错误
            }

            @Override
            public void onSuccess(List<MenuBean> result) {
                // The raw list is kept for tag lookups while the view receives the model's
                // converted form.
                menuList = result;
                view.showMenus(model.convertMenus(menuList));
            }
        });
    }

    /**
     * 处理撤回同意入口点击
     *
     * @param textBean 被点击的条目
     */
    public void handleWithdrawClick(TextBean textBean) {
        String tag = textBean.getTag();
        if (TextUtils.isEmpty(tag)) return;
        // A tag not found among the loaded menus ends the click without navigation.
        MenuBean menuBean = PrivacyConfig.findMenuByTag(tag, menuList);
        if (menuBean == null) return;
        if (tag.contains("withdraw_consent")) { // 撤回
            UrlRouter.execute(UrlRouter.makeBuilder(context, "withdraw_consent"));
        }
    }


    /**
     * 处理富文本点击事件
     *
     * @param textBean 点击的文本
     */
    public void handleTextClick(TextBean textBean) {
        String tag = textBean.getTag();
        if (TextUtils.isEmpty(tag)) return;
        MenuBean menuBean = PrivacyConfig.findMenuByTag(tag, menuList);
        if (menuBean == null) return;

        // Keys are matched by substring and tested in this order, so a tag containing several keys
        // takes the first match, and information_export is checked before data_export.
        if (tag.contains("privacy_policy")
                || tag.contains("user_agreement")
                || tag.contains("children_privacy")
                || tag.contains("third_party_sdk_service")
        ) {// 展示协议页面
            String url = menuBean.getUri();
            // Document rows without a URL are ignored.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            model.openDocument(menuBean.getTitle(), url);
        } else if (tag.contains("information_export")) { // 个人信息导出
            model.openInformationExport();
        } else if (tag.contains("data_export")) { // 数据导出
            // Family admins and ordinary members are sent to different export flows.
            if (PrivacyConfig.isFamilyAdmin()) {
                model.openAdminDataExport();
            } else {
                model.openMemberDataExport();
            }
        } else if (tag.contains("parent_authorize")) { // 家长授权
            model.openParentAuthorization();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}

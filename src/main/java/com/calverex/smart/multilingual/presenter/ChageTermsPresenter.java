/*
 * Drives the terms screen. Constructing it immediately asks ChageTermsMode for all locale
 * resources, and the 6002 reply becomes one menu row per locale that is handed to the view. Each
 * row's title is the language name from Constant, its subtitle is the number of strings for that
 * locale, and its tag is the locale code. Tapping a row opens the specific resource screen with
 * those three values in a bundle.
 */
package com.calverex.smart.multilingual.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;

import com.calverex.smart.android.mvp.bean.Result;
import com.calverex.smart.android.mvp.presenter.BasePresenter;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.multilingual.bean.LanguageBean;
import com.calverex.smart.multilingual.model.ChageTermsMode;
import com.calverex.smart.multilingual.model.IChageTermsMode;
import com.calverex.smart.multilingual.model.IChageTermsView;
import com.calverex.smart.multilingual.utils.Constant;
import com.calverex.stencil.bean.IMenuBean;
import com.calverex.stencil.bean.MenuBean;

import java.util.ArrayList;
import java.util.Map;

public class ChageTermsPresenter extends BasePresenter {

    public IChageTermsView view;
    public IChageTermsMode mode;
    public Context context;

    public ChageTermsPresenter(Context context, IChageTermsView view) {
        this.context = context;
        this.view = view;
        // The inherited mHandler is passed in so the model's reply comes back to handleMessage
        // here; the model is built before loadTerms uses it.
        this.mode = new ChageTermsMode(context, mHandler);
        loadTerms();
    }

    /**
     * Puts the title, subtitle count and tag into the extras language_type, language_num and
     * language_code; a null bean does nothing. The subtitle is read with toString, so it must be
     * set, which buildMenus always does.
     */
    public void openSpecificResource(MenuBean menuBean) {
        if (menuBean != null) {
            menuBean.getUri();
            Bundle bundle = new Bundle();
            bundle.putString("language_type", menuBean.getTitle());
            bundle.putString("language_num", menuBean.getSubTitle().toString());
            bundle.putString("language_code", menuBean.getTag());
            UrlRouter.execute(UrlRouter.makeBuilder(context, "specific_lang_resource").putExtras(bundle));
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 6002:
                Result resourceResult = (Result) msg.obj;
                // The 6002 reply wraps the model's Map in a Result, so this cast matches what
                // ChageTermsMode sends.
                Map<String, Map<String, String>> map = (Map<String, Map<String, String>>) resourceResult.obj;
                view.showTerms(buildMenus(map));
                break;
        }
        return super.handleMessage(msg);
    }

    public void loadTerms() {
        mode.fetchTerms();
    }


    public final ArrayList<MenuBean> buildMenus(Map<String, Map<String, String>> result) {
        ArrayList<MenuBean> list = new ArrayList<>();
        if (result != null) {
            // Keys are copied to an array first, so row order follows the map's key iteration
            // order.
            String[] langs = result.keySet().toArray(new String[result.keySet().size()]);
            for (int i = 0; i < langs.length; i++) {
                String locale = langs[i];
                Map<String, String> langKvs = result.get(locale);
                MenuBean menuBean = new MenuBean();
                // Locale codes that Constant does not know still get a row, just with an empty
                // title.
                LanguageBean vo = Constant.getLanguageByCode(locale);
                if (vo != null) {
                    menuBean.setTitle(vo.getType());
                } else {
                    menuBean.setTitle("");
                }
                menuBean.setTag(locale);
                // Example: a locale mapping three keys gets the subtitle "3", and a null inner map
                // gets "0".
                menuBean.setSubTitle(new SpannableString(langKvs != null ? Integer.toString(langKvs.size()) : "0"));
                // attachMenuData copies tag, title and subtitle, so it has to run after all three
                // are set; setClick below needs the data object it creates.
                attachMenuData(menuBean);
                menuBean.setUri("specific_lang_resource");
                menuBean.getData().setClick("1");
                list.add(menuBean);
            }

        }
        return list;
    }

    public final void attachMenuData(MenuBean menuBean) {
        IMenuBean termBean = new IMenuBean();
        termBean.setTag(menuBean.getTag());
        termBean.setTitle(menuBean.getTitle());
        termBean.setSubTitle(menuBean.getSubTitle() != null ? menuBean.getSubTitle().toString() : "");
        menuBean.setData(termBean);
    }
}
